/*
 * A four-page onboarding pager that shows language-specific drawable images and then sends the
 * user on through a deep-link intent. onCreate records that the guide has been shown, picks the
 * language once and builds the image options before initView attaches the adapter. The adapter
 * relies on that state, so this order matters. The skip label and the enter button on the last
 * page both lead to startMainAct. startMainAct chooses the station-selection or main link from the
 * cached id file and then finishes this activity.
 */
package com.zenvatia.android.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GuideAct extends GMICBaseAct implements ViewPager.OnPageChangeListener, View.OnClickListener
{

    /**
     * The inner adapter uses these display options for every page image, so they must be set
     * before initView attaches the adapter.
     */
    private DisplayImageOptions mOption;
    private ViewPagerFixed mViewPager;
    /**
     * getCount, the last-page checks in instantiateItem and onPageSelected, and the array indexing
     * in getPhoto all read this count. It must not exceed the length of either drawable array,
     * because positions index those arrays directly.
     */
    private int            size         = 4;
    private TextView       mTvSkip;
    /**
     * This is read once in onCreate, so pages keep the language chosen at launch.
     */
    private boolean        mShowEnglish = false;

    private int[] sourceZh = { R.drawable.ic_guide_1_zh, R.drawable.ic_guide_2_zh,
            R.drawable.ic_guide_3_zh, R.drawable.ic_guide_4_zh };

    private int[] sourceEn = { R.drawable.ic_guide_1_en, R.drawable.ic_guide_2_en,
            R.drawable.ic_guide_3_en, R.drawable.ic_guide_4_en };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);

        // The flag is saved on entry, so LoadingAct skips the guide on later launches even if the
        // user leaves before the last page.
        ConfigMng.getInstance().saveBoolean(GlobalConst.KEY_GUIDE_SHOW, true);

        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_guide_viewpager);
        mShowEnglish = LanguageUtil.isShowEnglish();
        // This must run before initView, since the adapter passes mOption to every displayImage
        // call.
        mOption = ImageLoadConfig.getInstance().getPreviewImageOption(null, false, false);
        mTvSkip = (TextView) findViewById(R.id.tv_guide_skip);
        mTvSkip.setOnClickListener(this);

        initView();
    }

    private void initView()
    {
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(imagePagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener
    {
        @Override
        public int getCount()
        {
            return size;
        }

        /**
         * Returns the drawable id for a position from the chosen language array, or -1 when that
         * array is null or empty. The position itself is not range-checked.
         */
        public int getPhoto(int position)
        {
            int imgResId = -1;
            if (mShowEnglish) {
                if (sourceEn != null && sourceEn.length != 0) {
                    imgResId = sourceEn[position];
                }
            } else {
                if (sourceZh != null && sourceZh.length != 0) {
                    imgResId = sourceZh[position];
                }
            }
            return imgResId;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page object is the inflated view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * A fresh view_guide layout is inflated for each position. It is filled in and added to
         * the container only when getPhoto gives a real id; with -1 the view is returned without
         * being added. With size 4, only position 3 shows the enter button. INVISIBLE keeps the
         * button's layout space on the other pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            int imgResId = getPhoto(position);
            View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_guide, container, false);
            if (-1 != imgResId) {
                ImageView photoView = (ImageView) mView.findViewById(R.id.view_photo);
                TextView mTvEnter = (TextView) mView.findViewById(R.id.tv_guide_enter);
                mTvEnter.setOnClickListener(this);

                photoView.setBackground(null);

                if (position == size - 1) {
                    mTvEnter.setVisibility(View.VISIBLE);
                } else {
                    mTvEnter.setVisibility(View.INVISIBLE);
                }

                ImageLoader.getInstance().displayImage("drawable://" + imgResId, photoView, mOption, null);

                // instantiateItem must add the view itself, because destroyItem later removes the
                // same object from the pager.
                container.addView(mView, 0);
            }

            return mView;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.tv_guide_enter)
            {
                startMainAct();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        MLog.d("pos offset:" + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Skip is hidden on the last page, where the enter button takes over. With size 4, that is
        // position 3.
        if (position == size - 1) {
            mTvSkip.setVisibility(View.INVISIBLE);
        } else {
            mTvSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        MLog.d(state + "state");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_guide_skip)
        {
            startMainAct();
        }
    }

    /**
     * The routing rule matches LoadingAct. If isUpVersion is true or gmic_id.dat is empty, the
     * station-selection link opens. Otherwise the id is parsed into DATA_GMIC_ID and the main link
     * opens. Finishing keeps Back from returning to the guide.
     */
    private void startMainAct()
    {
        String gmicID = FileUtil.readCacheFile("gmic_id.dat");
        if (Utils.isUpVersion() || TextUtils.isEmpty(gmicID))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://selstaion"));
            startActivity(intent);
            this.finish();
        }
        else
        {
            try
            {
                // A non-numeric id is only logged, and the main link still opens with DATA_GMIC_ID
                // unchanged.
                GlobalConst.DATA_GMIC_ID = Integer.parseInt(gmicID);
            }
            catch (Exception ex)
            {
                MLog.e("get gmic id ex = " + ex.getMessage());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
            startActivity(intent);
            this.finish();
        }
    }
}
