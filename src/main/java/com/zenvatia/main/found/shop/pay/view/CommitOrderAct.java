/*
 * Shows the checkout summary passed in through commitOrder, lets the user pick an invoice, a
 * delivery address and a shipping way, and then posts the order. onCreate reads the CheckOutRes
 * extra, and changeView fills the address, the product rows, the totals and the invoice line from
 * it. The invoice and address screens open with startActivityForResult, and their results update
 * the shared state: mFapiao, isNeedFapiao, isPersonal and the first shipping option. getPost
 * collects that state into a CreateOrderPost, which createBuyOrder or createCartOrder sends
 * depending on order_type. On success the pay screen opens and this one finishes.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.me.view.OrderAddressEditAct;
import com.zenvatia.main.found.shop.pay.SelectPayAct;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.base.GMICResponse;
import com.zenvatia.sdk.bean.shop.AddressListRes;
import com.zenvatia.sdk.bean.shop.CheckOutProductRes;
import com.zenvatia.sdk.bean.shop.CheckOutRes;
import com.zenvatia.sdk.bean.shop.CreateOrderBean;
import com.zenvatia.sdk.bean.shop.FaPiaoListRes;
import com.zenvatia.sdk.bean.shop.SelectFapiao;
import com.zenvatia.sdk.bean.shop.post.CreateOrderPost;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.sdk.view.LineViewNormal;

import java.util.ArrayList;

/**
 * <p>
 * 地址中name和address的前缀做了静态变量处理
 *
 * <p>
 * 可能会有如下的交互动作
 *
 * <p>
 * 1.选择发票方式
 *
 * <p>
 * 2.选择地址
 *
 * <p>
 * 3.选择收货方式
 *
 * <p>
 * 4.创建订单 按钮
 */
public class CommitOrderAct extends GMICBaseAct implements OnClickListener {
	/**
	 * Intent extra keys for the checkout data and for the order type, TYPE_CART or TYPE_BUY. The
	 * order type later decides which endpoint the commit button calls.
	 */
	public static final String TAG_NAME = "TAG_NAME";
	public static final String TAG_TYPE = "TAG_TYPE";
	public static final int TYPE_CART = 0;
	public static final int TYPE_BUY = 1;

	// 目前只有取一个地址
	private boolean isHaveAddress;

	// 发票信息
	private FaPiaoListRes mFapiao;

	private static final String sPriceTop = "￥";

	// 重复使用的地址 保存name和address的前缀
	private static String NAME_TOP = "";
	/**
	 * These are static, so every instance shares them, and each onCreate overwrites them from
	 * string resources before any address text is built.
	 */
	private static String ADDRESS_TOP = "";

	// 传入过来的结果bean
	private CheckOutRes mResult;

	/**
	 * InvoiceAct and OrderAddressEditAct both use this one request code, so onActivityResult tells
	 * them apart by the result code each screen sets.
	 */
	private static final int REQUEST_CODE = 100;

	// 如果需要发票
	private boolean isNeedFapiao = false;
	/**
	 * Records whether the last invoice choice was personal, and onClick uses it to preselect the
	 * type in InvoiceAct. It starts false, so the first visit passes TYPE_COMPANY.
	 */
	private boolean isPersonal = false;

	// 总的产品列表
	private LinearLayout mLayoutProducts;

	// 总的价格
	private TextView mTvPrice;
	// 创建订单的按钮
	private Button mBtnCommit;
	// 总额度
	private LineViewNormal mViewTotal;
	// 运费
	private LineViewNormal mViewFee;
	// 发票 确定是什么格式
	private LineViewNormal mViewFapiao;
	// 不使用地址的时候的一个 空白提示
	private RelativeLayout mViewUnableAddress;
	// 使用地址
	private RelativeLayout mViewEnableAddress;

	// 名字，电话，地址
	private TextView mTvName, mTvMobile, mTvAddress;
	// 输入的留言
	private EditText mEtNote;

	// 配送方式 现在和快递
	private TextView mTvShipway_now, mTvShipway_kuaidi;

