/*
 * Shows one member's profile and lets the viewer chat with them, send a friend request or delete
 * the friendship. onCreate reads the id, an optional base info and a friend flag, then initView
 * and initData fill the screen at once, and doPost refills it from the server. The server reply
 * sets mUserInfo, and the bottom-button actions need it. isMySelf and isFriend decide which
 * title-bar action and which bottom button appear. Deleting a friend removes local friend data and
 * the conversation, then closes the screen.
 */
package com.zenvatia.main.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvatia.common.activity.AccountInfoActivity;
import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.message.chat.P2PChatAct;
import com.zenvatia.main.message.data.GetFriendsPost;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.AllUserInfo;
import com.zenvatia.sdk.bean.DelFriendPost;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.chat.ChatMsgMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.contact.ContactMng;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员详情
 *
 */
public class UserDetailAct extends GMICBaseAct implements View.OnClickListener {
    /**
     * Extra keys shared by startUserDetail and onCreate; the id and friend keys also name the
     * values saved in onSaveInstanceState.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_BASE_INFO = "user_base_info";
    public static final String KEY_IS_FRIEND = "is_friend";

    private TextView mTVName; // 成员名
    private TextView mViewCompany; // 公司
    private TextView mViewBio; // 简介
    private TextView mViewTitle; // 职位
    private ImageView mIVAvatar; // 头像
    private View mLayoutCompany;
    private View mLayoutBio;
    private DisplayImageOptions mAvatarOpt;
    private TextView mTvBottom;

    /**
     * True only when a user is logged in with a positive id equal to userId; it hides the bottom
     * bar and turns the title button into account editing.
     */
    private boolean isMySelf = false;
    /**
     * Starts from the intent or saved state and may be turned true in initView from the local
     * friend cache; nothing here sets it back to false.
     */
    private boolean isFriend = false;

    /**
     * Guards the add-friend button so repeated taps send one request. It is set back to false
     * only when no request could be sent.
     */
    private boolean isSendRequest = false;

    /**
     * Id of the member shown; a value of 0 or less, such as the intent default of -1, makes
     * onCreate close the screen.
     */
    private long userId;

    /**
     * Avatar address from the last info shown; tapping the avatar opens a preview only when this
     * is non-empty.
     */
    private String avatarUrl = null;

    /**
     * Set only from a non-empty server reply; chat and add-friend taps do nothing while it is
     * null.
     */
    private UserInfo mUserInfo;

    /**
     * One-element id list built in onCreate and reused by onRestart to fetch again.
     */
    private ArrayList<Long> mListIds;

