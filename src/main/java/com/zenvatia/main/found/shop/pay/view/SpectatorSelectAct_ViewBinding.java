/*
 * Fills three SpectatorSelectAct fields by id and fails at once when a required view is missing or
 * has the wrong type. Two of those views send their clicks to the activity's onClick. These
 * clickable views are also kept in this binding's own fields, so unbind can still detach their
 * listeners after it has nulled the activity's fields.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

/**
 * Binds SpectatorSelectAct's views and routes clicks on the confirm button and the add text to
 * onClick. unbind undoes all of it.
 */
public class SpectatorSelectAct_ViewBinding implements Unbinder {
	private SpectatorSelectAct target;

	/**
	 * Kept only so unbind can remove this view's listener.
	 */
	private View view2131427760;
	private View view2131427758;

	@UiThread
	public SpectatorSelectAct_ViewBinding(SpectatorSelectAct target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SpectatorSelectAct_ViewBinding(final SpectatorSelectAct target, View source) {
		this.target = target;

		View view;
		// Looked up once as a plain View and then cast, so the field and the listener get the same
		// instance.
		view = Utils.findRequiredView(source, R.id.btn_spec_sel_verify, "field 'mBtnPay' and method 'onClick'");
		target.mBtnPay = Utils.castView(view, R.id.btn_spec_sel_verify, "field 'mBtnPay'", Button.class);
		view2131427760 = view;
		// Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap reaches
		// onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GMRecyclerView.class);
		view = Utils.findRequiredView(source, R.id.tv_spec_sel_add, "field 'mTvSpecSelAdd' and method 'onClick'");
		target.mTvSpecSelAdd = Utils.castView(view, R.id.tv_spec_sel_add, "field 'mTvSpecSelAdd'", TextView.class);
		view2131427758 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		SpectatorSelectAct target = this.target;
		// A second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mBtnPay = null;
		target.mRecyclerView = null;
		target.mTvSpecSelAdd = null;

		// Each listener holds the activity, so removing it stops a view that is still referenced
		// from keeping the activity reachable.
		view2131427760.setOnClickListener(null);
		view2131427760 = null;
		view2131427758.setOnClickListener(null);
		view2131427758 = null;
	}
}
