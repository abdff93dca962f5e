/*
 * Binds TicketOrderAct's three view fields by id and clears them again. The one-argument
 * constructor searches the activity's decor view. Each lookup is required and throws an exception
 * naming the field if the id is missing or the view has another type. unbind nulls the fields and
 * may run only once: target is nulled first, so a second call throws.
 */
package com.zenvatia.main.found.shop.me.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.TitleBarNormal;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

public class TicketOrderAct_ViewBinding implements Unbinder {
  private TicketOrderAct target;

  @UiThread
  public TicketOrderAct_ViewBinding(TicketOrderAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketOrderAct_ViewBinding(TicketOrderAct target, View source) {
    this.target = target;

    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_normal, "field 'mTitle'", TitleBarNormal.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_shop_content, "field 'mViewpager'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketOrderAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;
    target.mTitle = null;
    target.mViewpager = null;
  }
}
