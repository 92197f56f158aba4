/*
 * Shows the current weather and a carousel of coming days for one city, and lets the user start a
 * manual refresh or open the settings and city screens. The city comes from a WeatherPreferences
 * object in the arguments. A background thread loads weather through the presenter, and the
 * results reach the widgets only after refresh posts them to the UI thread, where the presenter is
 * asked to call showDetails. A manual refresh runs the presenter on a worker thread, which then
 * calls refresh and showRefreshMessage. The isRefresh flag keeps a second refresh from starting
 * while one is running.
 */
package com.cybevel.weather.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cybevel.weather.R;
import com.cybevel.weather.city.CityActivity;
import com.cybevel.weather.data.Weather;
import com.cybevel.weather.data.WeatherForecast;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.NetsUtils;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import java.util.ArrayList;

public class MainFragment extends Fragment implements WeatherContract.View {
    private WeatherContract.Presenter mPresenter;
    @BindView(R.id.main_page)
    RelativeLayout main_page;
    @BindView(R.id.head_city_name)
    TextView head_city_name;    //城市列表中进行选中或者定位
    @BindView(R.id.head_icon)
    ImageView head_icon; //城市按钮

    @BindView(R.id.head_update)
    ImageView head_update;

    @BindView(R.id.head_menu)
    ImageView head_menu;//设置按钮

    private WeatherPreferences preferences;
    private ArrayList<WeatherForecast> forecastList;
    /**
     * Both stay empty if the arguments carry no preferences.
     */
    String city_id = "";
    String city_name = "";

    @BindView(R.id.weather_forcast_temp)
    TextView forcast_temp;
    @BindView(R.id.weather_forcast_update_time)
    TextView forcast_updateTime;
    @BindView(R.id.weather_forcast_wind)
    TextView forcast_wind;
    @BindView(R.id.weather_forcast_date)
    TextView forcast_date;
    @BindView(R.id.weather_forcast_weather)
    TextView forcast_weather;
    @BindView(R.id.weather_forcast_progressBarLayout)
    TextView progressBarLayout;
    /**
     * Written by the loading thread started in onViewCreated.
     */
    private Weather weather = null;//预报页面对象数据

    /**
     * True while no manual refresh is running; cleared when one starts and set again in
     * showRefreshMessage.
     */
    private boolean isRefresh = true;
    private HorizontalInfiniteCycleViewPager horizontalInfiniteCycleViewPager;
    private HorizontalWeatherForcastAdapter horizontalWeatherForcastAdapter;


