/*
 * Builds a conference header that shows a summit's name, its time range, its venue names joined by
 * " / ", a picture count and a swipeable strip of pictures. setData fills the text rows, and
 * setPics replaces the picture list that the inner pager adapter reads on every call; the adapter
 * and page listener are created on the first non-empty list. A tap on a picture reports that
 * page's index through the single OnHeaderListener. A swipe that settles past the second-to-last
 * page reports -1 through the same listener, but only once setNeedScrollToPics(true) has been
 * called.
 */
package com.zenvatia.main.conference.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.data.Summit;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.summit.SummitPic;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class SummitHeader extends FrameLayout implements ViewPager.OnPageChangeListener{

    public static final int MAX_SHOW_COUNT = 3;
    private TextView mTVName;
    private TextView mTVTime;
    private TextView mTVAddress;
    private TextView mTVImgCount;
    private ViewPagerFixed mViewPager;
    private ImagePagerAdapter mAdapter;
    private List<SummitPic> mPics;
    /**
     * Written on every scroll callback and read when the scroll state changes; it is true only
     * while the pager is moving between the second-to-last and last pages.
     */
    private boolean canToPics = false;
    /**
     * Off by default, so the swipe callback fires only after the owner turns it on.
     */
    private boolean needScrollToPics = false;
    /**
     * Rebuilt from scratch by each setData call with a non-null summit, and stays public after it
     * is shown.
     */
    public String mAddress = "";

    public SummitHeader(Context context) {
        super(context);
        initView();
    }

    public SummitHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setNeedScrollToPics(boolean need){
        needScrollToPics = need;
    }

    private void initView(){
        View rootView = LayoutInflater.from(GMICApp.getContext())
                .inflate(R.layout.view_summit_header, null , false);
        mTVName = (TextView) rootView.findViewById(R.id.tv_summit_name);
        mTVTime = (TextView) rootView.findViewById(R.id.tv_summit_time);
        mTVImgCount = (TextView) rootView.findViewById(R.id.tv_pic_count);
        mTVAddress = (TextView) rootView.findViewById(R.id.tv_summit_address);
        mViewPager = (ViewPagerFixed) rootView.findViewById(R.id.photo_view_pager);
        // The root was inflated without a parent, so it is attached here as the only child at
        // index 0.
        removeAllViews();
        addView(rootView ,0);
    }

    public void setData(Summit summitInfo){
        if(summitInfo != null){
            mTVName.setText(summitInfo.getName());
            // Reset first because the loop below appends; without it a second call would keep the
            // previous summit's venues.
            mAddress = "";
            if(summitInfo.venues != null && summitInfo.venues.size() > 0){
                for(int i=0 ; i<summitInfo.venues.size() ; i++){
                    // Example: venues A, B and C give "A / B / C"; a null or empty venue list
                    // leaves the row empty.
                    if(i == 0){
                        mAddress += summitInfo.venues.get(i).getName();
                    }else{
                        mAddress += " / " +summitInfo.venues.get(i).getName();
                    }
                }
            }
            mTVAddress.setText(mAddress);
            // Both ends go through the same formatter and are joined with a dash.
            mTVTime.setText(TimeUtil.parseTimeNormal(summitInfo.begin_time, true) +" — "+
                    TimeUtil.parseTimeNormal(summitInfo.end_time,true));
        }
    }

    /**
     * allCount is shown as given and can differ from pics.size(), since only the passed pictures
     * become pages.
     */
    public void setPics(List<SummitPic> pics , int allCount){
        if(pics != null && pics.size() > 0){
            mPics = pics;
            // The adapter and listener are created once; later calls only replace mPics and
            // notify, so the listener is never added twice.
            if(mAdapter == null){
                mAdapter = new ImagePagerAdapter();
                mViewPager.setAdapter(mAdapter);
                mViewPager.addOnPageChangeListener(this);
            }

            mTVImgCount.setText(String.valueOf(allCount));
            mTVImgCount.setVisibility(VISIBLE);
            mAdapter.notifyDataSetChanged();
        }else{
            // A null or empty list still replaces mPics, so getCount drops to 0 and an existing
            // pager is emptied, while the count text shows 0.
            mPics = pics;
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            mTVImgCount.setText("0");
            mTVImgCount.setVisibility(VISIBLE);
        }
    }

    public void setPage(){
        // Only with more than three pictures does the pager jump, and then to the third page
        // (index 2).
        if(mPics != null && mPics.size() > 3){
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Reads mPics from the outer header on every call, so its pages follow whatever setPics last
     * stored.
     */
    public class  ImagePagerAdapter extends PagerAdapter{

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view==object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page
            // instead of keeping old views for a new list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mPics == null ? 0 : mPics.size();
        }

        /**
         * Returns null for a null list or an index at or past the end instead of throwing.
         */
        public SummitPic getPhoto(int pos){
            if(mPics != null && mPics.size() > pos){
                return mPics.get(pos);
            }
            return null;
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            SummitPic photo = getPhoto(position);
            final View mView = LayoutInflater.from(GMICApp.getContext())
                    .inflate(R.layout.view_topic_header_photo, view, false);
            if(photo != null){
                ImageView photoView = (ImageView) mView.findViewById(R.id.view_photo);

                // When a small cached copy of the picture exists on disk, it is decoded through
                // ImageTool and passed as the preview shown while the original loads.
                File thumbFile = ImageLoader.getInstance().getDiskCache().get(photo.Small);
                Bitmap bmp = null;
                if(thumbFile != null && FileUtil.isFileExists(thumbFile.getPath())){
                    bmp = ImageTool.compressImage(thumbFile.getPath(), 40, 40);
                }

                DisplayImageOptions options = ImageLoadConfig.getInstance().getPreviewImageOption(bmp, true, false);
                ImageLoader.getInstance().displayImage(photo.Original, photoView,
                        options, null);
                // position is captured for each page, so a tap reports the index of the page that
                // was tapped.
                photoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mHeaderListener != null){
                            mHeaderListener.onPhotoClick(position);
                        }
                    }
                });
                view.addView(mView ,0);
            }
            return mView;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: with four pictures, position 2 with an offset of 0.3 sets the flag; position 1,
        // or any offset below 0.0001, clears it.
        canToPics = (positionOffset >= 0.0001 && mPics != null && position == (mPics.size() -2));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Fires when a drag moving from the second-to-last page is released and the pager starts
        // settling; -1 tells the listener this is not a page tap.
        if(canToPics(state) && mHeaderListener != null){
            mHeaderListener.onPhotoClick(-1);
        }
    }

    private boolean canToPics(int state){
        // All three must hold: the feature is on, the last scroll was past the second-to-last
        // page, and the pager is settling.
        return (needScrollToPics && canToPics && state == ViewPager.SCROLL_STATE_SETTLING);
    }

    public void setOnHeaderListener(OnHeaderListener listener){
        this.mHeaderListener = listener;
    }

    /**
     * Shared by page taps and the swipe gesture; while it is null, both are ignored.
     */
    protected OnHeaderListener mHeaderListener;
    public interface OnHeaderListener{
        void onPhotoClick(int pos);
    }
}
