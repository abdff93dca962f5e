/*
 * Shows one topic with its header, comment list and link preview, and lets a logged-in viewer like
 * it, comment, reply, delete their own comments and share it. startTopicDetail passes an id and an
 * optional Topic. onCreate renders that Topic at once, getData fetches the full record and renders
 * it again, and parseUrl loads a summary card for the topic link. mTopicDetail is the shared
 * state: the like, comment and delete paths edit it in place and publish it through
 * TopicMng.mChangedTopic. When the server reports the topic gone, goBackByDeleted stores the id in
 * TopicMng.deletedTopicId and closes the page. Sharing goes through an IWXAPI that onCreate
 * creates and onDestroy unregisters.
 */
package com.zenvatia.main.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.widgets.StandardBottomDialog;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.main.news.adapter.TopicCommentAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.PostDelComment;
import com.zenvatia.sdk.bean.PostTopicComment;
import com.zenvatia.sdk.bean.PostTopicDetail;
import com.zenvatia.sdk.bean.PostTopicLike;
import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicAtUser;
import com.zenvatia.sdk.bean.TopicComment;
import com.zenvatia.sdk.bean.TopicCommentResp;
import com.zenvatia.sdk.bean.TopicDetailResp;
import com.zenvatia.sdk.bean.common.UrlParseInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.ErrorCode;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.TopicMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 内容详情页
 */

public class TopicDetailAct extends GMICBaseAct implements View.OnClickListener, GMICAdapter.OnGMItemClickListener, TopicHeader.OnHeaderListener, TopicCommentAdapter.OnCommentListener {
    /**
     * Starts as the Topic passed in the intent, which may be null, and is replaced by the fetched
     * result in getData.
     */
    private Topic mTopicDetail;
    private TopicCommentAdapter mAdapter;
    private TopicHeader mHeader;

    /**
     * Must be positive. A missing extra gives the default -1, and onCreate then finishes the page.
     */
    private long topicId;
    /**
     * Key for the long id in both the launch intent and the saved instance state.
     */
    public static final String KEY_TOPIC_ID = "topic_id";

    /**
     * Key for the optional serialized Topic, which lets the page render before the fetch returns.
     */
    public static final String KEY_TOPIC_BASE = "topic_base";
    /**
     * Set only in onCreate, so every request and check on this page uses the login state from when
     * the page opened.
     */
    private boolean isLogin = false;
    /**
     * True while a like request is pending. onClick and doLike both skip toggling while it is set.
     */
    private boolean isLiking = false;
    private boolean isFaving = false;

