/*
 * Hosts the city management screen. It adds a CityFragment that receives the shared preferences as
 * a Parcelable argument under "key", then builds a CityPresenter from the repository and that
 * fragment. Back is intercepted: with a current city it returns to MainActivity; with none it
 * needs a second press within two seconds before the process exits.
 */
package com.cybevel.weather.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cybevel.weather.BaseActivity;
import com.cybevel.weather.R;
import com.cybevel.weather.main.MainActivity;
import com.cybevel.weather.util.ActivityUtils;
import com.cybevel.weather.util.Injection;

/**
 * 城市显示Activity
 *      加载fragment、绑定Presenter，控制fragment与Presenter双方互动
 */

public class CityActivity extends BaseActivity {

    private Fragment fragment;

    private CityPresenter cPresenter;

    //判断时间
    private long exitTime = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        //创建Fragment并传入preferences
        if (fragment == null) {
            fragment = new CityFragment();
            Bundle args = new Bundle();
            args.putParcelable("key",preferences);
            fragment.setArguments(args);
        }
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
        //绑定Fragment
        cPresenter=new CityPresenter(Injection.getWeatherRepository(getApplicationContext()), fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode==KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN)) {
            try {

                // A stored city means MainActivity has something to show, so Back goes there
                // instead of exiting.
                if(!preferences.getCityId().equals("-1")){//常规人物后退：注：该分支用于CityActivity 启动后页面处理
                    Intent intent = new Intent();
                    intent.setClass(CityActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{  //通知跳出程序
                    // exitTime starts at 0, so the first press always toasts. For example, presses
                    // at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only toast
                    // twice.
                    if((System.currentTimeMillis()-exitTime) > 2000){
                        Toast.makeText(getApplicationContext(), getString(R.string.alert_title), Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        System.exit(0);
                    }
                }
            } catch (Exception e) {
            }
            // Both branches consume the key, so the default Back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
