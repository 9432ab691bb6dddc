/*
 * Fills list rows with saved user records, each showing an avatar, a display name and how long ago
 * the user logged in. Taps on a row's delete area are forwarded to an optional listener as the row
 * position. Layout and view ids are looked up by resource name through ResourceUtils, and the row
 * layout name is passed to BaseListAdapter in the constructor. setClickListener can be called at
 * any time, because the listener is read when a tap happens rather than when a row is bound.
 */
package com.calvalio.base.area;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvalio.base.listview.BaseListAdapter;
import com.calvalio.base.listview.ViewHolder;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.TimeUtils;
import com.calvalio.base.utils.ViewUtils;

import java.util.List;

public class UserInfoAdapter extends BaseListAdapter<UserInfoModel> {

    public ViewUtils.ItemClickListener clickListener;

    @Override
    public void bindView(ViewHolder holder, UserInfoModel data, final int position){
        // All four view ids are resolved by name on every bind, so the row layout must contain
        // views with these exact names.
        ImageView iv_head = (ImageView) holder.findView(ResourceUtils.getViewId(context, "iv_gsc_record_item_head"));
        TextView tv_name = (TextView) holder.findView(ResourceUtils.getViewId(context, "tv_gsc_record_item_name"));
        TextView tv_time = (TextView) holder.findView(ResourceUtils.getViewId(context, "tv_gsc_record_item_time"));
        RelativeLayout rl_delete = (RelativeLayout) holder.findView(ResourceUtils.getViewId(context, "rl_gs_record_item_delete"));
        AgreementUtils.loadUserAvatar(iv_head, data, context);
        // The display name falls back from uname to username to uid. For example, an empty uname
        // with username "abc" shows "abc", and with both empty the uid is shown.
        String username = !TextUtils.isEmpty(data.uname)?data.uname:(!TextUtils.isEmpty(data.username)?data.username:data.uid);
        tv_name.setText(username);
        tv_time.setText(TimeUtils.formatTimeAgo(data.login_time));
        // A fresh click listener is attached on every bind, capturing this bind's position, so a
        // recycled row reports the position it currently shows.
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, taps on the delete area do nothing.
                if (clickListener != null){
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    public UserInfoAdapter(Context context, List<UserInfoModel> userList) {

        super(context, userList, ResourceUtils.getLayoutId(context, "gsc_layout_user_item"));
    }

    public void setClickListener(ViewUtils.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
