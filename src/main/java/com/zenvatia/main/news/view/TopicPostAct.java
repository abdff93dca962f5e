/*
 * Lets the logged-in user compose a topic post from text, up to nine picked photos and an optional
 * link, then submits it. onCreate checks the login and wires the title's right button to
 * doPostTopic, and initView binds the views and the photo adapter. Picked photos come back through
 * onActivityResult into the adapter, while a link entered in a dialog goes to parseUrl, which
 * fetches a summary and switches between a plain link row and a preview card. mLinkUrl is the link
 * state shared by link entry, the close buttons, the web preview and the post. Posting builds the
 * request on a background thread with Base64 images, and on success leaves a locally built Topic
 * in TopicMng before finishing.
 */
package com.zenvatia.main.news.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.common.activity.PhotoPreviewActivity;
import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.R;
import com.zenvatia.main.news.adapter.TopicPhotoAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.PostTopic;
import com.zenvatia.sdk.bean.PostTopicResp;
import com.zenvatia.sdk.bean.Topic;
import com.zenvatia.sdk.bean.TopicImage;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.common.UrlParseInfo;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.TopicMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ImageTool;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.WebViewActivity;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新建动态界面.
 */
public class TopicPostAct extends GMICBaseAct implements View.OnClickListener, GMICAdapter.OnGMItemClickListener
{
	/** 最大图片数 */
	private final int MAX_PHOTO_COUNT = 9;
	/** 选择图片 */
	private final int PHOTO_SEL = 101;
	/** 最大字数 */
	private final int MAX_TEXT_COUNT = 2000;
	
	// 内容框
	private EditText mETContent;
	// 字数计数
	private TextView mTVCount;
	// 适配器
	private TopicPhotoAdapter mAdapter;
	// 链接相关
	private View mLLinkURL, mLinkContent, mPBBar, mIVClose_1;
	/**
	 * Current link; null or empty means no link is attached. parseUrl sets it, either close button
	 * clears it, and doPostTopic sends it only when it is non-empty.
	 */
	private String mLinkUrl;
	private TextView mTVLinkUrl, mTVLinkTitle, mTVLinkDescription;
	private ImageView mIVLinkPic;
	
