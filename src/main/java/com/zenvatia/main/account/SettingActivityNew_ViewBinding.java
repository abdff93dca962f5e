/*
 * Connects SettingActivityNew's bound fields and its onClick method to views found under a root
 * view, and undoes this in unbind. The one-argument constructor uses the activity's window decor
 * view as that root. Five clickable views each get a DebouncingOnClickListener that forwards to
 * target.onClick, and each is kept in a field so unbind can detach its listener. The divider is
 * bound as a plain View with no listener.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.LineViewNormal;
import com.zenvatia.widgets.button.GMButton;

public class SettingActivityNew_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a repeated unbind detects this.
   */
  private SettingActivityNew target;

  private View btnLogoutView;
  private View viewLocationView;
  private View viewLanguageView;
  private View viewAboutView;
  private View layoutSettingAvatView;

  @UiThread
  public SettingActivityNew_ViewBinding(SettingActivityNew target) {
    // The decor view covers the whole window, so any id in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivityNew_ViewBinding(final SettingActivityNew target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.mIvSettingAvat = Utils.findRequiredViewAsType(source, R.id.iv_setting_avat, "field 'mIvSettingAvat'", ImageView.class);
    target.mTvSettingName = Utils.findRequiredViewAsType(source, R.id.tv_setting_name, "field 'mTvSettingName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mBtnLogout' and method 'onClick'");
    target.mBtnLogout = Utils.castView(view, R.id.btn_logout, "field 'mBtnLogout'", GMButton.class);
    btnLogoutView = view;
    // The debouncing listener ignores clicks that arrive before the main thread has finished with
    // the previous one, so rapid taps do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_location, "field 'mViewLocation' and method 'onClick'");
    target.mViewLocation = Utils.castView(view, R.id.view_location, "field 'mViewLocation'", LineViewNormal.class);
    viewLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_language, "field 'mViewLanguage' and method 'onClick'");
    target.mViewLanguage = Utils.castView(view, R.id.view_language, "field 'mViewLanguage'", LineViewNormal.class);
    viewLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "field 'mViewAbout' and method 'onClick'");
    target.mViewAbout = Utils.castView(view, R.id.view_about, "field 'mViewAbout'", LineViewNormal.class);
    viewAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_avat, "field 'mViewAvat' and method 'onClick'");
    target.mViewAvat = Utils.castView(view, R.id.layout_setting_avat, "field 'mViewAvat'", RelativeLayout.class);
    layoutSettingAvatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider has no click handler, so only its field is set and no view reference is kept for
    // unbind.
    target.mViewLine = Utils.findRequiredView(source, R.id.view_Line_split, "field 'mViewLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read and cleared first, so a second call throws instead of clearing twice.
    SettingActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSettingAvat = null;
    target.mTvSettingName = null;
    target.mBtnLogout = null;
    target.mViewLocation = null;
    target.mViewLanguage = null;
    target.mViewAbout = null;
    target.mViewAvat = null;
    target.mViewLine = null;

    // Detaching the listeners stops the views from calling back into the activity after unbind;
    // the stored references are then dropped.
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    viewLocationView.setOnClickListener(null);
    viewLocationView = null;
    viewLanguageView.setOnClickListener(null);
    viewLanguageView = null;
    viewAboutView.setOnClickListener(null);
    viewAboutView = null;
    layoutSettingAvatView.setOnClickListener(null);
    layoutSettingAvatView = null;
  }
}
