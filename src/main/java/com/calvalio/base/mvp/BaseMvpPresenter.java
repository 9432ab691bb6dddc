package com.calvalio.base.mvp;

/**
 * presenter基类型
 */
public class BaseMvpPresenter<V extends BaseView> extends BasePresenter2<V> {
}
