/*
 * Fragment that shows an introduction string in one text view. setData may be called before or
 * after the view exists, because onCreateView applies the stored text again.
 */
package com.zenvatia.main.exhibition.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.sdk.base.GMICBaseFgt;

public class ExhiIntroductionFgt extends GMICBaseFgt {

    private View mContentView;
    private String introduction = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_exhi_introduction, container, false);
        setIntro();
        return mContentView;
    }

    public void setData(String strIntro) {
        introduction = strIntro;
        setIntro();
    }

    private void setIntro() {
        // Before onCreateView has run, the text is only stored, and it is shown once the layout is
        // inflated.
        if (mContentView != null) {
            TextView mTVIntro = (TextView) mContentView.findViewById(R.id.tv_intro);
            mTVIntro.setText(introduction);
        }
    }
}
