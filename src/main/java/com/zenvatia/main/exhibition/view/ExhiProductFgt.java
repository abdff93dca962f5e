/*
 * Fragment that lists products given to it through setData instead of fetching them. Tapping a row
 * opens the product detail screen with the whole Product passed as a Serializable extra. The list
 * can arrive before or after the view is created, because both setData and initView push it to the
 * adapter.
 */
package com.zenvatia.main.exhibition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.adapter.ExProductAdapter;
import com.zenvatia.main.exhibition.data.Product;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.base.GMICBaseFgt;
import com.zenvatia.widgets.recyclerview.GMRecyclerView;

import java.util.List;

public class ExhiProductFgt extends GMICBaseFgt implements GMICAdapter.OnGMItemClickListener {

    private ExProductAdapter mAdapter;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fgt_exhi_product, container, false);
        initView();
        return mContentView;
    }

    /**
     * Applies the list stored by an earlier setData call, which covers data set before the view
     * existed.
     */
    private void initView() {
        GMRecyclerView mRecyclerView = (GMRecyclerView) mContentView.findViewById(R.id.lst_view);
        mAdapter = new ExProductAdapter(getContext());
        mRecyclerView.setLayoutMode(1, -1);
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnGMItemClick(this);
        mAdapter.setData(pdList);
    }

    private List<Product> pdList;

    /**
     * Stores the list and pushes it right away once the adapter exists; otherwise initView applies
     * it later.
     */
    public void setData(List<Product> pList) {
        this.pdList = pList;
        if (mAdapter != null) {
            mAdapter.setData(pdList);
        }
    }

    @Override
    public void onGMItemClick(int position) {
        if (mAdapter != null) {
            Product info = mAdapter.getItem(position);
            if (info != null) {
                Intent intent=new Intent();
                intent.setClass(getContext(), ExhibitionProductDetailAct.class);
                Bundle bundle=new Bundle();
                // Passing the object this way needs Product and everything it holds, including
                // each ProductImages, to be serializable.
                bundle.putSerializable("ex_product",info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
