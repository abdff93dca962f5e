/*
 * Butter Knife binding that finds MyOrderAct's title bar and pager by id in a view tree. Either
 * lookup fails with an exception when the view is missing or has the wrong type. unbind clears
 * both fields.
 */
package com.zenvatia.main.found.shop.me.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.TitleBarView;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

/**
 * Butter Knife binding for MyOrderAct.
 */
public class MyOrderAct_ViewBinding implements Unbinder {
  private MyOrderAct target;

  @UiThread
  public MyOrderAct_ViewBinding(MyOrderAct target) {
    // Without a source view, the activity's decor view is searched, so its content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrderAct_ViewBinding(MyOrderAct target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mViewpage = Utils.findRequiredViewAsType(source, R.id.viewpager_shop_content, "field 'mViewpage'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOrderAct target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mViewpage = null;
  }
}
