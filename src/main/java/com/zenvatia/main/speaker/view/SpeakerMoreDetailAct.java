/*
 * Shows one speaker's details and lets the user favourite the speaker, open the avatar full
 * screen, read the intro and open a schedule. onCreate needs a non-negative id. It draws any
 * speaker passed in the intent at once, asks the server whether the speaker is a favourite, then
 * fetches the speaker by id and redraws from the first entry returned. The isFaved flag is set by
 * the check and by successful add or cancel answers; it picks which call the fav button makes and
 * sets the button's label. A local broadcast, registered in onCreate and removed in onDestroy,
 * triggers a reward count.
 */
package com.zenvatia.main.speaker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.conference.view.AgendaInfoDialog;
import com.zenvatia.main.conference.view.ScheduleDetailAct;
import com.zenvatia.main.exhibition.view.BaseGroupView;
import com.zenvatia.main.speaker.data.SKSchedules;
import com.zenvatia.main.speaker.data.Sections;
import com.zenvatia.main.speaker.data.Speaker;
import com.zenvatia.main.speaker.data.SpeakerAgenda;
import com.zenvatia.main.speaker.data.SpeakerDetail;
import com.zenvatia.main.speaker.data.Venues;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.CheckFavResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.RewardCountPost;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 演讲嘉宾详情
 */
public class SpeakerMoreDetailAct extends GMICBaseAct implements BaseGroupView.OnItemViewClickListener<SKSchedules> {

    /**
     * Extra key for a Serializable SpeakerDetail; it may be absent.
     */
    public static final String SPEAKER_INFO = "SPEAKER_INFO";

    /**
     * Extra key for the long speaker id.
     */
    public static final String SPEAKER_ID = "SPEAKER_ID";