	// 1-快递 2-现场

	// ctx为空时不处理
	public static void commitOrder(Context ctx, CheckOutRes data, int type) {
		if (ctx != null) {
			// The data travels as an extra and onCreate reads it back with getSerializableExtra,
			// so it must be Serializable.
			Intent intent = new Intent(ctx, CommitOrderAct.class);
			intent.putExtra(TAG_NAME, data);
			intent.putExtra(TAG_TYPE, type);
			ctx.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_commit_order);

		initTitle();

		// The prefixes must be loaded before changeView or onActivityResult builds the name and
		// address lines.
		NAME_TOP = getString(R.string.shop_me_address_name);
		ADDRESS_TOP = getString(R.string.shop_order_address);

		Intent intent = getIntent();
		if(intent == null){
			finish();
		}
		mResult = (CheckOutRes) intent.getSerializableExtra(TAG_NAME);
		// If the extra is absent this defaults to -1, which matches neither TYPE_BUY nor
		// TYPE_CART, so a commit then sends no request.
		order_type = intent.getIntExtra(TAG_TYPE, -1);

		// initView must run before changeView, because changeView writes into the views that
		// initView binds.
		if (mResult != null) {
			initView();
			changeView(mResult);
		}

	}

	/**
	 * Binds the views and registers this activity as their click listener. Express (kuaidi) starts
	 * selected, so getPost sends shipping_way 1 unless the user picks on-site.
	 */
	private void initView() {
		mLayoutProducts = (LinearLayout) findViewById(R.id.layout_order_products);
		mTvPrice = (TextView) findViewById(R.id.tv_order_price);

		mBtnCommit = (Button) findViewById(R.id.btn_order_commit);
		mBtnCommit.setOnClickListener(this);

		mViewTotal = (LineViewNormal) findViewById(R.id.view_order_total);
		mViewTotal.setOnClickListener(this);
		mViewTotal.setTVKey(R.string.shop_select_buy_total, -1);
		mViewTotal.setValueColor(R.color.lst_price_red);
		mViewTotal.setEditalbe(false);

		mViewFee = (LineViewNormal) findViewById(R.id.view_order_fee);
		mViewFee.setOnClickListener(this);
		mViewFee.setTVKey(R.string.shop_order_fee, -1);
		mViewFee.setValueColor(R.color.lst_remark);
		mViewFee.setEditalbe(false);

		mViewFapiao = (LineViewNormal) findViewById(R.id.view_order_fapiao);
		mViewFapiao.setOnClickListener(this);
		mViewFapiao.setTVKey(R.string.shop_order_fapiao, -1);
		mViewFapiao.setValueColor(R.color.lst_price_red);
		mViewFapiao.setEditalbe(true);

		mViewUnableAddress = (RelativeLayout) findViewById(R.id.layout_order_unable_address);
		mViewEnableAddress = (RelativeLayout) findViewById(R.id.layout_order_enable_address);

		mTvName = (TextView) findViewById(R.id.tv_order_name);
		mTvMobile = (TextView) findViewById(R.id.tv_order_mobile);
		mTvAddress = (TextView) findViewById(R.id.tv_order_address);

		mEtNote = (EditText) findViewById(R.id.et_order_remark);

		mViewUnableAddress.setOnClickListener(this);
		mViewEnableAddress.setOnClickListener(this);
		mViewFapiao.setOnClickListener(this);

		mTvShipway_now = (TextView) findViewById(R.id.tv_order_now);
		mTvShipway_kuaidi = (TextView) findViewById(R.id.tv_order_kuaidi);

		mTvShipway_kuaidi.setOnClickListener(this);
		mTvShipway_now.setOnClickListener(this);

		mTvShipway_kuaidi.setSelected(true);
	}

