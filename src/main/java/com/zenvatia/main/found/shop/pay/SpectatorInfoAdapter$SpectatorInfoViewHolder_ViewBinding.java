/*
 * Binds the seven view fields of a SpectatorInfoViewHolder to children of its row view, and later
 * releases them. The constructor finds each child by id, and the holder's fields stay filled until
 * unbind is called. unbind then nulls the target reference and every field, so one binding can be
 * cleared only once.
 */
package com.zenvatia.main.found.shop.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.shopcart.widgets.CheckedView;

public class SpectatorInfoAdapter$SpectatorInfoViewHolder_ViewBinding implements Unbinder {
  private SpectatorInfoAdapter.SpectatorInfoViewHolder target;

  @UiThread
  public SpectatorInfoAdapter$SpectatorInfoViewHolder_ViewBinding(SpectatorInfoAdapter.SpectatorInfoViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent from the row or its view is
    // not the given class. A layout without any of these ids therefore fails when the holder is
    // built, not later.
    target.mCvCheck = Utils.findRequiredViewAsType(source, R.id.cv_check_info_view, "field 'mCvCheck'", CheckedView.class);
    target.mIvAvat = Utils.findRequiredViewAsType(source, R.id.iv_avat_info_view, "field 'mIvAvat'", ImageView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close_info_view, "field 'mIvClose'", ImageView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit_info_view, "field 'mIvEdit'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_info_view, "field 'mTvName'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_info_view, "field 'mTvTitle'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company_info_view, "field 'mTvCompany'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpectatorInfoAdapter.SpectatorInfoViewHolder target = this.target;
    // A second call to unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as spent before the holder's fields are cleared.
    this.target = null;

    target.mCvCheck = null;
    target.mIvAvat = null;
    target.mIvClose = null;
    target.mIvEdit = null;
    target.mTvName = null;
    target.mTvTitle = null;
    target.mTvCompany = null;
  }
}
