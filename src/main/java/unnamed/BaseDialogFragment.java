/*
 * Base fragment that gives subclasses a loading dialog, a toast helper, runtime permission
 * requests, and page-view and click reporting keyed by getPageName. The dialog exists only between
 * onViewCreated and onDestroyView, so before the view is built showLoading and hideLoading do
 * nothing.
 */
package unnamed;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bilibili.baseconnect.BaseSDKConnectManager;

public abstract class BaseDialogFragment extends Fragment implements DialogHost {

    /**
     * Stays null until onViewCreated runs, which is why both show and hide check for null first.
     */
    public Dialog loadingDialog;

    /**
     * 动态请求权限
     *
     * @param permissions:请求的权限
     * @param code：请求码
     */
    public void requestPermission(String permissions, int code) {
        // Below API 23 nothing is requested at runtime; a request that is made delivers its result
        // to onRequestPermissionsResult with the same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
                //没有权限，则申请权限
                requestPermissions(new String[]{permissions}, code);
            }
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the fragment's view.
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity());
    }

    /**
     * 页面名称
     */
    public abstract String getPageName();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports only the change to visible, not the change to hidden.
            BaseSDKConnectManager.getInstance().reportPageViewEvent(true, getPageName(), "", "", "1", null);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * 点击事件上报
     */
    public void reportClick(String elementName, String elementValue) {
        // The value is passed ahead of the name in the argument list.
        BaseSDKConnectManager.getInstance().reportClickEvent(true, getPageName(), elementValue, elementName, "1", null);
    }
}
