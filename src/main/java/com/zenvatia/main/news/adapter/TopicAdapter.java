/*
 * Binds topic entries into list rows showing the author, time, text, an optional link, up to nine
 * images and a like/comment bar, and handles the actions started from a row. Avatar, link and
 * image clicks all pass through onClick, which tells them apart by view id: avatar and link go to
 * the OnTopicListener, and images open PhotoPreviewActivity. Like, comment and delete change the
 * Topic and the list right away, then post to the server and undo the change on failure. Changed
 * or deleted topics are recorded in TopicMng's mChangedTopic and deletedTopicId fields. The shared
 * isLiking flag allows only one like request at a time.
 */
package com.zenvatia.main.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.news.view.InputCommentDialog;
import com.zenvatia.main.news.view.TopicItemComments;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.PostDelTopic;
import com.zenvatia.sdk.bean.PostTopicComment;
import com.zenvatia.sdk.bean.PostTopicLike;
import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.sdk.bean.TopicCommentResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.ErrorCode;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.TopicMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.widgets.layoutview.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Topic Adapter
 */

public class TopicAdapter extends GMICAdapter<TopicAdapter.TopicHolder, Topic> implements TopicItemComments.OnTopicOptListener {
    /** max show photo **/
    private final int MAX_IMG_COUNT = 9;
    /** the max height of topic img **/
    public int maxHeight = 0;
    /** the max width of topic img **/
    public int maxWidth = 0;
    /**
     * Factor setImageSize uses to enlarge a small single image: when both of its scaled sides are
     * under the limit divided by this, both sides are multiplied by it.
     */
    private final int MIN_RATIO = 2;
    /** topic image show size **/
    private int imageSize;
    /** a like request is running **/
    private boolean isLiking = false;
    /** avatar option **/
    private DisplayImageOptions mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
    /** img option **/
    private DisplayImageOptions mImgOptions = ImageLoadConfig.getInstance().getSmallImageOption(true, true);
    /** like icons **/
    private Drawable mLikeDrawable;
    /**
     * Icon for a liked topic; mLikeDrawable is shown otherwise, in both the bind and the like
     * click.
     */
    private Drawable mLikedDrawable;
    /** text color **/
    private int likeCountColor;
    /**
     * Count color for liked topics; likeCountColor is used otherwise.
     */
    private int likedCountColor;
    /** the login user id **/
    private long loginId;
    //avatar and link click listener
    protected OnTopicListener mTopicListener;

    /**
     * Icons, colors and size limits are computed once here, so each bind only picks between them.
     * The login user id is also read once, so rows compare authors against the user who was logged
     * in when the adapter was built.
     */
    public TopicAdapter(Context context) {
        super(context);
        mLikeDrawable = GMICApp.getDrawableById(R.drawable.ic_like_s);
        // Bounds must be set because setCompoundDrawables in onLikeClicked draws a drawable with
        // its existing bounds and does not measure it.
        mLikeDrawable.setBounds(0, 0, mLikeDrawable.getMinimumWidth(), mLikeDrawable.getMinimumHeight());
        mLikedDrawable = GMICApp.getDrawableById(R.drawable.ic_liked_s);
        mLikedDrawable.setBounds(0, 0, mLikedDrawable.getMinimumWidth(), mLikedDrawable.getMinimumHeight());
        likeCountColor = GMICApp.getColorById(R.color.transparent_35);
        likedCountColor = GMICApp.getColorById(R.color.color_primary_1);
        loginId = UserMng.getInstance().getLoginUserId();
        //Img Size
        maxHeight = (int) (DeviceUtils.getScreenHeight() * 0.23);
        // Limits for one single image: 23% of screen height and 63% of screen width. On a
        // 1080x1920 screen that gives 680 wide and 441 high.
        maxWidth = (int) (DeviceUtils.getScreenWidth() * 0.63);
        // Side of each square thumbnail, so three fit across with four small margins and two
        // spacings. Example: min screen 1080, margin 16, spacing 8 gives (1080 - 64 - 16) / 3 - 1
        // = 332.
        imageSize = (DeviceUtils.getMinScreenSize() - GMICApp.getDimenById(R.dimen.margin_small) * 4 -
                GMICApp.getDimenById(R.dimen.topic_img_spacing) * 2) / 3 - 1;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached because RecyclerView adds it to the parent itself.
        View view = mInflater.inflate(R.layout.lst_item_topic, parent, false);
        return new TopicHolder(view);
    }

