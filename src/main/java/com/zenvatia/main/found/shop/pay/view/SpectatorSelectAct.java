/*
 * Lists the saved attendees for a ticket order. The user can tick attendees, add or edit them in
 * SpectatorInfoEditAct, or long-press one to delete it, and the ticked ones are returned to the
 * caller. onCreate binds the views and sets up a list that neither refreshes nor loads more, using
 * an edit-mode adapter. It then reads every attendee from the user database on a background thread
 * and hands the list to the adapter on the UI thread. Results from the editor are merged back in
 * onActivityResult. The confirm button gathers the selected attendees into an ArrayList under
 * TAG_TICKET and finishes with RESULT_OK.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.pay.SpectatorInfoAdapter;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.view.CheckDialog;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众选择页面，可长按删除。
 */

public class SpectatorSelectAct extends GMICBaseAct implements SpectatorInfoAdapter.OnTicketInfoEditListener, SpectatorInfoAdapter.OnLongItemClickListener {

    /**
     * The caller's onActivityResult must match this request code to read the attendee list stored
     * under TAG_TICKET.
     */
    public static final int REQUEST_SEL_SPEC = 200;
    public static final String TAG_TICKET = "TAG_TICKET";
    @BindView(R.id.btn_spec_sel_verify)
    Button mBtnPay;
    @BindView(R.id.recycler_view)
    GMRecyclerView mRecyclerView;
    @BindView(R.id.tv_spec_sel_add)
    TextView mTvSpecSelAdd;

    private SpectatorInfoAdapter mAdapter;
    private Unbinder mBind;

    /**
     * 启动页面
     *
     * @param context 跳转之源页面
     */
    public static void startSpecSel(Activity context) {
        // A null caller starts nothing and gets no result.
        if (context != null) {
            Intent intent = new Intent(context, SpectatorSelectAct.class);
            context.startActivityForResult(intent, REQUEST_SEL_SPEC);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spectator_select);
        mBind = ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without a launching intent the page shows a data-error toast and closes before any list
        // setup or database read.
        if (intent == null) {
            ToastUtil.showToast(getString(R.string.data_error));
            finish();
            return;
        }
        initTitle(R.string.shop_fount_ticket_spec_sel_title);
        initView();
        initData();
    }

    /**
     * 初始化页面UI
     */
    private void initView() {
        mRecyclerView.setLayoutMode(1, -1);
        //禁止RecyclerView下拉刷新及加载
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setRefreshEnabled(false);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new SpectatorInfoAdapter(this, SpectatorInfoAdapter.TYPE_EDIT);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnTicketInfoEditListener(this);
        mAdapter.setOnLongItemClickListener(this);
    }

    /**
     * 检索已创建观众
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the main thread. Only the adapter update is posted
                // back, because views may only be touched on the UI thread.
                final List<Attendees> attendees = UserDBHelper.getInstance().getAllTicketSpec();
                SpectatorSelectAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(attendees);
                    }
                });
            }
        }).start();
    }

    @OnClick({R.id.btn_spec_sel_verify, R.id.tv_spec_sel_add})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_spec_sel_verify) {
            setSelResult();

        } else if (i == R.id.tv_spec_sel_add) {//添加观众
            // A null attendee, a false edit flag and position -1 open the editor in add mode. Its
            // result arrives as INFO_EDIT with IS_EDIT false.
            SpectatorInfoEditAct.startInfoEdit(this, null, false, -1);

        }
    }

    /**
     * 返回结果给前页
     */
    private void setSelResult() {
        Intent intent = new Intent();
        ArrayList<Attendees> allData = mAdapter.getAllData();
        ArrayList<Attendees> list = new ArrayList<>();
        // A null or empty adapter list still produces RESULT_OK, carrying an empty list.
        if (allData != null && allData.size() > 0) {
            for (Attendees attendees : allData) {
                if (attendees.isSelected) {
                    list.add(attendees);
                }
            }
        }
        intent.putExtra(TAG_TICKET, list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case SpectatorInfoEditAct.INFO_EDIT://观众编辑返回
                Attendees attendee = (Attendees) data.getSerializableExtra("DATA_ATTENDEE");
                boolean isEdit = data.getBooleanExtra("IS_EDIT", false);
                int position = data.getIntExtra("POSITION", -1);
                if (attendee != null && mAdapter != null) {
                    if (isEdit) {//编辑
                        if (position != -1) {
                            Attendees attende = mAdapter.getItem(position);
                            // Copies the edited fields onto the adapter's own object, so its id
                            // and isSelected flag are kept. If getItem returns null, that null is
                            // passed on as the payload.
                            attende = getItem(attende, attendee);
                            // The notify position is one higher than the data index, so data index
                            // 2 refreshes adapter row 3. onTicketInfoSelect uses the same offset.
                            mAdapter.notifyItemChanged(position + 1, attende);
                        }

                    } else {//添加
                        // A new attendee from add mode is appended to the adapter's data.
                        mAdapter.addData(attendee);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * @param item:更新item
     * @param editItem：更新参照
     * @return 更新后的item，任一参数为空时返回null
     */
    private Attendees getItem(Attendees item, Attendees editItem) {
        if (item == null || editItem == null) {
            return null;
        }
        // Every field except id and isSelected is overwritten, so the edited record keeps its
        // database identity and its tick state.
        item.name = editItem.name;
        item.title = editItem.title;
        item.company = editItem.company;
        item.cellphone = editItem.cellphone;
        item.email = editItem.email;
        item.country = editItem.country;
        item.province = editItem.province;
        item.avatar = editItem.avatar;
        item.isLocalAvat = editItem.isLocalAvat;
        item.local_avat = editItem.local_avat;
        return item;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 显示删除信息
     */
    private void showDelDialog(final long id, final int position) {
        final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.shop_fount_ticket_dialog_del));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                // The dialog closes on either answer. Only a confirmation deletes the record,
                // first from the database by id and then from the list at the given position.
                dialog.dismiss();
                if (isOk) {
                    UserDBHelper.getInstance().delTicket(id);
                    mAdapter.removeData(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBind != null) {
            // Clears the ButterKnife-bound view fields once the activity is destroyed.
            mBind.unbind();
        }
    }

    @Override
    public void onTicketInfoEdit(int position) {
        Attendees item = mAdapter.getItem(position);
        // Passes both the attendee and its position, so the edit result can be written back into
        // the same row.
        SpectatorInfoEditAct.startInfoEdit(this, item, true, position);
    }

    @Override
    public void onTicketInfoClose(int position) {
        ToastUtil.showToast(position + "close");
    }

    @Override
    public void onTicketInfoSelect(boolean checkState, View v, int position) {
        if (mAdapter != null) {
            Attendees attendees = mAdapter.getItem(position);
            if (attendees == null) {
                ToastUtil.showToast(getString(R.string.data_error));
                return;
            }
            // The selection is stored on the attendee object itself, which is where setSelResult
            // later reads it.
            attendees.isSelected = checkState;
            mAdapter.notifyItemChanged(position + 1, attendees);
        }
    }

    @Override
    public void onLongItemClick(View view, int position) {
        // A negative position is ignored before any adapter lookup.
        if (position < 0) {
            return;
        }
        Attendees attendees = mAdapter.getItem(position);
        // When the lookup finds no attendee, no delete dialog is shown.
        if (attendees != null) {
            showDelDialog(attendees.id, position);
        }
    }
}
