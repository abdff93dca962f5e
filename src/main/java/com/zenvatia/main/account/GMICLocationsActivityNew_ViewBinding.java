/*
 * Connects GMICLocationsActivityNew's five location fields to their views by id and clears them
 * again in unbind. The constructors fill the fields, and unbind sets them back to null.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.main.account.view.GMICLocationSelectView;

public class GMICLocationsActivityNew_ViewBinding implements Unbinder {
  private GMICLocationsActivityNew target;

  @UiThread
  public GMICLocationsActivityNew_ViewBinding(GMICLocationsActivityNew target) {
    // With no explicit source view, the activity window's decor view is the root that the ids are
    // searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GMICLocationsActivityNew_ViewBinding(GMICLocationsActivityNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // GMICLocationSelectView, using the quoted field name in the message.
    target.mLsvBeijing = Utils.findRequiredViewAsType(source, R.id.lsv_beijing, "field 'mLsvBeijing'", GMICLocationSelectView.class);
    target.mLsvTel = Utils.findRequiredViewAsType(source, R.id.lsv_tel, "field 'mLsvTel'", GMICLocationSelectView.class);
    target.mLsvBan = Utils.findRequiredViewAsType(source, R.id.lsv_ban, "field 'mLsvBan'", GMICLocationSelectView.class);
    target.mLsvSao = Utils.findRequiredViewAsType(source, R.id.lsv_sao, "field 'mLsvSao'", GMICLocationSelectView.class);
    target.mLsvTokyo = Utils.findRequiredViewAsType(source, R.id.lsv_tokyo, "field 'mLsvTokyo'", GMICLocationSelectView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GMICLocationsActivityNew target = this.target;
    // The target is cleared on the first call, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLsvBeijing = null;
    target.mLsvTel = null;
    target.mLsvBan = null;
    target.mLsvSao = null;
    target.mLsvTokyo = null;
  }
}
