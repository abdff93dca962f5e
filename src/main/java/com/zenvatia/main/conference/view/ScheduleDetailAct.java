/*
 * Shows one conference agenda item and lets a logged-in user favorite or unfavorite it. onCreate
 * reads an id, an optional Schedule, a favorite flag and an address from the launching Intent. It
 * renders any Schedule it already has, then fetches the item by id and renders again when the
 * reply holds at least one agenda. isFaved drives the favorite label and is updated by the intent,
 * a server check, and the add and cancel callbacks. Adding a favorite also schedules an alarm 30
 * minutes before the start, and cancelling rebuilds the same PendingIntent identity to remove that
 * alarm.
 */
package com.zenvatia.main.conference.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.conference.data.AgendaSK;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.main.conference.data.SingeSchedule;
import com.zenvatia.main.pushnotify.LocalAlarmRecevier;
import com.zenvatia.main.speaker.view.SpeakerMoreDetailAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.AddFavPost;
import com.zenvatia.sdk.bean.CheckFavResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.TimeUtil;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.SpeakerInfoView;

import java.util.HashMap;
import java.util.Map;

public class ScheduleDetailAct extends GMICBaseAct implements View.OnClickListener
{
    /**
     * Intent extra keys read in onCreate; callers pass a long id, a Serializable Schedule, a
     * boolean and a String under them.
     */
    public static String KEY_SCHEDULE_ID = "sche_id";
    public static String KEY_SCHEDULE_ADDRESS = "sche_address";
    public static String KEY_SCHEDULE_INFO = "sche_info";
    public static String KEY_IS_FAVED = "is_ag_faved";

    /**
     * Agenda id used for the fetch, for all favorite requests and as the alarm request code; -1
     * from the intent means no id was supplied.
     */
    private long scheduleId;

    /**
     * Schedule being shown; it starts as the intent's copy, which may be null, and is replaced by
     * the first agenda of a successful fetch.
     */
    private Schedule mScheduleInfo;

    /**
     * Favorite state that onClick uses to choose add or cancel; after onCreate, only a check
     * result or a CODE_OK reply changes it.
     */
    private boolean isFaved = false;

    private LayoutInflater mInflater;

    private TextView mTVFav;

