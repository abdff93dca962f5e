/*
 * Shows sponsors and ordinary exhibitors in one grouped list with a banner header and a drop-down
 * filter list. onCreateView builds the views, then requests banner data and starts a chained load:
 * the sponsor request (types 2) starts the exhibitor request (types 1) on both success and
 * failure, and only a non-empty exhibitor response puts the merged mAllData into the adapter and
 * builds the filter options on a worker thread. mAllData holds group header rows (Id -1), each
 * followed by its entries, and filtering works from it. isGetting spans the whole chain so a
 * refresh does not start a second load while one is running. Picking a filter reports its name
 * through FilterSelected and replaces the adapter data; tapping an entry or a banner opens
 * ExhiSponsorDetailAct.
 */
package com.zenvatia.main.exhibition.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.ExhibitionAdapter;
import com.zenvatia.main.exhibition.adapter.ExhibitionTypeAdapter;
import com.zenvatia.main.exhibition.data.Exhibition;
import com.zenvatia.main.exhibition.data.ExhibitionInfo;
import com.zenvatia.main.found.data.EProceedings;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.bean.ExhibitionCategory;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExhiSponsorFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener, NewsHeader.OnBannerClick {

    /**
     * 加载中视图
     */
    private View mLoading;
    /**
     * 内容视图
     */
    private View mContentView;
    /**
     * 展商
     */
    private GMRecyclerView mLstExhibitor;
    /**
     * 参展商列表适配器
     */
    private ExhibitionAdapter mAdapter;
    /**
     * 筛选列表
     */
    private GMRecyclerView mLstType;

    /**
     * 筛选列表适配器
     */
    private ExhibitionTypeAdapter mFilterAdapter;
    /**
     * 头部视图
     */
    private NewsHeader mHeader;
    /**
     * 下拉选项返回
     */
    private FilterSelected iCallBack;
    /**
     * Marker values stored in an option's PId to tell "all", attend-type and industry options
     * apart; filterData compares PId against them, so the three must stay distinct.
     */
    private final int FILTER_TYPE_ALL = -232;
    private final int FILTER_TYPE_ATTEND = -233;
    private final int FILTER_TYPE_INDUSTRY = -234;
    /**
     * 所有数据
     */
    private List<ExhibitionInfo> mAllData;
    /**
     * True from getSponsors until the exhibitor request ends either way; refreshIfNeed checks it
     * so requests are not stacked.
     */
    private boolean isGetting = false;

    /**
     * 轮播图对应的展商ID
     */
    private long[] exID = null;

    /**
     * Lets the first onResume skip its refresh, because onCreateView has already started the load.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the requests, because their callbacks use mHeader, mAdapter and
        // mLstExhibitor.
        mContentView = inflater.inflate(R.layout.fgt_exhi_sponsor, container, false);
        initView();
        getProceedings();
        getSponsors();
        return mContentView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLoading = mContentView.findViewById(R.id.view_loading);
        mAdapter = new ExhibitionAdapter(getContext());
        mLstExhibitor = (GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mLstExhibitor.setLayoutMode(1, -1);
        mLstExhibitor.setRefreshEnabled(false);
        mLstExhibitor.setLoadingEnabled(true);
        mHeader = new NewsHeader(getContext());
        mHeader.setOnBannerItemClick(this);
        // The banner is added as a header view of the exhibitor list, so it scrolls together with
        // the entries.
        mLstExhibitor.addHeaderView(mHeader);
        mLstExhibitor.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
        //filter
        mLstType = (GMRecyclerView) mContentView.findViewById(R.id.lst_types);
        mFilterAdapter = new ExhibitionTypeAdapter(getContext());
        mLstType.setLayoutMode(1, -1);
        mLstType.setRefreshEnabled(false);
        mLstType.setLoadingEnabled(false);

        // Inflated with no parent, so the layout params on its XML root are not applied; it sits
        // above the filter options as the list's header.
        View fillHeader = LayoutInflater.from(GMICApp.getContext()).inflate(R.layout.view_trans_for_fill, null, false);
        mLstType.addHeaderView(fillHeader);
        mLstType.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnGMItemClick(this);
    }

    /**
     * 获取所有数据
     */
    public List<ExhibitionInfo> getAllData() {
        // Returns the field itself, null until a response with entries has arrived, so callers see
        // any later changes to it.
        return mAllData;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            refreshIfNeed();
        }

    }

    /**
     * Hides the filter list at once, without animation, and then reloads only under
     * refreshIfNeed's conditions.
     */
    public void refreshExhibition() {
        if (mLstType != null) {
            mLstType.setVisibility(View.GONE);
        }
        refreshIfNeed();
    }

    private void refreshIfNeed(){
        // Reloads only when no load is running and the adapter reports no items, as after a failed
        // or empty load; a list that already has entries is left alone.
        if (!isGetting && mAdapter != null && mAdapter.getItemCount() == 0) {
            getSponsors();
        }
    }

    /**
     * 获取赞助商
     */
    private void getSponsors() {
        // Set here and cleared only in the exhibitor callbacks, so the flag covers both requests.
        isGetting = true;
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("types", "2");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_BY_TYPES"), param, false, Exhibition.class, new ReqCallBack<Exhibition>() {
            @Override
            public void onSuccess(Exhibition data) {
                // The exhibitor request is started from both callbacks, so a failed sponsor
                // request still loads exhibitors; it is started before dealSponsors runs, and on
                // failure mAllData keeps whatever it already held.
                getExhibitors();
                dealSponsors(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                getExhibitors();
            }
        });
    }

    /**
     * 获取普通展商
     */
    private void getExhibitors() {
        Map<String, String> param = new HashMap<>();
        param.put("gmicid", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("types", "1");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_EXHIBITION_BY_TYPES"), param, false, Exhibition.class, new ReqCallBack<Exhibition>() {
            @Override
            public void onSuccess(Exhibition data) {
                isGetting = false;
                dealExhibitors(data);
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetting = false;
                hiddenLoading();
            }
        });
    }

    /**
     * 处理赞助商数据
     *
     * @param data 展商数据
     */
    private void dealSponsors(Exhibition data) {
        // Rebuilds mAllData when sponsors come back. Entries are grouped by runs of equal
        // AttendType in server order, so a type that comes back later starts a new header.
        // Example: types A, A, B give [header A (categoryType 5), A, A, header B (6), B], and each
        // entry copies its header's categoryType. A null or empty list leaves mAllData untouched.
        if (data.ExhibitorList != null && data.ExhibitorList.size() > 0) {
            String typeStr = null;

            boolean isInit = true;
            if (mAllData == null) {
                mAllData = new ArrayList<>();
            } else {
                mAllData.clear();
            }
            int tempCategory = 0;
            for (ExhibitionInfo info : data.ExhibitorList) {
                // TextUtils.isEmpty(typeStr) is true for the first entry and also after an entry
                // whose AttendType is null or empty, so each such entry is followed by a new
                // header.
                if (TextUtils.isEmpty(typeStr) || !typeStr.equals(info.AttendType)) {
                    // 分组头：第一个分组与其后的分组使用不同的样式
                    ExhibitionInfo si = new ExhibitionInfo();
                    si.letter = info.AttendType;
                    si.Id = -1;
                    si.type = 1;
                    si.categoryType = isInit ? 5 : 6;
                    tempCategory = si.categoryType;
                    isInit = false;
                    mAllData.add(si);
                }
                info.categoryType = tempCategory;
                typeStr = info.AttendType;
                mAllData.add(info);
            }
        }
    }

    /**
     * 处理普通展商
     *
     * @param data 数据
     */
    private void dealExhibitors(Exhibition data) {
        // Appends the exhibitor groups after the sponsor rows without clearing, giving every
        // header categoryType 7. Only this method hands mAllData to the adapter, so the adapter is
        // updated only when the exhibitor response has entries.
        if (data.ExhibitorList != null && data.ExhibitorList.size() > 0) {
            String typeStr = null;
            if (mAllData == null) {
                mAllData = new ArrayList<>();
            }
            int tempCategory = 0;
            for (ExhibitionInfo info : data.ExhibitorList) {
                // typeStr starts as null here, so the first exhibitor always opens a new header,
                // even when it shares the last sponsor's AttendType.
                if (TextUtils.isEmpty(typeStr) || !typeStr.equals(info.AttendType)) {
                    ExhibitionInfo si = new ExhibitionInfo();
                    si.letter = info.AttendType;
                    si.Id = -1;
                    si.type = 1;
                    si.categoryType = 7;
                    tempCategory = si.categoryType;
                    mAllData.add(si);
                }
                info.categoryType = tempCategory;
                typeStr = info.AttendType;
                mAllData.add(info);
            }
            if (mLstExhibitor != null && mAdapter != null) {
                mAdapter.setData(mAllData);
                mLstExhibitor.loadMoreComplete(true);
                //添加数据到筛选选项
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dealFilterList();
                    }
                }).start();

            }
        }
    }

    /**
     * 处理筛选项数据
     */
    private void dealFilterList() {
        // Builds the options in order: "all" first, then one attend-type option for each run of
        // equal AttendType, then, if any industry was seen, an industry title row followed by one
        // option per distinct industry name. Example: entry types A, B, A give All, A, B, A.
        // Industry options follow HashMap iteration order, so they are neither sorted nor in a
        // stable order.
        if (mAllData != null && mAllData.size() > 0) {
            String typeStr = null;
            HashMap<String, Integer> filterMap = new HashMap<>();
            final List<ExhibitionCategory> filterList = new ArrayList<>();
            ExhibitionCategory siAll = new ExhibitionCategory();
            siAll.N = GMICApp.getStringById(R.string.exhibition_tab_title);
            siAll.PId = FILTER_TYPE_ALL;
            filterList.add(siAll);
            //数据整合
            for (ExhibitionInfo info : mAllData) {
                // Header rows carry Id -1 and are skipped, so only real entries feed the options.
                if (info.Id < 0) {
                    continue;
                }
                if (TextUtils.isEmpty(typeStr) || !typeStr.equals(info.AttendType)) {
                    ExhibitionCategory ec = new ExhibitionCategory();
                    ec.N = info.AttendType;
                    ec.PId = FILTER_TYPE_ATTEND;
                    filterList.add(ec);
                }
                typeStr = info.AttendType;
                if (info.Industries != null) {
                    for (String name : info.Industries) {
                        if (filterMap.containsKey(name)) {
                            filterMap.put(name, filterMap.get(name) + 1);
                        } else {
                            filterMap.put(name, 1);
                        }
                    }
                }
            }
            if (filterMap.size() > 0) {
                ExhibitionCategory ecIn = new ExhibitionCategory();
                ecIn.N = GMICApp.getStringById(R.string.exhibition_filter_industry);
                ecIn.Id = -1;
                filterList.add(ecIn);
                for (Map.Entry<String, Integer> entry : filterMap.entrySet()) {
                    ExhibitionCategory ec = new ExhibitionCategory();
                    ec.N = entry.getKey();
                    ec.PId = FILTER_TYPE_INDUSTRY;
                    filterList.add(ec);
                }
            }
            try {
                // getActivity() returns null once the fragment is detached; the resulting
                // NullPointerException is caught and logged, and the options are dropped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFilterAdapter != null) {
                            mFilterAdapter.setData(filterList);
                        }
                    }
                });

            } catch (NullPointerException ex) {
                MLog.e("ExhiSponsor:" + ex.getMessage());
            }
        }
    }


    /**
     * 设置筛选视图
     */
    public boolean setFilterView() {
        // Toggles the filter list: when it is visible, hides it with the out animation; otherwise
        // shows it only if there are options. Returns true only when the list was just shown, and
        // false when it was closed or there was nothing to show.
        if (mLstType != null) {
            if (mLstType.getVisibility() == View.VISIBLE) {
                mLstType.setAnimation(getAnimation(true));
                mLstType.setVisibility(View.GONE);
            } else {
                if (mFilterAdapter != null && mFilterAdapter.getItemCount() > 0) {
                    mLstType.setAnimation(getAnimation(false));
                    mLstType.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取列表的动画
     *
     * @param isOut 是否是关闭视图
     * @return 动画
     */
    private Animation getAnimation(boolean isOut) {
        return isOut ? AnimationUtils.loadAnimation(getContext(), com.zenvatia.common.R.anim.out_tran) : AnimationUtils.loadAnimation(getContext(), com.zenvatia.common.R.anim.in_tran_top_to_bottom);
    }

    /**
     * 隐藏加载中视图
     */
    private void hiddenLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        // One listener serves both adapters, and the filter list's visibility decides which
        // adapter the position belongs to, so the filter list must be hidden whenever the
        // exhibitor list should receive taps.
        if (mLstType.getVisibility() == View.VISIBLE) {
            ExhibitionCategory caInfo = mFilterAdapter.getItem(position);
            // The list is visible here, so this call hides it (and returns false).
            setFilterView();//关闭视图
            //回传到父Activity
            if (iCallBack != null) {
                iCallBack.onFilterSelected(caInfo.N);
            }
            //列表过滤
            filterData(caInfo);
        } else {
            ExhibitionInfo exhiInfo = null;
            if (mAdapter != null) {
                exhiInfo = mAdapter.getItem(position);
            }
            if (exhiInfo != null) {
                ExhiSponsorDetailAct.startExhibitionDetail(getContext(), exhiInfo, exhiInfo.CompanyId);
            }
        }
    }

    /**
     * 数据过滤
     *
     * @param filter 筛选项
     */
    private void filterData(ExhibitionCategory filter) {
        // Industry filter: keeps each entry that lists the chosen industry, and the break adds an
        // entry only once even if it lists the industry twice; getOrderList then regroups the
        // result under new headers. Example: [hdr A, x(A, [Cloud]), y(A, [AI]), hdr B, z(B,
        // [Cloud])] filtered by Cloud gives [x, z], which becomes [hdr A, x, hdr B, z]. "All" puts
        // mAllData back as it is. Other options keep the entries with Id > 0 whose AttendType
        // equals the name, with no headers.
        if (filter != null) {
            ArrayList<ExhibitionInfo> result = new ArrayList<>();
            if (filter.PId == FILTER_TYPE_INDUSTRY) {
                for (ExhibitionInfo info : mAllData) {
                    if (info.Industries != null) {
                        for (String name : info.Industries) {
                            if (filter.N.equals(name)) {
                                result.add(info);
                                break;
                            }
                        }
                    }
                }
                result = getOrderList(result);
            } else if (filter.PId == FILTER_TYPE_ALL) {
                mAdapter.setData(mAllData);
                return;
            } else {
                for (ExhibitionInfo info : mAllData) {
                    //过滤掉分组
                    if (info.Id > 0 && filter.N.equals(info.AttendType)) {
                        result.add(info);
                    }
                }
            }
            mAdapter.setData(result);
        }
    }

    /**
     * 重新排序，是因为显示的数据源经过Filter筛选后需要重新处理顺序
     *
     * @param sponsors 排序数据数据
     * @return 排序后的结果
     */
    private ArrayList<ExhibitionInfo> getOrderList(List<ExhibitionInfo> sponsors) {
        // Rebuilds group headers for a filtered list using the same rule of runs of equal
        // AttendType. Each new header copies the categoryType of the first entry in its run, so
        // sponsor and exhibitor groups keep their header values. Null input returns null, and
        // empty input returns an empty list.
        if (sponsors == null) {
            return null;
        }
        String typeStr = null;
        ArrayList<ExhibitionInfo> orderList = new ArrayList<>();

        for (ExhibitionInfo info : sponsors) {
            if (TextUtils.isEmpty(typeStr) || !typeStr.equals(info.AttendType)) {
                ExhibitionInfo si = new ExhibitionInfo();
                si.letter = info.AttendType;
                si.Id = -1;
                si.type = 1;
                si.categoryType = info.categoryType;
                orderList.add(si);
            }
            typeStr = info.AttendType;
            orderList.add(info);
        }

        return orderList;
    }

    /**
     * 数据选择回传接口
     */
    public interface FilterSelected {
        void onFilterSelected(String filterName);
    }


    /**
     * 获取展商专题数据（轮播图）
     */
    private void getProceedings() {
        // Loads the banner: one photo per journal, using CrosswisePicUrl as both the image and the
        // thumbnail path, with exID[i] set to that journal's CompanyId so banner position i maps
        // to a company. A failed or empty response leaves the banner and exID unchanged.
        Map<String, String> param = new HashMap<>();
        param.put("eventCategoryId", String.valueOf(GlobalConst.DATA_GMIC_ID));
        param.put("getType", String.valueOf(2));
        param.put("attendType", "Exhibitor");
        BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_PROCEEDINGS"), param, false, EProceedings.class, new ReqCallBack<EProceedings>() {
            @Override
            public void onSuccess(EProceedings data) {
                if (data != null && data.ExhibitionJournals != null && data.ExhibitionJournals.size() > 0) {
                    int size = data.ExhibitionJournals.size();
                    exID = new long[size];
                    List<LocalPhoto> mPhotos = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        LocalPhoto photo = new LocalPhoto();
                        photo.imagePath = data.ExhibitionJournals.get(i).CrosswisePicUrl;
                        photo.thumbnailPath = photo.imagePath;
                        mPhotos.add(photo);
                        exID[i] = data.ExhibitionJournals.get(i).CompanyId;
                    }
                    mHeader.setDataSource(mPhotos);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onBannerItemClick(int position) {
        // The length check rejects positions outside exID, which also covers the case where banner
        // data never arrived; no ExhibitionInfo is passed, only the company id.
        if (exID != null && exID.length > position) {
            ExhiSponsorDetailAct.startExhibitionDetail(getContext(), null, exID[position]);
        }
    }

    /**
     * 设置过滤回应
     *
     * @param iBack 回应接口
     */
    public void setFilterCallBack(FilterSelected iBack) {
        // Optional: when it is not set, a filter choice still filters the list but nothing is
        // reported.
        this.iCallBack = iBack;
    }
}
