/*
 * Starts from the Summit passed in the intent and draws it at once. It then sends two independent
 * requests, one for the same summit's agenda and one for its photos. A non-empty agenda answer
 * replaces mSummit and redraws both the header and the rows. The photo answer fills mPhotos and
 * the header's photo strip. getRows marks topic headers with agenda_id -155, and the click handler
 * uses the same mark to skip them. A photo tap opens a single preview, or the full list for a
 * negative position, and coming back from that list resets the header's page.
 */
package com.zenvatia.main.conference.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.conference.adapter.ConferenceDetailAdapter;
import com.zenvatia.main.conference.data.Schedule;
import com.zenvatia.main.conference.data.SectionTopic;
import com.zenvatia.main.conference.data.Summit;
import com.zenvatia.main.conference.data.Summits;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.summit.SummitPic;
import com.zenvatia.sdk.bean.summit.SummitPicResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 峰会详情: SummitHeader (name, time, venues, photos) over the summit's schedules, each section
 * topic shown as a header row followed by its schedules.
 */
public class SummitDetailAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener, SummitHeader.OnHeaderListener {

    /**
     * Intent extra key; the value must be a Serializable Summit, since onCreate reads it with
     * getSerializableExtra and casts it.
     */
    public static final String KEY_SUMMIT_INFO = "summit_info";

    /**
     * Request code for the full picture list, matched in onActivityResult.
     */
    private static final int REQ_SUMMIT_PICS = 1;

    private Summit mSummit;
    private SummitHeader mHeader;
    private GMRecyclerView mLstView;
    private ConferenceDetailAdapter mAdapter;
    /**
     * Starts empty so onPhotoClick ignores taps until the photo answer arrives; getPics replaces
     * it with a new list rather than appending.
     */
    private ArrayList<LocalPhoto> mPhotos = new ArrayList<>();