    /**
     * Puts the Topic in a Bundle only when it is non-null. Without it, getSerializableExtra
     * returns null and setData(true) draws nothing until getData returns.
     */
    public static void startTopicDetail(Context ctx, long topicId, Topic topic) {
        Intent intent = new Intent();
        intent.setClass(ctx, TopicDetailAct.class);
        intent.putExtra(KEY_TOPIC_ID, topicId);
        if (topic != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_TOPIC_BASE, topic);
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_detail);
        initTitle(R.string.info_detail);
        isLogin = UserMng.getInstance().isLogin();
        // A restored instance reads only the id, so mTopicDetail stays null until the fetch
        // completes.
        if (savedInstanceState != null) {
            topicId = savedInstanceState.getLong(KEY_TOPIC_ID);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                topicId = intent.getLongExtra(KEY_TOPIC_ID, -1L);
                mTopicDetail = (Topic) intent.getSerializableExtra(KEY_TOPIC_BASE);
            }
        }
        // A zero or negative id shows an error and finishes before any view, request or IWXAPI is
        // set up.
        if (topicId <= 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else {
            initView();
            // setData(true) fills the header and the like button from the passed Topic but leaves
            // the comment list empty. The adapter gets comments only from the fetched result.
            setData(true);
            getData();
            // The link preview is first resolved from the Topic passed in. setData never calls
            // parseUrl; getData parses again when the fetched link differs.
            parseUrl(mTopicDetail == null ? "" : mTopicDetail.link);
            // The IWXAPI is created only on the valid-id path. shareText and shareWebPage send
            // through it, and onDestroy releases it.
            mWXApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);//分享功能的wxapi是通过这个函数来初始化的
            mWXApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
    }

    /**
     * Sets mViewShare, mAdapter and mHeader. setData and parseUrl use these views, so this method
     * must run before either of them.
     */
    private void initView() {
        findViewById(R.id.iv_go_back).setOnClickListener(this);
        findViewById(R.id.iv_like).setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        mViewShare = findViewById(R.id.iv_share);
        mViewShare.setOnClickListener(this);
        GMRecyclerView mLstView = (GMRecyclerView) findViewById(R.id.lst_view);
        mLstView.setLayoutMode(1, -1);
        // Pull-to-refresh and load-more are off, because comments come only from the single detail
        // response.
        mLstView.setRefreshEnabled(false);
        mLstView.setLoadingEnabled(false);
        mAdapter = new TopicCommentAdapter(this);
        mAdapter.setOnGMItemClick(this);
        mAdapter.setOnCommentListener(this);
        mHeader = new TopicHeader(this);
        // The header is added to the list and then initialised. setData later fills it through
        // setInfo, and parseUrl fills its link area.
        mLstView.addHeaderView(mHeader);
        mLstView.setAdapter(mAdapter);
        mHeader.initView();
    }

    private void getData() {
        // Shows a wait dialog, which both callbacks release. A logged-out viewer is sent as user
        // id 0.
        showWaitDlg();
        PostTopicDetail topic = new PostTopicDetail();
        topic.user_id = isLogin ? UserMng.getInstance().getLoginUserId() : 0;
        topic.topic_id = topicId;
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_TOPIC_BY_ID"), TopicDetailResp.class,
                topic, null, new ReqCallBack<TopicDetailResp>() {
                    @Override
                    public void onSuccess(TopicDetailResp data) {
                        releaseWaitDlg();
                        // NOT_FOUND means the topic was deleted, so the id is recorded and the
                        // page closes.
                        if (data.status_code == ErrorCode.NOT_FOUND) {
                            goBackByDeleted();
                        } else if (data.result != null) {
                            // The earlier link is kept to skip a repeated summary request. For
                            // example, if the passed and fetched topics share a link, the parse
                            // started in onCreate stands. After a restore oldLink is null, so a
                            // non-empty fetched link is parsed. A null and an empty link count as
                            // different, which just calls parseUrl("") and hides the link row.
                            String oldLink = mTopicDetail == null ? null : mTopicDetail.link;
                            mTopicDetail = data.result;
                            setData(false);
                            if (!TextUtils.equals(oldLink, mTopicDetail.link)) {
                                parseUrl(mTopicDetail.link);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        releaseWaitDlg();
                        ToastUtil.showToast(getString(R.string.data_error));
                    }
                });
    }

    private void setData(boolean isInit) {
        // Pushes mTopicDetail to the share button, the header, the like button and, after the
        // fetch, the comment list. A null topic leaves all of them unchanged.
        if (mTopicDetail != null) {
            // Share is offered when there is text or a link to send. These match the two share
            // modes in showShareDialog.
            if (!TextUtils.isEmpty(mTopicDetail.content) || !TextUtils.isEmpty(mTopicDetail.link)) {
                mViewShare.setVisibility(View.VISIBLE);
            } else {
                mViewShare.setVisibility(View.GONE);
            }
            if (!isInit) {
                mAdapter.setData(mTopicDetail.comments);
            }
            // setInfo runs on every render, and the header listener is registered again each time.
            mHeader.setInfo(isLogin, UserMng.getInstance().getLoginUserId(), mTopicDetail);
            mHeader.setOnHeaderListener(this);
            // The like button is selected only for a logged-in viewer whose topic has is_like set.
            // A logged-out viewer always sees it unselected.
            if (isLogin && mTopicDetail.is_like) {
                findViewById(R.id.iv_like).setSelected(true);
            } else {
                findViewById(R.id.iv_like).setSelected(false);
            }
        }
    }

    private void parseUrl(final String url) {
        // A null or empty link hides the link row. Otherwise the plain link shows at once and may
        // later be replaced by a summary card.
        if (TextUtils.isEmpty(url)) {
            mHeader.hiddenLinkView();
        } else {
            mHeader.showLinkView(url);
            // The link is URL-encoded because it is sent as a query parameter of the summary
            // request.
            String strR = Utils.toURLEncoded(url);
            BaseRequest.getInstance().doGet("http://api.service.example/MemberApiPrivate/api/service/getsummary?url=" + strR,
                    null, false, UrlParseInfo.class,
                    new ReqCallBack<UrlParseInfo>() {
                        @Override
                        public void onSuccess(UrlParseInfo data) {
                            // The card replaces the plain link only if at least one of image,
                            // title or description is non-empty. An all-empty summary leaves the
                            // plain link showing.
                            if (!TextUtils.isEmpty(data.Image) || !TextUtils.isEmpty(data.Title) || !TextUtils.isEmpty(data.Description)) {
                                // mLinkTitle becomes the title of a shared web page. It is set
                                // only here, so shareWebPage falls back to the raw link when no
                                // summary title arrived.
                                mLinkTitle = data.Title;
                                mHeader.showParseView(data, url);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // On failure the plain link view is shown again.
                            mHeader.showLinkView(url);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        long viewId = v.getId();
        if (viewId == R.id.iv_like) {
            if (checkLogin()) {
                // The button's selected state is flipped here only when doLike will send a
                // request. doLike separately flips mTopicDetail.is_like.
                if (mTopicDetail != null && !isLiking) {
                    v.setSelected(!v.isSelected());
                }
                doLike();
            }
        } else if (viewId == R.id.iv_comment) {
            // Position -1 with a null comment means a top-level comment rather than a reply.
            setInputShow(-1, null, getString(R.string.topic_post_comment));
        } else if (viewId == R.id.iv_share) {
            showShareDialog();
        } else if (viewId == R.id.iv_go_back) {
            finish();
        }
    }

    //检查是否登录
    private boolean checkLogin() {
        // Toasts whenever it returns false. Because onClick checks first, the check inside doLike
        // never toasts after a like tap.
        if (!isLogin) {
            ToastUtil.showToast(getString(R.string.no_login));
        }
        return isLogin;
    }

    //点赞
    private void doLike() {
        // Does nothing without a topic, while a like is pending, or when the viewer is logged out.
        if (mTopicDetail != null && !isLiking && checkLogin()) {
            // This is an optimistic update. The flag, the count and the likers list change before
            // the request, and onFailure clears isLiking and reverts them. isLiking blocks a second
            // request while one is pending.
            mTopicDetail.is_like = !mTopicDetail.is_like;
            if (mTopicDetail.is_like) {
                mTopicDetail.total_likes++;
            } else {
                mTopicDetail.total_likes--;
            }
            if (mHeader != null) {
                mHeader.setLikeCount(mTopicDetail.total_likes);
            }
            isLiking = true;
            PostTopicLike topicLike = new PostTopicLike();
            topicLike.user_id = UserMng.getInstance().getLoginUserId();
            topicLike.access_token = UserMng.getInstance().getToken();
            topicLike.topic_id = mTopicDetail.topic_id;
            // The new state is sent, not a toggle. For example, tapping an unliked topic with 10
            // likes shows 11 and sends is_like=true.
            topicLike.is_like = mTopicDetail.is_like;
            // The likers list changes before the request too, so it matches the updated count.
            dealLikeData(topicLike.is_like);
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("LIKE_TOPIC"), GMICResponse.class, topicLike, null, new ReqCallBack<GMICResponse>() {
                @Override
                public void onSuccess(GMICResponse data) {
                    isLiking = false;
                    // A deleted topic closes the page, as in getData.
                    if (data.status_code == ErrorCode.NOT_FOUND) {
                        goBackByDeleted();
                    } else if (data.status_code == GMICResponse.CODE_OK && mTopicDetail.is_like) {
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    isLiking = false;
                    // Flips is_like back and moves the count the other way. For example, a failed
                    // like goes from 11 back to 10 and dealLikeData removes the viewer from
                    // likers.
                    mTopicDetail.is_like = !mTopicDetail.is_like;
                    if (mTopicDetail.is_like) {
                        mTopicDetail.total_likes++;
                    } else {
                        mTopicDetail.total_likes--;
                    }
                    if (mHeader != null) {
                        mHeader.setLikeCount(mTopicDetail.total_likes);
                    }
                    dealLikeData(mTopicDetail.is_like);
                    // The button is set again from the model, because onClick had already flipped
                    // it.
                    findViewById(R.id.iv_like).setSelected(mTopicDetail.is_like);
                }
            });
        }
    }

    private void dealLikeData(boolean isLike) {
        // Adds or removes the logged-in viewer in likers and hands the changed topic to
        // TopicMng.mChangedTopic.
        if (mTopicDetail != null) {
            TopicMng.getInstance().mChangedTopic = mTopicDetail;
            long loginId = UserMng.getInstance().getLoginUserId();
            if (isLike) {//点赞
                // The liker entry is built from the logged-in profile, with both the plain and the
                // English name variants.
                TopicAtUser user = new TopicAtUser();
                user.avatar_url = UserMng.getInstance().getLoginUserAvatar();
                user.name = UserMng.getInstance().getLoginUserName(false);
                user.name_en = UserMng.getInstance().getLoginUserName(true);
                user.user_id = loginId;
                if (mTopicDetail.likers == null) {
                    mTopicDetail.likers = new ArrayList<>();
                }
                mTopicDetail.likers.add(user);
            } else {//取消点赞
                if (mTopicDetail.likers != null) {
                    int likesCount = mTopicDetail.likers.size();
                    // Removes only the first entry whose id matches the viewer. The break ends the
                    // loop right after removal, so the cached size is never used on the shortened
                    // list.
                    for (int i = 0; i < likesCount; i++) {
                        if (mTopicDetail.likers.get(i).user_id == loginId) {
                            mTopicDetail.likers.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    //评论
    private void doComment(String content, TopicComment replyComment, boolean isAnony) {
        // Null, empty or whitespace-only text is ignored before any dialog or request.
        if (mTopicDetail != null && content != null && content.trim().length() != 0 && checkLogin()) {
            showWaitDlg();
            PostTopicComment topicComment = new PostTopicComment();
            topicComment.user_id = UserMng.getInstance().getLoginUserId();
            topicComment.access_token = UserMng.getInstance().getToken();
            topicComment.topic_id = mTopicDetail.topic_id;
            topicComment.content = content;
            // at holds the id of the comment being replied to, or 0 for a top-level comment.
            topicComment.at = replyComment == null ? 0 : replyComment.comment_id;
            topicComment.is_anonymous = isAnony;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("POST_COMMENT"), TopicCommentResp.class, topicComment, null, new ReqCallBack<TopicCommentResp>() {
                @Override
                public void onSuccess(TopicCommentResp data) {
                    releaseWaitDlg();
                    if (data.status_code == ErrorCode.NOT_FOUND) {
                        goBackByDeleted();
                    } else {
                        if (data.status_code == GMICResponse.CODE_OK) {
                        }
                        if (data.result != null) {
                            // TopicMng builds a local comment from the reply target, the
                            // server-assigned id and the typed text, so the list updates without a
                            // new fetch.
                            TopicComment comment = TopicMng.getInstance().getComment(replyComment, data.result.comment_id, isAnony, topicId, content);
                            if (mHeader != null && mTopicDetail != null) {
                                // The count and the model list change only when both the header
                                // and the topic exist. The adapter is updated separately below.
                                mTopicDetail.total_comments++;
                                mHeader.setCommentsCount(mTopicDetail.total_comments);
                                if (mTopicDetail.comments == null) {
                                    mTopicDetail.comments = new ArrayList<>();
                                }
                                //评论列表
                                mTopicDetail.comments.add(0, comment);
                            }
                            if (mAdapter != null) {
                                // New comments go to index 0 in both the model list and the
                                // adapter. This keeps positions aligned so delComment can remove
                                // the same index from both.
                                mAdapter.addData(0, comment);
                            }
                            TopicMng.getInstance().mChangedTopic = mTopicDetail;
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                    ToastUtil.showToast(getString(R.string.data_error));
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id survives recreation. The Topic passed as an extra is not read back, so after
        // a restore the page waits for getData, which then parses the fetched link.
        outState.putLong(KEY_TOPIC_ID, topicId);
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            TopicComment comment = mAdapter.getItem(position);
            if (comment != null) {
                setInputShow(position, comment, getString(R.string.topic_comment_reply) + " " + comment.getFromName());
            }
        }
    }

    private void setInputShow(final int position, final TopicComment comment, String dialogTitle) {
        // Routes by ownership. No comment, or someone else's comment, opens the input dialog,
        // while the viewer's own comment goes to delComment at its adapter position.
        if (checkLogin()) {
            if (comment == null || comment.from_userId != UserMng.getInstance().getLoginUserId()) {
                final InputCommentDialog dialog = new InputCommentDialog(this, R.style.check_dialog);
                // The comment given to the dialog comes back in onTopicChecked as rComment, which
                // doComment uses as the reply target.
                dialog.showDialog(dialogTitle, "", comment);
                dialog.setOnTopicCheck(new InputCommentDialog.OnTopicCheckListener() {
                    @Override
                    public void onTopicChecked(boolean isOk, TopicComment rComment, boolean isAnony, String content) {
                        dialog.dismiss();
                        if (isOk) {
                            doComment(content, rComment, isAnony);
                        }
                    }
                });
            } else {
                delComment(position, comment.comment_id);
            }
        }
    }

    private void delComment(final int position, final long commentId) {
        // Asks for confirmation, then removes the comment from the screen and the counts before
        // the delete request is sent.
        final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.topic_comment_delete_check_tip));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                dialog.dismiss();
                if (isOk) {
                    // Both the adapter and the model list are indexed by the same position. This
                    // relies on the two lists sharing one order, which doComment keeps by
                    // inserting at the front of each.
                    mAdapter.removeData(position);
                    PostDelComment commentDel = new PostDelComment();
                    commentDel.user_id = UserMng.getInstance().getLoginUserId();
                    commentDel.access_token = UserMng.getInstance().getToken();
                    commentDel.comment_id = commentId;
                    if (mTopicDetail != null) {
                        // The count drops before the server replies. For example, 5 comments show
                        // as 4 right after confirming.
                        mTopicDetail.total_comments--;
                        mHeader.setCommentsCount(mTopicDetail.total_comments);
                        if (mTopicDetail.comments != null) {
                            mTopicDetail.comments.remove(position);
                        }
                        TopicMng.getInstance().mChangedTopic = mTopicDetail;
                    }
                    BaseRequest.getInstance().doPost(UrlMng.getUrlByName("DEL_COMMENT"), GMICResponse.class,
                            commentDel, null, new ReqCallBack<GMICResponse>() {
                                @Override
                                public void onSuccess(GMICResponse data) {
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    ToastUtil.showToast(getString(R.string.data_error));
                                }
                            });
                }
            }
        });
    }

    private void goBackByDeleted() {
        // Called from the detail, like and comment callbacks when the server answers NOT_FOUND.
        TopicMng.getInstance().deletedTopicId = topicId;
        ToastUtil.showToast(getString(R.string.topic_deleted_tip), false);
        finish();
    }

    @Override
    public void onPhotoClick(int position) {
        // Turns each topic picture into a LocalPhoto with its thumbnail and full URL, then opens
        // the preview at the tapped index.
        if (mTopicDetail != null && mTopicDetail.pictures != null) {
            ArrayList<LocalPhoto> tempList = new ArrayList<>();
            for (int i = 0; i < mTopicDetail.pictures.size(); i++) {
                LocalPhoto photo = new LocalPhoto();
                photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                photo.thumbnailPath = mTopicDetail.pictures.get(i).thumbnail_url;
                photo.imagePath = mTopicDetail.pictures.get(i).url;
                tempList.add(photo);
            }
            Intent intent = new Intent();
            intent.setClass(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The list travels as a Serializable ArrayList inside a Bundle, with the index as a
            // separate int extra.
            bundle.putSerializable("photo_list", tempList);
            intent.putExtras(bundle);
            intent.putExtra("photo_index", position);
            startActivity(intent);
        }
    }

    @Override
    public void onLikeCountClick() {
        // Opens the likers list only for a logged-in viewer with a non-empty list. After an
        // optimistic like, that list already includes the viewer.
        if (checkLogin() && mTopicDetail != null && mTopicDetail.likers != null && mTopicDetail.likers.size() != 0) {
            Intent intent = new Intent();
            intent.setClass(this, TopicLikersAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("likers", mTopicDetail.likers);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onUserClick() {
        if (mTopicDetail != null) {
            // Opens the profile of the topic author.
            UserDetailAct.startUserDetail(this, mTopicDetail.author_id, null, false);
        }
    }

    @Override
    public void onAddFriend() {
    }

    @Override
    public void onLinkClick() {
        // Opens the topic link in WebViewActivity with an empty title.
        if (mTopicDetail != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url_web", mTopicDetail.link);
            intent.putExtra("title", "");
            startActivity(intent);
        }
    }

    @Override
    public void onClickAvatar(int position) {
        // Opens the profile of the comment's author.
        if (mAdapter != null) {
            TopicComment comment = mAdapter.getItem(position);
            if (comment != null) {
                UserDetailAct.startUserDetail(this, comment.from_userId, null, false);
            }
        }
    }

    @Override
    public void onReply(int position) {
        // Uses the same routing as onGMItemClick through setInputShow. The reply button on the
        // viewer's own comment therefore leads to the delete prompt.
        if (mAdapter != null) {
            TopicComment comment = mAdapter.getItem(position);
            setInputShow(position, comment, getString(R.string.topic_comment_reply) + " " + comment.getFromName());
        }
    }

    @Override
    public void onNameClick(long userId) {
        UserDetailAct.startUserDetail(this, userId, null, false);
    }

    /**
     * Shown only when the topic has text or a link, as set in setData.
     */
    private View mViewShare;

    /**
     * Built on first open and reused. Which options it hides is decided from the topic as it was
     * at that first open.
     */
    private StandardBottomDialog mShareDialog;

    private IWXAPI mWXApi;
    /**
     * The current share mode: true sends the link as a web page and false sends the text. It
     * defaults to the link and keeps its value between openings.
     */
    private boolean isShareLink = true;
    private String mLinkTitle;

    private void showShareDialog() {
        if (mShareDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null, false);
            // Tapping the dimmed root closes the dialog.
            view.findViewById(R.id.root_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                }
            });
            // Setting even a null listener makes these containers clickable. Taps inside the panel
            // are then consumed and do not reach the root's dismiss handler.
            view.findViewById(R.id.ll_t_con).setOnClickListener(null);
            view.findViewById(R.id.ll_s_con).setOnClickListener(null);
            final TextView shareText = (TextView) view.findViewById(R.id.tv_share_text);
            final TextView shareLink = (TextView) view.findViewById(R.id.tv_share_link);

            // With no text, only the link option shows and is preselected. With no link, only the
            // text option shows. For example, an empty content with a link hides the text chip,
            // sets isShareLink to true and highlights the link chip.
            if (TextUtils.isEmpty(mTopicDetail.content)) {
                shareText.setVisibility(View.GONE);
                isShareLink = true;
                shareLink.setBackgroundResource(R.drawable.ic_share_selected);
                shareLink.setTextColor(GMICApp.getColorById(R.color.color_primary_1));
            }
            if (TextUtils.isEmpty(mTopicDetail.link)) {
                shareLink.setVisibility(View.GONE);
                isShareLink = false;
                shareText.setBackgroundResource(R.drawable.ic_share_selected);
                shareText.setTextColor(GMICApp.getColorById(R.color.color_primary_1));
            }
            // The two chips act as a radio pair. Each one sets isShareLink and swaps highlight and
            // text colour with the other.
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShareLink = false;
                    shareText.setBackgroundResource(R.drawable.ic_share_selected);
                    shareLink.setBackgroundResource(R.drawable.ic_share_unselected);
                    shareText.setTextColor(GMICApp.getColorById(R.color.color_primary_1));
                    shareLink.setTextColor(GMICApp.getColorById(R.color.transparent_35));
                }
            });
            shareLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShareLink = true;
                    shareLink.setBackgroundResource(R.drawable.ic_share_selected);
                    shareText.setBackgroundResource(R.drawable.ic_share_unselected);
                    shareLink.setTextColor(GMICApp.getColorById(R.color.color_primary_1));
                    shareText.setTextColor(GMICApp.getColorById(R.color.transparent_35));
                }
            });
            View shareFriends = view.findViewById(R.id.tv_share_friends);
            View shareMoments = view.findViewById(R.id.tv_share_moment);
            shareFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Friends sends to a chat session (true), and moments below sends to the
                    // timeline (false). Both then close the dialog.
                    if (isShareLink) {
                        shareWebPage(true);
                    } else {
                        shareText(true);
                    }
                    mShareDialog.dismiss();
                }
            });
            shareMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShareLink) {
                        shareWebPage(false);
                    } else {
                        shareText(false);
                    }
                    mShareDialog.dismiss();
                }
            });
            mShareDialog = new StandardBottomDialog(this, view, 0);
        }
        mShareDialog.show();
    }

    private void shareText(boolean isSession) {
        // Sends the topic text as a plain-text message. A null content becomes a single space in
        // both text and description.
        if (mTopicDetail != null) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = mTopicDetail.content == null ? " " : mTopicDetail.content;
            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.description = mTopicDetail.content == null ? " " : mTopicDetail.content;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            mWXApi.sendReq(req);
        }
    }

    private void shareWebPage(boolean isSession) {
        // Sends the link as a web page card with a title, a description and a thumbnail.
        if (mTopicDetail != null) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = mTopicDetail.link;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            // Chat shares use the summary title, or else the link, as the title and the link as
            // the description. Timeline shares use title-or-link for both. For example, with
            // mLinkTitle "News" and link L, a chat gets title News and description L, while the
            // timeline gets News twice.
            if (isSession) {
                msg.title = TextUtils.isEmpty(mLinkTitle) ? mTopicDetail.link : mLinkTitle;
                msg.description = mTopicDetail.link;
            } else {
                msg.title = TextUtils.isEmpty(mLinkTitle) ? mTopicDetail.link : mLinkTitle;
                msg.description = TextUtils.isEmpty(mLinkTitle) ? mTopicDetail.link : mLinkTitle;
            }
            // The thumbnail is taken only from the ImageLoader disk cache, nothing is downloaded
            // here. It tries the first picture's cached thumbnail, then that picture's cached full
            // image, and uses the app icon as the last resort.
            Bitmap thumb = null;
            if (mTopicDetail.pictures != null && mTopicDetail.pictures.size() > 0) {
                // A first picture without a thumbnail URL skips both cache lookups, including the
                // full image, and falls back to the app icon.
                if (!TextUtils.isEmpty(mTopicDetail.pictures.get(0).thumbnail_url)) {
                    File thumbFile = ImageLoader.getInstance().getDiskCache().get(mTopicDetail.pictures.get(0).thumbnail_url);
                    if (thumbFile != null) {
                        thumb = ImageTool.compressImage(thumbFile.getAbsolutePath(), 90, 90);
                    }
                    if (thumb == null) {
                        File file = ImageLoader.getInstance().getDiskCache().get(mTopicDetail.pictures.get(0).url);
                        if (file != null) {
                            thumb = ImageTool.compressImage(file.getAbsolutePath(), 90, 90);
                        }
                    }
                }
            }
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon);
            }
            // thumbData holds the compressed bytes of whichever bitmap was chosen.
            msg.thumbData = ImageTool.compressImage(thumb, 60);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            mWXApi.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi = null;
        }
    }
}
