/*
 * Wires SpeakerMoreDetailAct to its layout. Each required view is looked up by id under a root
 * view and cast into the activity's fields, and five views get a click listener that forwards to
 * the activity's onClick. Those five views are also kept here so that unbind can detach their
 * listeners. unbind clears the activity's fields and these listeners, and it may run only once per
 * binding.
 */
package com.zenvatia.main.speaker.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.view.BaseGroupView;

public class SpeakerMoreDetailAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SpeakerMoreDetailAct target;

  /**
   * Views with click listeners are kept here because iv_back has no activity field, and unbind
   * needs a reference to clear each listener.
   */
  private View btnFavView;

  private View viewSpeakerDetailAvatarView;

  private View ivRewardView;

  private View tvIntroView;

  private View ivBackView;

  @UiThread
  public SpeakerMoreDetailAct_ViewBinding(SpeakerMoreDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeakerMoreDetailAct_ViewBinding(final SpeakerMoreDetailAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is not found under source, so
    // a layout missing any of these views stops binding at that point.
    view = Utils.findRequiredView(source, R.id.btn_fav, "field 'mBtnFav' and method 'onClick'");
    target.mBtnFav = Utils.castView(view, R.id.btn_fav, "field 'mBtnFav'", Button.class);
    btnFavView = view;
    // DebouncingOnClickListener suppresses quick repeat clicks, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick with the clicked view, which is what lets the
        // activity tell the five sources apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_speaker_detail_avatar, "field 'mViewSpeakerDetailAvatar' and method 'onClick'");
    target.mViewSpeakerDetailAvatar = Utils.castView(view, R.id.view_speaker_detail_avatar, "field 'mViewSpeakerDetailAvatar'", ImageView.class);
    viewSpeakerDetailAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views get no listener, so findRequiredViewAsType looks up and casts each in one
    // step.
    target.mTvNameSpeakerDetailName = Utils.findRequiredViewAsType(source, R.id.tv_name_speaker_detail_name, "field 'mTvNameSpeakerDetailName'", TextView.class);
    target.mTvSpeakerDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_speaker_detail_title, "field 'mTvSpeakerDetailTitle'", TextView.class);
    target.mTvSpeakerDetailCompany = Utils.findRequiredViewAsType(source, R.id.tv_speaker_detail_company, "field 'mTvSpeakerDetailCompany'", TextView.class);
    target.mBgvSpeakerDetailContent = Utils.findRequiredViewAsType(source, R.id.bgv_speaker_detail_content, "field 'mBgvSpeakerDetailContent'", BaseGroupView.class);
    view = Utils.findRequiredView(source, R.id.iv_speaker_detail_reward, "field 'mIvReward' and method 'onClick'");
    target.mIvReward = Utils.castView(view, R.id.iv_speaker_detail_reward, "field 'mIvReward'", ImageView.class);
    ivRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speaker_detail_intro, "field 'mTvIntro' and method 'onClick'");
    target.mTvIntro = Utils.castView(view, R.id.tv_speaker_detail_intro, "field 'mTvIntro'", TextView.class);
    tvIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_back is only a click source; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakerMoreDetailAct target = this.target;
    // Because target is cleared on the first call, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so it no longer holds these views after unbinding.
    target.mBtnFav = null;
    target.mViewSpeakerDetailAvatar = null;
    target.mTvNameSpeakerDetailName = null;
    target.mTvSpeakerDetailTitle = null;
    target.mTvSpeakerDetailCompany = null;
    target.mBgvSpeakerDetailContent = null;
    target.mIvReward = null;
    target.mTvIntro = null;

    // Each listener is removed before its reference is dropped. The listeners capture the
    // activity, so removing them ends the views' hold on it.
    btnFavView.setOnClickListener(null);
    btnFavView = null;
    viewSpeakerDetailAvatarView.setOnClickListener(null);
    viewSpeakerDetailAvatarView = null;
    ivRewardView.setOnClickListener(null);
    ivRewardView = null;
    tvIntroView.setOnClickListener(null);
    tvIntroView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
