/*
 * Binds a list of EMMessage items into a RecyclerView chat screen as four row kinds: text or
 * image, each either sent by the logged-in user or received from the chat partner. getItemViewType
 * derives the kind from the message direction and type, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then routes to a deal method that casts the holder
 * back to that same class, so these three mappings must stay in step. Each row gets a time label
 * and an avatar, and sent rows also get a send-status indicator; image rows size their frame
 * through setImageSize. Clicks and long presses on position-tagged views are passed to an
 * OnDealMsgListener, and setUser must supply both users before any row binds.
 */
package com.zenvatia.main.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.TimeUtil;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Acts as the long-click listener for its own content views and also overrides onClick, which the
 * avatar and photo views receive through setOnClickListener(this).
 */
public class ChatMsgAdapter extends GMICAdapter<RecyclerView.ViewHolder, EMMessage> implements View.OnLongClickListener {

    /**
     * Returned by getItemViewType for a null item or a message that is neither text nor image. It
     * falls to the default branches, so the error layout is inflated and nothing is bound.
     */
    private final int TYPE_ERROR = -100;

    /**
     * Owner of the avatar shown on sent rows; it is read on every bind of such a row, so it must
     * be set through setUser first.
     */
    private UserInfo mLoginUser;
    /**
     * Owner of the avatar shown on received rows, likewise needed before binding.
     */
    private UserInfo mChatUser;

    /**
     * Receiver of avatar, image and long-press events; while it is null those events are dropped.
     */
    protected OnDealMsgListener msgListener;

    /**
     * Gap in milliseconds (300000) above which a row shows its own time label; see dealTimeShow.
     */
    private final int SHOW_TIME = 5 * 60 * 1000;
    /**
     * Display options fetched once from ImageLoadConfig: one set for avatars and one for
     * image-message thumbnails.
     */
    private DisplayImageOptions mAvatarOpt;
    private DisplayImageOptions mImgMsgOpt;
    private ImageLoader mImageLoader;

    /**
     * Upper bounds for an image row's frame, set in the constructor to a quarter of the screen
     * height and half of its width; a 1080 by 1920 screen gives 540 by 480. They are public, so
     * they can be changed later, and setImageSize reads them at each bind.
     */
    public int maxHeight = 0;
    public int maxWidth = 0;

    /**
     * Used twice by setImageSize: a shown size below 1/MIN_RATIO of both bounds counts as too
     * small, and such a size is multiplied by MIN_RATIO.
     */
    private final int MIN_RATIO = 2;


    /**
     * The screen size is read only here, so the bounds are not recomputed afterwards unless the
     * public fields are set.
     */
    public ChatMsgAdapter(Context context) {
        super(context);
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
        mImgMsgOpt = ImageLoadConfig.getInstance().getPreviewImageOption(null, true, false);
        mImageLoader = ImageLoader.getInstance();

        maxHeight = (int) (DeviceUtils.getScreenHeight() * 0.25);
        maxWidth = (int) (DeviceUtils.getScreenWidth() * 0.5);
    }

    @Override
    public void clearObject() {
        // The bind methods use the users, the loader and both option sets, so this belongs at the
        // end of the adapter's use and rows must not bind after it.
        mLoginUser = null;
        mChatUser = null;
        mImageLoader = null;
        mAvatarOpt = null;
        mImgMsgOpt = null;
        super.clearObject();
    }

    /**
     * Both users must be non-null before binding, because their AvatarFileName fields are read
     * without checks.
     */
    public void setUser(UserInfo loginUser, UserInfo chatUser) {
        mChatUser = chatUser;
        mLoginUser = loginUser;
    }

