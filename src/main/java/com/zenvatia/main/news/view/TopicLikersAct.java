/*
 * Lists the users who liked a topic and opens a user's detail page when one is tapped. The users
 * arrive as a serializable ArrayList under KEY_LIKERS. Without a login the screen shows a toast
 * and finishes, and without an intent nothing is bound.
 */
package com.zenvatia.main.news.view;

import android.content.Intent;
import android.os.Bundle;

import com.zenvatia.main.R;
import com.zenvatia.main.message.view.UserDetailAct;
import com.zenvatia.main.news.adapter.TopicLikeUserAdapter;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.TopicAtUser;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;

public class TopicLikersAct extends GMICBaseAct implements GMICAdapter.OnGMItemClickListener {
    /**
     * Intent extra key that callers use to pass the list of likers.
     */
    public static final String KEY_LIKERS = "likers";

    private TopicLikeUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_likers);
        initTitle(R.string.topic_likers_title);

        if (!UserMng.getInstance().isLogin()) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                ArrayList<TopicAtUser> users = (ArrayList<TopicAtUser>) intent.getSerializableExtra(KEY_LIKERS);
                initView(users);
            }
        }
    }

    private void initView(ArrayList<TopicAtUser> users) {
        mAdapter = new TopicLikeUserAdapter(this);
        mAdapter.setOnGMItemClick(this);
        GMRecyclerView lstView = (GMRecyclerView) findViewById(R.id.lst_view);
        lstView.setLayoutMode(1, -1);
        // Paging and pull-to-refresh are both off because the whole list arrives in the intent.
        lstView.setLoadingEnabled(false);
        lstView.setRefreshEnabled(false);
        lstView.setAdapter(mAdapter);
        mAdapter.setData(users);
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            // The item is read from the adapter by its clicked position and skipped when null.
            TopicAtUser user = mAdapter.getItem(position);
            if(user != null){
                // Builds a UserInfo from the liker's id, avatar and name so the detail page has
                // something to display as it opens.
                UserInfo info = new UserInfo();
                info.UserId = user.user_id;
                info.AvatarFileName = user.avatar_url;
                info.FullName = user.name;
                info.FullName = user.name_en;
                UserDetailAct.startUserDetail(this, user.user_id, info, false);
            }
        }
    }
}