	/**
	 * Renders a CheckOutRes. Only the first shipping option is shown as the address, and
	 * isHaveAddress records whether one exists, which gates the commit button.
	 */
	private void changeView(CheckOutRes res) {
		if (res == null) {

		} else {
			// 取第一个地址
			if (res.shipping_options == null || res.shipping_options.size() == 0) {
				isHaveAddress = false;
				// 显示没有数据的view
				mViewUnableAddress.setVisibility(View.VISIBLE);
				mViewEnableAddress.setVisibility(View.GONE);
			} else {
				isHaveAddress = true;
				mViewEnableAddress.setVisibility(View.VISIBLE);
				mViewUnableAddress.setVisibility(View.GONE);

				// If the first entry is null the text views keep their earlier text, yet
				// isHaveAddress is already true.
				AddressListRes mAddress = res.shipping_options.get(0);
				if (mAddress != null) {
					mTvName.setText(NAME_TOP + mAddress.name);
					mTvMobile.setText(mAddress.mobile);
					mTvAddress.setText(ADDRESS_TOP + mAddress.address);
				}

			}
			if (res.products == null || res.products.size() == 0) {

			} else {
				ArrayList<CheckOutProductRes> mProducts = res.products;
				// Clearing first stops a repeat call from stacking duplicate product rows. Null
				// products are skipped.
				if (mLayoutProducts.getChildCount() != 0) {
					mLayoutProducts.removeAllViews();
				}

				for (CheckOutProductRes product : mProducts) {
					if (product != null) {
						OrderProductView mOrderView = new OrderProductView(this);
						mOrderView.setData(product.img_url, product.name, product.specification, product.quantity, product.price);
						mLayoutProducts.addView(mOrderView);
					}
				}
			}

			// 改变订单总价
			if (res.has_goods && res.has_tickets) {
				// The total depends on the mix: goods only shows goods_amount, tickets only shows
				// tickets_amount, and both or neither show amount. For example, has_goods true,
				// has_tickets false and goods_amount 30 show ￥30.
				mViewTotal.setValueStr(sPriceTop + res.amount);
			} else if (res.has_goods && !res.has_tickets) {
				mViewTotal.setValueStr(sPriceTop + res.goods_amount);
			} else if (!res.has_goods && res.has_tickets) {
				mViewTotal.setValueStr(sPriceTop + res.tickets_amount);
			} else {
				mViewTotal.setValueStr(sPriceTop + res.amount);
			}
			// 运费改变 如果运费为0 改变为包邮
			if (res.shipping_fee == 0) {
				// A fee of exactly 0 shows the free-shipping string. Any other fee is shown as a
				// plain number without the price sign.
				mViewFee.setValueStr(getString(R.string.shop_order_no_fee));
			} else {
				mViewFee.setValueStr(res.shipping_fee + "");
			}

			// 改变发票方式
			if (res.invoice_opitons == null || res.invoice_opitons.size() == 0) {
				// With no invoice options the order starts without an invoice. Otherwise a
				// non-null first option is preselected, and getPost later sends it.
				mViewFapiao.setValueStr(getString(R.string.shop_order_no_need_fapiao));
			} else {
				if (res.invoice_opitons.get(0) != null) {
					mViewFapiao.setValueStr(res.invoice_opitons.get(0).title);
					mFapiao = res.invoice_opitons.get(0);
					isNeedFapiao = true;
				}
			}

			// 总的结算价格
			mTvPrice.setText(res.total_amount + "");

		}

	}

