/*
 * Binds RequestActivity's back icon, two-tab header and content pager to its fields. It routes
 * taps on the back icon to the activity's no-argument onClick. unbind clears the three fields and
 * removes the back icon's listener through the view kept here.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.MainTwoTab;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;

/**
 * Wires RequestActivity's back icon, tab and pager. unbind may be called only once per instance.
 */
public class RequestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here makes a later unbind throw.
   */
  private RequestActivity target;

  private View ivRequestBackView;

  @UiThread
  public RequestActivity_ViewBinding(RequestActivity target) {
    // Looks views up from the decor view, so the layout must be set first; a missing id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestActivity_ViewBinding(final RequestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_request_back, "field 'mIvRequestBack' and method 'onClick'");
    target.mIvRequestBack = Utils.castView(view, R.id.iv_request_back, "field 'mIvRequestBack'", ImageView.class);
    ivRequestBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no view, since this is the only listener the binding sends to it.
        target.onClick();
      }
    });
    target.mTwoTab = Utils.findRequiredViewAsType(source, R.id.two_tab, "field 'mTwoTab'", MainTwoTab.class);
    target.mViewpagerRequestContent = Utils.findRequiredViewAsType(source, R.id.viewpager_request_content, "field 'mViewpagerRequestContent'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy lets the fields be cleared after this.target is nulled; calling unbind twice
    // throws.
    RequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRequestBack = null;
    target.mTwoTab = null;
    target.mViewpagerRequestContent = null;

    ivRequestBackView.setOnClickListener(null);
    ivRequestBackView = null;
  }
}
