/*
 * Looks up the list_request view under the given root and stores it in the fragment's
 * mRecyclerView field; unbind later sets that field back to null.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

public class RequestSendFgt_ViewBinding implements Unbinder {
  private RequestSendFgt target;

  @UiThread
  public RequestSendFgt_ViewBinding(RequestSendFgt target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_request, "field 'mRecyclerView'", GMRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestSendFgt target = this.target;
    // Clearing target before the field means a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