	private void initTitle() {
		// The back arrow asks for confirmation, as onBackPressed does. The dialog is dismissed
		// either way, and only a positive answer closes the screen.
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final CheckDialog dialog = new CheckDialog(CommitOrderAct.this, R.style.check_dialog);
				dialog.showDialog(GMICApp.getStringById(R.string.shop_order_dialog_remove));
				dialog.setOnChecked(new CheckDialog.OnCheckListener() {
					@Override
					public void onChecked(boolean isOk) {
						dialog.dismiss();
						if (isOk) {
							CommitOrderAct.this.finish();
						}
					}
				});
			}
		});
		TextView mTv = (TextView) findViewById(R.id.tv_title);
		mTv.setText(getString(R.string.shop_order_commit));

	}

	// ordertype 1buy 0cart
	private int order_type = -1;

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_order_commit) {
			// Commit needs an address; without one, only a toast appears. An order_type that is
			// neither TYPE_BUY nor TYPE_CART sends nothing.
			if (!isHaveAddress) {
				ToastUtil.showToast(getString(R.string.shop_order_address_please));
			} else {
				// 请求网络 生成订单
				if (order_type == TYPE_BUY) {
					createBuyOrder();
				} else if (order_type == TYPE_CART) {
					createCartOrder();
				}
			}
		} else if (i == R.id.view_order_fapiao) {
			// 去发票
			Intent intent = new Intent(this, InvoiceAct.class);
			// The type sent to InvoiceAct mirrors isPersonal, and the title is the current
			// invoice's title or empty. InvoiceAct preselects personal whenever the title is
			// empty, whatever the type.
			int type = InvoiceAct.TYPE_PERSON;
			if (isPersonal) {
				type = InvoiceAct.TYPE_PERSON;
			} else {
				type = InvoiceAct.TYPE_COMPANY;
			}
			intent.putExtra(InvoiceAct.TAG_TYPE, type);
			intent.putExtra(InvoiceAct.TAG_TITLE, mFapiao == null ? "" : mFapiao.title);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (i == R.id.layout_order_unable_address || i == R.id.layout_order_enable_address) {
			// 到地址选择
			Intent intent = new Intent(this, OrderAddressEditAct.class);
			// Only the first shipping option is passed for editing, under the same ADDRESS_INFO
			// key that onActivityResult reads the edited address from.
			ArrayList<AddressListRes> data = mResult.shipping_options;
			if (data == null || data.size() == 0) {

			} else {
				intent.putExtra("ADDRESS_INFO", data.get(0));
			}
			startActivityForResult(intent, REQUEST_CODE);
		} else if (i == R.id.tv_order_kuaidi) {
			// reset clears both shipping choices, so exactly one stays selected, and getPost reads
			// that choice to set shipping_way.
			reset();
			// 快递
			mTvShipway_kuaidi.setSelected(true);
		} else if (i == R.id.tv_order_now) {
			reset();
			// 现场
			mTvShipway_now.setSelected(true);
		}
	}

	private void reset() {
		mTvShipway_kuaidi.setSelected(false);
		mTvShipway_now.setSelected(false);
	}

	// 请求网络 生成购买的订单
	private void createBuyOrder() {
		// getPost returns null when there is no checkout data or no logged-in user, and that value
		// is handed to doPost.
		CreateOrderPost mPost = getPost(mResult);

		// onFailure releases the wait dialog, and so do the onSuccess paths that reach the end of
		// the method.
		showWaitDlg();
		BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CREATE_ORDER"), CreateOrderBean.class, mPost, null, new ReqCallBack<CreateOrderBean>() {

			@Override
			public void onSuccess(CreateOrderBean data) {
				// On success the order number is also stored in GlobalConst.ORDER_NO. Then the pay
				// screen opens with that number and the total, and this screen closes.
				if (data.status_code == GMICResponse.CODE_OK) {
					if (data.result == null) {
						ToastUtil.showToast(getString(R.string.operate_fail));
					} else {
						// 跳转进入 支付界面
						GlobalConst.ORDER_NO = data.result.order_no;
						SelectPayAct.requestPay(CommitOrderAct.this, data.result.order_no, data.result.total_amount);
						// 结束这里
						CommitOrderAct.this.finish();
					}
				} else {
					// Any status but 602 shows a generic failure toast, and the screen stays open.
					if (data.status_code != 602) {
						ToastUtil.showToast(getString(R.string.operate_fail));
					}
					
					// Status 602 means products are short of stock. With no result, or no listed
					// products, the screen just closes. Otherwise each name is appended after a
					// space, ahead of the out-of-stock text; products A and B give " A B" plus
					// that text. The result appears in a dialog, and any answer to it closes the
					// screen.
					if (data.status_code == 602) {
						
						if (data.result == null) {
							CommitOrderAct.this.finish();
							return;
						} else {
							
							if (data.result.understock_products == null || data.result.understock_products.size() == 0) {
								CommitOrderAct.this.finish();
								return;
							} else {
								ArrayList<String> mProducts = data.result.understock_products;
								String err = "";
								for (String product : mProducts) {
									err = err + " " + product;
								}

								err += getString(R.string.shop_pay_stock_empty);
								final CheckDialog mDialog = new CheckDialog(CommitOrderAct.this, R.style.check_dialog);
								mDialog.showDialog(err);
								mDialog.setOnChecked(new CheckDialog.OnCheckListener() {
									@Override
									public void onChecked(boolean isOk) {
										mDialog.dismiss();
										CommitOrderAct.this.finish();
									}
								});
							}

						}

					}
				}
				releaseWaitDlg();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				releaseWaitDlg();
				ToastUtil.showToast(getString(R.string.operate_fail));
			}
		});
	}

	// 请求 生成购物车的订单
	private void createCartOrder() {
		// Follows the same flow as createBuyOrder against the cart endpoint, with two differences.
		// A success with a null result shows nothing and leaves the screen open, and every 602
		// branch also toasts the out-of-stock message.
		CreateOrderPost mPost = getPost(mResult);

		showWaitDlg();
		BaseRequest.getInstance().doPost(UrlMng.getUrlByName("CREATE_CART_ORDER"), CreateOrderBean.class, mPost, null, new ReqCallBack<CreateOrderBean>() {

			@Override
			public void onSuccess(CreateOrderBean data) {
				if (data.status_code == GMICResponse.CODE_OK) {
					if (data.result != null) {
						GlobalConst.ORDER_NO = data.result.order_no;
						SelectPayAct.requestPay(CommitOrderAct.this, data.result.order_no, data.result.total_amount);
						// 结束这里
						CommitOrderAct.this.finish();
					}
				} else {
					if (data.status_code != 602) {
						ToastUtil.showToast(getString(R.string.operate_fail));
					}
					
					// For status 602 the screen always closes, either at once or after the user
					// answers the dialog that lists the short products.
					if (data.status_code == 602) {
						if (data.result == null) {
							
							ToastUtil.showToast(getString(R.string.shop_pay_stock_empty));
							
							CommitOrderAct.this.finish();
							return;
						} else {
							
							if (data.result.understock_products == null || data.result.understock_products.size() == 0) {
								
								ToastUtil.showToast(getString(R.string.shop_pay_stock_empty));
								
								CommitOrderAct.this.finish();
								return;
							} else {
								ArrayList<String> mProducts = data.result.understock_products;
								String err = "";
								for (String product : mProducts) {
									err = err + " " + product;
								}

								err += getString(R.string.shop_pay_stock_empty);
								
								ToastUtil.showToast(getString(R.string.shop_pay_stock_empty));
								
								final CheckDialog mDialog = new CheckDialog(CommitOrderAct.this, R.style.check_dialog);
								mDialog.showDialog(err);
								mDialog.setOnChecked(new CheckDialog.OnCheckListener() {
									@Override
									public void onChecked(boolean isOk) {
										mDialog.dismiss();
										CommitOrderAct.this.finish();
									}
								});
							}

						}
					}
				}
				releaseWaitDlg();
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				releaseWaitDlg();
				ToastUtil.showToast(getString(R.string.operate_fail));
			}
		});
	}

	// 提交创建订单的数据吧！
	private CreateOrderPost getPost(CheckOutRes mResult) {
		// Builds the request from the checkout data and the screen's state: user id and token,
		// products, and the first shipping option or null. It also adds the invoice only when
		// isNeedFapiao is set, shipping_way 1 for express or 2 otherwise, and the typed note.
		// attendees is always null.
		if (mResult == null) {
			return null;
		}

		if (UserMng.getInstance().getLoginUser() == null) {
			return null;
		}

		CreateOrderPost mPost = new CreateOrderPost();
		mPost.user_id = UserMng.getInstance().getLoginUserId();
		mPost.access_token = UserMng.getInstance().getToken();

		mPost.products = mResult.products;

		ArrayList<AddressListRes> mAddress = mResult.shipping_options;
		if (mAddress == null || mAddress.size() == 0) {
			mPost.shipping_info = null;
		} else {
			mPost.shipping_info = mAddress.get(0);
		}
		// fapiao_info stays unset when no invoice is needed, even if mFapiao still holds an
		// earlier choice.
		mPost.need_fapiao = this.isNeedFapiao;
		if (isNeedFapiao) {
			mPost.fapiao_info = mFapiao;
		}

		if (mTvShipway_kuaidi.isSelected()) {
			mPost.shipping_way = 1;
		} else {
			mPost.shipping_way = 2;
		}

		mPost.remark = mEtNote.getText().toString();
		mPost.attendees = null;

		return mPost;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens share REQUEST_CODE, so the result code decides which one answered.
		// Any other result code changes nothing.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == InvoiceAct.RESULT_CODE) {
				if (data != null) {
					SelectFapiao mResult = (SelectFapiao) data.getSerializableExtra(InvoiceAct.TAG_NAME);
					if (mResult != null) {
						if (mResult.isNeedFapiao) {
							// 需要发票
							isNeedFapiao = true;
							// A new FaPiaoListRes replaces any preset option. A personal invoice
							// gets only a type; a company invoice gets the typed title and a type.
							// getPost sends these type strings as they are.
							mFapiao = new FaPiaoListRes();
							if (mResult.type_invoice == InvoiceAct.TYPE_PERSON) {
								// 个人
								isPersonal = true;
								mViewFapiao.setValueStr(getString(R.string.shop_invoice_people));
								mFapiao.type = "个人";

							} else if (mResult.type_invoice == InvoiceAct.TYPE_COMPANY) {
								// 单位
								isPersonal = false;
								mFapiao.title = mResult.title;
								mFapiao.type = "单位";
								mViewFapiao.setValueStr(mResult.title);
							}
						} else {
							isNeedFapiao = false;
							mViewFapiao.setValueStr(getString(R.string.shop_order_no_need_fapiao));
						}
					}
				}
			} else if (resultCode == OrderAddressEditAct.RESULT_CODE) {
				if (data != null) {
					// A null address switches to the empty-address view and blocks commit. A
					// returned address is inserted at index 0 of shipping_options, so the next
					// getPost and the next address edit use it. Older entries shift down and are
					// not replaced.
					AddressListRes mResult = (AddressListRes) data.getSerializableExtra("ADDRESS_INFO");
					if (mResult == null) {
						isHaveAddress = false;
						// 显示没有数据的view
						mViewUnableAddress.setVisibility(View.VISIBLE);
						mViewEnableAddress.setVisibility(View.GONE);
					} else {
						isHaveAddress = true;
						ArrayList<AddressListRes> arr = this.mResult.shipping_options;

						// 为空的时候要处理
						if (arr == null) {
							arr = new ArrayList<>();
							this.mResult.shipping_options = arr;
						}

						arr.add(0, mResult);

						mViewEnableAddress.setVisibility(View.VISIBLE);
						mViewUnableAddress.setVisibility(View.GONE);

						mTvName.setText(NAME_TOP + mResult.name);
						mTvMobile.setText(mResult.mobile);
						mTvAddress.setText(ADDRESS_TOP + mResult.address);

					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back action without calling super, so the screen finishes only
		// after a positive answer in the confirmation dialog.
		final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
		dialog.showDialog(GMICApp.getStringById(R.string.shop_order_dialog_remove));
		dialog.setOnChecked(new CheckDialog.OnCheckListener() {
			@Override
			public void onChecked(boolean isOk) {
				dialog.dismiss();
				if (isOk) {
					CommitOrderAct.this.finish();
				}
			}
		});
	}
}
