/*
 * Fragment base with the same loading dialog as the activity base: created on first use, reused
 * after that, and dismissed and dropped in onDestroy.
 */
package com.zenvatia.sdk.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.view.LoadingDialogNormal;

public class GMICBaseFgt extends Fragment {

    public static String BUNDLE_KEY_IS_HIDEN = "is_hidden";

    private LoadingDialogNormal mDlgWait;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showWaitDlg() {
        showWaitDlg(getString(R.string.data_loading), true);
    }

    public void showWaitDlg(String strMsg, boolean cancelable) {
        if (mDlgWait == null) {
            // getContext returns null while the fragment is not attached to a host, so call this
            // only while it is attached.
            mDlgWait = new LoadingDialogNormal(getContext(), R.style.loading_dialog);
        }

        mDlgWait.showDialog(strMsg, cancelable);
    }

    public void releaseWaitDlg() {
        if (mDlgWait != null) {
            mDlgWait.dismiss();
            mDlgWait = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWaitDlg();
    }
}
