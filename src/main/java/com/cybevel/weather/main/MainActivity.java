/*
 * Builds the weather screen. It adds a MainFragment carrying the inherited preferences under the
 * "key" argument, then creates a MainPresenter from the repository and that fragment.
 */
package com.cybevel.weather.main;

import android.os.Bundle;

import com.cybevel.weather.BaseActivity;
import com.cybevel.weather.R;
import com.cybevel.weather.util.ActivityUtils;
import com.cybevel.weather.util.Injection;

/**
 * 天气显示Activity
 *      加载fragment、绑定Presenter，控制fragment与Presenter双方互动
 */

public class MainActivity extends BaseActivity {

    private MainPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        //创建Fragment并传入preferences
        MainFragment fragment = MainFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable("key", preferences);
        fragment.setArguments(args);
        // The commit does not run at once, so the presenter below is created before the fragment
        // makes its views.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
        //绑定Fragment
        mPresenter = new MainPresenter(Injection.getWeatherRepository(getApplicationContext()), fragment);
    }

}