    // view types: 1 text sent, 2 text received, 3 image sent, 4 image received
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case GlobalConst.MSG_TXT_TO:
                View view = mInflater.inflate(R.layout.lst_item_chat_txt_msg_to, parent, false);
                holder = new TextMsgToHolder(view);
                break;
            case GlobalConst.MSG_TXT_FROM:
                view = mInflater.inflate(R.layout.lst_item_chat_txt_msg_from, parent, false);
                holder = new TextMsgFromHolder(view);
                break;
            case GlobalConst.MSG_IMG_TO:
                view = mInflater.inflate(R.layout.lst_item_chat_img_msg_to, parent, false);
                holder = new ImgMsgToHolder(view);
                break;
            case GlobalConst.MSG_IMG_FROM:
                view = mInflater.inflate(R.layout.lst_item_chat_img_msg_from, parent, false);
                holder = new ImgMsgFromHolder(view);
                break;
            // Any view type other than the four message types, including TYPE_ERROR, gets the
            // error layout.
            default:
                view = mInflater.inflate(R.layout.lst_item_error_msg, parent, false);
                holder = new ErrorMsgHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EMMessage msg = getItem(position);
        // A null item has view type TYPE_ERROR and so an error holder, which has nothing to bind.
        if (msg == null) {
            return;
        }
        // The type is computed again here rather than taken from the holder, and each deal method
        // casts to the holder class that onCreateViewHolder made for the same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case GlobalConst.MSG_TXT_TO:
                dealToTextMsg(holder, msg, position);
                break;
            case GlobalConst.MSG_TXT_FROM:
                dealFromTextMsg(holder, msg, position);
                break;
            case GlobalConst.MSG_IMG_TO:
                dealToImgMsg(holder, msg, position);
                break;
            case GlobalConst.MSG_IMG_FROM:
                dealFromImgMsg(holder, msg, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage msg = getItem(position);
        if (msg == null) {
            return TYPE_ERROR;
        }
        // Sent messages map to types 1 or 3 and received ones to 2 or 4. Message types other than
        // TXT and IMAGE map to TYPE_ERROR.
        return msg.direct() == EMMessage.Direct.SEND ? getToMsgType(msg.getType()) : getFromMsgType(msg.getType());
    }

