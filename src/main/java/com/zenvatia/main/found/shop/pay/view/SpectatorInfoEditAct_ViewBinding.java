/*
 * Binds the views of a SpectatorInfoEditAct layout into the activity's fields and routes clicks on
 * the avatar image to its onClick method. The constructor looks up each required view by id under
 * the source view, which defaults to the window's decor view, and fails if a view is missing or
 * has the wrong type. unbind reverses the binding: it clears every field and detaches the avatar
 * listener. It may run only once per binding.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;

public class SpectatorInfoEditAct_ViewBinding implements Unbinder {
  private SpectatorInfoEditAct target;

  /**
   * Holds the avatar view so unbind can still remove its click listener after the activity's own
   * field has been cleared.
   */
  private View ivAvatView;

  @UiThread
  public SpectatorInfoEditAct_ViewBinding(SpectatorInfoEditAct target) {
    // Searches the activity's whole window hierarchy, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpectatorInfoEditAct_ViewBinding(final SpectatorInfoEditAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_info_edit_avat, "field 'mIvAvat' and method 'onClick'");
    target.mIvAvat = Utils.castView(view, R.id.iv_info_edit_avat, "field 'mIvAvat'", ImageView.class);
    ivAvatView = view;
    // The debouncing listener ignores repeat taps in quick succession, so a double tap on the
    // avatar reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mInputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputName'", TicketInfoInputView.class);
    target.mInputTitle = Utils.findRequiredViewAsType(source, R.id.input_title, "field 'mInputTitle'", TicketInfoInputView.class);
    target.mInputCompany = Utils.findRequiredViewAsType(source, R.id.input_company, "field 'mInputCompany'", TicketInfoInputView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", TicketInfoInputView.class);
    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mInputEmail'", TicketInfoInputView.class);
    target.mInputCountry = Utils.findRequiredViewAsType(source, R.id.input_country, "field 'mInputCountry'", TicketInfoInputView.class);
    target.mInputRegion = Utils.findRequiredViewAsType(source, R.id.input_region, "field 'mInputRegion'", TicketInfoInputView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpectatorInfoEditAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the bindings as gone, so a second unbind fails at the check above
    // instead of clearing fields twice.
    this.target = null;

    target.mIvAvat = null;
    target.mInputName = null;
    target.mInputTitle = null;
    target.mInputCompany = null;
    target.mInputPhone = null;
    target.mInputEmail = null;
    target.mInputCountry = null;
    target.mInputRegion = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    ivAvatView.setOnClickListener(null);
    ivAvatView = null;
  }
}
