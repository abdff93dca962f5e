/*
 * Binds exhibition news items to list rows that show the title, the formatted publish time and the
 * abstract, using one row layout for every position.
 */
package com.zenvatia.main.exhibition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatia.main.R;
import com.zenvatia.main.exhibition.data.ExhibitionNewsInfo;
import com.zenvatia.sdk.base.GMICAdapter;
import com.zenvatia.sdk.utils.TimeUtil;

public class ExNewsAdapter extends GMICAdapter<ExNewsAdapter.ExNewsHolder ,ExhibitionNewsInfo>{


    public class ExNewsHolder extends RecyclerView.ViewHolder{
        public TextView mTVNewsTitle;
        public TextView mTVNewsTime;
        public TextView mTVNewsAbstract;

        /**
         * Looks up the three text views once per row view, so binding does not search the layout
         * again.
         */
        public ExNewsHolder(View view) {
            super(view);
            mTVNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
            mTVNewsTime = (TextView) view.findViewById(R.id.tv_news_time);
            mTVNewsAbstract = (TextView) view.findViewById(R.id.tv_news_abstract);
        }
    }
    public ExNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lst_item_ex_news,
                parent, false);
        return new ExNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(ExNewsHolder holder, int position) {
        ExhibitionNewsInfo info = getItem(position);
        // Rows whose item is null are left as inflated, with no click handling and no text.
        if(info != null){
            // The click is registered with the current position, so it is set again on every bind
            // as rows are recycled.
            setItemClick(holder.itemView, position);
            holder.mTVNewsAbstract.setText(info.getAbstract());
            holder.mTVNewsTime.setText(TimeUtil.parseTimeNormal(info.PublishTime, true));

            holder.mTVNewsTitle.setText(info.getTitle());
        }
    }
}