    public static MainFragment newInstance(){
        return new MainFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are expected to hold a WeatherPreferences parcelable under "key"; if it is
        // null, the host activity is finished.
        preferences = getArguments().getParcelable("key");
        if (preferences != null) {
            city_id = preferences.getCityId();
            city_name = preferences.getCityName();
        } else {
            getActivity().finish();
        }
        //初始化UI相关控件
        initUI(view);
        //在后台线程中查询天气数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询城市天气信息

                weather = mPresenter.queryWeatherByCityId(city_id);
                if (weather != null) {
                    //获取到天气数据信息，在UI主线程中打开天气画面
                    refresh(weather);
                    SettingActivity.showNotification(
                            getActivity(),
                            preferences.isShowNotification()
                    );
                }
            }
        }).start();
    }
    /**
     * 初始化UI相关控件 刷新按钮，城市按钮
     *
     * @param view
     */
    private void initUI(View view) {
        main_page = view.findViewById(R.id.main_page);
        head_city_name = view.findViewById(R.id.head_city_name);
        // city_name must already be read from the preferences, which is why onViewCreated calls
        // initUI after that step.
        head_city_name.setText(city_name);
        head_update = view.findViewById(R.id.head_update);

        head_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the refresh is refused with a toast, and the button state is
                // left unchanged.
                if (NetsUtils.getNetType(getActivity())) {
                    // Ignores taps while a refresh is running; the spinner and the hidden update
                    // time stay until showMessage restores them.
                    if (isRefresh) {
                        head_update.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.update));
                        progressBarLayout.setVisibility(View.VISIBLE);
                        forcast_updateTime.setVisibility(View.GONE);
                        isRefresh = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The presenter's refresh does its update on this worker thread
                                // and then reports back through refresh and showRefreshMessage.
                                mPresenter.refresh(city_id);
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.weather_update_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        head_menu = view.findViewById(R.id.head_menu);
        head_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        head_icon = view.findViewById(R.id.head_icon);
        head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CityActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so backing out of the city
                // list does not return to it.
                getActivity().finish();
            }
        });


        forcast_temp = view.findViewById(R.id.weather_forcast_temp);
        forcast_updateTime = view.findViewById(R.id.weather_forcast_update_time);
        forcast_weather = view.findViewById(R.id.weather_forcast_weather);
        forcast_wind = view.findViewById(R.id.weather_forcast_wind);
        forcast_date = view.findViewById(R.id.weather_forcast_date);
        progressBarLayout = view.findViewById(R.id.weather_forcast_progressBarLayout);
        horizontalInfiniteCycleViewPager = view.findViewById(R.id.hicvp);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 信息提示
     */
    private void showMessage(final String result) {
        // Callers run on the refresh worker thread, so the widget changes are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the fragment may have been detached
                // between posting and running.
                if (!isAdded()) return;
                head_update.clearAnimation();//停止动画
                progressBarLayout.setVisibility(View.INVISIBLE);
                forcast_updateTime.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setPresenter(WeatherContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showDetails(Weather weather) {
        String time = "";
        try {
            forcast_temp.setText(weather.getWeatherInfo().getTemp() + "°");
            // Turns a T between date and time into a space and splits on spaces; a[0] and a[1] go
            // to fabuDate as the date and the time.
            String a[] = weather.getWeatherInfo().getTime().replace("T"," ").split(" ");
            time = DateTimeUtils.fabuDate(a[0], a[1]);
        } catch (Exception e) {
            // Any failure above falls back to showing the raw time string. For example, a time
            // with neither a T nor a space gives a one-element array, so reading a[1] throws.
            time = weather.getWeatherInfo().getTime();
        }
        forcast_updateTime.setText(time);
        forcast_wind.setText(weather.getWeatherInfo().getWind());
        // Entry 0 of the forecast list is taken as today, which is also why the carousel adapter
        // skips it.
        forcast_weather.setText(weather.getForecastList().get(0).getTodayWeather());
        //今日
        forcast_date.setText(DateTimeUtils.setDate(weather.getForecastList().get(0).getDate_y()) + " " + weather.getForecastList().get(0).getWeek() + " " + getString(R.string.nl_date) + weather.getForecastList().get(0).getDate());
        forecastList = weather.getForecastList();
        //预报列表(今日天气忽略)
        horizontalWeatherForcastAdapter = new HorizontalWeatherForcastAdapter(getActivity(),forecastList);
        horizontalInfiniteCycleViewPager.setAdapter(horizontalWeatherForcastAdapter);
        horizontalInfiniteCycleViewPager.setAlpha(0.8f);
    }

    @Override
    public void showRefreshMessage(boolean isRefresh) {
        // The flag is reset before the isAdded check, so a refresh that ends after the user has
        // left still allows the next one.
        this.isRefresh = true;
        // The user may have left the screen while the update ran.
        if (!isAdded()) return;
        if (isRefresh) {
            //更新跟新时间、天气信息
            showMessage(getString(R.string.weather_update_complete));
            //设定通知栏
            SettingActivity.showNotification(getActivity(), preferences.isShowNotification());
        } else {
            showMessage(getString(R.string.weather_update_fail));
        }
    }

    @Override
    public void refresh(final Weather weather) {
        // Posted to the UI thread because the presenter calls this from the refresh worker; skipped
        // once the user has left the screen.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only opens details while the fragment is still attached; a null weather is
                // ignored.
                if (weather != null && isAdded()) {
                    mPresenter.openDetails(weather);
                }
            }
        });
    }
}
