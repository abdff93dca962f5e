/*
 * Shows the shop's "me" page: it inflates the layout, wires four row views that each open their
 * own activity, and shows the logged-in user's avatar and name. onCreateView runs initView, which
 * sets up the rows and the title and then calls initData. After that it registers a local
 * broadcast receiver for "gmic.shop.refresh", which onDestroy unregisters. initData and the
 * receiver share the isNeedRefresh flag. A load with no login sets it, so a later refresh
 * broadcast for the me tab loads the user data again. A load that finds a user clears it, so later
 * broadcasts do nothing.
 */
package com.zenvatia.main.found.shop.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.ShopAct;
import com.zenvatia.main.found.shop.me.view.AddressEditAct;
import com.zenvatia.main.found.shop.me.view.ContactServiceAct;
import com.zenvatia.main.found.shop.me.view.MyIntegralAct;
import com.zenvatia.main.found.shop.me.view.MyOrderAct;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.LineViewNormal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopMeFgt extends GMICBaseFgt implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so
     * initView can only run after inflation.
     */
    private View mContentView;
    private ImageView mIvAvat;
    private TextView mTvName;
    /**
     * Set to true only when initData finds no logged-in user and cleared once user data is shown;
     * the receiver reloads only while it is true.
     */
    private boolean isNeedRefresh = false;

    /**
     * Kept so onDestroy unregisters from the same manager; it stays null if onCreateView never
     * ran, which the null check in onDestroy covers.
     */
    private LocalBroadcastManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fgt_shop_me, container, false);
        // initView loads the user data once, so the page is filled before any refresh broadcast
        // can arrive.
        initView();
        /** 注册广播 **/
        registerBrocast();

        return mContentView;
    }

    private void registerBrocast() {
        // A LocalBroadcastManager delivers only to receivers registered in this app process.
        mManager = LocalBroadcastManager.getInstance(getContext());
        mManager.registerReceiver(mReceiver, new IntentFilter("gmic.shop.refresh"));
    }

    /**
     * Created as a field initializer, so it exists before registerBrocast runs and is the same
     * instance that onDestroy unregisters.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "gmic.shop.refresh":
                    // -1 is returned when the extra is missing, and such intents are ignored. For
                    // example, an intent whose TAG_NAME equals ShopAct.FRAG_ME, arriving after a
                    // load with no login, calls initData. Any other position, or a page already
                    // showing a user, changes nothing.
                    int pos = intent.getIntExtra("TAG_NAME", -1);
                    if (pos != -1) {
                        // tab index 2 is this "me" page
                        if (pos == ShopAct.FRAG_ME && isNeedRefresh) {
                            initData();
                        }
                    }
                    break;
            }
        }
    };

    private void initView() {
        // Each row sends its clicks to this fragment, and onClick tells the rows apart by view id,
        // so these ids must match the ones checked there.
        LineViewNormal mViewIntegral = (LineViewNormal) mContentView.findViewById(R.id.view_integral);
        mViewIntegral.setOnClickListener(this);
        mViewIntegral.setTVKey(R.string.shop_me_my_integral, R.drawable.ic_me_integral);
        mViewIntegral.setValueStr("10086");
        mViewIntegral.setValueColor(R.color.lst_price_red);
        mViewIntegral.setEditalbe(true);

        LineViewNormal mViewIndent = (LineViewNormal) mContentView.findViewById(R.id.view_indent);
        mViewIndent.setOnClickListener(this);
        mViewIndent.setTVKey(R.string.shop_me_my_Indent, R.drawable.ic_me_indent);
        mViewIndent.setEditalbe(true);

        LineViewNormal mViewAddress = (LineViewNormal) mContentView.findViewById(R.id.view_address);
        mViewAddress.setOnClickListener(this);
        mViewAddress.setTVKey(R.string.shop_me_my_address, R.drawable.ic_me_address);
        mViewAddress.setEditalbe(true);

        LineViewNormal mViewService = (LineViewNormal) mContentView.findViewById(R.id.view_service);
        mViewService.setOnClickListener(this);
        mViewService.setTVKey(R.string.shop_me_my_service, R.drawable.ic_me_service);
        mViewService.setEditalbe(true);

        // The avatar and name views are captured here because initData, called at the end of this
        // method, writes to them.
        mIvAvat = (ImageView) mContentView.findViewById(R.id.iv_shop_me_avat);
        mTvName = (TextView) mContentView.findViewById(R.id.tv_shop_me_name);

        /************* title *******************/
        initTitle();
        /** 用户数据 **/
        initData();
    }

    private void initTitle() {
        // The back arrow finishes the host activity; the null check covers a click that arrives
        // after the fragment is detached.
        View mIvBack = mContentView.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        TextView mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.shop_tab_me));
    }

    private void initData() {
        // The login user is read afresh on each call, so a refresh picks up a login made
        // elsewhere.
        UserInfo mLoginUser = UserMng.getInstance().getLoginUser();
        DisplayImageOptions OPTION = ImageLoadConfig
                .getInstance()
                .getAvatarImageOption(false, true);
        // With no user, the method marks the page for refresh, shows the not-logged-in toast and
        // puts placeholders in the avatar and name views.
        if (mLoginUser == null) {
            isNeedRefresh = true;
            ToastUtil.showToast(getString(R.string.no_login));
            ImageLoader.getInstance().displayImage("", mIvAvat, OPTION);
            mTvName.setText("- -");
        } else {
            ImageLoader.getInstance().displayImage(mLoginUser.AvatarFileName, mIvAvat, OPTION);
            mTvName.setText(mLoginUser.FullName);
            isNeedRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four row ids set up in initView are handled, and each starts its activity with
        // no extras; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.view_integral) {
            Intent intent1 = new Intent(getActivity(), MyIntegralAct.class);
            startActivity(intent1);
        } else if (id == R.id.view_indent) {
            Intent intent2 = new Intent(getActivity(), MyOrderAct.class);
            startActivity(intent2);
        } else if (id == R.id.view_address) {
            Intent intent3 = new Intent(getActivity(), AddressEditAct.class);
            startActivity(intent3);
        } else if (id == R.id.view_service) {
            Intent intent4 = new Intent(getActivity(), ContactServiceAct.class);
            startActivity(intent4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView; the null check covers a fragment whose
        // view was never created.
        if (mManager != null) {
            mManager.unregisterReceiver(mReceiver);
        }
    }
}
