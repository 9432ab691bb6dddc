/*
 * Adapter for an auto-complete field that shows each string in mList as a text row. Its filter
 * narrows nothing: performFiltering returns the whole list whatever the prefix, and publishResults
 * only notifies observers, invalidating when the list is empty. No method here adds entries to
 * mList.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动补全输入框的适配器
 */
public class AutoCompletedViewAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public List<String> mList;

    public MyFilter filter;

    public AutoCompletedViewAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<String>();

    }

    @Override
    public int getCount() {

        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {

        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows keep their color and size; only new rows set them, while height and text
        // are set on every call.
        if (view == null) {
            TextView newView = new TextView(context);
            view = newView;
            newView.setTextColor(Color.BLACK);
            // The single-argument setTextSize is in scaled pixels; setHeight below is in pixels.
            newView.setTextSize(25f);
        }
        TextView tv = (TextView) view;
        tv.setHeight(100);
        tv.setText(mList.get(i));
        return tv;
    }

    @Override
    public Filter getFilter() {
        // Created lazily, one filter per adapter.
        if (filter == null) {
            filter = new MyFilter();
        }
        return filter;

    }

    public class MyFilter extends Filter {

        private MyFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null list is replaced by an empty one so the count below is 0.
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            results.values = mList;
            results.count = mList.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults
                results) {
            // An empty result invalidates the data set rather than just refreshing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }
}
