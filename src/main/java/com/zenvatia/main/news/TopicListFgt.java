/*
 * Shows a paged feed of topics and ads under a banner header, filling the list first from a cached
 * JSON file and then from the server. onCreateView wires the header and adapter, starts the banner
 * request, shows any cached first page and requests page one. Pull-to-refresh and load-more both
 * go through getData, with a start id of 0 or the last item's topic_id. When the screen comes back
 * through a later onResume or onShow, it either reloads an empty list or applies pending
 * additions, edits and deletions held in TopicMng's singleton fields. The isGetting flag stops
 * that step while a request is in flight.
 */
package com.zenvatia.main.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.main.news.adapter.TopicAdapter;
import com.zenvatia.main.news.data.BannerInfo;
import com.zenvatia.main.news.data.NewsBanner;
import com.zenvatia.main.news.view.NewsHeader;
import com.zenvatia.main.news.view.TopicDetailAct;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicListPost;
import com.zenvatia.sdk.bean.TopicResp;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.TopicMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListFgt extends GMICBaseFgt implements
		GMRecyclerView.LoadingListener, GMICAdapter.OnGMItemClickListener,TopicAdapter.OnTopicListener
		,NewsHeader.OnBannerClick{

	private View mViewLoading;
	private GMRecyclerView mLstView;

	private TopicAdapter mAdapter;
	private NewsHeader mHeader;
	private List<BannerInfo> mBanners;

	/**
	 * Sent as the page count. A reply with fewer topics than this is treated as the last page and
	 * ends load-more.
	 */
	private final int PAGE_SIZE = 12;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fgt_topic_lst, container, false);

		mViewLoading = view.findViewById(R.id.view_loading);

		mLstView = (GMRecyclerView) view.findViewById(R.id.lst_view);
		mLstView.setLayoutMode(1, -1);
		mLstView.setRefreshEnabled(true);
		mLstView.setLoadingEnabled(true);
		
		
		// Banner clicks come back to onBannerItemClick, which maps the position to mBanners.
		mHeader = new NewsHeader(getContext());
		mHeader.setOnBannerItemClick(this);
		mLstView.addHeaderView(mHeader);

		mAdapter = new TopicAdapter(getContext());
		mAdapter.setOnTopicListener(this);
		mAdapter.setOnGMItemClick(this);
		mLstView.setAdapter(mAdapter);
		mLstView.setLoadingListener(this);

		getMainBanner();
		
		// Shows the cached list while the network request runs. The same file name is passed to
		// doPost only for first-page requests.
		String strTopicCache = FileUtil.readCacheFile("topic_lst.dat");
		if (!TextUtils.isEmpty(strTopicCache)) {
			TopicResp data = null;
			// A corrupt cache is logged and ignored, and the loading view stays until the network
			// answers.
			try {
				data = JsonUtil.getGson().fromJson(strTopicCache,
						TopicResp.class);
			} catch (Exception ex) {
				MLog.e("TopicListFgt,fromJson ex=" + ex.getMessage());
			}
			if (data != null && data.result != null && data.result.topics != null) {
				mAdapter.setData(data.result.topics);
				hiddenLoading();
			}
		}
		
		getData(0);

		return view;
	}
	
	private void hiddenLoading() {
		if (mViewLoading != null) {
			mViewLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps the BannerInfo list so a clicked position can be mapped back to its url. Each banner
	 * image serves as both the full image and the thumbnail. A null list leaves the current
	 * banners in place.
	 */
	private void addBanners(List<BannerInfo> data) {
		if (data != null) {
			mBanners = data;
			int size = data.size();
			List<LocalPhoto> mPhotos = new ArrayList<LocalPhoto>();
			for (int i = 0; i < size; i++) {
				LocalPhoto mPhoto = new LocalPhoto();
				mPhoto.imagePath = data.get(i).getBanner();
				mPhoto.thumbnailPath = mPhoto.imagePath;
				mPhotos.add(mPhoto);
			}
			mHeader.setDataSource(mPhotos);
		}
	}
	
	/**
	 * The first onResume follows onCreateView, which already called getData(0), so it is skipped
	 * to avoid a second request.
	 */
	private boolean isInit = true;
	@Override
	public void onResume() {
		super.onResume();
		if (isInit) {
			isInit = false;
		} else {
			refreshIfNeed();
		}
	}
	
	public void onShow() {
		refreshIfNeed();
	}

	/**
	 * Does nothing before the view exists or while a request is pending. An empty list reloads
	 * page one; otherwise local changes are applied.
	 */
	private void refreshIfNeed() {
		if (mAdapter == null) {
			return;
		}

		if (isGetting) {
			return;
		}
		
		if (mAdapter.getItemCount() == 0) {
			getData(0);
		} else {
			dealChange();
		}
	}

	private boolean isGetting = false;
	/**
	 * Pending new and changed topics are dropped because the list is about to be replaced or
	 * extended from the server. deletedTopicId is left as it is.
	 */
	private void getData(final long startId) {
		TopicMng.getInstance().mChangedTopic = null;
		TopicMng.getInstance().mNewTopic = null;
		
		TopicListPost mPost = new TopicListPost();
		mPost.start = startId;
		mPost.count = PAGE_SIZE;
		mPost.user_id = UserMng.getInstance().getLoginUserId();
		mPost.type_ids = new int[] { GlobalConst.REC_TOPIC,GlobalConst.REC_AD};
		mPost.source = GlobalConst.TOPIC_SOURCE;
		mPost.gmic_id = GlobalConst.DATA_GMIC_ID;
		isGetting = true;
		// A start id of 0 marks a refresh and passes the cache file name; later pages pass null.
		BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_TOPIC_LIST"),
				TopicResp.class, mPost, startId == 0 ? "topic_lst.dat" : null,
				new ReqCallBack<TopicResp>() {

					@Override
					public void onSuccess(TopicResp data) {
						hiddenLoading();
						isGetting = false;
						// On page one, 12 topics leave load-more open, while 7 call
						// loadMoreComplete(true). Later pages use the same size test.
						if (data.status_code == GMICResponse.CODE_OK) {
							if (data.result != null && data.result.topics != null) {
								if (startId == 0) {
									mLstView.refreshComplete();
									mAdapter.setData(data.result.topics);
									if (data.result.topics.size() < PAGE_SIZE) {
										mLstView.loadMoreComplete(true);
									}
								} else {
									mLstView.loadMoreComplete(data.result.topics.size() < PAGE_SIZE ? true: false);
									mAdapter.addData(data.result.topics);
								}
							} else {
								mLstView.refreshComplete();
								mLstView.loadMoreComplete(true);
							}
						} else {
							mLstView.refreshComplete();
							mLstView.loadMoreComplete(true);
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						hiddenLoading();
						isGetting = false;
						mLstView.refreshComplete();
						mLstView.loadMoreComplete(true);
					}
				});

	}

	@Override
	public void onRefresh() {
		getData(0);
	}

	@Override
	public void onLoadMore() {
		// Load-more needs at least one item, because the last item's topic_id is the cursor. For
		// example, a last topic 4051 gives getData(4051).
		if (mAdapter == null || mAdapter.getItemCount() == 0) {
			return;
		}

		Topic info = mAdapter.getItem(mAdapter.getItemCount() - 1);
		if (info != null) {
			getData(info.topic_id);
		}
	}
	
	@Override
	public void onGMItemClick(int position) {
		if(mAdapter != null){
			Topic info = mAdapter.getItem(position);
			if (info != null) {
				// Ads open their link in the web view with an empty title. Any other item opens
				// the topic detail screen.
				if (info.type_id == GlobalConst.REC_AD) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("url_web", info.link);
					intent.putExtra("title", "");
					startActivity(intent);
				} else {
					TopicDetailAct.startTopicDetail(getContext(), info.topic_id,info);
				}
			}
		}
	}

	private void addTopic() {
		if (TopicMng.getInstance().mNewTopic != null) {
			// Inserts the new topic at the top and scrolls there. The field is then cleared so the
			// topic is not inserted twice.
			mAdapter.addData(0, TopicMng.getInstance().mNewTopic);
			mLstView.scrollToPosition(0);
			TopicMng.getInstance().mNewTopic = null;
		}
	}

	private void changeTopic() {
		Topic changedTopic = TopicMng.getInstance().mChangedTopic;
		if (changedTopic != null) {
			Topic oldTopic = null;
			int allCount = mAdapter.getItemCount();
			for (int i = 0; i < allCount; i++) {
				// Matches by topic_id and stops at the first hit.
				if (mAdapter.getItem(i).topic_id == changedTopic.topic_id) {
					oldTopic = mAdapter.getItem(i);
					break;
				}
			}
			
			// If the changed topic is not in the list, it is discarded.
			if (oldTopic == null) {
				TopicMng.getInstance().mChangedTopic = null;
				return;
			}
			
			oldTopic.total_likes = changedTopic.total_likes;
			oldTopic.total_comments = changedTopic.total_comments;
			oldTopic.is_like = changedTopic.is_like;
			// Old comments are replaced by at most three from the changed topic, since the loop
			// breaks after index 2. Five comments give the first three.
			if (oldTopic.comments != null) {
				oldTopic.comments.clear();
			}
			if (changedTopic.comments != null) {
				if (oldTopic.comments == null) {
					oldTopic.comments = new ArrayList<>();
				}
				for (int i = 0; i < changedTopic.comments.size(); i++) {
					oldTopic.comments.add(changedTopic.comments.get(i));
					if (i == 2) {
						break;
					}
				}
			}
			// A full refresh is needed because the item was edited in place, not replaced.
			mAdapter.notifyDataSetChanged();
			TopicMng.getInstance().mChangedTopic = null;
		}
	}

	private void deleteTopic() {
		// -1 means no pending deletion. Any id of 0 or more removes the first matching row, then
		// the value is reset.
		if (TopicMng.getInstance().deletedTopicId >= 0) {
			int allCount = mAdapter.getItemCount();
			for (int i = 0; i < allCount; i++) {
				if (mAdapter.getItem(i).topic_id == TopicMng.getInstance().deletedTopicId) {
					mAdapter.removeData(i);
					break;
				}
			}
			TopicMng.getInstance().deletedTopicId = -1;
		}
	}

	// 处理评论、点赞、发topic，删除topic
	private void dealChange() {
		if (mAdapter == null || mLstView == null) {
			return;
		}

		// Runs the steps in order: insert the new topic, update the changed one, then remove the
		// deleted one.
		addTopic();
		changeTopic();
		deleteTopic();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops any pending change and deletion on pause. mNewTopic is left untouched, so it can
		// still be inserted on return.
		TopicMng.getInstance().mChangedTopic = null;
		TopicMng.getInstance().deletedTopicId = -1;
	}

	@Override
	public void onClickAvatar(int position) {
		if (mAdapter != null) {
			Topic info = mAdapter.getItem(position);
			if (info != null) {
				UserDetailAct.startUserDetail(getContext(), info.author_id, null, false);
			}
		}
	}

	@Override
	public void onClickLink(int position) {
		if (mAdapter != null) {
			Topic info = mAdapter.getItem(position);
			if (info != null) {
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("url_web", info.link);
				intent.putExtra("title", "");
				startActivity(intent);
			}
		}
	}
	
	private void getMainBanner() {
		Map<String, String> params = new HashMap<String, String>();
		// Gives each banner request a distinct query value.
		params.put("v", "" + System.currentTimeMillis());
		BaseRequest.getInstance().doGet(UrlMng.getUrlByName("GET_MAIN_PAGE_BANNER_NEW"),
				params, false, NewsBanner.class, new ReqCallBack<NewsBanner>() {

					@Override
					public void onSuccess(NewsBanner data) {
						// Only a non-empty banner list is cached and shown, so an empty reply
						// keeps the current banners.
						if (data != null && data.result != null && data.result.size() > 0) {
							FileUtil.writeCacheFile(JsonUtil.getGson().toJson(data), "news_banner_data.dat");
							addBanners(data.result);
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						releaseWaitDlg();
					}
				});
	}

	@Override
	public void onBannerItemClick(int position) {
		// A position past the end of the list, or a blank url, does nothing.
		if (mBanners != null && mBanners.size() > position && !TextUtils.isEmpty(mBanners.get(position).getUrl())) {
			Intent itv = new Intent(getContext(), WebViewActivity.class);
			itv.putExtra("url_web", mBanners.get(position).getUrl());
			itv.putExtra("title", "");
			startActivity(itv);
		}
	}
}
