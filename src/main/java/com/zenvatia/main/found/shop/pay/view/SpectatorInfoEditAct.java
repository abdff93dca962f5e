/*
 * Adds or edits one attendee's ticket details: seven text fields and an avatar photo.
 * startInfoEdit opens this screen for a result, passing an attendee, an edit flag and a list
 * position; onCreate reads them, sets up the fields and fills them from the attendee. The right
 * title button validates the fields and the avatar, builds an Attendees object from the inputs,
 * stores it through UserDBHelper.repTicketSpec and returns it with the same flag and position.
 * Tapping the avatar opens a photo picker, whose first pick replaces the avatar. Back and the back
 * arrow ask for confirmation before closing.
 */
package com.zenvatia.main.found.shop.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenvatia.common.activity.PhotoSelectActivity;
import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICApp;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.bean.LocalPhoto;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.userdb.UserDBHelper;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;
import com.zenvatia.sdk.view.CheckDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpectatorInfoEditAct extends GMICBaseAct implements TicketInfoInputView
        .OnEditorActionListener {

    /**
     * Request code for the photo picker. The caller receives this screen's own result under
     * INFO_EDIT.
     */
    private final int PHOTO_SEL = 101;
    public static final int INFO_EDIT = 102;

    /** 用户信息 */
    public static final String DATA_ATTENDEE = "DATA_ATTENDEE";

    public static final String IS_EDIT = "IS_EDIT";
    public static final String POSITION = "POSITION";
    private DisplayImageOptions mAvatarImageOption;
    private Unbinder mBind;

    /**
     * Photos returned by the picker; only the first one is used. It stays null until a pick
     * returns.
     */
    private List<LocalPhoto> mPhotos;

    @BindView(R.id.input_name)
    TicketInfoInputView mInputName;
    @BindView(R.id.input_title)
    TicketInfoInputView mInputTitle;
    @BindView(R.id.input_company)
    TicketInfoInputView mInputCompany;
    @BindView(R.id.input_phone)
    TicketInfoInputView mInputPhone;
    @BindView(R.id.input_email)
    TicketInfoInputView mInputEmail;
    @BindView(R.id.input_country)
    TicketInfoInputView mInputCountry;
    @BindView(R.id.input_region)
    TicketInfoInputView mInputRegion;
    @BindView(R.id.iv_info_edit_avat)
    ImageView mIvAvat;
    private Attendees mAttendee;
    private boolean mIsEdit;
    private int mPosition;
    /**
     * Set when a picked list arrives. An edit keeps the attendee's stored avatar only while this
     * stays false.
     */
    private boolean isAvatChange;

    public static void startInfoEdit(Activity context, Attendees selResult, boolean isEdit, int
                                        position) {
        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, SpectatorInfoEditAct.class);
            intent.putExtra(DATA_ATTENDEE, selResult);
            intent.putExtra(IS_EDIT, isEdit);
            intent.putExtra(POSITION, position);
            context.startActivityForResult(intent, INFO_EDIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spectator_info_edit);
        mBind = ButterKnife.bind(this);
        mAvatarImageOption = ImageLoadConfig.getInstance().getAvatarImageOption(true, false);
        initTitle(getString(R.string.shop_ticket_info_add_title));
        setRightText(R.string.tv_right_cart_complete);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成按鈕回調
                if (isNotEmpty()) {
                    // The order of checks matters: isNotEmpty shows its own toast and stops first.
                    // isHaveAvat only rejects new entries, because edits always pass it.
                    if (!isHaveAvat()) {
                        ToastUtil.showToast(getString(R.string.login_register_upload_avat));
                    } else {
                        Attendees editResult = getValues();
                        // The result carries the same keys the screen was started with, so the
                        // caller can tell an edit from an addition and find the row by position.
                        Intent it = new Intent();
                        it.putExtra(DATA_ATTENDEE, editResult);
                        it.putExtra(IS_EDIT, mIsEdit);
                        it.putExtra(POSITION, mPosition);
                        setResult(RESULT_OK, it);
                        if (mIsEdit) {
                            // An edit keeps the attendee's id so repTicketSpec stores it as the
                            // same record. A missing attendee gives id 0.
                            editResult.id = mAttendee != null ? mAttendee.id : 0;
                            // Without a new photo, getValues leaves avatar empty and local_avat as
                            // the bare LOCAL_FILE prefix, so the stored values are copied back
                            // instead.
                            if (!isAvatChange && mAttendee != null) {
                                editResult.avatar = mAttendee.avatar;
                                editResult.local_avat = mAttendee.local_avat;
                            }
                            UserDBHelper.getInstance().repTicketSpec(editResult);
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // A new entry takes the current time in milliseconds as its id.
                            editResult.id = currentTime;
                            UserDBHelper.getInstance().repTicketSpec(editResult);
                        }
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });

        Intent intent = getIntent();
        // With no intent, only a toast is shown and the fields are neither set up nor filled.
        if (intent == null) {
            ToastUtil.showToast(getString(R.string.data_error));
        } else {
            mAttendee = (Attendees) intent.getSerializableExtra(DATA_ATTENDEE);
            mIsEdit = intent.getBooleanExtra(IS_EDIT, false);
            // The position is -1 when none was passed, and it is returned unchanged in the result.
            mPosition = intent.getIntExtra(POSITION, -1);
            initView();
            changeView(mAttendee);
        }
    }

    /**
     * 初始化编辑界面
     */
    private void initView() {
        mInputName.setTitle(getString(R.string.reg_name));
        mInputName.setStarVisible(true);
        mInputName.setHint(getString(R.string.shop_ticket_info_hint_name));
        mInputName.setActionNext();
        // Positions 1 to 7 are handed back in onEditorAction, which uses them to choose the field
        // that gets focus next.
        mInputName.setPosition(1);
        mInputName.setOnEditorActionListener(this);
        mInputName.setInputTypeText();

        mInputTitle.setTitle(getString(R.string.reg_job_title));
        mInputTitle.setStarVisible(true);
        mInputTitle.setHint(getString(R.string.shop_ticket_info_hint_title));
        mInputTitle.setActionNext();
        mInputTitle.setPosition(2);
        mInputTitle.setOnEditorActionListener(this);
        mInputTitle.setInputTypeText();

        mInputCompany.setTitle(getString(R.string.reg_company));
        mInputCompany.setStarVisible(true);
        mInputCompany.setHint(getString(R.string.shop_ticket_info_hint_compnay));
        mInputCompany.setActionNext();
        mInputCompany.setPosition(3);
        mInputCompany.setOnEditorActionListener(this);
        mInputCompany.setInputTypeText();

        mInputPhone.setTitle(getString(R.string.reg_phone));
        mInputPhone.setStarVisible(true);
        mInputPhone.setHint(getString(R.string.shop_ticket_info_hint_phone));
        mInputPhone.setActionNext();
        mInputPhone.setPosition(4);
        mInputPhone.setOnEditorActionListener(this);
        mInputPhone.setInputTypePhone();

        mInputEmail.setTitle(getString(R.string.reg_email));
        mInputEmail.setStarVisible(true);
        mInputEmail.setHint(getString(R.string.shop_ticket_info_hint_email));
        mInputEmail.setActionNext();
        mInputEmail.setPosition(5);
        mInputEmail.setOnEditorActionListener(this);
        mInputEmail.setInputTypeEmail();

        mInputCountry.setTitle(getString(R.string.reg_country_info));
        mInputCountry.setStarVisible(true);
        mInputCountry.setHint(getString(R.string.shop_ticket_info_hint_country));
        mInputCountry.setActionNext();
        mInputCountry.setPosition(6);
        mInputCountry.setOnEditorActionListener(this);
        mInputCountry.setInputTypeText();

        mInputRegion.setTitle(getString(R.string.reg_region));
        mInputRegion.setStarVisible(true);
        mInputRegion.setHint(getString(R.string.shop_ticket_info_hint_region));
        // Only the last field uses Done instead of Next, and onEditorAction closes the keyboard
        // for Done.
        mInputRegion.setActionDone();
        mInputRegion.setPosition(7);
        mInputRegion.setOnEditorActionListener(this);
        mInputRegion.setInputTypeText();

        if (mAttendee != null) {
            // Attendees flagged as local show their local_avat path; all others show the avatar
            // value.
            if (mAttendee.getIsLocal()) {
                ImageLoader.getInstance().displayImage(mAttendee
                                .local_avat,
                        mIvAvat, mAvatarImageOption, null);
            } else {
                ImageLoader.getInstance().displayImage(mAttendee.avatar,
                        mIvAvat, mAvatarImageOption, null);
            }
        } else {
            ImageLoader.getInstance().displayImage("",
                    mIvAvat, mAvatarImageOption, null);
        }
    }

    /**
     * 点击编辑后需要重新填入的数据
     */
    private void changeView(Attendees selResult) {
        if (selResult != null) {
            mInputName.setValue(selResult.name);
            mInputTitle.setValue(selResult.title);
            mInputCompany.setValue(selResult.company);
            mInputPhone.setValue(selResult.cellphone);
            mInputEmail.setValue(selResult.email);
            mInputCountry.setValue(selResult.country);
            mInputRegion.setValue(selResult.province);
        }
    }


    @OnClick({R.id.iv_info_edit_avat})
    public void onClick() {
        // The picked photos come back in onActivityResult under PHOTO_SEL.
        PhotoSelectActivity.startActForResult(this, PHOTO_SEL, GlobalConst.AVATAR_MAX_KB, 1, true, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PHOTO_SEL:
                    // The picker returns its list under "key_return_lst". This is an unchecked
                    // cast of the serializable extra.
                    mPhotos = (List<LocalPhoto>) data.getSerializableExtra("key_return_lst");
                    if (mPhotos != null && mPhotos.size() > 0 && mIvAvat != null) {
                        // This is set as soon as a non-empty list arrives, before any check that
                        // the file exists.
                        isAvatChange = true;
                        showWaitDlg();
                        // The picked path gets the ImageLoadConfig.LOCAL_FILE prefix to form the
                        // loader URI; a null first entry gives just the prefix.
                        ImageLoader.getInstance().displayImage(ImageLoadConfig.LOCAL_FILE + (mPhotos
                                .get(0) !=
                                null ? mPhotos.get(0).imagePath : ""), mIvAvat, mAvatarImageOption,
                                null);
                        releaseWaitDlg();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断信息是否填充完整
     */
    private boolean isNotEmpty() {
        // The checks run in field order and stop at the first blank field, each with its own
        // toast. The email format and numeric phone checks run only after every field and the
        // photo rule pass.
        if (TextUtils.isEmpty(mInputName.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return false;
        }
        if (TextUtils.isEmpty(mInputTitle.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return false;
        }
        if (TextUtils.isEmpty(mInputCompany.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_info_tip));
            return false;
        }

        if (TextUtils.isEmpty(mInputPhone.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_phone_tip));
            return false;
        }

        if (TextUtils.isEmpty(mInputEmail.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_email_tip));
            return false;
        }

        if (TextUtils.isEmpty(mInputCountry.getValue())) {
            ToastUtil.showToast(getString(R.string.shop_ticket_info_hint_country));
            return false;
        }

        if (TextUtils.isEmpty(mInputRegion.getValue())) {
            ToastUtil.showToast(getString(R.string.shop_ticket_info_hint_region));
            return false;
        }

        // With no usable photo file, a new entry fails here. An edit keeps its photo and goes on
        // to the email and numeric phone checks below.
        if (mPhotos == null || mPhotos.size() == 0 || !FileUtil.isFileExists(mPhotos
                .get(0).imagePath)) {
            if (!mIsEdit) {
                ToastUtil.showToast(getString(R.string.login_register_upload_avat));
                return false;
            }
        }

        // For example, a non-blank but malformed email still fails here, after all the blank
        // checks.
        if (!Utils.checkEmail(mInputEmail.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_email_tip));
            return false;
        }

        if (!Utils.isNumeric(mInputPhone.getValue())) {
            ToastUtil.showToast(getString(R.string.reg_input_phone_tip));
            return false;
        }

        return true;
    }

    /**
     * 是否有头像
     */
    private boolean isHaveAvat() {
        // An edit always counts as having an avatar. A new entry needs its first picked photo to
        // have a non-empty path to an existing file.
        if (!mIsEdit) {
            if (mPhotos != null) {
                // This is reached only after isNotEmpty, which already required a non-empty list
                // for a new entry, so get(0) has an element.
                LocalPhoto localPhoto = mPhotos.get(0);
                if (localPhoto == null) {
                    return false;
                } else if (TextUtils.isEmpty(localPhoto.imagePath)) {
                    return false;
                }
                else if (!FileUtil.isFileExists(localPhoto.imagePath)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new Attendees object from the current inputs. The id is left for the caller to set,
     * and isLocalAvat is always 0.
     */
    public Attendees getValues() {
        Attendees attendees = new Attendees();
        attendees.name = mInputName.getValue();
        attendees.title = mInputTitle.getValue();
        attendees.company = mInputCompany.getValue();
        attendees.cellphone = mInputPhone.getValue();
        attendees.email = mInputEmail.getValue();
        attendees.country = mInputCountry.getValue();
        attendees.province = mInputRegion.getValue();
        // avatar takes the raw picked path and local_avat the prefixed one; a picked path "/a.jpg"
        // gives avatar "/a.jpg" and local_avat LOCAL_FILE + "/a.jpg".
        attendees.avatar = mPhotos == null ? "" : mPhotos.get(0).imagePath;
        attendees.isLocalAvat = 0;
        attendees.local_avat = ImageLoadConfig.LOCAL_FILE + (mPhotos != null ? mPhotos
                .get(0) !=
                null ? mPhotos.get(0).imagePath : "" : "");
        return attendees;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made in onCreate.
        if (mBind != null) {
            mBind.unbind();
        }
    }

    @Override
    public void onEditorAction(TextView v, int actionId, KeyEvent event, EditText et, int
            position) {
        // Next moves focus from the field at position n to position n+1. Position 7 sends Done, so
        // it falls to the default branch.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // 传递焦点
            switch (position) {
                case 1:
                    mInputTitle.setFocus();
                    break;
                case 2:
                    mInputCompany.setFocus();
                    break;
                case 3:
                    mInputPhone.setFocus();
                    break;
                case 4:
                    mInputEmail.setFocus();
                    break;
                case 5:
                    mInputCountry.setFocus();
                    break;
                case 6:
                    mInputRegion.setFocus();
                    break;
                default:
                    break;
            }
        } else if (EditorInfo.IME_ACTION_DONE == actionId) {
            // 关闭软键盘
            DeviceUtils.closeSoftInput(this, et);
        }
    }

    @Override
    public void onBackPressed() {
        // System back shows the same confirmation as the back arrow instead of closing at once.
        showCloseDialog();
    }

    /**
     * 显示关闭提示框
     */
    private void showCloseDialog() {
        final CheckDialog dialog = new CheckDialog(this, R.style.check_dialog);
        dialog.showDialog(GMICApp.getStringById(R.string.shop_fount_ticket_dialog_sel));
        dialog.setOnChecked(new CheckDialog.OnCheckListener() {
            @Override
            public void onChecked(boolean isOk) {
                // Either choice dismisses the dialog, but only a confirmation finishes the screen,
                // without setting a result.
                dialog.dismiss();
                if (isOk) {
                    finish();
                }
            }
        });
    }

}
