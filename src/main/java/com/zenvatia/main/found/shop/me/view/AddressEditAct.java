/*
 * Edits the signed-in user's address. It fetches the address list, shows the first record in four
 * inputs and keeps a copy of the loaded values. The title bar's save action compares the inputs
 * with that copy: with nothing changed it just closes, otherwise it checks the required fields and
 * posts an update for the loaded record's id. Every reply to that update closes the screen,
 * whether it succeeded or not. A user without a login is sent to the login screen instead of
 * loading data.
 */
package com.zenvatia.main.found.shop.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatia.login.login.LoginActNew;
import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.widgets.EditTextView;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.UserInfo;
import com.zenvatia.sdk.bean.shop.AddressListBean;
import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.bean.shop.StandardResp;
import com.zenvatia.sdk.bean.shop.post.AddressListPost;
import com.zenvatia.sdk.bean.shop.post.UpdateAddressPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 地址编辑
 */
public class AddressEditAct extends GMICBaseAct {

    /**
     * Titled input rows whose text is read through getContent() and written through setContent().
     */
    private EditTextView mEtvName;

    private EditTextView mEtvPhone;

    private EditTextView mEtvZipCode;

    private EditText mEtAddress;

    /**
     * Values as loaded from the server, used by isChange as the baseline. They all stay null when
     * no address was loaded, and the update is then sent with a null id.
     */
    private String id;

    private String name;

    private String mobile;

    //邮政编码
    private String region;

    //地址
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address_edit);
        initView();
        initTitle();

        // Views and title are built before this check, so the layout is complete even when the
        // screen closes at once. finish() only schedules the close, so the login screen still
        // starts.
        if (UserMng.getInstance().getLoginUser() == null) {
            ToastUtil.showToast(getString(R.string.no_login));
            finish();
            startActivity(new Intent(this, LoginActNew.class));
        } else {
            initData();
        }
    }

    private void initView() {
        mEtvName = (EditTextView) findViewById(R.id.etv_address_edit_name);
        mEtvName.setTitle(R.string.shop_me_address_name);
        mEtvName.setEtType(InputType.TYPE_CLASS_TEXT);

        mEtvPhone = (EditTextView) findViewById(R.id.etv_address_edit_phone);
        mEtvPhone.setTitle(R.string.shop_me_address_phone);
        mEtvPhone.setEtType(InputType.TYPE_CLASS_PHONE);

        mEtvZipCode = (EditTextView) findViewById(R.id.etv_address_edit_zipcode);
        mEtvZipCode.setTitle(R.string.shop_cart_zipcode);
        mEtvZipCode.setEtType(InputType.TYPE_CLASS_NUMBER);

        mEtAddress = (EditText) findViewById(R.id.et_address_edit_address);

    }

    private void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.btn_save));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchanged input means there is nothing to send, so save acts like back. Changed
                // input must also pass isNotEmpty, which shows its own message, before anything is
                // posted.
                boolean saveable = isChange();
                if (saveable) {
                    if (isNotEmpty()) {
                        save();
                    }
                } else {
                    finish();
                }
            }
        });

        tvTitle.setText(getString(R.string.shop_me_address_edit));
    }

    /**
     * Builds the update from the current inputs, not from the stored copy, and always marks it as
     * the default address.
     */
    private void save() {
        UserInfo userInfo = UserMng.getInstance().getLoginUser();
        if (userInfo == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            UpdateAddressPost post = new UpdateAddressPost();
            post.id = id;
            post.user_id = userInfo.UserId;//id
            post.access_token = UserMng.getInstance().getToken();//token
            post.name = mEtvName.getContent();
            post.zip_code = mEtvZipCode.getContent();
            post.address = mEtAddress.getText().toString();
            post.mobile = mEtvPhone.getContent();
            post.is_default = true;
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("UPDATE_ADDRESS"), StandardResp.class, post, null, new ReqCallBack<StandardResp>() {
                @Override
                public void onSuccess(StandardResp data) {
                    // Only a status_code of CODE_OK counts as saved. Any other code shows a data
                    // error but still closes the screen, so the edits are dropped.
                    if (data.status_code == GMICResponse.CODE_OK) {
                        ToastUtil.showToast(getString(R.string.operate_success));
                        finish();
                    } else {
                        ToastUtil.showToast(getString(R.string.data_error));
                        finish();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast(getString(R.string.data_error));
                    finish();
                }
            });
        }
    }

    /**
     * 获取用户地址
     */
    private void initData() {
        UserInfo userInfo = UserMng.getInstance().getLoginUser();
        if (userInfo == null) {
            ToastUtil.showToast(getString(R.string.no_login));
        } else {
            AddressListPost listPost = new AddressListPost();
            listPost.user_id = userInfo.UserId;//id
            listPost.access_token = UserMng.getInstance().getToken();
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("GET_ADDRESS_LIST"), AddressListBean.class, listPost, null, new ReqCallBack<AddressListBean>() {
                @Override
                public void onSuccess(AddressListBean data) {
                    // On a non-OK status or an empty list nothing is shown and the stored copy
                    // stays null, so any text typed later counts as a change.
                    if (data.status_code == GMICResponse.CODE_OK && data.result != null && data.result.size() > 0) {
                        changeView(data.result);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A network failure only shows the message from the request layer. The fields
                    // stay blank and editable.
                    ToastUtil.showToast(msg);

                }
            });
        }
    }

    /**
     * Only the first record is used. The inputs and the stored copy come from the same record, so
     * isChange returns false until the user edits something.
     */
    private void changeView(ArrayList<AddressListRes> result) {
        if (result != null && result.size() != 0) {
            AddressListRes addressListRes = result.get(0);
            if (addressListRes != null) {
                mEtvName.setContent(addressListRes.name);
                mEtvPhone.setContent(addressListRes.mobile);
                mEtvZipCode.setContent(addressListRes.zip_code);
                mEtAddress.setText(addressListRes.address);

                name = addressListRes.name;
                mobile = addressListRes.mobile;
                region = addressListRes.zip_code;
                address = addressListRes.address;
                id = addressListRes.id;
            }
        }
    }

    /**
     * True if any of the four fields differs from its loaded value. Null and an empty string
     * count as the same.
     */
    private boolean isChange() {
        // Example: a loaded name of null against an empty name field compares "" with "", which is
        // no change. Typing "abc" compares "abc" with "", which is a change. The address text is
        // compared as read from the EditText, without orEmpty.
        boolean result = !TextUtils.equals(orEmpty(mEtvName.getContent()), orEmpty(name))
                || !TextUtils.equals(orEmpty(mEtvPhone.getContent()), orEmpty(mobile))
                || !TextUtils.equals(orEmpty(mEtvZipCode.getContent()), orEmpty(region))
                || !TextUtils.equals(mEtAddress.getText().toString(), orEmpty(address));
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Fields are checked in the order name, phone, address, and only the first empty one is
     * reported. The zip code is not required.
     */
    private boolean isNotEmpty() {
        boolean result = false;
        if (TextUtils.isEmpty(mEtvName.getContent())) {
            ToastUtil.showToast(getString(R.string.shop_address_name_please));
        } else if (TextUtils.isEmpty(mEtvPhone.getContent())) {
            ToastUtil.showToast(getString(R.string.shop_address_phone_please));
        } else if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
            ToastUtil.showToast(getString(R.string.shop_order_address_please));
        } else {
            result = true;
        }

        return result;
    }

}