    /**
     * Holds the row's views. Its image slots are created once and reused by every bind.
     */
    public class TopicHolder extends RecyclerView.ViewHolder {
        //name
        public TextView mTVName;
        //time
        public TextView mTVTime;
        //link
        public TextView mTVLink;
        //@
        public TextView mTVAt;
        //content
        public TextView mTVContent;
        //imgs
        public FlowLayout mFlowLayout;
        //avatar
        public ImageView mViewAvatar;
        //likes and comments
        public TopicItemComments mViewComments;

        public TopicHolder(View view) {
            super(view);
            mTVName = (TextView) view.findViewById(R.id.tv_name);
            mTVTime = (TextView) view.findViewById(R.id.tv_time);
            mTVLink = (TextView) view.findViewById(R.id.tv_link);
            mTVAt = (TextView) view.findViewById(R.id.tv_at);
            mTVContent = (TextView) view.findViewById(R.id.tv_content);
            mFlowLayout = (FlowLayout) view.findViewById(R.id.view_images);
            mViewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            mViewComments = (TopicItemComments) view.findViewById(R.id.view_comments);

            // Creates the nine image slots for each holder, hidden, with ids 0 to 8. Binding only
            // shows and fills them, and onClick relies on these ids to spot an image click and its
            // index.
            for (int i = 0; i < MAX_IMG_COUNT; i++) {
                FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(imageSize, imageSize);
                ImageView img = new ImageView(mContext);
                img.setId(i);
                img.setVisibility(View.GONE);
                img.setAdjustViewBounds(true);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(param);
                mFlowLayout.addView(img);
            }
        }
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        Topic data = getItem(position);
        // A null item leaves the recycled row as it was.
        if (data == null) {
            return;
        }
        setItemClick(holder.itemView, position);

        //name
        holder.mTVName.setText(data.getName());
        //img
        ImageLoader.getInstance().displayImage(data.avatar_url, holder.mViewAvatar, mAvatarOpt, null);
        // The tag carries the adapter position so onClick can pass it to onClickAvatar.
        holder.mViewAvatar.setTag(position);
        holder.mViewAvatar.setOnClickListener(this);
        //time
        holder.mTVTime.setText(TimeUtil.parseTimeNormal(data.created_time, false));
        //content
        if (!TextUtils.isEmpty(data.content)) {
            holder.mTVContent.setVisibility(View.VISIBLE);
            holder.mTVContent.setText(data.content);
        } else {
            holder.mTVContent.setVisibility(View.GONE);
        }

        //likes and comments
        holder.mViewComments.setOnTopicOptListener(this);
        // Passes whether the logged-in user wrote the topic, the icon and color picked from
        // is_like, both counts, and the position that later comes back in the like, comment and
        // delete callbacks.
        holder.mViewComments.setData(loginId == data.author_id, null, data.is_like ? mLikedDrawable : mLikeDrawable,
                data.is_like ? likedCountColor : likeCountColor, data.total_likes, data.total_comments, position);

        //@
        holder.mTVAt.setVisibility(View.GONE);
        //link
        if (TextUtils.isEmpty(data.link)) {
            holder.mTVLink.setVisibility(View.GONE);
            // The listener is removed because holders are reused, and a row that once had a link
            // would otherwise keep a handler on the hidden view.
            holder.mTVLink.setOnClickListener(null);
        } else {
            holder.mTVLink.setVisibility(View.VISIBLE);
            holder.mTVLink.setTag(position);
            holder.mTVLink.setOnClickListener(this);
        }

