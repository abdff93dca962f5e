/*
 * Binds the views of ExhiSponsorDetailAct's layout to the activity's fields, sends clicks on six
 * of them to its onClick, and undoes all of it in unbind. The constructor looks up each view in
 * source through ButterKnife's Utils, which throws when an id is missing or a view has another
 * type. Clickable views are also kept in private fields so unbind can detach their listeners.
 * unbind is meant to run once; after it, the target and every kept view reference are null, and a
 * second call throws IllegalStateException.
 */
package com.zenvatia.main.exhibition.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.widgets.TabViewLayout;
import com.zenvatia.main.news.view.NewsHeader;

public class ExhiSponsorDetailAct_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets it to null and uses that null as its sign
     * that bindings are already cleared.
     */
    private ExhiSponsorDetailAct target;

    /**
     * Each of these holds a clickable view found in the constructor, so unbind can still reach it
     * to remove its listener after the target's own field has been nulled.
     */
    private View ivLogoView;
    private View btnAppointmentView;
    private View ivBackView;
    private View tvDisplayMoreView;
    private View tvNewsMoreView;
    private View ivFavView;

    @UiThread
    public ExhiSponsorDetailAct_ViewBinding(ExhiSponsorDetailAct target) {
        // Uses the window's decor view as the root, so every id below is searched in the
        // activity's whole view tree; the activity's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExhiSponsorDetailAct_ViewBinding(final ExhiSponsorDetailAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // absent or the view has another type, so a layout change shows up here at binding time
        // rather than later as a null field.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header_exhi_detail_header, "field 'mHeader'", NewsHeader.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_exhi_detail_title, "field 'mTvTitle'", TextView.class);
        target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_exhi_detail_num, "field 'mTvNum'", TextView.class);
        // For clickable views the lookup and the cast are split: the untyped view is kept for the
        // listener work, and the description names both the field and the method so an error
        // reports both uses.
        View ivLogoTview = Utils.findRequiredView(source, R.id.iv_exhi_detail_logo, "field 'mIvLogo' and method 'onClick'");
        target.mIvLogo = Utils.castView(ivLogoTview, R.id.iv_exhi_detail_logo, "field 'mIvLogo'", ImageView.class);
        ivLogoView = ivLogoTview;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // dispatched, so a fast double tap reaches target.onClick once; all six listeners call the
        // same onClick, which must tell the views apart by the view it is given.
        ivLogoTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvExhidesc = Utils.findRequiredViewAsType(source, R.id.tv_exhi_detail_exhidesc, "field 'mTvExhidesc'", MoreTextView.class);
        target.mSltTags = Utils.findRequiredViewAsType(source, R.id.slt_exhi_detail_tags, "field 'mSltTags'", TabViewLayout.class);
        target.mLayoutDisplays = Utils.findRequiredViewAsType(source, R.id.layout_exhi_detail_displays, "field 'mLayoutDisplays'", BaseGroupView.class);
        target.mLayoutNews = Utils.findRequiredViewAsType(source, R.id.layout_exhi_detail_news, "field 'mLayoutNews'", BaseGroupView.class);
        View btnAppointmentTview = Utils.findRequiredView(source, R.id.btn_exhi_detail_bottom, "field 'mBtnAppointment' and method 'onClick'");
        target.mBtnAppointment = Utils.castView(btnAppointmentTview, R.id.btn_exhi_detail_bottom, "field 'mBtnAppointment'", Button.class);
        btnAppointmentView = btnAppointmentTview;
        btnAppointmentTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View ivBackTview = Utils.findRequiredView(source, R.id.iv_exhi_detail_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(ivBackTview, R.id.iv_exhi_detail_back, "field 'mIvBack'", ImageView.class);
        ivBackView = ivBackTview;
        ivBackTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mViewDesc = Utils.findRequiredViewAsType(source, R.id.view_desc, "field 'mViewDesc'", LinearLayout.class);
        target.mViewTag = Utils.findRequiredViewAsType(source, R.id.view_tag, "field 'mViewTag'", LinearLayout.class);
        target.mViewDisplays = Utils.findRequiredViewAsType(source, R.id.view_displays, "field 'mViewDisplays'", LinearLayout.class);
        target.mViewNews = Utils.findRequiredViewAsType(source, R.id.view_news, "field 'mViewNews'", LinearLayout.class);
        View tvDisplayMoreTview = Utils.findRequiredView(source, R.id.tv_exhi_detail_display_more, "field 'mTvDisplayMore' and method 'onClick'");
        target.mTvDisplayMore = Utils.castView(tvDisplayMoreTview, R.id.tv_exhi_detail_display_more, "field 'mTvDisplayMore'",
                TextView.class);
        tvDisplayMoreView = tvDisplayMoreTview;
        tvDisplayMoreTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvNav = Utils.findRequiredViewAsType(source, R.id.tv_exhi_detail_nav, "field 'mTvNav'", TextView.class);
        View tvNewsMoreTview = Utils.findRequiredView(source, R.id.tv_exhi_detail_news_more, "field 'mTvNewsMore' and method 'onClick'");
        target.mTvNewsMore = Utils.castView(tvNewsMoreTview, R.id.tv_exhi_detail_news_more, "field 'mTvNewsMore'", TextView.class);
        tvNewsMoreView = tvNewsMoreTview;
        tvNewsMoreTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_detail, "field 'mScrollView'", ObservableScrollView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.view_exhi_detail_title, "field 'mTitle'", FrameLayout.class);
        View ivFavTview = Utils.findRequiredView(source, R.id.iv_fav, "field 'mIVFav' and method 'onClick'");
        target.mIVFav = Utils.castView(ivFavTview, R.id.iv_fav, "field 'mIVFav'", ImageView.class);
        ivFavView = ivFavTview;
        ivFavTview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field to a local so it can be cleared first; the null check makes a second
        // call throw instead of clearing fields again.
        ExhiSponsorDetailAct target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing these releases the activity's references to the views; any activity code that
        // reads these fields after unbind gets null.
        target.mHeader = null;
        target.mTvTitle = null;
        target.mTvNum = null;
        target.mIvLogo = null;
        target.mTvExhidesc = null;
        target.mSltTags = null;
        target.mLayoutDisplays = null;
        target.mLayoutNews = null;
        target.mBtnAppointment = null;
        target.mIvBack = null;
        target.mViewDesc = null;
        target.mViewTag = null;
        target.mViewDisplays = null;
        target.mViewNews = null;
        target.mTvDisplayMore = null;
        target.mTvNav = null;
        target.mTvNewsMore = null;
        target.mScrollView = null;
        target.mTitle = null;
        target.mIVFav = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners that capture the target.
        ivLogoView.setOnClickListener(null);
        ivLogoView = null;
        btnAppointmentView.setOnClickListener(null);
        btnAppointmentView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvDisplayMoreView.setOnClickListener(null);
        tvDisplayMoreView = null;
        tvNewsMoreView.setOnClickListener(null);
        tvNewsMoreView = null;
        ivFavView.setOnClickListener(null);
        ivFavView = null;
    }
}
