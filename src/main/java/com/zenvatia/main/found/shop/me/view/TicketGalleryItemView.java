/*
 * One attendee ticket card. The constructor inflates the layout and binds its views, and setData
 * then fills them from an Attendees bean. setData sets both title lines, chooses a header
 * background from alias_name, sizes the main title by its length, loads the avatar, and builds a
 * QR bitmap from the qrcode text. Tapping the QR image opens a bottom dialog that shows the same
 * bitmap enlarged; a tap on the dialog's root or its image dismisses it through the shared mDialog
 * field.
 */
package com.zenvatia.main.found.shop.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.found.widgets.StandardBottomDialog;
import com.zenvatia.sdk.bean.shop.Attendees;
import com.zenvatia.sdk.qrscan.QRCodeUtil;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.ImageLoadConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TicketGalleryItemView extends FrameLayout {
    private TextView mTvTitleZh, mTvTitleEn, mTvName, mTvTitle, mTvCompany, mTvEmail;
    private ImageView mIvAvat, mIvQrCode;
    private LinearLayout mLayout;
    /**
     * Avatar display options, created once per card and reused on every setData call.
     */
    private DisplayImageOptions mOptions = ImageLoadConfig.getInstance().getAvatarImageOption(false, true);
    /**
     * Holds the most recently opened QR dialog, so that taps inside the dialog can dismiss it.
     */
    private StandardBottomDialog mDialog;
    /**
     * The size, converted from 180 dp to pixels, passed to QRCodeUtil when the bitmap is
     * generated.
     */
    private int mWidth = DeviceUtils.dip2px(180);

    public TicketGalleryItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as defStyleAttr to the three-argument constructor, which inflates the card.
     */
    public TicketGalleryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TicketGalleryItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The card is inflated without attaching it and then added explicitly. The LinearLayout
        // kept in mLayout is the element whose background changes by ticket tier.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ticket_detail_gallery_item_view, this, false);
        mLayout = (LinearLayout) view.findViewById(R.id.layout_td);
        mTvTitleZh = (TextView) view.findViewById(R.id.tv_td_title_zh);
        mTvTitleEn = (TextView) view.findViewById(R.id.tv_td_title_en);
        mTvName = (TextView) view.findViewById(R.id.tv_td_name);
        mTvTitle = (TextView) view.findViewById(R.id.tv_td_title);
        mTvCompany = (TextView) view.findViewById(R.id.tv_td_company);
        mTvEmail = (TextView) view.findViewById(R.id.tv_td_email);
        mIvAvat = (ImageView) view.findViewById(R.id.iv_td_avat);
        mIvQrCode = (ImageView) view.findViewById(R.id.iv_td_qrcode);
        addView(view);
    }

    public void setData(final Attendees attendees) {
        // The mTvTitleZh check confirms that initView has bound the views, and a null attendees
        // makes the call a no-op. Both title views receive the same ticket_name.
        if (mTvTitleZh != null && attendees != null) {
            mTvTitleZh.setText(attendees.ticket_name);
            mTvTitleEn.setText(attendees.ticket_name);
            // A null or empty alias keeps the layout's own background. Any non-empty alias other
            // than vip, gold, silver or expo falls back to the default drawable. The emptiness
            // check also keeps the string switch from receiving null.
            if (!TextUtils.isEmpty(attendees.alias_name)) {
                switch (attendees.alias_name) {
                    case "vip":
                        mLayout.setBackground(getResources().getDrawable(R.drawable.shape_ticket_detail_conner_top_vip));
                        break;
                    case "gold":
                        mLayout.setBackground(getResources().getDrawable(R.drawable.shape_ticket_detail_conner_top_gold));
                        break;
                    case "silver":
                        mLayout.setBackground(getResources().getDrawable(R.drawable.shape_ticket_detail_conner_top_silver));
                        break;
                    case "expo":
                        mLayout.setBackground(getResources().getDrawable(R.drawable.shape_ticket_detail_conner_top_expo));
                        break;
                    default:
                        mLayout.setBackground(getResources().getDrawable(R.drawable.shape_ticket_detail_conner_top_default));
                        break;
                }
            }

            if (attendees.ticket_name != null) {
                // Only the main title is resized. For example, "Gold" has 4 characters and gets
                // 30sp, while "Expo Pass" has 9 and gets 20sp. A null ticket_name keeps the
                // layout's text size.
                if (attendees.ticket_name.length() <= 6) {
                    mTvTitleZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else {
                    mTvTitleZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            }

            mTvName.setText(attendees.name);
            mTvTitle.setText(attendees.title);
            mTvCompany.setText(attendees.company);
            mTvEmail.setText(attendees.email);
            ImageLoader.getInstance().displayImage(attendees.avatar, mIvAvat, mOptions);

            // With empty qrcode text, no bitmap is generated and no click listener is attached.
            if (!TextUtils.isEmpty(attendees.qrcode)) {
                // The bitmap is generated once per setData call. The same object is captured by
                // the click handler and reused in the dialog rather than regenerated.
                final Bitmap bitmap = QRCodeUtil.creatQRCodeBmp(attendees.qrcode, mWidth);
                mIvQrCode.setImageBitmap(bitmap);
                mIvQrCode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap inflates a fresh dialog view, with no parent, and creates a new
                        // StandardBottomDialog, which replaces the reference in mDialog.
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_qrcode, null, false);
                        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
                        // Both the dialog's root and its QR image dismiss it. The null check
                        // covers a tap arriving before mDialog has been assigned.
                        view.findViewById(R.id.layout_dialog_root).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        });
                        ivQrCode.setImageBitmap(bitmap);
                        ivQrCode.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                        });
                        mDialog = new StandardBottomDialog(getContext(), view, 0);
                        mDialog.show();
                    }
                });
            }
        }
    }
}
