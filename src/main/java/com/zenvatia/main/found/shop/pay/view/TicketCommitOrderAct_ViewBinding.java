/*
 * Connects TicketCommitOrderAct's annotated fields to views in its layout and routes clicks on the
 * pay button, the add-info text and the invoice row to its onClick. The constructor finds each
 * required view, casts it to the field's type and keeps the three clickable views. unbind uses
 * those kept views to detach their listeners, clears every field, and may run only once.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.sdk.view.LineViewNormal;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

public class TicketCommitOrderAct_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind, so a second unbind sees null and throws.
	 */
	private TicketCommitOrderAct target;

	private View view2131427750;
	private View view2131427755;
	private View view2131427492;

	@UiThread
	public TicketCommitOrderAct_ViewBinding(TicketCommitOrderAct target) {
		// Without a given source view, the activity window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public TicketCommitOrderAct_ViewBinding(final TicketCommitOrderAct target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btn_ticket_commit_pay, "field 'mBtnCommit' and method 'onClick'");
		target.mBtnCommit = Utils.castView(view, R.id.btn_ticket_commit_pay, "field 'mBtnCommit'", Button.class);
		view2131427750 = view;
		// DebouncingOnClickListener ignores further clicks until its reset runs on the main
		// thread, so a rapid double tap on pay reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_ticket_commit_add_info, "field 'mTvAddInfo' and method 'onClick'");
		target.mTvAddInfo = Utils.castView(view, R.id.tv_ticket_commit_add_info, "field 'mTvAddInfo'", TextView.class);
		view2131427755 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_ticket_commit_list, "field 'mRecyclerView'", GMRecyclerView.class);
		target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_ticket_commit_icon, "field 'mIvIcon'", ImageView.class);
		target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_ticket_commit_name, "field 'mTvName'", TextView.class);
		target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_ticket_commit_price, "field 'mTvPrice'", TextView.class);
		target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_ticket_commit_total_price, "field 'mTvTotalPrice'", TextView.class);
		view = Utils.findRequiredView(source, R.id.view_order_fapiao, "field 'mViewFapiao' and method 'onClick'");
		target.mViewFapiao = Utils.castView(view, R.id.view_order_fapiao, "field 'mViewFapiao'", LineViewNormal.class);
		view2131427492 = view;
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
		TicketCommitOrderAct target = this.target;
		// Guards against unbinding twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mBtnCommit = null;
		target.mTvAddInfo = null;
		target.mRecyclerView = null;
		target.mIvIcon = null;
		target.mTvName = null;
		target.mTvPrice = null;
		target.mTvTotalPrice = null;
		target.mViewFapiao = null;

		// Removing the listeners stops these views from holding a reference back to the activity.
		view2131427750.setOnClickListener(null);
		view2131427750 = null;
		view2131427755.setOnClickListener(null);
		view2131427755 = null;
		view2131427492.setOnClickListener(null);
		view2131427492 = null;
	}
}
