/*
 * Header view for a topic detail screen, showing the author, time, text, a swipeable photo pager,
 * like and comment counts and a link area. initView must run before any other method, because it
 * inflates the layout into this FrameLayout and looks up every child that setInfo and the link
 * methods use. setInfo fills everything from a Topic. hiddenLinkView, showLinkView and
 * showParseView switch the link area between hidden, raw URL and parsed preview. Clicks on the
 * avatar, like count, link and photos go to the OnHeaderListener, and the inner ImagePagerAdapter
 * pages over the shared mPhotos list.
 */
package com.zenvatia.main.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicImage;
import com.zenvatia.sdk.bean.common.UrlParseInfo;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.widgets.viewpager.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class TopicHeader extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Null until setOnHeaderListener is called; the click handlers check it and drop clicks while
     * it is unset.
     */
    protected OnHeaderListener mHeaderListener;

    private ViewPagerFixed mViewPager;
    private TextView mTVLikes;
    private TextView mTVComment;
    private TextView mTVLinkUrl;
    private TextView mTVLinkPTitle;
    private TextView mTVLinkPDescription;
    private ImageView mIVLinkPic;
    private ImageView mAvatar;
    private TextView mTVImgCount;
    private TextView mTVName;
    private TextView mTVTime;
    private TextView mTVContent;
    private View mRootView;
    /**
     * Shared with ImagePagerAdapter and onPageSelected, and replaced on each setInfo call.
     */
    private List<TopicImage> mPhotos;

    public TopicHeader(Context context) {
        super(context);
    }

    public TopicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // Inflated with the application context and no parent, then added as the only child after
        // removeAllViews. Calling initView again therefore replaces the whole content and every
        // view reference.
        mRootView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_topic_header, null, false);
        mTVName = (TextView) mRootView.findViewById(R.id.tv_name);
        mTVTime = (TextView) mRootView.findViewById(R.id.tv_time);
        mTVContent = (TextView) mRootView.findViewById(R.id.tv_content);
        mTVLikes = (TextView) mRootView.findViewById(R.id.tv_likes);
        mTVComment = (TextView) mRootView.findViewById(R.id.tv_comments);
        mTVImgCount = (TextView) mRootView.findViewById(R.id.tv_count_index);
        mTVLinkUrl = (TextView) mRootView.findViewById(R.id.tv_link_url);
        mTVLinkPTitle = (TextView) mRootView.findViewById(R.id.tv_link_title);
        mTVLinkPDescription = (TextView) mRootView.findViewById(R.id.tv_link_description);
        mIVLinkPic = (ImageView) mRootView.findViewById(R.id.iv_link_img);
        mRootView.findViewById(R.id.view_link_content).setOnClickListener(this);
        mViewPager = (ViewPagerFixed) mRootView.findViewById(R.id.photo_view_pager);
        mAvatar = (ImageView) mRootView.findViewById(R.id.view_avatar);

        mTVLikes.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_link).setOnClickListener(this);

        removeAllViews();
        addView(mRootView, 0);
    }

    public void setInfo(boolean isLogin, long loginUserId, Topic topic) {
        // A null topic leaves every view as it was.
        if (topic != null) {
            mTVTime.setText(TimeUtil.parseTimeNormal(topic.created_time, false));
            DisplayImageOptions avatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
            //设置用户名称和头像
            mTVName.setText(topic.getName());
            ImageLoader.getInstance().displayImage(topic.avatar_url, mAvatar, avatarOpt, null);
            mAvatar.setOnClickListener(this);
            //设置Content
            if (TextUtils.isEmpty(topic.content)) {
                mTVContent.setVisibility(View.GONE);
            } else {
                mTVContent.setVisibility(View.VISIBLE);
                mTVContent.setText(topic.content);
            }
            //设置评论数量
            setCommentsCount(topic.total_comments);
            //设置图片
            mPhotos = topic.pictures;
            // With photos, a fresh adapter is installed and the counter starts at "1/n", e.g.
            // "1/3" for three pictures. With none, both the pager and the counter are hidden.
            if (mPhotos != null && mPhotos.size() > 0) {
                ImagePagerAdapter adapter = new ImagePagerAdapter();
                mViewPager.setAdapter(adapter);
                mViewPager.addOnPageChangeListener(this);

                mTVImgCount.setText("1/" + mPhotos.size());
                mTVImgCount.setVisibility(VISIBLE);
                mViewPager.setVisibility(VISIBLE);
            } else {
                mTVImgCount.setVisibility(GONE);
                mViewPager.setVisibility(GONE);
            }
            //设置点赞信息
            setLikeCount(topic.total_likes);
            mTVLikes.setOnClickListener(this);
        }
    }

    /**
     * Hides both the link label and the whole link container, so neither link click target can be
     * tapped.
     */
    public void hiddenLinkView() {
        mRootView.findViewById(R.id.tv_link).setVisibility(GONE);
        mRootView.findViewById(R.id.view_link_content).setVisibility(GONE);
    }

    public void showLinkView(String url) {
        // Shows the link area with the raw URL text and hides the parsed preview. showParseView
        // does the reverse.
        mRootView.findViewById(R.id.tv_link).setVisibility(VISIBLE);
        // The parsed-preview block is hidden here, and showParseView later makes it visible.
        mRootView.findViewById(R.id.view_link_content).setVisibility(VISIBLE);
        mRootView.findViewById(R.id.rl_parse_content).setVisibility(GONE);
        if (mTVLinkUrl != null) {
            mTVLinkUrl.setVisibility(VISIBLE);
            mTVLinkUrl.setText(url);
        }
    }

    /**
     * Only swaps the raw URL text for the preview, so the container must already be visible
     * through showLinkView. The title falls back to the url when the parsed title is empty, and
     * the description falls back to empty text. The image URL first passes through Utils.fillUrl.
     */
    public void showParseView(UrlParseInfo data, String url) {
        if (mTVLinkUrl != null) {
            mTVLinkUrl.setVisibility(GONE);
        }
        mRootView.findViewById(R.id.rl_parse_content).setVisibility(VISIBLE);
        if (mTVLinkPTitle != null) {
            mTVLinkPTitle.setText(!TextUtils.isEmpty(data.Title) ? data.Title : url);
        }
        if (mTVLinkPDescription != null) {
            mTVLinkPDescription.setText(TextUtils.isEmpty(data.Description) ? "" : data.Description);
        }
        ImageLoader.getInstance().displayImage(Utils.fillUrl(data.Image), mIVLinkPic, ImageLoadConfig.getInstance().getSmallImageOption(false, false), null);
    }

    public void setLikeCount(int count) {
        if (mTVLikes != null) {
            // The count is filled into the like-count format string from resources.
            mTVLikes.setText(String.format(GMICApp.getStringById(R.string.topic_detail_like_count), count));
        }
    }

    public void setCommentsCount(int count) {
        // A zero or negative count shows the no-comment tip instead of a number.
        if (count > 0) {
            mTVComment.setText(String.format(GMICApp.getStringById(R.string.topic_detail_comments_count), count));
        } else {
            mTVComment.setText(GMICApp.getStringById(R.string.topic_no_comment_tip));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while no listener is set. The link label and the link container
        // both map to onLinkClick.
        if (mHeaderListener != null) {
            if (v.getId() == R.id.view_avatar) {
                mHeaderListener.onUserClick();
            } else if (v.getId() == R.id.tv_likes) {
                mHeaderListener.onLikeCountClick();
            } else if (v.getId() == R.id.view_link_content || v.getId() == R.id.tv_link) {
                mHeaderListener.onLinkClick();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Pager positions are zero-based, so position 0 of three photos shows "1/3".
            mTVImgCount.setText((position + 1) + "/" + mPhotos.size());
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnHeaderListener(OnHeaderListener listener) {
        this.mHeaderListener = listener;
    }

    /**
     * Callbacks for header interactions; onPhotoClick receives the pager position of the tapped
     * photo.
     */
    public interface OnHeaderListener {
        void onUserClick();

        void onLinkClick();

        void onPhotoClick(int position);

        void onLikeCountClick();

        void onAddFriend();
    }

    /**
     * Pager adapter over the enclosing header's mPhotos. It reads that list live on every call, so
     * it reflects whatever setInfo last assigned.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
            // instead of keeping old pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mPhotos == null ? 0 : mPhotos.size();
        }

        public TopicImage getPhoto(int position) {
            // A missing list or an out-of-range position yields null. instantiateItem then returns
            // an empty page view without adding it to the container.
            if (mPhotos != null && mPhotos.size() > position) {
                return mPhotos.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            TopicImage photo = getPhoto(position);
            final View mView = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_topic_header_photo, view, false);
            if (photo != null) {
                ImageView photoView = (ImageView) mView.findViewById(R.id.view_photo);
                Bitmap bmp = null;
                // use the cached thumbnail as placeholder while the full image loads
                File thumbFile = ImageLoader.getInstance().getDiskCache().get(photo.thumbnail_url);
                // When a disk-cached thumbnail for this photo exists, it is decoded through
                // ImageTool.compressImage and passed to the preview options while the full url
                // loads.
                if (thumbFile != null && FileUtil.isFileExists(thumbFile.getPath())) {
                    bmp = ImageTool.compressImage(thumbFile.getPath(), 50, 50);
                }
                DisplayImageOptions options = ImageLoadConfig.getInstance().getPreviewImageOption(bmp, true, false);
                ImageLoader.getInstance().displayImage(photo.url, photoView, options, null);
                photoView.setOnClickListener(new OnClickListener() {
                    // The position is captured per page, so each photo reports its own index to
                    // onPhotoClick.
                    @Override
                    public void onClick(View v) {
                        if (mHeaderListener != null) {
                            mHeaderListener.onPhotoClick(position);
                        }
                    }
                });
                view.addView(mView, 0);
            }
            return mView;
        }
    }
}
