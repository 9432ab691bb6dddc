/*
 * Shows a drop-down list of areas under an input field and writes the chosen name into a text
 * view. The window and its adapter are built on the first showPopup call from
 * CountryCache.areaList, then reused. Each show resizes the window to the parent's width and three
 * quarters of the sub layout's height, because those views may have been laid out or resized
 * since. A click stores the position in CountryCache.selectedIndex and dismisses, and every
 * dismissal resets the optional arrow image to its down state. dismissAndReset drops the window so
 * the next show rebuilds it and reloads the list.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obratix.android.widget.AreaAutoViewAdapter;

public class AreaPopupWindow {
    public AreaAutoViewAdapter adapter;
    public Context context;
    /**
     * Optional: stays null with the five-argument constructor, and the dismiss listener then skips
     * the icon.
     */
    public ImageView mArrowImageView;
    public TextView mAreaTextView;
    public View mEditLayoutView;
    public View mLayoutParent;
    public PopupWindow mPopupWindow;
    public View mSubLayoutView;

    public AreaPopupWindow(Context context, TextView areaTextView, View editLayoutView, View subLayoutView, View layoutParent, ImageView arrowImageView) {
        this.context = context;
        this.mAreaTextView = areaTextView;
        this.mEditLayoutView = editLayoutView;
        this.mSubLayoutView = subLayoutView;
        this.mLayoutParent = layoutParent;
        this.mArrowImageView = arrowImageView;
    }

    public AreaPopupWindow(Context context, TextView areaTextView, View editLayoutView, View subLayoutView, View layoutParent) {
        this.context = context;
        this.mAreaTextView = areaTextView;
        this.mEditLayoutView = editLayoutView;
        this.mSubLayoutView = subLayoutView;
        this.mLayoutParent = layoutParent;
    }

    public void showPopup() {
        // Calling while the popup is already showing does nothing.
        if (this.mPopupWindow == null || !this.mPopupWindow.isShowing()) {
            if (this.mPopupWindow == null) {
                View contentView = LayoutInflater.from(this.context).inflate(SdkR.layout.area_popup, null);
                ListView areaListView = (ListView) contentView.findViewById(SdkR.id.area_list);
                areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // position indexes the adapter's list, which is filled from
                        // CountryCache.areaList in the same order, so selectedIndex indexes that
                        // list too.
                        String countryName = AreaPopupWindow.this.adapter.mList.get(position).getName();
                        AreaPopupWindow.this.mAreaTextView.setText("" + countryName);
                        CountryCache.selectedIndex = position;
                        AreaPopupWindow.this.dismissPopup();
                    }
                });
                this.adapter = new AreaAutoViewAdapter(this.context);
                areaListView.setAdapter(this.adapter);
                // The list is copied once, when the window is created; later changes to
                // CountryCache.areaList appear only after dismissAndReset.
                this.adapter.mList.addAll(CountryCache.areaList);
                this.adapter.notifyDataSetChanged();
                // Example: a parent 720 px wide and a sub layout 1000 px tall give a 720 x 750
                // window; the product is truncated to int, so 1001 px also gives 750.
                this.mPopupWindow = new PopupWindow(contentView, this.mLayoutParent.getWidth(), (int) (((double) this.mSubLayoutView.getHeight()) * 0.75d));
                // Focusable and outside-touchable with a transparent ColorDrawable(0) background,
                // so a tap outside can close the window and fire the dismiss listener.
                this.mPopupWindow.setFocusable(true);
                this.mPopupWindow.setOutsideTouchable(true);
                this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            if (AreaPopupWindow.this.mArrowImageView != null) {
                                AreaPopupWindow.this.mArrowImageView.setImageResource(ResourceUtils.getDrawableId(AreaPopupWindow.this.context, "obratix_arrow_down"));
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
            }
            // The size is set again here because the window may have been created while the views
            // had other dimensions.
            this.mPopupWindow.setWidth(this.mLayoutParent.getWidth());
            this.mPopupWindow.setHeight((int) (((double) this.mSubLayoutView.getHeight()) * 0.75d));
            // update applies the new size to a window that has already been shown before.
            this.mPopupWindow.update();
            this.mPopupWindow.showAsDropDown(this.mEditLayoutView);
        }
    }

    /**
     * Keeps the window for reuse, unlike dismissAndReset.
     */
    public void dismissPopup() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }

    public void dismissAndReset() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
            this.mPopupWindow = null;
        }
    }
}
