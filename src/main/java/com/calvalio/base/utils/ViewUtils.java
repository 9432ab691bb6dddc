/*
 * Builds a dropdown PopupWindow holding a ListView over a caller-supplied list, and forwards page
 * and WebView setup to WebViewUtils. Callers set data, size in dp and listeners through chained
 * setters, then call showPopup, which builds the adapter from the current data. A list of
 * UserInfoModel gets a UserInfoAdapter whose delete action removes rows in place; any other list
 * is shown as text rows. getInstance and create both return a new instance on every call.
 */
package com.calvalio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvalio.base.area.CountryModel;
import com.calvalio.base.area.UserInfoAdapter;
import com.calvalio.base.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表弹窗（国家区号、登录记录）及页面初始化工具
 */
public class ViewUtils {

    /**
     * Serves as the default popup width in dp and has the same value as POPUP_TYPE_AREA.
     */
    public static final int DEFAULT_TYPE = 311;
    public static final int POPUP_TYPE_AREA = 311;
    public static final int DEFAULT_HEIGHT = 250;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface DeleteListener {
        void onDelete(UserInfoModel model, int position);
    }

    public interface DeleteCompleteListener {
        void onDeleteComplete(UserInfoModel model, int position);
    }

    public Context context;
    /**
     * A raw List, so one instance can hold country entries, user entries or other objects shown as
     * text.
     */
    public List data = new ArrayList();
    public int widthDp = DEFAULT_TYPE;
    public int heightDp = DEFAULT_HEIGHT;
    public PopupWindow popupWindow;
    public ListView listView;
    public BaseAdapter adapter;
    public ItemClickListener itemClickListener;
    public DeleteListener deleteListener;
    public DeleteCompleteListener deleteCompleteListener;

    public static ViewUtils getInstance() {
        return new ViewUtils();
    }

    public static ViewUtils create() {
        return new ViewUtils();
    }

    /**
     * 页面布局前的准备（含WebView）
     */
    public static void setupLayout(Context context) {
        WebViewUtils.prepare(context);
    }

    public static void initWindow(Context context) {
        WebViewUtils.prepare(context);
    }

    public static void setupWebView(WebView webView, Activity activity) {
        WebViewUtils.configure(webView, activity);
    }

    public ViewUtils setData(Context context, List list) {
        this.context = context;
        // A null list becomes an empty one, so later size and isEmpty calls work.
        this.data = list != null ? list : new ArrayList();
        return this;
    }

    public ViewUtils createPopup(Context context, List list, int widthDp, int heightDp) {
        setData(context, list);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    public ViewUtils buildPopup(Context context, List list, int widthDp, int heightDp) {
        return createPopup(context, list, widthDp, heightDp);
    }

    public ViewUtils init(Context context, List list, int widthDp, int heightDp) {
        return createPopup(context, list, widthDp, heightDp);
    }

    public ViewUtils build(Context context, List list, int widthDp, int heightDp) {
        return createPopup(context, list, widthDp, heightDp);
    }

    /**
     * 在anchor下方显示弹窗，偏移量单位为dp
     */
    public ViewUtils showPopup(Context context, View anchor, int xOffDp, int yOffDp, int animStyle) {
        // Keeps a context set earlier by setData. The adapter uses that stored context, while the
        // list view and the dp conversions below use the argument.
        if (this.context == null) {
            this.context = context;
        }
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(1);
        adapter = buildAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, so the popup is already closed when the listener runs.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        int itemCount = data.size();
        // Height is the smaller of the dp cap and 50dp per item, with at least one row. At density
        // 2 with the 250dp default, five items give min(500, 100×5) = 500px, two items give 200px,
        // and an empty list gives 100px.
        int height = Math.min(DensityUtils.dp2px(context, heightDp), DensityUtils.dp2px(context, 50) * Math.max(itemCount, 1));
        // The popup is focusable, so it takes key and touch focus while shown.
        popupWindow = new PopupWindow(listView, DensityUtils.dp2px(context, widthDp), height, true);
        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (animStyle != 0) {
            popupWindow.setAnimationStyle(animStyle);
        }
        try {
            // The anchor's height is added on top of showAsDropDown's own placement below the
            // anchor, so the list starts one anchor height lower than a plain dropdown. Failures
            // while showing are swallowed, and the instance is still returned.
            popupWindow.showAsDropDown(anchor, DensityUtils.dp2px(context, xOffDp), DensityUtils.dp2px(context, yOffDp) + anchor.getHeight(), Gravity.START);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public ViewUtils show(Context context, View anchor, int xOffDp, int yOffDp, int animStyle) {
        return showPopup(context, anchor, xOffDp, yOffDp, animStyle);
    }

    public ViewUtils showAt(Context context, View anchor, int xOffDp, int yOffDp, int animStyle) {
        return showPopup(context, anchor, xOffDp, yOffDp, animStyle);
    }

    public ViewUtils setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ViewUtils setItemClickListener(ItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    public ViewUtils setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
        return this;
    }

    public ViewUtils setOnDeleteCompleteListener(DeleteCompleteListener listener) {
        this.deleteCompleteListener = listener;
        return this;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 用户列表使用带删除按钮的条目，其余显示为文本
     */
    public final BaseAdapter buildAdapter() {
        // The adapter type is chosen from the first element alone: a list whose first item is a
        // UserInfoModel is treated as all users, and an empty list always gets the text adapter.
        if (!data.isEmpty() && data.get(0) instanceof UserInfoModel) {
            final List<UserInfoModel> users = (List<UserInfoModel>) data;
            UserInfoAdapter userAdapter = new UserInfoAdapter(context, users);
            userAdapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Out-of-range positions are ignored, so the remove below cannot throw.
                    if (position < 0 || position >= users.size()) {
                        return;
                    }
                    UserInfoModel model = users.get(position);
                    if (deleteListener != null) {
                        // The delete listener runs before removal, so it still finds the item at
                        // that position.
                        deleteListener.onDelete(model, position);
                    }
                    // Removes from the same list object the caller passed in, so the caller's list
                    // shrinks too.
                    users.remove(position);
                    // The adapter field holds this UserInfoAdapter once showPopup has assigned it,
                    // so the visible rows refresh.
                    adapter.notifyDataSetChanged();
                    if (users.isEmpty()) {
                        dismiss();
                    }
                    // Runs after the removal and any dismissal, and still receives the removed
                    // model and its original position.
                    if (deleteCompleteListener != null) {
                        deleteCompleteListener.onDeleteComplete(model, position);
                    }
                }
            });
            return userAdapter;
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when one is given; padding and colour are reset on
                // every bind.
                TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int padding = DensityUtils.dp2px(context, 12);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextColor(Color.DKGRAY);
                Object item = data.get(position);
                if (item instanceof CountryModel) {
                    CountryModel country = (CountryModel) item;
                    // Country rows show cname, then two spaces, a plus sign and country_id.
                    textView.setText(country.cname + "  +" + country.country_id);
                } else {
                    // Other items are shown through String.valueOf, so a null item appears as
                    // "null".
                    textView.setText(String.valueOf(item));
                }
                return textView;
            }
        };
    }
}
