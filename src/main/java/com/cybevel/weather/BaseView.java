/*
 * Generic view contract: each view receives its typed presenter.
 */
package com.cybevel.weather;

/**
 * 表现层基类，用于定义具体表现层（Activity或Fragment）的共有方法
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
