/*
 * Connects JournalAct's mRecyclerView field to the view lst_view_journal, searching the window's
 * decor view unless another root is given. The lookup throws if the view is missing or has another
 * type. unbind clears the field and drops the target.
 */
package com.zenvatia.main.found;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

public class JournalAct_ViewBinding implements Unbinder {
  private JournalAct target;

  @UiThread
  public JournalAct_ViewBinding(JournalAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JournalAct_ViewBinding(JournalAct target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lst_view_journal, "field 'mRecyclerView'", GMRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JournalAct target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
