/*
 * Shows a country list broken up by letter headers and picks the row kind for each item. An item
 * whose type equals TYPE_LETTER becomes a header row, and any other item becomes a country row.
 * getItemViewType decides the kind through isLetter, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder writes countryName into it. Only country rows are wired for item
 * clicks.
 */
package com.zenvatia.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.login.R;
import com.zenvatia.login.modules.CountryInfo;
import com.zenvatia.sdk.base.GMICAdapter;

/**
 * 国家列表适配器
 */
public class CountryAdapter extends GMICAdapter<CountryAdapter.BaseHolder, CountryInfo> {

    public final int TYPE_LETTER = 1;    //字母显示
    public final int TYPE_COUNTRY = 2;    //国家信息显示

    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Any view type other than TYPE_COUNTRY gets a letter holder.
        if (viewType == TYPE_COUNTRY)
            holder = getCountryView(parent);
        else
            holder = getLetterView(parent);
        return holder;
    }

    private CountryHolder getCountryView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.lst_item_country, parent, false);
        CountryHolder vHolder = new CountryHolder(view);
        return vHolder;
    }

    private LetterHolder getLetterView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.lst_item_letter, parent, false);
        LetterHolder vHolder = new LetterHolder(view);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        CountryInfo countryInfo = getItem(position);
        // A null item leaves the holder's views as they were.
        if (countryInfo != null)
            switch (getItemViewType(position)) {
                case TYPE_LETTER:
                    LetterHolder viewHolder = (LetterHolder) holder;
                    // Header rows reuse countryName as their header text.
                    viewHolder.mTVLetter.setText(countryInfo.countryName);
                    // Removes any click listener from header rows, so taps on them are not passed
                    // on.
                    viewHolder.itemView.setOnClickListener(null);
                    break;
                case TYPE_COUNTRY:
                    CountryHolder vHolder = (CountryHolder) holder;
                    vHolder.mTVCountry.setText(countryInfo.countryName);
                    // Country rows are the only ones wired to the shared item click handling.
                    setItemClick(vHolder.itemView, position);
                    break;
            }

    }

    @Override
    public int getItemViewType(int position) {
        return isLetter(position) ? TYPE_LETTER : TYPE_COUNTRY;
    }


    //类型：字母或者名称
    private boolean isLetter(int pos) {
        CountryInfo countryInfo = getItem(pos);
        // A null item counts as a country row, so a position with no item yields TYPE_COUNTRY.
        return countryInfo != null ? countryInfo.type == TYPE_LETTER : false;
    }

    /**
     * 基本类型
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }
    }

    /**
     * 国家信息类型
     */
    public class CountryHolder extends BaseHolder {
        public TextView mTVCountry;

        public CountryHolder(View view) {
            super(view);
            mTVCountry = (TextView) view.findViewById(R.id.tv_country_name);
        }
    }

    ;

    /**
     * 字母信息类型
     */
    public class LetterHolder extends BaseHolder {
        public TextView mTVLetter;

        public LetterHolder(View view) {
            super(view);
            mTVLetter = (TextView) view.findViewById(R.id.tv_letter_index);
        }
    }

    ;
}