    public static void startSummitDetail(Context context, Summit summit) {
        // A null context or summit silently starts nothing.
        if (context != null && summit != null) {
            Intent intent = new Intent(context, SummitDetailAct.class);
            intent.putExtra(KEY_SUMMIT_INFO, summit);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_summit_detail);
        initTitle(R.string.txt_detail);

        Intent intent = getIntent();
        if (intent != null) {
            mSummit = (Summit) intent.getSerializableExtra(KEY_SUMMIT_INFO);
        }
        // With no intent or no extra, the activity shows a toast and finishes; initView, getData
        // and getPics all read mSummit, so they run only when it is present.
        if (mSummit == null) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
        } else {
            initView();
            getData();
            getPics();
        }
    }

    private void initView() {
        mHeader = new SummitHeader(this);
        mHeader.setOnHeaderListener(this);
        mHeader.setData(mSummit);

        mAdapter = new ConferenceDetailAdapter(this);
        mAdapter.setOnGMItemClick(this);

        mLstView = (GMRecyclerView) findViewById(R.id.lst_view);
        mLstView.setLayoutMode(1, -1);
        // Pull-to-refresh and load-more are both off, so the list changes only through initView
        // and the agenda answer.
        mLstView.setRefreshEnabled(false);
        mLstView.setLoadingEnabled(false);
        mLstView.addHeaderView(mHeader);
        mLstView.setAdapter(mAdapter);
        // Shows the intent's topics right away; the server answer may replace them later.
        mAdapter.setData(getRows(mSummit.section_topics));
    }

    private void getData() {
        // Released in both callbacks, so the dialog closes whether the request succeeds or fails.
        showWaitDlg();
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("summitid", String.valueOf(mSummit.id));
        // Queries by gmic id and summit id; the answer comes back in the same Summits shape as the
        // full list, hence the check for a first entry below.
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_AGENDA_BY_ID"), param, false,
                Summits.class, new ReqCallBack<Summits>() {
                    @Override
                    public void onSuccess(Summits data) {
                        releaseWaitDlg();
                        // Only the first summit is used; an empty answer keeps what the intent
                        // brought.
                        if (data != null && data.getResult().summits != null && data.getResult().summits.size() > 0) {
                            mSummit = data.getResult().summits.get(0);
                            mHeader.setData(mSummit);
                            mAdapter.setData(getRows(mSummit.section_topics));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        releaseWaitDlg();
                        // On failure the intent's data stays on screen; only a toast is shown.
                        ToastUtil.showToast(getString(R.string.data_error));
                    }
                });
    }

    /**
     * Runs alongside getData without a wait dialog; a missing picture list or a failure clears the
     * header's photos.
     */
    private void getPics() {
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("summitid", String.valueOf(mSummit.id));
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_SUMMIT_PICS"), param, false,
                SummitPicResp.class, new ReqCallBack<SummitPicResp>() {
                    @Override
                    public void onSuccess(SummitPicResp data) {
                        if (data != null && data.result != null && data.result.Pics != null) {
                            List<SummitPic> pics = data.result.Pics;
                            // Each SummitPic maps to one LocalPhoto in the same order, with the
                            // original image as the full path and the small one as the thumbnail.
                            mPhotos = new ArrayList<>();
                            for (SummitPic pic : pics) {
                                LocalPhoto photo = new LocalPhoto();
                                photo.imagePath = pic.Original;
                                photo.thumbnailPath = pic.Small;
                                photo.type = GlobalConst.TYPE_PHOTO_HTTP;
                                mPhotos.add(photo);
                            }
                            // The header pages MAX_SHOW_COUNT photos; one more page is there to
                            // drag into, which opens the whole list.
                            int showCount = Math.min(pics.size(), SummitHeader.MAX_SHOW_COUNT + 1);
                            // Example with MAX_SHOW_COUNT = n: 20 photos give showCount n+1 and
                            // need-scroll true; exactly n photos give showCount n and need-scroll
                            // false; 0 photos give showCount 0.
                            mHeader.setNeedScrollToPics(pics.size() > SummitHeader.MAX_SHOW_COUNT);
                            // The subList view is copied into a new ArrayList before being handed
                            // over, and the full count is passed alongside the shortened list.
                            mHeader.setPics(new ArrayList<>(pics.subList(0, showCount)), pics.size());
                        } else {
                            mHeader.setPics(null, 0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mHeader.setPics(null, 0);
                    }
                });
    }

    /**
     * Flattens the section topics into the adapter's rows: a header row (agenda_id -155) carrying
     * the topic, then that topic's schedules.
     */
    static List<Schedule> getRows(List<SectionTopic> topics) {
        // Example: topics with 3 and 0 schedules give 5 rows: header, three schedules, header. A
        // null topic list gives an empty list, and a topic with null schedules still gets its
        // header row.
        List<Schedule> rows = new ArrayList<>();
        if (topics != null) {
            for (SectionTopic topic : topics) {
                Schedule header = new Schedule();
                // -155 is the only thing that marks a header row; onGMItemClick tests the same
                // value to ignore taps on headers.
                header.agenda_id = -155;
                // getTpoic is the topic's accessor as named; begin and end times are copied so the
                // header row carries the topic's span.
                header.topic = topic.getTpoic();
                header.begin_time = topic.begin_time;
                header.end_time = topic.end_time;
                rows.add(header);
                if (topic.schedules != null) {
                    rows.addAll(topic.schedules);
                }
            }
        }
        return rows;
    }

    @Override
    public void onGMItemClick(int position) {
        Schedule schedule = mAdapter.getItem(position);
        // A null item or a header row opens nothing.
        if (schedule != null && schedule.agenda_id != -155) {
            Intent intent = new Intent(this, ScheduleDetailAct.class);
            // Both the id and the whole schedule are passed; the address comes from the header, so
            // it follows whichever summit was last set on it.
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ID, schedule.agenda_id);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_INFO, schedule);
            intent.putExtra(ScheduleDetailAct.KEY_SCHEDULE_ADDRESS, mHeader.mAddress);
            startActivity(intent);
        }
    }

    @Override
    public void onPhotoClick(int pos) {
        // Taps before photos have loaded, or when there are none, do nothing.
        if (mPhotos == null || mPhotos.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // A negative pos is the header asking for the full list, opened for a result so the
        // header's page can be reset on return.
        if (pos < 0) {
            intent.setClass(this, SummitPicListAct.class);
            intent.putExtra(SummitPicListAct.KEY_SUMMIT_PICS, mPhotos);
            startActivityForResult(intent, REQ_SUMMIT_PICS);
        } else {
            intent.setClass(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The preview gets the whole mPhotos list and the tapped index, so it can page past
            // the photos the header shows.
            bundle.putSerializable(PhotoPreviewActivity.KEY_PHOTO_LIST, mPhotos);
            bundle.putInt(PhotoPreviewActivity.KEY_INDEX, pos);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the whole list: leave the "more" page for the last photo shown.
        if (requestCode == REQ_SUMMIT_PICS) {
            // Runs for any result code, a cancel included.
            mHeader.setPage();
        }
    }
}
