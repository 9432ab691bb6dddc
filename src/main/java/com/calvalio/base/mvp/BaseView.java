/*
 * Minimum contract a screen offers its presenter: showing and hiding a loading state, plus a
 * Context.
 */
package com.calvalio.base.mvp;

import android.content.Context;

/**
 * view基类型
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    Context getContext();
}
