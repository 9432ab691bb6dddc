/*
 * Base presenter that holds its view through a weak reference, so a destroyed screen can still be
 * garbage-collected while a request keeps the presenter alive. attachView must run before getView
 * returns anything. After detachView, or once the view has been collected, getView returns null
 * and every status check reports detached. All four logging methods route through logEvent.
 */
package com.calvalio.base.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;

import java.lang.ref.WeakReference;

/**
 * 持有view的presenter基类型
 */
public class BasePresenter2<V extends BaseView> {

    public WeakReference<V> viewRef;

    public void attachView(V view) {
        // Each attach replaces the previous reference instead of adding to it.
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public boolean isAttached() {
        return isViewAttached();
    }

    public boolean isViewDetached() {
        return !isViewAttached();
    }

    public boolean isDetached() {
        return isViewDetached();
    }

    public boolean isViewNull() {
        return isViewDetached();
    }

    public boolean isDestroyed() {
        return isViewDetached();
    }

    /**
     * isBusy, isRequesting and isLoading track no request state; like the other checks, they only
     * report whether the view is gone.
     */
    public boolean isBusy() {
        return isViewDetached();
    }

    public boolean isRequesting() {
        return isViewDetached();
    }

    public boolean isLoading() {
        return isViewDetached();
    }

    /**
     * 页面结果日志：(事件, 页面, 结果或提示, uid, code, message)
     */
    public void logEvent(String event, String page, String result, String uid, String code, String message) {
        // Wraps the uid in a fresh UserInfoModel because AgreementUtils.logPageResult takes a user
        // object. Only uid is set; every other field stays null.
        UserInfoModel userInfo = new UserInfoModel();
        userInfo.uid = uid;
        AgreementUtils.logPageResult(event, page, result, userInfo, code, message);
    }

    public void logPageResult(String event, String page, String result, String uid, String code, String message) {
        logEvent(event, page, result, uid, code, message);
    }

    public void reportEvent(String event, String page, String result, String uid, String code, String message) {
        logEvent(event, page, result, uid, code, message);
    }

    public void trackResult(String event, String page, String result, String uid, String code, String message) {
        logEvent(event, page, result, uid, code, message);
    }
}
