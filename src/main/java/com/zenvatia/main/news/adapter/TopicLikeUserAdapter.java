/*
 * Shows a list of users as rows, each with a name and an avatar image, on top of the shared
 * GMICAdapter base, which supplies the inflater, item lookup and click wiring. One set of avatar
 * display options is built in the constructor and reused for every row, so binding only sets the
 * text, starts an asynchronous image load and registers the row click.
 */
package com.zenvatia.main.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.bean.TopicAtUser;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicLikeUserAdapter extends GMICAdapter<TopicLikeUserAdapter.ContactHolder, TopicAtUser> {
	private DisplayImageOptions mAvatarOpt;
	
	public TopicLikeUserAdapter(Context context) {
		super(context);
		mAvatarOpt = ImageLoadConfig.getInstance().getAvatarImageOption(true, true);
	}

	@Override
	public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.lst_item_like_user, parent, false);
		return new ContactHolder(view);
	}

	@Override
	public void onBindViewHolder(ContactHolder holder, int position) {
		// A null item leaves the recycled row untouched, so it keeps the name and avatar it showed
		// before.
		TopicAtUser info = this.getItem(position);
		if (info != null) {
			holder.mTVName.setText(info.getName());
			ImageLoader.getInstance().displayImage(info.avatar_url, holder.viewAvatar, mAvatarOpt, null);
			setItemClick(holder.itemView, position);
		}
	}
	
	/**
	 * ViewHolder
	 *
	 */
	public class ContactHolder extends RecyclerView.ViewHolder {
		public TextView mTVName;
		public ImageView viewAvatar;
		
		public ContactHolder(View view) {
			super(view);
			mTVName = (TextView) view.findViewById(R.id.tv_name);
			viewAvatar = (ImageView) view.findViewById(R.id.view_avatar);
		}
	}
}