    /**
     * The id alone is enough; the info, when given, shows before the server's copy arrives.
     */
    public static void startSpeakerDetail(Context context, SpeakerDetail info, long id) {
        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, SpeakerMoreDetailAct.class);
            intent.putExtra(SPEAKER_INFO, info);
            intent.putExtra(SPEAKER_ID, id);
            context.startActivity(intent);
        }
    }

    @BindView(R.id.btn_fav)
    Button mBtnFav;/* 收藏 */

    @BindView(R.id.view_speaker_detail_avatar)
    ImageView mViewSpeakerDetailAvatar;/* 头像 */

    @BindView(R.id.tv_name_speaker_detail_name)
    TextView mTvNameSpeakerDetailName;

    @BindView(R.id.tv_speaker_detail_title)
    TextView mTvSpeakerDetailTitle;

    @BindView(R.id.tv_speaker_detail_company)
    TextView mTvSpeakerDetailCompany;

    @BindView(R.id.bgv_speaker_detail_content)
    BaseGroupView mBgvSpeakerDetailContent;/* 演讲日程 */

    @BindView(R.id.iv_speaker_detail_reward)
    ImageView mIvReward;/* 打赏 */

    @BindView(R.id.tv_speaker_detail_intro)
    TextView mTvIntro;/* 简介 */

    private Unbinder mUnbinder;

    private SpeakerDetail mSpeaker;

    private long mSpeakerId;

    /**
     * Only checkFav and successful add or cancel answers change this flag. For a guest it stays
     * false.
     */
    private boolean isFaved = false;

    /**
     * Null when onCreate closed early, so onDestroy checks it.
     */
    private LocalBroadcastManager mLbm;

    /**
     * WXPayEntryActivity sends this after a reward payment succeeded; the reward is then counted.
     */
    private BroadcastReceiver mCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            countReward();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_speaker_more_detail);
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            mSpeaker = (SpeakerDetail) intent.getSerializableExtra(SPEAKER_INFO);
            // The default of -1 makes a missing id fail the check below.
            mSpeakerId = intent.getLongExtra(SPEAKER_ID, -1);
        }
        // For a bad id: toast and close, with no receiver registered and no request sent.
        if (mSpeakerId < 0) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else {
            mLbm = LocalBroadcastManager.getInstance(this);
            mLbm.registerReceiver(mCountReceiver, new IntentFilter("com.zenvatia_count"));
            // Draws the intent's speaker, if any, so the page is not blank while the request runs.
            // A null speaker makes changeView do nothing.
            changeView();
            checkFav();
            getData();
        }
    }

    private void getData() {
        showWaitDlg();
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("speakerid", String.valueOf(mSpeakerId));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SPEAKER_BY_ID"), param, false, Speaker.class, new ReqCallBack<Speaker>() {
            @Override
            public void onSuccess(Speaker data) {
                releaseWaitDlg();
                // getResult never returns null, so only the list needs checking. An empty or
                // missing list keeps what is already shown, with no toast.
                if (data != null && data.getResult().speakers != null && data.getResult().speakers.size() > 0) {
                    mSpeaker = data.getResult().speakers.get(0);
                    // changeView rebuilds every field, the schedule list included, from the
                    // server's speaker.
                    changeView();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                releaseWaitDlg();
                ToastUtil.showToast(getString(R.string.data_error));
            }
        });
    }

    /**
     * 更新UI
     */
    private void changeView() {
        // The name view stands in for all bound views: after onDestroy unbinds them they are null,
        // so a late server answer draws nothing.
        if (mSpeaker != null && mTvNameSpeakerDetailName != null) {
            mTvNameSpeakerDetailName.setText(mSpeaker.getName());
            mTvSpeakerDetailTitle.setText(mSpeaker.getTitle());
            mTvSpeakerDetailCompany.setText(mSpeaker.getCompany());
            ImageLoader.getInstance().displayImage(mSpeaker.photo_url, mViewSpeakerDetailAvatar,
                    ImageLoadConfig.getInstance().getAvatarImageOption(false, true), null);
            // The intro text itself is not shown here. The view gets one of two labels depending
            // on whether an intro exists, and clicking it opens the intro in a dialog.
            mTvIntro.setText(TextUtils.isEmpty(mSpeaker.getIntro()) ? R.string.conf_introduction_no_tip : R.string.conf_introduction);

            // The speaker's schedules of every summit and section, in the order given.
            List<SKSchedules> schedules = new ArrayList<>();
            // A null list at any of the three levels is skipped rather than treated as an error.
            if (mSpeaker.summit_list != null) {
                for (SpeakerAgenda agenda : mSpeaker.summit_list) {
                    if (agenda.section_topics == null) {
                        continue;
                    }
                    for (Sections section : agenda.section_topics) {
                        if (section.schedules == null) {
                            continue;
                        }
                        for (SKSchedules schedule : section.schedules) {
                            // A schedule with no address of its own takes its summit's venue
                            // names. This writes into the schedule object, which is how the
                            // address later reaches ScheduleDetailAct.
                            if (TextUtils.isEmpty(schedule.address)) {
                                schedule.address = getAddress(agenda.venues);
                            }
                            schedules.add(schedule);
                        }
                    }
                }
            }
            mBgvSpeakerDetailContent.setData(schedules, new SpeakerAgendaItemView(this), schedules.size());
            mBgvSpeakerDetailContent.setOnItemViewClickListener(this);
        }
    }

    /**
     * Joins venue names with " / ". Venues A and B give "A / B", a single venue gives just its
     * name, and a null or empty list gives "".
     */
    private String getAddress(List<Venues> venues) {
        String address = "";
        if (venues != null) {
            for (int i = 0; i < venues.size(); i++) {
                address += (i == 0 ? "" : " / ") + venues.get(i).getName();
            }
        }
        return address;
    }

    @Override
    public void onItemViewClick(int position, View v, SKSchedules schedule) {
        // The address passed may be the one changeView filled in from the venues.
        if (schedule != null) {
            Intent intent = new Intent(this, ScheduleDetailAct.class);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, schedule.agenda_id);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS, schedule.address);
            startActivity(intent);
        }
    }

    /**
     * Butter Knife routes all five ids here. iv_back is only a click target, not a bound field.
     */
    @OnClick({R.id.btn_fav, R.id.view_speaker_detail_avatar, R.id.iv_speaker_detail_reward, R.id.tv_speaker_detail_intro, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fav:
                // The flag chooses the call. Each call also returns early when the flag shows
                // there is nothing to do.
                if (isFaved) {
                    delFav();
                } else {
                    addFav();
                }
                break;
            case R.id.view_speaker_detail_avatar:
                // The preview gets a one-photo list at index 0, marked TYPE_PHOTO_HTTP, with the
                // photo URL as its path.
                if (mSpeaker != null && !TextUtils.isEmpty(mSpeaker.photo_url)) {
                    ArrayList<LocalPhoto> photos = new ArrayList<>();
                    LocalPhoto photo = new LocalPhoto();
                    photo.imagePath = mSpeaker.photo_url;
                    photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                    photos.add(photo);
                    Intent intent = new Intent(this, PhotoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PhotoPreviewActivity.KEY_PHOTO_LIST, photos);
                    bundle.putInt(PhotoPreviewActivity.KEY_INDEX, 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_speaker_detail_reward:
                // A reward is paid through WeChat; its answer comes back to WXPayEntryActivity,
                // which takes the reward branch for this pay type.
                GlobalConst.sCurrentPayType = GlobalConst.PAY_TYPE_REWARD;
                break;
            case R.id.tv_speaker_detail_intro:
                // An empty intro opens no dialog.
                if (mSpeaker != null && !TextUtils.isEmpty(mSpeaker.getIntro())) {
                    AgendaInfoDialog dialog = new AgendaInfoDialog(this, R.style.AgendaInfo);
                    dialog.showDialog(mSpeaker.getIntro());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 打赏计数
     */
    private void countReward() {
        // Runs from the broadcast receiver. The id is sent as a string inside a JSON params field,
        // so id 42 becomes {"speaker_id":"42"}. With a null callback, neither success nor failure
        // is seen here.
        RewardCountPost post = new RewardCountPost();
        post.user_id = UserMng.getInstance().getLoginUserId();
        post.access_token = UserMng.getInstance().getToken();
        post.function_name = "reward_speaker";
        Map<String, String> params = new HashMap<>();
        params.put("speaker_id", String.valueOf(mSpeakerId));
        post.params = JsonUtil.getGson().toJson(params);
        BaseRequest.getInstance().doPost(UrlMng.getUrlByName("COUNT_REWARD_SPEAKER"), GMICRequest.class, post, null, null);
    }

    /**
     * 添加收藏
     */
    private void addFav() {
        // mSpeaker is required because the favourite stores the speaker's details. Until the
        // server copy arrives, or when no info came with the intent, the click does nothing.
        if (isFaved || mSpeaker == null) {
            return;
        }
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            // Both callbacks release the wait dialog.
            showWaitDlg();
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.favorite_key = mSpeakerId;
            postData.favorite_type = "speaker";
            postData.access_token = UserMng.getInstance().getToken();
            // FavSpeakerFgt lists the favourites from these details.
            SpeakerDetail sInfo = new SpeakerDetail();
            sInfo.name = mSpeaker.getName();
            sInfo.title = mSpeaker.getTitle();
            sInfo.company = mSpeaker.getCompany();
            sInfo.photo_url = mSpeaker.photo_url;
            sInfo.type = mSpeaker.type;
            // Only these five fields are stored as the favourite's JSON details, not the whole
            // speaker.
            postData.details = JsonUtil.getGson().toJson(sInfo);
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
                @Override
                public void onSuccess(GMICRequest data) {
                    releaseWaitDlg();
                    // The flag and the label change only on an OK status. A failure or any other
                    // status leaves both as they were, with no message.
                    if (data.status_code == GMICResponse.CODE_OK) {
                        isFaved = true;
                        setFavorited(true);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void delFav() {
        // No speaker details are needed here, because the cancel call carries only the user,
        // token, key and type.
        if (!isFaved) {
            return;
        }
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            showWaitDlg();
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.favorite_key = mSpeakerId;
            postData.favorite_type = "speaker";
            postData.access_token = UserMng.getInstance().getToken();
            // The same fields as ADD_FAV without details, sent to CANCEL_FAV.
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_FAV"), GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>() {
                @Override
                public void onSuccess(GMICRequest data) {
                    releaseWaitDlg();
                    if (data.status_code == GMICResponse.CODE_OK) {
                        isFaved = false;
                        setFavorited(false);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    releaseWaitDlg();
                }
            });
        }
    }

    /**
     * 设置收藏状态
     */
    private void setFavorited(boolean isFav) {
        // The button is null after unbind, so an answer that arrives late is ignored.
        if (mBtnFav != null) {
            mBtnFav.setText(isFav ? R.string.txt_fav_ed : R.string.txt_fav);
        }
    }

    /**
     * 检查是否为收藏
     */
    private void checkFav() {
        // Guests skip the check, so isFaved stays false and the button keeps its layout label.
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser != null) {
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.access_token = UserMng.getInstance().getToken();
            postData.favorite_key = mSpeakerId;
            postData.favorite_type = "speaker";
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_FAV"), CheckFavResponse.class, postData, null, new ReqCallBack<CheckFavResponse>() {
                @Override
                public void onSuccess(CheckFavResponse data) {
                    if (data != null) {
                        // A null answer keeps the current flag, but the label is still set from
                        // it.
                        isFaved = data.result;
                    }
                    setFavorited(isFaved);
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate closed early for a bad id; in that case the receiver was never
        // registered.
        if (mLbm != null) {
            mLbm.unregisterReceiver(mCountReceiver);
        }
        // Unbinding nulls the views, which changeView and setFavorited both check before use.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
