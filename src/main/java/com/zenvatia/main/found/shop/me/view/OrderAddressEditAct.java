/*
 * Edits a shipping address: the fields are prefilled from an AddressListRes passed in the
 * launching intent. On save, the input is validated, and a new AddressListRes is returned to the
 * caller under ADDRESS_INFO with result code RESULT_CODE.
 */
package com.zenvatia.main.found.shop.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.widgets.EditTextView;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.utils.ToastUtil;

public class OrderAddressEditAct extends GMICBaseAct {
    public static final String ADDRESS_INFO = "ADDRESS_INFO"; // 收件人信息
    /**
     * This is the result code set on save, so callers compare against 110 rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 110; // 结果码

    private EditTextView mEtvName; // 收货人姓名
    private EditTextView mEtvPhone; // 收货人电话
    private EditTextView mEtvZipcode; // 邮编
    private EditText mEtAddress; // 收货人地址
    /**
     * Used only to prefill the form. getAddress builds a fresh object from the four fields, so any
     * other field of the incoming address is not passed back.
     */
    private AddressListRes mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address_edit);
        // initView must run before initData, because changeView writes into the views it looks up.
        initView();
        initTitle();
        Intent intent = getIntent();
        if (intent != null) {
            // When no address was passed, this is null and initData leaves the form empty.
            this.mResult = (AddressListRes) intent.getSerializableExtra(ADDRESS_INFO);
            initData(this.mResult);
        }
    }

    private void initView() {
        mEtvName = (EditTextView) findViewById(R.id.etv_address_edit_name);
        mEtvName.setTitle(R.string.shop_me_address_name);
        mEtvName.setEtType(InputType.TYPE_CLASS_TEXT);
        mEtvPhone = (EditTextView) findViewById(R.id.etv_address_edit_phone);
        mEtvPhone.setTitle(R.string.shop_me_address_phone);
        mEtvPhone.setEtType(InputType.TYPE_CLASS_PHONE);
        mEtvZipcode = (EditTextView) findViewById(R.id.etv_address_edit_zipcode);
        mEtvZipcode.setTitle(R.string.shop_cart_zipcode);
        mEtvZipcode.setEtType(InputType.TYPE_CLASS_NUMBER);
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
                // Returns and finishes only when validation passes; otherwise the screen stays
                // open with a toast.
                boolean valid = checkAllNotEmpty();
                if (valid) {
                    Intent intent = new Intent();
                    AddressListRes result = getAddress();
                    intent.putExtra(ADDRESS_INFO, result);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        });
        tvTitle.setText(getString(R.string.shop_me_address_edit));
    }

    /**
     * Checks name, then phone, then street address, showing a toast for the first empty one and
     * stopping there. For example, with a name filled in and the phone empty, only the phone
     * prompt is shown and false is returned. The zip code is optional.
     */
    private boolean checkAllNotEmpty() {
        String name = mEtvName.getContent();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getString(R.string.shop_address_name_please));
            return false;
        }
        String phone = mEtvPhone.getContent();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.shop_address_phone_please));
            return false;
        }
        String address = mEtAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(getString(R.string.shop_address_address_please));
            return false;
        }
        return true;
    }

    /**
     * Reads the current text of all four fields, including a possibly empty zip code.
     */
    private AddressListRes getAddress() {
        AddressListRes info = new AddressListRes();
        info.name = mEtvName.getContent();
        info.mobile = mEtvPhone.getContent();
        info.zip_code = mEtvZipcode.getContent();
        info.address = mEtAddress.getText().toString();

        return info;
    }


    private void initData(AddressListRes result) {
        if (result != null) {
            changeView(result);
        }
    }

    private void changeView(AddressListRes address) {
        if (address != null) {
            mEtvName.setContent(address.name);
            mEtvPhone.setContent(address.mobile);
            mEtvZipcode.setContent(address.zip_code);
            mEtAddress.setText(address.address);
        }
    }
}