        //images
        resetImageView(holder.mFlowLayout);
        // A topic with no pictures keeps the container hidden after the reset above.
        if (data.pictures != null && data.pictures.size() > 0) {
            holder.mFlowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.pictures.size(); i++) {
                if (i < MAX_IMG_COUNT) {
                    // A lone picture loads its full url and is later sized from the bitmap. Two or
                    // more load thumbnails into fixed squares. Pictures past the ninth are not
                    // shown.
                    setImageView(holder.mFlowLayout, position, data.pictures.get(i).isLocal, i,
                            data.pictures.size() == 1 ? data.pictures.get(i).url : data.pictures.get(i).thumbnail_url,
                            data.pictures.size() == 1);
                }
            }
        }
    }

    /**
     * Hides every slot and the container so a recycled row shows nothing from the previous topic.
     * setImageView then shows only the slots in use.
     */
    private void resetImageView(FlowLayout flowLayout) {
        int size = flowLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
        flowLayout.setVisibility(View.GONE);
    }

    // show a topic image; a single image is resized once loaded
    private void setImageView(FlowLayout flowLayout, final int index, boolean isLocal, int indexImg, String url, boolean isSingle) {
        if (indexImg < MAX_IMG_COUNT) {
            ImageView img = (ImageView) flowLayout.getChildAt(indexImg);
            // The view id holds the image index, and the tag holds the topic position; onClick
            // reads both.
            img.setOnClickListener(this);
            img.setClickable(true);
            img.setTag(index);
            img.setVisibility(View.VISIBLE);
            // set FlowLayout Size
            ViewGroup.LayoutParams param = img.getLayoutParams();
            // The slot goes back to a square because a single-image bind on this recycled slot may
            // have resized it.
            param.width = imageSize;
            param.height = imageSize;
            img.setLayoutParams(param);
            //init WidthAndHeight size
            if (isSingle) {
                // Local pictures get the LOCAL_FILE prefix so the loader reads a file instead of
                // fetching a url.
                ImageLoader.getInstance().displayImage(isLocal ? ImageLoadConfig.LOCAL_FILE + url : url, img, mImgOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // With no bitmap the slot stays square.
                        if (loadedImage != null) {
                            // set ImageView Size
                            setImageSize(view, loadedImage.getWidth(), loadedImage.getHeight());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            } else {
                // No listener here, so multi-image slots keep the square size set above.
                ImageLoader.getInstance().displayImage(isLocal ? ImageLoadConfig.LOCAL_FILE + url : url,
                        img, mImgOptions, null);
            }
        }
    }

    // set ImageView Size
    private void setImageSize(View view, int imgWidth, int imgHeight) {
        // The result replaces the slot's layout size. The view passed in is the one the loader
        // reports as finished.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int showWidth = maxWidth;
        int showHeight = maxHeight;
        // An image no larger than the limits on both sides keeps its own size. One larger on either
        // side is shrunk by the bigger ratio so both sides fit and the aspect is kept. With limits
        // 680x441, an image of 1360x441 has ratios 2.0 and 1.0 and becomes 680x220.
        if (imgWidth <= maxWidth && imgHeight <= maxHeight) {
            showWidth = imgWidth;
            showHeight = imgHeight;
        } else if (imgWidth > maxWidth || imgHeight > maxHeight) {
            double ratio = Math.max(imgWidth * 1.0 / maxWidth, imgHeight * 1.0 / maxHeight);
            showWidth = (int) (imgWidth / ratio);
            showHeight = (int) (imgHeight / ratio);
        }

        // A small result is doubled when both sides are under half the limits. With limits
        // 680x441, a 200x100 image keeps its size in the step above, then 200 < 340 and 100 < 220,
        // so it shows at 400x200.
        if (showWidth < (maxWidth / MIN_RATIO) && showHeight < (maxHeight / MIN_RATIO)) {
            showWidth *= MIN_RATIO;
            showHeight *= MIN_RATIO;
        }

        params.width = showWidth;
        params.height = showHeight;
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Image slots are the only views given ids 0 to 8, so this range picks out an image click.
        if (vId >= 0 && vId < MAX_IMG_COUNT) {
            // The tag must be an Integer position, as set in setImageView, or the cast fails.
            viewPhotos((Integer) v.getTag(), vId);
        } else if (v.getId() == R.id.view_avatar) {
            if (mTopicListener != null) {
                mTopicListener.onClickAvatar((Integer) v.getTag());
            }
        } else if (v.getId() == R.id.tv_link) {
            if (mTopicListener != null) {
                mTopicListener.onClickLink((Integer) v.getTag());
            }
        }
    }

    // view photos
    private void viewPhotos(int index, int indexImg) {
        //get data
        Topic data = getItem(index);
        // No topic or no picture list means there is nothing to preview.
        if (data == null || data.pictures == null) {
            return;
        }
        //in list
        ArrayList<LocalPhoto> tempList = new ArrayList<LocalPhoto>();
        // All of the topic's pictures are passed, even those past the nine shown, and each is
        // marked local or http by its isLocal flag.
        for (int i = 0; i < data.pictures.size(); i++) {
            LocalPhoto photo = new LocalPhoto();
            if (data.pictures.get(i).isLocal) {
                photo.type = GlobalConst.TYPE_PHOTO_LOCAL;
            } else {
                photo.type = GlobalConst.TYPE_PHOTO_HTTP;
            }
            photo.thumbnailPath = data.pictures.get(i).thumbnail_url;
            photo.imagePath = data.pictures.get(i).url;
            tempList.add(photo);
        }
        //photoView
        Intent intent = new Intent();
        intent.setClass(mContext, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        // PhotoPreviewActivity reads this list and the start index under the keys "photo_list" and
        // "photo_index".
        bundle.putSerializable("photo_list", tempList);
        intent.putExtras(bundle);
        intent.putExtra("photo_index", indexImg);
        mContext.startActivity(intent);
    }

    /**
     * like button click
     */
    @Override
    public void onLikeClicked(final View view) {
        // Taps while a like request is running are dropped, so the toggle below cannot happen
        // twice before the server answers.
        if (isLiking) {
            return;
        }
        final boolean isLogin = UserMng.getInstance().isLogin();
        if (!isLogin) {
            ToastUtil.showToast(GMICApp.getStringById(R.string.no_login));
            return;
        }
        // The like view's tag must hold an Integer adapter position.
        final int position = (Integer) view.getTag();
        final Topic topic = getItem(position);
        if (topic != null) {
            // The change is applied before the request. Example: not liked with 4 likes becomes
            // liked with 5.
            topic.is_like = !topic.is_like;
            if (topic.is_like) {
                topic.total_likes += 1;
            } else {
                topic.total_likes -= 1;
            }
            // The modified topic is published in TopicMng, and revertLike clears it again if the
            // request fails.
            TopicMng.getInstance().mChangedTopic = topic;
            // Only the tapped view is redrawn, so the list is not notified on the normal path.
            if (view instanceof TextView) {
                TextView tvLike = (TextView) view;
                tvLike.setText(String.valueOf(topic.total_likes));
                tvLike.setCompoundDrawables(topic.is_like ? mLikedDrawable : mLikeDrawable, null, null, null);
                tvLike.setTextColor(topic.is_like ? likedCountColor : likeCountColor);
            }
            // The flag is cleared in both callbacks.
            isLiking = true;
            PostTopicLike topicLike = new PostTopicLike();
            topicLike.user_id = UserMng.getInstance().getLoginUserId();
            topicLike.access_token = UserMng.getInstance().getToken();
            topicLike.topic_id = topic.topic_id;
            topicLike.is_like = topic.is_like;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LIKE_TOPIC"), GMICResponse.class, topicLike, null,
                    new ReqCallBack<GMICResponse>() {
                        @Override
                        public void onSuccess(GMICResponse data) {
                            isLiking = false;
                            // NOT_FOUND means the topic was deleted on the server, so its row is
                            // removed.
                            if (data.status_code == ErrorCode.NOT_FOUND) {
                                dealByDeleted(position);
                            } else if (data.status_code == GMICResponse.CODE_OK) {
                                if (topic.is_like) {
                                }
                            } else {
                                // Any other status undoes the local change.
                                revertLike(topic);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            isLiking = false;
                            revertLike(topic);
                        }
                    });
        }
    }

    // restore the like state and count shown before the request
    private void revertLike(Topic topic) {
        // Flips the state back the same way onLikeClicked flipped it. Example: liked 5 became not
        // liked 4, and it returns to liked 5.
        topic.is_like = !topic.is_like;
        if (topic.is_like) {
            topic.total_likes += 1;
        } else {
            topic.total_likes -= 1;
        }
        // TopicMng no longer holds a pending change.
        TopicMng.getInstance().mChangedTopic = null;
        // The whole list is notified because the tapped view was changed directly and must be
        // redrawn from the restored data.
        notifyDataSetChanged();
    }

    @Override
    public void onDelClicked(final int position) {
        Topic topic = getItem(position);
        if (topic == null) {
            return;
        }
        final long userId = UserMng.getInstance().getLoginUserId();
        // Only the topic's author gets the confirm dialog; for anyone else the click does nothing.
        if (userId == topic.author_id) {
            final Topic delTopic = topic;
            final CheckDialog dialog = new CheckDialog(mContext, R.style.check_dialog);
            dialog.showDialog(GMICApp.getStringById(R.string.topic_delete_check_tip));
            dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                @Override
                public void onChecked(boolean isOk) {
                    dialog.dismiss();
                    if (isOk) {
                        // The row is removed locally before the server answers, using the position
                        // captured when the dialog opened. On failure only deletedTopicId is reset
                        // to -1.
                        removeData(position);
                        TopicMng.getInstance().deletedTopicId = delTopic.topic_id;
                        PostDelTopic topicDel = new PostDelTopic();
                        topicDel.user_id = userId;
                        topicDel.access_token = UserMng.getInstance().getToken();
                        topicDel.topic_id = delTopic.topic_id;
                        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("DEL_TOPIC"), GMICResponse.class, topicDel, null,
                                new ReqCallBack<GMICResponse>() {

                                    @Override
                                    public void onSuccess(GMICResponse data) {
                                        // A response without CODE_OK clears the recorded id the
                                        // same way a failed request does.
                                        if (GMICResponse.CODE_OK != data.status_code) {
                                            TopicMng.getInstance().deletedTopicId = -1;
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        TopicMng.getInstance().deletedTopicId = -1;
                                        ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * comment button click
     */
    @Override
    public void onComment(final int position) {
        // Login is checked before the dialog opens, so a logged-out user never sees it.
        final boolean isLogin = UserMng.getInstance().isLogin();
        if (!isLogin) {
            ToastUtil.showToast(GMICApp.getStringById(R.string.no_login));
            return;
        }
        final Topic topic = getItem(position);
        if (topic == null) {
            return;
        }
        final InputCommentDialog dialog = new InputCommentDialog(mContext, R.style.check_dialog);
        // The dialog opens with an empty text.
        dialog.showDialog(GMICApp.getStringById(R.string.topic_post_comment), "", null);
        dialog.setOnTopicCheck(new InputCommentDialog.OnTopicCheckListener() {
            @Override
            public void onTopicChecked(boolean isOk, TopicComment rComment, boolean isAnonymous, String content) {
                dialog.dismiss();
                if (isOk) {
                    // Only a confirmed dialog posts. The reply comment argument is ignored here.
                    doComment(position, content, isAnonymous, topic);
                }
            }
        });
    }

    private void doComment(final int position, String content, boolean isAnonymous, final Topic topic) {
        // Null, empty or whitespace-only text such as "   " posts nothing and changes nothing.
        if (content == null || content.trim().length() == 0) {
            return;
        }

        PostTopicComment topicComment = new PostTopicComment();
        topicComment.user_id = UserMng.getInstance().getLoginUserId();
        topicComment.access_token = UserMng.getInstance().getToken();
        topicComment.topic_id = topic.topic_id;
        topicComment.content = content;
        topicComment.at = 0;
        topicComment.is_anonymous = isAnonymous;
        // Local comment shown at once. Its comment_id is filled in only when the server returns
        // one.
        final TopicComment comment = TopicMng.getInstance().getComment(null, -1, isAnonymous, topic.topic_id, content);
        //comments
        topic.total_comments += 1;
        if (topic.comments == null) {
            topic.comments = new ArrayList<TopicComment>();
        }
        // The new comment is inserted at index 0 and the count goes up before the request is sent.
        topic.comments.add(0, comment);
        TopicMng.getInstance().mChangedTopic = topic;
        notifyDataSetChanged();
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("POST_COMMENT"), TopicCommentResp.class, topicComment, null,
                new ReqCallBack<TopicCommentResp>() {
                    @Override
                    public void onSuccess(TopicCommentResp data) {
                        // NOT_FOUND removes the whole topic row and clears the pending change
                        // instead of undoing the comment.
                        if (data.status_code == ErrorCode.NOT_FOUND) {
                            dealByDeleted(position);
                            TopicMng.getInstance().mChangedTopic = null;
                        } else if (data.result != null && data.status_code == GMICResponse.CODE_OK) {
                            // A success needs both CODE_OK and a result. A CODE_OK reply with no
                            // result falls into the undo branch.
                            comment.comment_id = data.result.comment_id;
                        } else {
                            // Undo removes the same comment object and lowers the count, reversing
                            // the steps above.
                            topic.comments.remove(comment);
                            topic.total_comments -= 1;
                            notifyDataSetChanged();
                            TopicMng.getInstance().mChangedTopic = null;
                            ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        topic.comments.remove(comment);
                        topic.total_comments -= 1;
                        notifyDataSetChanged();
                        TopicMng.getInstance().mChangedTopic = null;
                        ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
                    }
                });
    }

    /**
     * deal Problem when Topic deleted
     */
    private void dealByDeleted(int position) {
        // Both the like and comment callbacks use the position captured before their request.
        removeData(position);
        ToastUtil.showToast(GMICApp.getStringById(R.string.topic_deleted_tip), false);
    }

    /**
     * Without a listener, avatar and link clicks do nothing.
     */
    public void setOnTopicListener(OnTopicListener listener) {
        mTopicListener = listener;
    }

    /**
     * Both methods get the adapter position taken from the clicked view's tag.
     */
    public interface OnTopicListener {
        void onClickAvatar(int position);

        void onClickLink(int position);
    }
}
