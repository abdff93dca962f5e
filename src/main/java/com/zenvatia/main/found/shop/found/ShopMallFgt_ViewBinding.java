/*
 * Fills ShopMallFgt's pager and title bar fields from the inflated view by id and type, and throws
 * if either view is missing or of another type. unbind sets both fields back to null.
 */
package com.zenvatia.main.found.shop.found;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.TitleBarView;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

public class ShopMallFgt_ViewBinding implements Unbinder {
  private ShopMallFgt target;

  @UiThread
  public ShopMallFgt_ViewBinding(ShopMallFgt target, View source) {
    this.target = target;

    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_shop_content, "field 'mViewpager'", ViewPagerFixed.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitle'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMallFgt target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpager = null;
    target.mTitle = null;
  }
}