    /**
     * 启动成员详情界面
     *
     * @param context 当前Activity
     * @param uid     用户id
     */
    public static void startUserDetail(Context context, long uid, UserInfo baseInfo, boolean isFriend) {
        Intent intent = new Intent();
        intent.setClass(context, UserDetailAct.class);
        intent.putExtra(KEY_USER_ID, uid);
        intent.putExtra(KEY_IS_FRIEND, isFriend);
        if (baseInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_USER_BASE_INFO, baseInfo);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_detail);
        // Login is checked before the id is used, because the friend lookup, the request token and
        // isMySelf all depend on the logged-in user.
        if (!UserMng.getInstance().isLogin()){
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
            return;
        }
        initTitle(R.string.info_detail);
        UserInfo userInfo = null;
        // On recreation the id and the friend flag are read back. Base info is not, so the fields
        // wait for the server reply.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(KEY_USER_ID);
            isFriend = savedInstanceState.getBoolean(KEY_IS_FRIEND, false);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userId = intent.getLongExtra(KEY_USER_ID, -1);
                isFriend = intent.getBooleanExtra(KEY_IS_FRIEND, false);
                userInfo = (UserInfo) intent.getSerializableExtra(KEY_USER_BASE_INFO);
            }
        }
        if (userId <= 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
            return;
        } else {
            long myId = UserMng.getInstance().getLoginUserId();
            // The myId > 0 test keeps an unset login id from matching the member.
            isMySelf = (myId > 0 && userId == myId);
            // For one's own profile with no base info passed, the cached login user fills the
            // fields right away.
            if (isMySelf && userInfo == null) {
                userInfo = UserMng.getInstance().getLoginUser();
            }
            initView();
            initData(userInfo);
            // Both branches of the doPost callback release this wait dialog.
            showWaitDlg();
            mListIds = new ArrayList<Long>();
            mListIds.add(userId);
            doPost(mListIds);
        }
    }

    /**
     * 设置编辑按钮
     */
    private void setTitleRight() {
        // Own profile gets an Edit action and a friend gets More; for anyone else no right-hand
        // action is set.
        if (isMySelf) {
            setRightText(R.string.txt_edit);
            setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserDetailAct.this, AccountInfoActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            if (isFriend) {
                setRightText(R.string.txt_more);
                setRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopup();
                    }
                });
            }
        }
    }

    private void initView() {
        mTVName = (TextView) findViewById(R.id.tv_user_detail_name); // 成员名字
        mViewCompany = (TextView) findViewById(R.id.tv_user_detail_company);
        mViewTitle = (TextView) findViewById(R.id.tv_user_detail_title);
        mIVAvatar = (ImageView) findViewById(R.id.iv_user_detail_avat);
        mViewBio = (TextView) findViewById(R.id.tv_user_detail_bio);
        mLayoutCompany = findViewById(R.id.view_company);
        mLayoutBio = findViewById(R.id.view_bio);
        mIVAvatar.setOnClickListener(this);
        //头像显示配置
        mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);

        mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        mTvBottom.setOnClickListener(this);
        // Without the friend flag, friendship is decided from the local friend cache, looked up by
        // the id as a string.
        if (!isFriend) {
            UserInfo nFriend = UserMng.getInstance().getFriend(String.valueOf(userId));
            if (nFriend != null) {
                isFriend = true;
            }
        }

        // The bottom bar is hidden for oneself; otherwise its label follows isFriend, and onClick
        // reads the same flag to choose between chat and add friend.
        if (isMySelf) {
            findViewById(R.id.view_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
            if (isFriend) {
                mTvBottom.setText(R.string.member_detail_info_chat);
            } else {
                mTvBottom.setText(R.string.member_detail_info_add_friend);
            }
        }

        // Runs last so it sees isFriend after the cache lookup above.
        setTitleRight();
    }

    /**
     * 显示成员信息
     */
    private void initData(UserInfo baseInfo) {
        // A null argument leaves the views as they were, so a failed or empty reply keeps the base
        // info already shown.
        if (baseInfo != null) {
            avatarUrl = baseInfo.AvatarFileName;
            ImageLoader.getInstance().displayImage(avatarUrl, mIVAvatar, mAvatarOpt, null);
            mTVName.setText(baseInfo.FullName);
            mViewTitle.setText(baseInfo.Title);
            // Company and bio rows are hidden when the value is null or empty; a reply with an
            // empty Company hides that row even if the base info had shown one.
            if (TextUtils.isEmpty(baseInfo.Company)) {
                mLayoutCompany.setVisibility(View.GONE);
            } else {
                mLayoutCompany.setVisibility(View.VISIBLE);
                mViewCompany.setText(baseInfo.Company);
            }
            if (!TextUtils.isEmpty(baseInfo.Bio)) {
                mLayoutBio.setVisibility(View.VISIBLE);
                mViewBio.setVisibility(View.VISIBLE);
                mViewBio.setText(baseInfo.Bio);
            } else {
                mLayoutBio.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 向服务器请求当前成员信息
     */
    private void doPost(List<Long> listId) {
        // Calls the GET_MY_FRIENDS endpoint with the token and the id list; only the first user in
        // the reply is used, which with the one-id list is the member shown.
        GetFriendsPost fPost = new GetFriendsPost();
        fPost.access_token = UserMng.getInstance().getToken();
        fPost.id_list = listId;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName(
                "GET_MY_FRIENDS"), AllUserInfo.class,
                fPost, null, new ReqCallBack<AllUserInfo>() {

                    @Override
                    public void onSuccess(AllUserInfo data) {
                        // A null or empty list leaves mUserInfo and the views unchanged.
                        if (data.UserInfos != null && data.UserInfos.size() > 0) {
                            mUserInfo = data.UserInfos.get(0);
                            initData(mUserInfo);
                        }
                        releaseWaitDlg();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        releaseWaitDlg();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bottom) {
            // Both actions need mUserInfo, so taps made before the reply arrives are ignored.
            if (isFriend) {
                if (mUserInfo != null) {
                    P2PChatAct.startChatAct(UserDetailAct.this, mUserInfo.UserId, mUserInfo.FullName);
                }
            } else {
                // The guard is set before sending; addFav clears it again only when there is no
                // login user.
                if (!isSendRequest && mUserInfo != null) {
                    isSendRequest = true;
                    showWaitDlg();
                    addFav(userId);
                }
            }

        } else if (id == R.id.iv_user_detail_avat) {
            // The avatar is previewed as a one-photo list of type TYPE_PHOTO_HTTP, with the same
            // address as both thumbnail and full image.
            if (!TextUtils.isEmpty(avatarUrl)) {
                ArrayList<LocalPhoto> photos = new ArrayList<LocalPhoto>();
                LocalPhoto photo = new LocalPhoto();
                photo.thumbnailPath = avatarUrl;
                photo.imagePath = avatarUrl;
                photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                photos.add(photo);
                Intent intent = new Intent();
                intent.setClass(this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list", photos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * 添加好友
     *
     * @param userId 对方用户id
     */
    private void addFav(final long userId) {
        // The request carries the target id, the sender's id as favorite_key and the sender's
        // name, company, title and avatar as a JSON string in details.
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser != null) {
            AddFavPost postData = new AddFavPost();
            postData.user_id = userId;
            postData.favorite_key = loginUser.UserId;
            postData.favorite_type = "addfri";
            postData.ignore_token = true;
            UserInfo eInfo = new UserInfo();
            eInfo.FullName = loginUser.FullName;
            eInfo.Company = loginUser.Company;
            eInfo.Title = loginUser.Title;
            eInfo.AvatarFileName = loginUser.AvatarFileName;
            postData.details = JsonUtil.getGson().toJson(eInfo);
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName(
                    "ADD_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {

                @Override
                public void onSuccess(GMICRequest data) {
                    releaseWaitDlg();
                    // On success the id goes to addFriendPush and a sent toast shows; isFriend is
                    // unchanged and isSendRequest stays true, so later taps on the button do
                    // nothing here.
                    ContactMng.getInstance().addFriendPush(String.valueOf(userId));
                    ToastUtil.showToast(getString(R.string.member_new_friend_sent));
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                }
            });
        } else {
            // Nothing was sent, so the guard is cleared to allow another tap.
            isSendRequest = false;
            releaseWaitDlg();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id and the friend flag are saved; onCreate reads them back on recreation.
        outState.putLong(KEY_USER_ID, userId);
        outState.putBoolean(KEY_IS_FRIEND, isFriend);
    }

    /**
     * Opens a full-screen popup under view temp; a tap anywhere on its root dismisses it. The
     * email, message and tv_sec entries are always hidden, and the delete entry appears only for a
     * friend.
     */
    private void showPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.view_user_more, null);
        final PopupWindow selector = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selector.setBackgroundDrawable(new BitmapDrawable());
        selector.setOutsideTouchable(true);
        selector.setTouchable(true);
        selector.setFocusable(true);
        selector.showAsDropDown(findViewById(R.id.temp));

        View delView = popupView.findViewById(R.id.tv_del_friend);
        if (isFriend) {
            delView.setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.line_del_friend).setVisibility(View.VISIBLE);
            delView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selector.dismiss();
                    delFriend();
                }
            });
        } else {
            popupView.findViewById(R.id.line_del_friend).setVisibility(View.GONE);
            delView.setVisibility(View.GONE);
        }
        popupView.findViewById(R.id.tv_send_email).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_send_msg).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_sec).setVisibility(View.GONE);

        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selector.dismiss();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to one's own profile, for example from the edit screen, fetches again so the
        // edits show; mListIds is still null if onCreate returned early.
        if (isMySelf && mListIds != null) {
            doPost(mListIds);
        }
    }

    /**
     * 删除朋友
     */
    private void delFriend() {
        // A confirmation comes first; only a yes sends DEL_FRIEND with the login id as user_id and
        // the shown member as to_user.
        final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.member_detail_delete_friend_tip));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                dialog.dismiss();
                if (isOk) {
                    showWaitDlg();
                    DelFriendPost delPost = new DelFriendPost();
                    delPost.access_token = UserMng.getInstance().getToken();
                    delPost.user_id = UserMng.getInstance().getLoginUserId();
                    delPost.to_user = userId;
                    delPost.app_id = GlobalConst.GET_FRIEND_APP_ID;
                    BaseRequest.getInstance().doPost(UrlMng.getUrlByName("DEL_FRIEND"), GMICResponse.class,
                            delPost, null, new ReqCallBack<GMICResponse>() {

                                @Override
                                public void onSuccess(GMICResponse data) {
                                    // Only CODE_OK counts as success; any other status shows a
                                    // data error and keeps the screen open.
                                    if (data.status_code == GMICResponse.CODE_OK) {
                                        //删除本地数据库
                                        UserDBHelper.getInstance().delMyFriend(userId);
                                        //删除本地缓存
                                        ContactMng.getInstance().delFriendPush(String.valueOf(userId));
                                        ToastUtil.showToast(getString(R.string.operate_success));
                                        //通知通讯录界面更新列表
                                        ContactMng.getInstance().setFriendChanged();

                                        ChatMsgMng.getInstance().needRefresh = true;
                                        ChatMsgMng.getInstance().deleteConversation(String.valueOf(userId));
                                        finish();
                                    } else {
                                        ToastUtil.showToast(getString(R.string.data_error));
                                    }
                                    // finish only schedules the close, so this line still runs and
                                    // dismisses the wait dialog on success too.
                                    releaseWaitDlg();
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    ToastUtil.showToast(getString(R.string.data_error));
                                    releaseWaitDlg();
                                }
                            });
                }
            }
        });
    }

}
