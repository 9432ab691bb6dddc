/*
 * Inflates a list item layout once, tags the root view with its holder, and on reuse gets the
 * holder back from the convert view's tag, updating only position. findView caches child lookups
 * by id in a SparseArray, so later calls skip findViewById.
 */
package com.calvalio.base.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用列表 ViewHolder
 */
public class ViewHolder {
    public SparseArray<View> views = new SparseArray<>();
    public View rootView;
    public int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.position = position;
        this.rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // convertView must come from this class. A null tag throws on the next line, a tag of
        // another type fails the cast, and on reuse layoutId is ignored.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.position = position;
        return viewHolder;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }
}