    /**
     * Optional venue text from the intent, used in the header, the favorite details and the alarm
     * extras, with null or empty treated as no address.
     */
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_schedule_detail);
        initTitle(R.string.txt_detail);
        Intent intent = getIntent();
        if (intent != null)
        {
            // -1 marks a missing id, so a serialized Schedule can supply its agenda_id instead.
            scheduleId = intent.getLongExtra(KEY_SCHEDULE_ID, -1);
            mScheduleInfo = (Schedule ) intent.getSerializableExtra(KEY_SCHEDULE_INFO);
            if (scheduleId == -1 && mScheduleInfo != null)
            {
                scheduleId = mScheduleInfo.agenda_id;
            }
            isFaved = intent.getBooleanExtra(KEY_IS_FAVED, false);
            mAddress = intent.getStringExtra(KEY_SCHEDULE_ADDRESS);
        }
        // With neither an id nor a Schedule there is nothing to request or show, so the screen
        // closes after a toast.
        if (scheduleId == -1 && mScheduleInfo == null)
        {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else
        {
            mInflater = LayoutInflater.from(this);

            mTVFav = (TextView ) findViewById(R.id.tv_fav);
            mTVFav.setOnClickListener(this);
            mTVFav.setText(isFaved ? R.string.txt_fav_ed : R.string.txt_fav);
            // The server check runs only when the intent did not already mark the item as
            // favorited; a true flag is taken as is.
            if (!isFaved)
            {
                checkFav();
            }

            // initView renders the intent's Schedule at once when there is one, and getData
            // renders again once the server copy arrives.
            initView();
            getData();
        }
    }

    private void getData()
    {
        showWaitDlg();
        Map<String, String> param = new HashMap<String, String>();
        // Only the agenda id is sent; the reply is parsed into SingeSchedule, and the wait dialog
        // is released on both success and failure.
        param.put("agendaid", String.valueOf(scheduleId));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SCHEDUAL_BY_ID"), param, false,
                SingeSchedule.class, new ReqCallBack<SingeSchedule>()
                {

                    @Override
                    public void onSuccess(SingeSchedule data)
                    {
                        releaseWaitDlg();
                        // Null data or an empty agendas list leaves the current view unchanged;
                        // otherwise only the first agenda is used.
                        if (data != null && data.getResult().agendas != null && data.getResult().agendas.size() != 0)
                        {

                            mScheduleInfo = data.getResult().agendas.get(0);
                            initView();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg)
                    {
                        releaseWaitDlg();
                    }
                });

    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        // Does nothing while no Schedule is loaded, so the first call from onCreate may render
        // nothing and the fetch callback fills the view later.
        if (mScheduleInfo != null)
        {
            TextView mTVConfName = (TextView ) findViewById(R.id.tv_conf_name);
            mTVConfName.setText(mScheduleInfo.getTpoic());

            TextView mTVBaseInfo = (TextView ) findViewById(R.id.tv_base_info);
            String baseInfo;
            // Example: address "Hall A" gives "Hall A" on one line and "begin — end" on the next;
            // without an address only the time range appears.
            if (TextUtils.isEmpty(mAddress))
            {
                baseInfo = "";
            } else
            {
                baseInfo = mAddress + "\n";
            }
            baseInfo += (TimeUtil.parseTimeNormal(mScheduleInfo.begin_time, true) + " \u2014 "
                    + TimeUtil.parseTimeNormal(mScheduleInfo.end_time, true));
            mTVBaseInfo.setText(baseInfo);

            TextView mTVIntro = (TextView ) findViewById(R.id.tv_introduction);
            // The introduction row is clickable only when there is a description; otherwise its
            // listener is removed, so onClick never opens a dialog for it.
            if (!TextUtils.isEmpty(mScheduleInfo.getDescription()))
            {
                mTVIntro.setOnClickListener(this);
                mTVIntro.setText(getString(R.string.conf_introduction));
            } else
            {
                mTVIntro.setOnClickListener(null);
                mTVIntro.setText(getString(R.string.conf_introduction_no_tip));
            }

            initSpeakerLst();
        }
    }

    /**
     * 初始化演讲者列表
     */
    private void initSpeakerLst()
    {
        if (mScheduleInfo != null && mScheduleInfo.speakers != null)
        {
            LinearLayout mViewSpeaker = (LinearLayout ) findViewById(R.id.view_speaker);
            // Rows from an earlier call are hidden rather than removed before the new rows are
            // appended, so only rows added by this call can be visible after the second initView.
            int addedCount = mViewSpeaker.getChildCount();
            for (int i = 0; i < addedCount; i++)
            {
                mViewSpeaker.getChildAt(i).setVisibility(View.GONE);
            }
            int count = mScheduleInfo.speakers.size();
            for (int i = 0; i < count; i++)
            {
                mViewSpeaker.addView(getSpeakerView(mScheduleInfo.speakers.get(i)));
            }
            // The speaker heading is shown only when the list has at least one entry; a null list
            // hides it as well.
            if (count == 0)
            {
                findViewById(R.id.tv_speaker_tip).setVisibility(View.GONE);
            } else
            {
                findViewById(R.id.tv_speaker_tip).setVisibility(View.VISIBLE);
            }
        } else
        {
            findViewById(R.id.tv_speaker_tip).setVisibility(View.GONE);
        }
    }

    /**
     * 获取演讲者VIEW
     * 
     * @param sInfo
     *            演讲者信息
     * @return
     */
    private SpeakerInfoView getSpeakerView(AgendaSK sInfo)
    {
        SpeakerInfoView spView = null;
        if (sInfo != null)
        {
            // Each call inflates a new row; for a null speaker nothing is inflated and null is
            // returned.
            spView = (SpeakerInfoView ) mInflater.inflate(R.layout.view_speaker_info, null);
            spView.setTVSingleLine(false);
            // A speaker with a negative id is still added but hidden, so it takes no space in the
            // list.
            if (sInfo.id < 0)
            {
                spView.setVisibility(View.GONE);
            } else
            {
                spView.setVisibility(View.VISIBLE);
            }
            spView.setInfo(sInfo.photo_url, sInfo.getName(), sInfo.getTitle(), sInfo.getCompany());
            // The id travels in the tag so the click listener can read it back; only ids above 0
            // open SpeakerMoreDetailAct, so a speaker with id 0 is shown but does not navigate.
            spView.setTag(sInfo.id);
            spView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    long id = (Long ) v.getTag();
                    if (id > 0)
                    {
                        SpeakerMoreDetailAct.startSpeakerDetail(ScheduleDetailAct.this, null, id);
                    }
                }
            });
        }
        return spView;
    }

    @Override
    public void onClick(View v)
    {
        // Handles the two views registered with this listener: the introduction row opens a new
        // AgendaInfoDialog with the description, and the favorite label adds or cancels depending
        // on isFaved.
        if(v.getId() == R.id.tv_introduction)
        {
            if (mScheduleInfo != null)
            {
                AgendaInfoDialog dialog = new AgendaInfoDialog(this, R.style.AgendaInfo);
                dialog.showDialog(mScheduleInfo.getDescription());
            }
        }else if(v.getId() == R.id.tv_fav)
        {
            if (!isFaved)
            {
                addFav();
            } else
            {
                delFav();
            }
        }
    }
    
    
    
    /**
     * 收藏日程
     */
    private void addFav()
    {
        // Blocks a second add while already favorited and needs a loaded Schedule; without a
        // logged-in user only a toast is shown and no request is sent.
        if (!isFaved && mScheduleInfo != null)
        {
            UserInfo loginUser = UserMng.getInstance().getLoginUser();
            if (loginUser == null)
            {
                ToastUtil.showToast(getString(R.string.no_login));
            } else
            {
                showWaitDlg();

                AddFavPost postData = new AddFavPost();
                postData.user_id = loginUser.UserId;
                postData.favorite_key = scheduleId;
                postData.favorite_type = "agenda";
                postData.access_token = UserMng.getInstance().getToken();
                // details holds JSON of a new Schedule that carries only begin, end, address
                // (empty string when absent) and topic, not the whole loaded object.
                Schedule schedule = new Schedule();
                schedule.begin_time = mScheduleInfo.begin_time;
                schedule.end_time = mScheduleInfo.end_time;
                schedule.address = TextUtils.isEmpty(mAddress) ? "" : mAddress;
                schedule.topic = mScheduleInfo.getTpoic();
                postData.details = JsonUtil.getGson().toJson(schedule);

                BaseRequest.getInstance().doPost(UrlMng.getUrlByName("ADD_FAV"), GMICRequest.class,
                        postData, null, new ReqCallBack<GMICRequest>()
                        {

                            @Override
                            public void onSuccess(GMICRequest data)
                            {
                                releaseWaitDlg();
                                // The label flips and the reminder is scheduled only when
                                // status_code is CODE_OK.
                                if (data.status_code == GMICResponse.CODE_OK)
                                {
                                    isFaved = true;
                                    setFavorited(true);
                                    // The alarm time is 30 minutes (30*60*1000 = 1,800,000 ms)
                                    // before the parsed start. Example: a 10:00 start gives 9:30;
                                    // at 9:45 the alarm is still set with a time already passed,
                                    // and after 10:00 nothing is set.
                                    long beginTimeStamp = TimeUtil.getTimeStamp(mScheduleInfo.begin_time);
                                    // 在开始时间前30分钟提醒
                                    if (beginTimeStamp - 30 * 60 * 1000 > 0 && System.currentTimeMillis() <= beginTimeStamp)
                                    {
                                        // The broadcast carries the id, the address (empty string
                                        // when null) and the topic for LocalAlarmRecevier to read
                                        // when the alarm fires.
                                        Intent intent = new Intent(GMICApp.getContext(), LocalAlarmRecevier.class);
                                        intent.setAction("agenda_alarm");
                                        intent.putExtra("key_id", scheduleId);
                                        intent.putExtra("key_address", mAddress == null ? ""
                                                : mAddress);
                                        intent.putExtra("key_topic", mScheduleInfo.getTpoic());
                                    // Component, action and data form the PendingIntent identity
                                    // that delFav must rebuild exactly; extras are not part of
                                    // that match.
                                    intent.setData(Uri.parse("agenda_alarm"));
                                        // The request code is the id narrowed to int;
                                        // FLAG_CANCEL_CURRENT drops any earlier pending intent
                                        // with the same identity, so the new extras are used.
                                        PendingIntent pIntent = PendingIntent.getBroadcast(GMICApp.getContext(),
                                                (int ) scheduleId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        AlarmManager am = (AlarmManager ) GMICApp.getContext().getSystemService(
                                                ALARM_SERVICE);
                                        // RTC_WAKEUP uses wall-clock time and wakes the device;
                                        // set replaces any alarm already registered for an equal
                                        // PendingIntent.
                                        am.set(AlarmManager.RTC_WAKEUP, beginTimeStamp - 30 * 60 * 1000, pIntent);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg)
                            {
                                releaseWaitDlg();

                            }
                        });
            }
        }
    }
    
    
    /**
     * 取消收藏
     */
    private void delFav()
    {
        // Mirrors addFav: the same login check and request fields but no details, and state
        // changes only when the reply is CODE_OK.
        if (isFaved)
        {
            UserInfo loginUser = UserMng.getInstance().getLoginUser();
            if (loginUser == null)
            {
                ToastUtil.showToast(getString(R.string.no_login));
            } else
            {
                showWaitDlg();

                AddFavPost postData = new AddFavPost();
                postData.user_id = loginUser.UserId;
                postData.favorite_key = scheduleId;
                postData.favorite_type = "agenda";
                postData.access_token = UserMng.getInstance().getToken();
                BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CANCEL_FAV"),
                        GMICRequest.class, postData, null, new ReqCallBack<GMICRequest>()
                        {

                            @Override
                            public void onSuccess(GMICRequest data)
                            {
                                releaseWaitDlg();
                                if (data.status_code != GMICResponse.CODE_OK)
                                {
                                    return;
                                }
                                isFaved = false;
                                setFavorited(false);
                                // This intent has no extras but the same component, action and
                                // data as the one built in addFav, which is enough to match it.
                                Intent intent = new Intent(GMICApp.getContext(), LocalAlarmRecevier.class);
                                intent.setAction("agenda_alarm");
                            intent.setData(Uri.parse("agenda_alarm"));
                                // FLAG_NO_CREATE returns the existing PendingIntent or null, so
                                // cancelling never creates one; null means none exists for this
                                // id, for example when addFav skipped the alarm.
                                PendingIntent pIntent = PendingIntent.getBroadcast(GMICApp.getContext(),
                                        (int ) scheduleId, intent, PendingIntent.FLAG_NO_CREATE);
                                AlarmManager am = (AlarmManager ) GMICApp.getContext().getSystemService(
                                        ALARM_SERVICE);
                                if (pIntent != null)
                                {
                                    am.cancel(pIntent);
                                }

                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg)
                            {
                                releaseWaitDlg();

                            }
                        });
            }
        }
    }

    /**
     * 设置是否收藏
     * 
     * @param isFav
     */
    private void setFavorited(boolean isFav)
    {
        // Only changes the label text; callers set isFaved first, so the label and the flag stay
        // in step.
        if (mTVFav != null)
        {
            mTVFav.setText(isFav ? R.string.txt_fav_ed : R.string.txt_fav);
        }
    }

    /**
     * 检测是否有收藏
     */
    private void checkFav()
    {
        // Asks the server whether this agenda is already a favorite; with no logged-in user it is
        // skipped and the label stays at not favorited.
        UserInfo loginUser = UserMng.getInstance().getLoginUser();
        if (loginUser != null)
        {
            AddFavPost postData = new AddFavPost();
            postData.user_id = loginUser.UserId;
            postData.access_token = UserMng.getInstance().getToken();
            postData.favorite_key = scheduleId;
            postData.favorite_type = "agenda";
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CHECK_FAV"),
                    CheckFavResponse.class, postData, null, new ReqCallBack<CheckFavResponse>()
                    {

                        @Override
                        public void onSuccess(CheckFavResponse data)
                        {
                            // A null reply keeps the current isFaved, but the label is refreshed
                            // either way.
                            if (data != null)
                            {
                                isFaved = data.result;
                            }
                            setFavorited(isFaved);
                        }

                        // A failed check changes nothing, so the label keeps the value set from
                        // the intent.
                        @Override
                        public void onFailure(int errorCode, String errorMsg)
                        {

                        }
                    });
        }
    }
}
