/*
 * Customer contact screen with two rows. One opens an email through DeviceUtils; the other asks
 * for confirmation in a CheckDialog and places a call only when the user agrees. Both rows use the
 * activity as their click listener, and onClick tells them apart by view id. The back arrow closes
 * the screen.
 */
package com.zenvatia.main.found.shop.me.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.sdk.view.LineViewNormal;

/**
 * 联系客服
 */
public class ContactServiceAct extends GMICBaseAct implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_service);
        initView();
        initTitle();
    }

    private void initView() {
        LineViewNormal viewSendEmail = (LineViewNormal) findViewById(R.id.view_send_email);
        viewSendEmail.setOnClickListener(this);
        viewSendEmail.setTVKey(R.string.my_center_send_email, -1);
        viewSendEmail.setEditalbe(true);

        LineViewNormal viewCall = (LineViewNormal) findViewById(R.id.view_call);
        viewCall.setOnClickListener(this);
        viewCall.setTVKey(R.string.my_center_call, -1);
        viewCall.setEditalbe(true);
    }

    private void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.shop_me_my_service));
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through both branches and does nothing.
        if (v.getId() == R.id.view_send_email) {
            DeviceUtils.openEmail(this);
        } else if (v.getId() == R.id.view_call) {
            // Declared final so the listener can dismiss this same dialog. It is dismissed for
            // both answers before any call is placed, and cancelling does nothing else.
            final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
            dialog.showDialog(GMICApp.getStringById(R.string.my_center_call_phone_tip));
            dialog.setOnChecked(new CheckDialog.OnCheckListener() {
                @Override
                public void onChecked(boolean isOk) {
                    dialog.dismiss();
                    if (isOk) { //打电话
                        DeviceUtils.callPhone(ContactServiceAct.this, "01000000000");
                    }
                }
            });
        }
    }
}
