/*
 * Base activity for screens that share a title bar and a loading dialog. initTitle looks up the
 * title text and the back button in the current layout, so it must run after setContentView. The
 * right-side text and image views are looked up only when setRightText or setRightResid is called,
 * and their visibility and click setters do nothing before that. The loading dialog is created the
 * first time it is shown, reused after that, and dismissed when the activity is destroyed.
 */
package com.zenvatia.sdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.view.LoadingDialogNormal;

public abstract class GMICBaseAct extends FragmentActivity {

    private TextView mTVTitle;
    protected TextView mTVRight;
    private ImageView mIVRight;

    private LoadingDialogNormal mDlgWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initTitle(String strTitle) {
        initTitle();

        if (mTVTitle != null) {
            mTVTitle.setText(strTitle);
        }
    }

    protected void initTitle(int resTitleId) {
        initTitle();

        if (mTVTitle != null) {
            mTVTitle.setText(resTitleId);
        }
    }

    private void initTitle() {
        // If the layout has no tv_title or iv_back, the title stays unset and there is no back
        // handler, but nothing fails.
        mTVTitle = (TextView) findViewById(R.id.tv_title);

        View view = findViewById(R.id.iv_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes through finishActivity so subclasses can override what the back button
                    // does.
                    finishActivity();
                }
            });
        }
    }

    protected void finishActivity() {
        finish();
    }

    protected void setRightText(int resRigthId) {
        mTVRight = (TextView) findViewById(R.id.tv_right);
        if (mTVRight != null) {
            mTVRight.setText(resRigthId);
        }
    }

    protected void setTVRightVisibility(boolean isShow) {
        if (mTVRight != null) {
            if (isShow) {
                mTVRight.setVisibility(View.VISIBLE);
            } else {
                mTVRight.setVisibility(View.GONE);
            }
        }
    }
    protected void setRightResid(int resId) {
        mIVRight = (ImageView) findViewById(R.id.iv_right);
        // Unlike setRightText, this has no null check, so the layout must contain iv_right.
        mIVRight.setVisibility(View.VISIBLE);
        mIVRight.setImageResource(resId);
    }

    protected void setIVRightVisibility(boolean isShow) {
        if (mIVRight != null) {
            if (isShow) {
                mIVRight.setVisibility(View.VISIBLE);
            } else {
                mIVRight.setVisibility(View.GONE);
            }
        }
    }

    protected void setRightClickListener(View.OnClickListener listener) {
        if (mTVRight != null) {
            mTVRight.setOnClickListener(listener);
        }
    }

    protected void setIVRightClickListener(View.OnClickListener listener) {
        if (mIVRight != null) {
            mIVRight.setOnClickListener(listener);
        }
    }

    public void showWaitDlg() {
        showWaitDlg(getString(R.string.data_loading), true);
    }

    public void showWaitDlg(String strMsg, boolean cancelable) {
        if (mDlgWait == null) {
            // Created once and kept; a later call with a different message reuses the same dialog.
            mDlgWait = new LoadingDialogNormal(this, R.style.loading_dialog);
        }

        mDlgWait.showDialog(strMsg, cancelable);
    }

    public void releaseWaitDlg() {
        if (mDlgWait != null) {
            mDlgWait.dismiss();
            // Cleared so the next showWaitDlg builds a new dialog instead of reusing the dismissed
            // one.
            mDlgWait = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWaitDlg();
    }
}
