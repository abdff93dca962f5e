/*
 * Connects the ticket detail layout to TicketDetailAct following the ButterKnife binder pattern.
 * The constructor looks up each required view in the source view, stores it in the matching
 * activity field and routes buy-button clicks to onClick. unbind later clears those fields and the
 * click listener.
 */
package com.zenvatia.main.found.shop.found.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.main.news.view.NewsHeader;

public class TicketDetailAct_ViewBinding implements Unbinder {
  private TicketDetailAct target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View buyView;

  @UiThread
  public TicketDetailAct_ViewBinding(TicketDetailAct target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketDetailAct_ViewBinding(final TicketDetailAct target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the quoted field, when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_ticket_detail_buy, "field 'mBtnTicketDetailBuy' and method 'onClick'");
    target.mBtnTicketDetailBuy = Utils.castView(view, R.id.btn_ticket_detail_buy, "field 'mBtnTicketDetailBuy'", Button.class);
    buyView = view;
    // The debouncing listener drops repeated rapid taps before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mIvTicketDetailBanner = Utils.findRequiredViewAsType(source, R.id.iv_ticket_detail_banner, "field 'mIvTicketDetailBanner'", NewsHeader.class);
    target.mTvTicketDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_ticket_detail_title, "field 'mTvTicketDetailTitle'", TextView.class);
    target.mTvTicketDetailDesc = Utils.findRequiredViewAsType(source, R.id.tv_ticket_detail_desc, "field 'mTvTicketDetailDesc'", TextView.class);
    target.mTvTicketDetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_ticket_detail_price, "field 'mTvTicketDetailPrice'", TextView.class);
    target.mTvTicketDetailDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_ticket_detail_desc1, "field 'mTvTicketDetailDesc1'", TextView.class);
    target.mTvTicketDetailDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_ticket_detail_desc2, "field 'mTvTicketDetailDesc2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailAct target = this.target;
    // A second call fails because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTicketDetailBuy = null;
    target.mIvTicketDetailBanner = null;
    target.mTvTicketDetailTitle = null;
    target.mTvTicketDetailDesc = null;
    target.mTvTicketDetailPrice = null;
    target.mTvTicketDetailDesc1 = null;
    target.mTvTicketDetailDesc2 = null;

    // Removing the listener drops its reference to the activity.
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
