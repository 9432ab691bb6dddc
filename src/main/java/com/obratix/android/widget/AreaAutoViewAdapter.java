/*
 * Supplies one plain text row per country for a list of phone areas.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.model.CountryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the phone area picker: one country name each.
 */
public class AreaAutoViewAdapter extends BaseAdapter {

    public Context context;
    /**
     * Callers fill this list directly; the count and every row read it on each call.
     */
    public List<CountryInfo> mList = new ArrayList<>();

    public AreaAutoViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView text = view instanceof TextView ? (TextView) view : new TextView(context);
        // The padding is in pixels, not dp.
        text.setPadding(24, 16, 24, 16);
        text.setText(mList.get(i).getName());
        return text;
    }
}
