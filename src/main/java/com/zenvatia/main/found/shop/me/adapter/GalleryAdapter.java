/*
 * Feeds a ViewPager one freshly built TicketGalleryItemView per attendee, taken from the adapter's
 * own list. setData refills that list, notifies the pager and returns to the first page. Because
 * getItemPosition answers POSITION_NONE, the pager then drops every page through destroyItem and
 * builds each again through instantiateItem.
 */
package com.zenvatia.main.found.shop.me.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.found.shop.me.view.TicketGalleryItemView;
import com.zenvatia.sdk.bean.shop.Attendees;

import java.util.ArrayList;

/**
 * Pages of TicketOrderAct's gallery: one ticket card (TicketGalleryItemView) per attendee.
 */
public class GalleryAdapter extends PagerAdapter {

    private Context mContext;
    private ViewPager mViewPager;
    /**
     * The adapter's own list, filled by addAll, so getCount and the built pages read the same
     * entries even if the caller later changes its list.
     */
    private ArrayList<Attendees> mAttendees = new ArrayList<>();

    public GalleryAdapter(Context context, ViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
    }

    /**
     * Replaces the cards; a null list leaves the gallery empty.
     */
    public void setData(ArrayList<Attendees> attendees) {
        mAttendees.clear();
        if (attendees != null) {
            mAttendees.addAll(attendees);
        }
        notifyDataSetChanged();
        // Starts the new set at its first card, even when the old page index is past the new
        // count.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public int getCount() {
        return mAttendees.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the card view itself as the page key, so a page matches by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TicketGalleryItemView view = new TicketGalleryItemView(mContext);
        view.setData(mAttendees.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // New data rebuilds every card.
        return POSITION_NONE;
    }
}
