/*
 * Lets the user choose no invoice, a personal invoice, or a company invoice with a title. The
 * choice goes back to the caller as a SelectFapiao extra under TAG_NAME, with RESULT_CODE.
 * onCreate must bind the views before initData, which preselects personal or company from the
 * TAG_TYPE and TAG_TITLE extras. onClick and reset keep at most one of the two type labels
 * selected, and the name field is visible only for company. Leaving through the back arrow sets no
 * result.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.view.ContactServiceAct;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.shop.SelectFapiao;
import com.zenvatia.sdk.utils.ToastUtil;

/**
 * <p>发票选择界面
 */
public class InvoiceAct extends GMICBaseAct implements OnClickListener {
	public static final String TAG_NAME = "TAG_NAME";
	public static final String TAG_TYPE = "TAG_TYPE";
	public static final String TAG_TITLE = "TAG_TITLE";
	public static final int RESULT_CODE = 101;

	/**
	 * CommitOrderAct uses these same values: it sends one in TAG_TYPE and reads one back from
	 * SelectFapiao.type_invoice.
	 */
	public static final int TYPE_PERSON = 1;
	public static final int TYPE_COMPANY = 2;

	private TextView mTvMe, mTvCompany;
	private EditText mEtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invoice);
		initView();
		initMyTitle();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			mTvMe.setSelected(true);
			mEtName.setVisibility(View.INVISIBLE);
		} else {
			int type = intent.getIntExtra(TAG_TYPE, -1);
			String name = intent.getStringExtra(TAG_TITLE);
			// An empty title preselects personal, with or without a type, because only a company
			// invoice carries a title.
			if (TextUtils.isEmpty(name)) {
				mTvMe.setSelected(true);
				mEtName.setVisibility(View.INVISIBLE);
			} else {
				// A non-empty title with any type other than TYPE_PERSON, including the -1
				// default, opens as company with the title filled in.
				if (type == TYPE_PERSON) {
					// 个人
					mTvMe.setSelected(true);
					mEtName.setVisibility(View.INVISIBLE);
				} else {
					// 单位
					mTvCompany.setSelected(true);
					mEtName.setVisibility(View.VISIBLE);
					mEtName.setText(name);
				}
			}
		}
	}

	private void initView() {
		mTvMe = (TextView) findViewById(R.id.tv_invoice_me);
		mTvCompany = (TextView) findViewById(R.id.tv_invoice_company);

		mEtName = (EditText) findViewById(R.id.et_invoice_company_name);

		Button mBtnNoneed = (Button) findViewById(R.id.btn_invoice_no_need);
		Button mBtnVerify = (Button) findViewById(R.id.btn_invoice_verify);
		mBtnNoneed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不需要发票
				Intent intent = new Intent();
				// The no-invoice result carries only isNeedFapiao false, and the caller then shows
				// the no-invoice text.
				SelectFapiao mResult = new SelectFapiao();
				mResult.isNeedFapiao = false;
				intent.putExtra(TAG_NAME, mResult);
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		// Confirm checks which label is selected. A company choice needs a non-empty name;
		// otherwise a toast keeps the screen open. If neither label is selected, nothing happens.
		mBtnVerify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 需要发票
				// 个人和单位需要做区分
				if (mTvMe.isSelected()) {
					// 个人
					Intent intent = new Intent();
					SelectFapiao mResult = new SelectFapiao();
					mResult.isNeedFapiao = true;
					mResult.type_invoice = TYPE_PERSON;
					intent.putExtra(TAG_NAME, mResult);
					setResult(RESULT_CODE, intent);
					finish();
				} else if (mTvCompany.isSelected()) {
					// 单位
					// 需要一个名字 判空可以提示
					if (TextUtils.isEmpty(mEtName.getText().toString())) {
						ToastUtil.showToast(getString(R.string.shop_invoice_company_name_please));
					} else {
						Intent intent = new Intent();
						SelectFapiao mResult = new SelectFapiao();
						mResult.isNeedFapiao = true;
						mResult.type_invoice = TYPE_COMPANY;
						mResult.title = mEtName.getText().toString();
						intent.putExtra(TAG_NAME, mResult);
						setResult(RESULT_CODE, intent);
						finish();
					}
				}
			}
		});
		mTvCompany.setOnClickListener(this);
		mTvMe.setOnClickListener(this);
	}

	private void initMyTitle() {
		// 右侧为客服入口
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTv = (TextView) findViewById(R.id.tv_title);
		ImageView mRight = (ImageView) findViewById(R.id.iv_right);
		// The right icon opens customer service and returns no result to the caller.
		mRight.setImageResource(R.drawable.ic_service);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 联系客服
				startActivity(new Intent(InvoiceAct.this, ContactServiceAct.class));
			}
		});
		mTv.setText(getString(R.string.shop_invoice_title));
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Both labels are cleared before the clicked one is selected, so the choice stays
		// exclusive. Hiding the name field keeps its text for a later switch back to company.
		reset();
		if (i == R.id.tv_invoice_me) {
			mTvMe.setSelected(true);
			mEtName.setVisibility(View.INVISIBLE);

		} else if (i == R.id.tv_invoice_company) {
			mTvCompany.setSelected(true);
			mEtName.setVisibility(View.VISIBLE);
		}

	}

	private void reset() {
		mTvCompany.setSelected(false);
		mTvMe.setSelected(false);
	}
}