	// 当前登陆用户
	private UserInfo mLoginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_post_topic);
		initTitle("");
		mLoginUser = UserMng.getInstance().getLoginUser();
		// Without a login user the activity finishes and returns before initView, so no views or
		// adapter are set up.
		if (mLoginUser == null)
		{
			ToastUtil.showToast(getString(R.string.no_login));
			finish();
			return;
		}
		// The title's right text acts as the submit button.
		setRightText(R.string.txt_ok);
		setRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doPostTopic();
			}
		});
		initView();
	}

	/** 初始化界面 */
	private void initView()
	{
		mAdapter = new TopicPhotoAdapter(this);
		mAdapter.setOnGMItemClick(this);
		mETContent = (EditText) findViewById(R.id.et_value);
		mTVCount = (TextView) findViewById(R.id.tv_count);
		// The counter starts at "0/2000", and the watcher below keeps it current.
		mTVCount.setText("0/" + MAX_TEXT_COUNT);
		mTVLinkDescription = (TextView) findViewById(R.id.tv_link_description);
		mTVLinkTitle = (TextView) findViewById(R.id.tv_link_title);
		mTVLinkUrl = (TextView) findViewById(R.id.tv_link_url);
		mIVLinkPic = (ImageView) findViewById(R.id.iv_link_img);
		mLLinkURL = findViewById(R.id.ll_link_url);
		mLinkContent = findViewById(R.id.view_link_content);
		mLLinkURL.setOnClickListener(this);
		mLinkContent.setOnClickListener(this);
		mPBBar = findViewById(R.id.pb_bar);
		mIVClose_1 = findViewById(R.id.iv_close_link_1);
		mIVClose_1.setOnClickListener(this);
		findViewById(R.id.iv_close_link_2).setOnClickListener(this);
		findViewById(R.id.iv_add_pic).setOnClickListener(this);
		findViewById(R.id.iv_add_link).setOnClickListener(this);
		GMRecyclerView lstView = (GMRecyclerView) findViewById(R.id.lst_sel_photo);
		lstView.setLayoutMode(2, mAdapter.SPAN_COUNT);
		lstView.setLoadingEnabled(false);
		lstView.setRefreshEnabled(false);
		lstView.setAdapter(mAdapter);

		mETContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The counter shows the current length against the limit, e.g. typing "hello"
				// shows "5/2000".
				mTVCount.setText(s.length() + "/" + MAX_TEXT_COUNT);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_add_pic)
		{
			if (mAdapter != null)
			{
				// The adapter's item count is taken as the number of picked photos. With 3 already
				// picked, the picker is asked for at most 6 more, compressed to TOPIC_IMG_MAX_KB.
				int count = mAdapter.getItemCount();
				if (count >= MAX_PHOTO_COUNT)
					ToastUtil.showToast(String.format(GMICApp.getStringById(R.string.photo_select_max), MAX_PHOTO_COUNT));
				else
					PhotoSelectActivity.startActForCompress(TopicPostAct.this, PHOTO_SEL, MAX_PHOTO_COUNT - count, GlobalConst.TOPIC_IMG_MAX_KB);
			}
		}
		else if (v.getId() == R.id.iv_add_link)
		{
			final InputCommentDialog dialog = new InputCommentDialog(this, R.style.check_dialog);
			dialog.showDialog(GMICApp.getStringById(R.string.topic_post_link), TextUtils.isEmpty(mLinkUrl) ? "http://" : mLinkUrl, null);
			dialog.setOnCheck(new InputCommentDialog.OnCheckListener(){
				@Override
				public void onChecked(boolean res, String value)
				{
					dialog.dismiss();
					if (res)
					{
						// An invalid URL only shows a toast and leaves any existing link
						// unchanged; the dialog has already been dismissed.
						if (!Utils.checkURL(value))
						{
							ToastUtil.showToast(getString(R.string.txt_error_link_url));
							return;
						}
						// Re-entering the same URL does nothing, so it is not parsed again.
						if (TextUtils.isEmpty(mLinkUrl) || !value.equals(mLinkUrl))
							parseUrl(value);
					}
				}
			});
		}
		else if (v.getId() == R.id.iv_close_link_1)
		{
			mLLinkURL.setVisibility(View.GONE);
			// Clearing the link here means doPostTopic will not send it.
			mLinkUrl = null;
		}
		else if (v.getId() == R.id.iv_close_link_2)
		{
			mLinkContent.setVisibility(View.GONE);
			mLinkUrl = null;
		}
		else if (v.getId() == R.id.ll_link_url || v.getId() == R.id.view_link_content)
		{
			// Tapping either the plain row or the preview card opens mLinkUrl in WebViewActivity
			// with an empty title.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url_web", mLinkUrl);
			intent.putExtra("title", "");
			startActivity(intent);
		}
	}

	@Override
	public void onGMItemClick(int index)
	{
		if (mAdapter != null)
		{
			ArrayList<LocalPhoto> arrPhoto = mAdapter.getPicsPost();
			// Preview opens only when photos exist, and the tapped index is passed through
			// unchanged.
			if (arrPhoto == null || arrPhoto.size() <= 0)
				return;
			Intent intent = new Intent();
			intent.setClass(this, PhotoPreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photo_list", arrPhoto);
			intent.putExtras(bundle);
			intent.putExtra("photo_index", index);
			startActivity(intent);
		}
	}

	// 发表动态
	private void doPostTopic()
	{
		// && binds tighter than ||, so this returns when there is no user, or when there are no
		// photos and the text is empty. With empty text and one photo, posting goes ahead.
		if (mLoginUser == null || (mAdapter == null || mAdapter.getItemCount() <= 0) && TextUtils.isEmpty(mETContent.getText().toString()))
			return;
		// The wait dialog is released in both the success and failure callbacks.
		showWaitDlg();
		// Runs off the UI thread because getImgBase64 decodes and encodes every picked photo.
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				final PostTopic topic = new PostTopic();
				topic.access_token = UserMng.getInstance().getToken();
				topic.user_id = mLoginUser.UserId;
				topic.content = mETContent.getText().toString();
				// Null when no photos are picked.
				topic.pictures = getImgBase64();
				topic.is_anonymous = false;
				topic.type_id = GlobalConst.REC_TOPIC;
				topic.source = GlobalConst.TOPIC_SOURCE;
				topic.gmic_id = GlobalConst.DATA_GMIC_ID;
				if (!TextUtils.isEmpty(mLinkUrl))
					topic.link = mLinkUrl;
				BaseRequest.getInstance().doPost(UrlMng.getUrlByName("POST_TOPIC"), PostTopicResp.class, topic, null, new ReqCallBack<PostTopicResp>(){
					@Override
					public void onSuccess(PostTopicResp result)
					{
						releaseWaitDlg();
						// A non-OK status shows an error toast. A null result releases the dialog
						// without a toast and keeps the activity open.
						if (result.status_code != GMICResponse.CODE_OK)
						{
							ToastUtil.showToast(getString(R.string.data_error));
							return;
						}
						if (result.result == null)
							return;
						// The locally built Topic is stored in TopicMng.mNewTopic before the
						// screen finishes.
						TopicMng.getInstance().mNewTopic = getNewTopic(topic, result.result.topic_id);
						ToastUtil.showToast(getString(R.string.operate_success));
						finish();
					}

					@Override
					public void onFailure(int errorNo, String strMsg)
					{
						releaseWaitDlg();
						ToastUtil.showToast(getString(R.string.data_error));
					}
				});
			}
		}).start();
	}

	/** 创建新对象 */
	private Topic getNewTopic(PostTopic topicPost, long id)
	{
		// Client-side copy of the post just created: server id, current user's identity, zero
		// counters and all flags false.
		Topic newTopic = new Topic();
		newTopic.topic_id = id;
		newTopic.author_id = UserMng.getInstance().getLoginUserId();
		newTopic.avatar_url = UserMng.getInstance().getLoginUserAvatar();
		newTopic.name = UserMng.getInstance().getLoginUserName(false);
		newTopic.name_en = UserMng.getInstance().getLoginUserName(true);
		// The pattern has no time-zone suffix, so the timestamp is the device's local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
		newTopic.created_time = sdf.format(new Timestamp(System.currentTimeMillis()));
		newTopic.content = topicPost.content;
		newTopic.comments = null;
		newTopic.likers = null;
		newTopic.is_atMe = false;
		newTopic.total_comments = 0;
		newTopic.total_likes = 0;
		newTopic.is_anonymous = false;
		newTopic.is_like = false;
		newTopic.is_favorite = false;
		newTopic.favorite_id = 0L;
		// Pictures point to local file paths marked isLocal, not to server URLs.
		newTopic.pictures = getImgsPath();
		newTopic.link = topicPost.link;
		return newTopic;
	}

	// 获取图片路径
	private List<TopicImage> getImgsPath()
	{
		// Returns null, not an empty list, when there is no adapter or no photos.
		List<TopicImage> arrImgs = null;
		if (mAdapter != null)
		{
			ArrayList<LocalPhoto> arrPhoto = mAdapter.getPicsPost();
			if (arrPhoto == null || arrPhoto.size() == 0)
				return arrImgs;
			arrImgs = new ArrayList<TopicImage>();
			final int size = arrPhoto.size();
			for (int i = 0; i < size; i++)
			{
				TopicImage tImg = new TopicImage();
				tImg.thumbnail_url = arrPhoto.get(i).thumbnailPath;
				tImg.url = arrPhoto.get(i).imagePath;
				tImg.isLocal = true;
				arrImgs.add(tImg);
			}
		}
		return arrImgs;
	}

	// 获取图片Base64
	private String[] getImgBase64()
	{
		String[] arrBase64 = null;
		if (mAdapter != null)
		{
			ArrayList<LocalPhoto> arrPhoto = mAdapter.getPicsPost();
			if (arrPhoto == null || arrPhoto.size() == 0)
				return arrBase64;
			final int size = arrPhoto.size();
			arrBase64 = new String[size];
			for (int i = 0; i < size; i++)
			{
				// One Base64 string per photo, in adapter order, parallel to the list from
				// getImgsPath.
				Bitmap bmp = ImageTool.loadBitmap(arrPhoto.get(i).imagePath, 0);
				arrBase64[i] = ImageTool.toBase64(bmp);
			}
		}
		return arrBase64;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results or results without data are ignored.
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
			case PHOTO_SEL:// 选择图片完成
				List<LocalPhoto> arrLocalPhotos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
				if (mAdapter != null)
				{
					// New picks are appended after the adapter's current items.
					mAdapter.addData(mAdapter.getItemCount(), arrLocalPhotos);
				}
				break;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the soft keyboard for the content box whenever the screen is paused.
		DeviceUtils.closeSoftInput(this, mETContent);
	}

	/** 解析 URL */
	private void parseUrl(final String url)
	{
		// mLinkUrl is set before the request, so the link stays attached even if parsing fails.
		// The plain row shows a spinner meanwhile.
		mLinkUrl = url;
		showLinkView(url, true);
		String encodedUrl = Utils.toURLEncoded(url);
		// The user's URL is encoded and passed as a query parameter to the summary service.
		final String tmpURL = "http://summary.example/MemberApiPrivate/api/service/getsummary?url=" + encodedUrl;
		BaseRequest.getInstance().doGet(tmpURL, null, false, UrlParseInfo.class, new ReqCallBack<UrlParseInfo>(){ 
			@Override
			public void onSuccess(UrlParseInfo result)
			{
				// If image, title and description are all empty, the plain row is shown without
				// the spinner; otherwise the preview card is shown.
				if (TextUtils.isEmpty(result.Image) && TextUtils.isEmpty(result.Title) && TextUtils.isEmpty(result.Description))
					showLinkView(url, false);
				else
					showParseView(result, url);
			}

			@Override
			public void onFailure(int errorNo, String strMsg)
			{
				// On failure the plain link row stays, with the spinner swapped for its close
				// button.
				showLinkView(url, false);
			}
		});
	}

	/** 显示URL */
	private void showLinkView(String url, boolean isParsing)
	{
		// The preview card is hidden. The spinner and close button are mutually exclusive, and the
		// row can be closed only once parsing is done.
		mLinkContent.setVisibility(View.GONE);
		if (mLLinkURL != null)
		{
			mLLinkURL.setVisibility(View.VISIBLE);
			mPBBar.setVisibility(isParsing ? View.VISIBLE : View.GONE);
			mIVClose_1.setVisibility(isParsing ? View.GONE : View.VISIBLE);
			mTVLinkUrl.setText(url);
		}
	}

	/** 显示解析内容 */
	private void showParseView(UrlParseInfo parseInfo, String url)
	{
		if (mLLinkURL != null)
			mLLinkURL.setVisibility(View.GONE);
		mLinkContent.setVisibility(View.VISIBLE);
		if (mTVLinkTitle != null)
			mTVLinkTitle.setText(TextUtils.isEmpty(parseInfo.Title) ? url : parseInfo.Title);
		if (mTVLinkDescription != null)
			mTVLinkDescription.setText(TextUtils.isEmpty(parseInfo.Description)? "" : parseInfo.Description);
		// The image URL goes through Utils.fillUrl and loads with the small-image options.
		ImageLoader.getInstance().displayImage(Utils.fillUrl(parseInfo.Image), mIVLinkPic, ImageLoadConfig.getInstance().getSmallImageOption(false, false), null);
	}
}