    /**
     * Shows the time above a row only when it is more than SHOW_TIME after the previous item.
     * Example: the previous item at 0 ms and this one at 360000 ms gives a gap above 300000, so
     * the label shows, while a gap of exactly 300000 hides it. The first row never shows a time,
     * and each path sets visibility so a reused holder does not keep an old label.
     */
    private void dealTimeShow(long timeStamp, TextView tvTime, int position) {
        if (tvTime == null) {
            return;
        }
        if (position == 0) {
            tvTime.setVisibility(View.GONE);
        } else if (position > 0) {
            if (timeStamp - getItem(position - 1).getMsgTime() > SHOW_TIME) {
                tvTime.setText(TimeUtil.getNormalTime(timeStamp, false));
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The position tag is read back by onClick to report onAvatarClick.
     */
    private void dealAvatar(ImageView viewAvatar, String url, int position) {
        mImageLoader.displayImage(url, viewAvatar, mAvatarOpt, null);
        viewAvatar.setOnClickListener(this);
        viewAvatar.setTag(Integer.valueOf(position));
    }

    /**
     * Common part of every sent row: the time label, the login user's avatar and the send-status
     * views.
     */
    private void dealToMsgBase(BaseToHolder holder, EMMessage msg, int position) {
        dealTimeShow(msg.getMsgTime(), holder.mTVTime, position);
        dealAvatar(holder.viewAvatar, mLoginUser.AvatarFileName, position);

        // 消息发送状态
        EMMessage.Status msgStatus = msg.status();
        // Each of the four listed statuses sets both indicators, because holders are reused and
        // would otherwise keep the previous row's state; any other status leaves them as they
        // were.
        if (msgStatus == EMMessage.Status.INPROGRESS || msgStatus == EMMessage.Status.CREATE) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.viewFail.setVisibility(View.GONE);
        } else if (msgStatus == EMMessage.Status.SUCCESS) {
            holder.progress.setVisibility(View.GONE);
            holder.viewFail.setVisibility(View.GONE);
        } else if (msgStatus == EMMessage.Status.FAIL) {
            holder.progress.setVisibility(View.GONE);
            holder.viewFail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Common part of every received row; received rows have no status views.
     */
    private void dealFromMsgBase(BaseFromHolder holder, EMMessage msg, int position) {
        dealTimeShow(msg.getMsgTime(), holder.mTVTime, position);
        dealAvatar(holder.viewAvatar, mChatUser.AvatarFileName, position);
    }


    /**
     * Binds a sent text row. The holder must be the TextMsgToHolder made for MSG_TXT_TO and the
     * body an EMTextMessageBody, or the casts throw ClassCastException.
     */
    private void dealToTextMsg(RecyclerView.ViewHolder holder, EMMessage msg, int position) {
        TextMsgToHolder viewHolder = (TextMsgToHolder) holder;
        dealToMsgBase(viewHolder, msg, position);

        EMTextMessageBody textBody = (EMTextMessageBody) msg.getBody();
        viewHolder.mTVContent.setText(textBody.getMessage());

        // The position tag lets onLongClick report which message was pressed.
        viewHolder.mTVContent.setTag(Integer.valueOf(position));
        viewHolder.mTVContent.setOnLongClickListener(this);
    }

    /**
     * Same as dealToTextMsg, for a received row with no status views.
     */
    private void dealFromTextMsg(RecyclerView.ViewHolder holder, EMMessage msg, int position) {
        TextMsgFromHolder viewHolder = (TextMsgFromHolder) holder;
        dealFromMsgBase(viewHolder, msg, position);

        EMTextMessageBody textBody = (EMTextMessageBody) msg.getBody();
        viewHolder.mTVContent.setText(textBody.getMessage());

        viewHolder.mTVContent.setTag(Integer.valueOf(position));
        viewHolder.mTVContent.setOnLongClickListener(this);
    }

    /**
     * Binds a sent image row. Its frame size comes from width and height attributes stored on the
     * message, so the frame is sized before the thumbnail loads.
     */
    private void dealToImgMsg(RecyclerView.ViewHolder holder, EMMessage msg, int position) {
        ImgMsgToHolder viewHolder = (ImgMsgToHolder) holder;
        dealToMsgBase(viewHolder, msg, position);

        EMImageMessageBody imgBody = (EMImageMessageBody) msg.getBody();
        viewHolder.photoContent.setTag(Integer.valueOf(position));
        viewHolder.photoContent.setOnClickListener(this);
        viewHolder.photoContent.setOnLongClickListener(this);
        String photoUrl = "";
        // A thumbnail saved on the device is preferred and is loaded through the LOCAL_FILE
        // prefix; otherwise the remote thumbnail URL is used.
        if (FileUtil.isFileExists(imgBody.thumbnailLocalPath())) {
            photoUrl = ImageLoadConfig.LOCAL_FILE + imgBody.thumbnailLocalPath();
        } else {
            photoUrl = imgBody.getThumbnailUrl();
        }

        int imgWidth = 0;
        int imgHeight = 0;
        // If either attribute read throws HyphenateException, both sides fall to 0, even when the
        // width was read, and setImageSize then gives the frame 0 by 0.
        try {
            imgWidth = msg.getIntAttribute("msg_img_width");
            imgHeight = msg.getIntAttribute("msg_img_height");
        } catch (HyphenateException e) {
            imgWidth = 0;
            imgHeight = 0;
        }

        setImageSize(viewHolder.photoContent, imgWidth, imgHeight);

        mImageLoader.displayImage(photoUrl, viewHolder.viewPhoto, mImgMsgOpt, null);
    }

    /**
     * Binds a received image row. It reads no size attributes; the frame is sized only after the
     * thumbnail loads, from the bitmap itself.
     */
    private void dealFromImgMsg(final RecyclerView.ViewHolder holder, EMMessage msg, int position) {
        final ImgMsgFromHolder viewHolder = (ImgMsgFromHolder) holder;
        dealFromMsgBase(viewHolder, msg, position);

        EMImageMessageBody imgBody = (EMImageMessageBody) msg.getBody();
        viewHolder.photoContent.setTag(Integer.valueOf(position));
        viewHolder.photoContent.setOnClickListener(this);
        viewHolder.photoContent.setOnLongClickListener(this);
        String photoUrl = "";
        if (FileUtil.isFileExists(imgBody.thumbnailLocalPath())) {
            photoUrl = ImageLoadConfig.LOCAL_FILE + imgBody.thumbnailLocalPath();
        } else {
            photoUrl = imgBody.getThumbnailUrl();
        }

        // Only onLoadingComplete acts; on start, failure or cancel the frame keeps whatever size
        // the holder last had.
        mImageLoader.displayImage(photoUrl, viewHolder.viewPhoto, mImgMsgOpt, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The decoded bitmap's sides are doubled before fitting. Example with 540 by 480
                // bounds: a 200 by 150 thumbnail becomes 400 by 300, which fits and is not below
                // half of both bounds, so it shows at 400 by 300.
                setImageSize(viewHolder.photoContent, bitmap.getWidth() * 2, bitmap.getHeight() * 2);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Fits an image into maxWidth by maxHeight. If both sides are smaller, the image keeps its
     * size. If either side is larger, both are divided by the larger overshoot ratio, which keeps
     * the aspect. With 540 by 480 bounds, 1080 by 720 has ratio max(2, 1.5) = 2 and gives 540 by
     * 360. An image that exactly meets a bound and exceeds neither also keeps its size.
     */
    private void setImageSize(FrameLayout photoContent, int imgWidth, int imgHeight) {
        ViewGroup.LayoutParams params = photoContent.getLayoutParams();
        int showWidth = maxWidth;
        int showHeight = maxHeight;
        if (imgWidth <= maxWidth && imgHeight <= maxHeight) {
            showWidth = imgWidth;
            showHeight = imgHeight;
        } else if (imgWidth > maxWidth || imgHeight > maxHeight) {
            double ratio = Math.max(imgWidth * 1.0 / maxWidth, imgHeight * 1.0 / maxHeight);
            showWidth = (int) (imgWidth / ratio);
            showHeight = (int) (imgHeight / ratio);
        }

        // show on minimum size
        if (showWidth < maxWidth / MIN_RATIO && showHeight < maxHeight / MIN_RATIO) {
            showWidth = showWidth * MIN_RATIO;
            showHeight = showHeight * MIN_RATIO;
        }

        // The params object is changed and then set back, so the frame is laid out again at the
        // new size.
        params.width = showWidth;
        params.height = showHeight;
        photoContent.setLayoutParams(params);
    }

    /**
     * Maps a sent message's type to its view type; only TXT and IMAGE have rows.
     */
    private int getToMsgType(EMMessage.Type type) {
        if (type == EMMessage.Type.TXT) {
            return GlobalConst.MSG_TXT_TO;
        } else if (type == EMMessage.Type.IMAGE) {
            return GlobalConst.MSG_IMG_TO;
        } else {
            return TYPE_ERROR;
        }
    }

    /**
     * Received counterpart of getToMsgType.
     */
    private int getFromMsgType(EMMessage.Type type) {
        if (type == EMMessage.Type.TXT) {
            return GlobalConst.MSG_TXT_FROM;
        } else if (type == EMMessage.Type.IMAGE) {
            return GlobalConst.MSG_IMG_FROM;
        } else {
            return TYPE_ERROR;
        }
    }

    /**
     * The listener is read at each event, so replacing or clearing it takes effect from the next
     * click.
     */
    public void setOnDealMsg(OnDealMsgListener listener) {
        msgListener = listener;
    }

    /**
     * Dispatches by view id: the photo frame reports onImgClick and the avatar reports
     * onAvatarClick, each with the Integer position tag unboxed. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_photo_content) {
            if (msgListener != null) {
                msgListener.onImgClick((int) v.getTag());
            }
        } else if (v.getId() == R.id.view_avatar) {
            if (msgListener != null) {
                msgListener.onAvatarClick((int) v.getTag());
            }
        }
    }

    /**
     * Every long-pressed view must carry a position tag. Returning true reports the long press as
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (msgListener != null) {
            msgListener.onLongClick((int) v.getTag());
        }
        return true;
    }

    /**
     * Sent text row. Its constructor also fills the BaseToHolder fields, which the base
     * constructor leaves null.
     */
    public class TextMsgToHolder extends BaseToHolder {
        public TextView mTVContent;

        public TextMsgToHolder(View view) {
            super(view);

            mTVContent = (TextView) view.findViewById(R.id.tv_content);
            mTVTime = (TextView) view.findViewById(R.id.tv_msg_time);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            viewFail = (ImageView) view.findViewById(R.id.iv_send_fail);
            progress = (ProgressBar) view.findViewById(R.id.msg_progress);
        }
    }

    /**
     * Shared views of sent rows. Subclasses must look up all four, since dealToMsgBase uses each
     * without checks.
     */
    protected class BaseToHolder extends RecyclerView.ViewHolder {
        public TextView mTVTime;
        public ImageView viewAvatar;
        public ImageView viewFail;
        public ProgressBar progress;

        public BaseToHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Received text row; it fills the BaseFromHolder fields itself.
     */
    public class TextMsgFromHolder extends BaseFromHolder {
        public TextView mTVContent;

        public TextMsgFromHolder(View view) {
            super(view);

            mTVContent = (TextView) view.findViewById(R.id.tv_content);
            mTVTime = (TextView) view.findViewById(R.id.tv_msg_time);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
        }
    }

    /**
     * Shared views of received rows, filled by subclass constructors.
     */
    protected class BaseFromHolder extends RecyclerView.ViewHolder {
        public TextView mTVTime;
        public ImageView viewAvatar;

        public BaseFromHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for TYPE_ERROR and for any unmapped type; onBindViewHolder binds nothing into it.
     */
    public class ErrorMsgHolder extends RecyclerView.ViewHolder {

        public ErrorMsgHolder(View view) {
            super(view);

        }
    }

    /**
     * Each position passed here is the tag set at bind time, so it is the adapter position from
     * when the row was last bound.
     */
    public interface OnDealMsgListener {
        void onAvatarClick(int position);

        void onImgClick(int position);

        void onLongClick(int position);
    }

    /**
     * Sent image row; photoContent is the frame that setImageSize resizes and the click target for
     * onImgClick.
     */
    public class ImgMsgToHolder extends BaseToHolder {
        public ImageView viewPhoto;
        public TextView mTVProgress;
        public FrameLayout photoContent;

        public ImgMsgToHolder(View view) {
            super(view);

            mTVTime = (TextView) view.findViewById(R.id.tv_msg_time);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            viewFail = (ImageView) view.findViewById(R.id.iv_send_fail);
            mTVProgress = (TextView) view.findViewById(R.id.tv_progress);
            viewPhoto = (ImageView) view.findViewById(R.id.view_photo);
            progress = (ProgressBar) view.findViewById(R.id.msg_progress);

            photoContent = (FrameLayout) view.findViewById(R.id.view_photo_content);
        }

    }

    /**
     * Received image row; it has no status views.
     */
    public class ImgMsgFromHolder extends BaseFromHolder {
        public ImageView viewPhoto;
        public FrameLayout photoContent;

        public ImgMsgFromHolder(View view) {
            super(view);

            mTVTime = (TextView) view.findViewById(R.id.tv_msg_time);
            viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
            viewPhoto = (ImageView) view.findViewById(R.id.view_photo);
            photoContent = (FrameLayout) view.findViewById(R.id.view_photo_content);
        }
    }
}
