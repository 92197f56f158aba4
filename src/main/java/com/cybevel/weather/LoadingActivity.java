/*
 * Shows a full-screen splash, makes sure the city database file exists, then routes the user. A
 * worker thread imports the initial database through DBUtils when the file is missing, waits three
 * seconds and posts a message. The handler, created on the main thread, opens CityActivity when no
 * city is stored and MainActivity otherwise, then finishes the splash so Back does not return to
 * it.
 */
package com.cybevel.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.cybevel.weather.city.CityActivity;
import com.cybevel.weather.main.MainActivity;
import com.cybevel.weather.util.DBUtils;

import java.io.File;

/**
 * 用于加载欢迎图片的类
 * 数据库文件不存在时，先导入初始数据库
 */

public class LoadingActivity extends BaseActivity {

    /**
     * Held so the worker thread can pass this activity to DBUtils.
     */
    private Context context;

    /**
     * 监听子线程是否完成操作，完成，则跳转
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            // "-1" is the no-city marker that CityFragment writes when the last city is deleted.
            if(preferences.getCityId().equals("-1")){
                intent.setClass(LoadingActivity.this, CityActivity.class);
            }else{
                intent.setClass(LoadingActivity.this, MainActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading);
        context=this;
        //子线程，初始化数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dbPath="/data/data/"+Constants.PACKAGE_NAME+"/databases/citys.db";
                    File file=new File(dbPath);
                    boolean isExist=file.exists();
                    if(!isExist){//数据库文件不存在
                        //将Assets文件覆盖或复制到数据库
                        DBUtils.importInitDatabase(context);
                    }
                    //等待三秒
                    Thread.sleep(3000L);
                    // The three-second wait also applies when the database already exists, so the
                    // splash is always visible for at least that long.
                    handler.sendMessage(handler.obtainMessage()); //通知主UI进行页面对象跳转
                } catch (Exception e) {
                }
            }
        }).start();

    }

}
