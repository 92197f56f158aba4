package com.cybevel.weather;

/**
 * Presenter 基类，定义各个 Presenter 共有的方法
 */
public interface BasePresenter {

    /**
     * Shared entry point every presenter implements; callers decide when it runs.
     */
    void start();

}
