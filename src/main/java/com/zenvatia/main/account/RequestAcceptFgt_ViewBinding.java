/*
 * Connects RequestAcceptFgt to its layout. The constructor finds R.id.list_request in the inflated
 * view and assigns it to mRecyclerView. unbind clears that field and the stored target, and a
 * second unbind throws IllegalStateException.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

public class RequestAcceptFgt_ViewBinding implements Unbinder {
  private RequestAcceptFgt target;

  @UiThread
  public RequestAcceptFgt_ViewBinding(RequestAcceptFgt target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_request, "field 'mRecyclerView'", GMRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestAcceptFgt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
