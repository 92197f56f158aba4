/*
 * Keeps a static reference to the running Application so code without a Context can reach it
 * through getInstance.
 */
package com.cybevel.weather;

import android.app.Application;

/**
 * Android Application类
 * 实现Application单例模式
 * 单例模式指一个class只能有一个实例
 * 这个Application实例将一直存在于Android整个生命周期，这里用于保存Application的全局变量
 * onCreate()--Application创建时触发，在AndroidManifest.xml文件的<Application>SDK中设置关联
 */

public class WeatherApp extends Application {

    public static WeatherApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored as soon as the platform creates the application, before any activity starts.
        instance = this;
    }

    /**
     * 单例模式-双重校验锁
     */
        public static WeatherApp getInstance() {
            if(instance == null) {
                synchronized (WeatherApp.class) {
                    if(instance == null) {
                        instance = new WeatherApp();
                    }
                }
            }
            return instance;
        }


}
