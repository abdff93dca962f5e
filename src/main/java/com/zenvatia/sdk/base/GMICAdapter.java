/*
 * Base RecyclerView adapter that keeps its items in a list and redraws the whole list with
 * notifyDataSetChanged after every change. Subclasses create and bind the view holders. They call
 * setItemClick on a row view, which makes this adapter the click handler and stores the row index
 * as the view's tag. onClick passes that index to the registered listener, but only for views
 * whose id is root_view.
 */
package com.zenvatia.sdk.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatia.sdk.R;

import java.util.ArrayList;
import java.util.Collection;

public abstract class GMICAdapter <T extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<T> implements View.OnClickListener {

    protected Context mContext;
    protected final LayoutInflater mInflater;
    protected ArrayList<E> mDataSource = new ArrayList<>();
    protected OnGMItemClickListener itemClickListener;

    public GMICAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(Collection<E> arrData) {
        if (arrData != null) {
            // The copy is skipped when the contents are already equal, but the refresh still runs;
            // a null argument changes nothing.
            if (! mDataSource.equals(arrData)) {
                mDataSource.clear();
                mDataSource.addAll(arrData);
            }
            notifyDataSetChanged();
        }
    }

    public void addData(Collection<E> arrData) {
        // Empty collections are ignored here, while the indexed overload below still refreshes for
        // an empty one.
        if (mDataSource != null && arrData != null && arrData.size() > 0) {
            mDataSource.addAll(arrData);
            notifyDataSetChanged();
        }
    }

    public void addData(int index, Collection<E> arrData) {
        if (mDataSource != null && arrData != null) {
            // index must be from 0 to the current size, or ArrayList throws
            // IndexOutOfBoundsException.
            mDataSource.addAll(index, arrData);
            notifyDataSetChanged();
        }
    }

    public void addData(E data) {
        if (mDataSource != null && data != null) {
            mDataSource.add(data);
            notifyDataSetChanged();
        }
    }

    public void addData(int index, E data){
        if(mDataSource != null && data != null){
            mDataSource.add(index, data);
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        if (mDataSource != null) {
            mDataSource.clear();
            notifyDataSetChanged();
        }
    }

    protected void clearObject() {
        if (mDataSource != null) {
            mDataSource.clear();
            // After this the list is null, so the add, clear and remove methods do nothing,
            // getItemCount reports 0 and getItem returns null.
            mDataSource = null;
        }
    }

    public void removeData(int position) {
        if (mDataSource != null) {
            mDataSource.remove(position);
            notifyDataSetChanged();
        }
    }

    public ArrayList<E> getAllData() {
        return mDataSource;
    }

    @Override
    public int getItemCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    public E getItem(int position) {
        // A position equal to or above the size gives null; a negative position still reaches get
        // and throws.
        return mDataSource != null && mDataSource.size() > position ? mDataSource.get(position) : null;
    }

    public void setOnGMItemClick(OnGMItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_view&& itemClickListener != null) {
            // The cast depends on the Integer tag that setItemClick stored.
            itemClickListener.onGMItemClick((Integer)v.getTag());
        }
    }

    protected void setItemClick(View view, int index) {
        view.setOnClickListener(this);
        view.setTag(index);
    }

    @Override
    public abstract void onBindViewHolder(T holder, int position);

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    public interface  OnGMItemClickListener {
        public void onGMItemClick(int position);
    }
}
