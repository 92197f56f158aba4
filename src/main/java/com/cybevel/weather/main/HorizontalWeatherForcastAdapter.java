/*
 * Supplies the pages of a horizontal pager with forecast cards, one card per entry of a
 * WeatherForecast list except the first. getCount and instantiateItem both shift by one, so page 0
 * shows entry 1. Each page inflates a card and fills its texts and icon from that entry. It picks
 * a background from the weather text and whether it is currently day or night. The inflated view
 * is itself the key the pager tracks.
 */
package com.cybevel.weather.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.weather.R;
import com.cybevel.weather.data.WeatherForecast;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.ToolUtils;

import java.util.ArrayList;

public class HorizontalWeatherForcastAdapter extends PagerAdapter {
    private ArrayList<WeatherForecast> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    public HorizontalWeatherForcastAdapter(Context mContext,ArrayList<WeatherForecast> mList){
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Leaves out entry 0 of the list; with five forecasts the pager shows four pages.
        return mList.size() - 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged
        // instead of keeping old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the page index onto the list past entry 0, matching getCount: page 0 reads entry 1
        // and the last page reads the last entry.
        position = position + 1 ;
        View item = mLayoutInflater.inflate(R.layout.horizontal_item,container, false);
        ViewHodler viewHodler = new ViewHodler();
        viewHodler.cardView = item.findViewById(R.id.cardview);
        viewHodler.forcast_date = item.findViewById(R.id.weather_forcast_grid_item_date);
        viewHodler.forcast_tempHigh = item.findViewById(R.id.weather_forcast_grid_item_tempHigh);
        viewHodler.forcast_tempLow = item.findViewById(R.id.weather_forcast_grid_item_tempLow);
        viewHodler.forcast_weather = item.findViewById(R.id.weather_forcast_grid_item_weather);
        viewHodler.forcast_week = item.findViewById(R.id.weather_forcast_grid_item_week);
        viewHodler.forcast_weatherIcon = item.findViewById(R.id.weather_forcast_grid_item_weatherIcon);
        item.setTag(viewHodler);
        // Shows the date with its first five characters dropped.
        viewHodler.forcast_date.setText(mList.get(position).getDate_y().substring(5));
        viewHodler.forcast_tempHigh.setText(mList.get(position).getMaxTemp());
        viewHodler.forcast_tempLow.setText(mList.get(position).getMinTemp());
        viewHodler.forcast_weather.setText(mList.get(position).getTodayWeather());
        viewHodler.forcast_week.setText(mList.get(position).getWeek());
        viewHodler.forcast_weatherIcon.setImageResource(ToolUtils.getWeatherIconId(mList.get(position).getTodayWeather(),true));
        String weather = mList.get(position).getTodayWeather();
        // Day or night is read when the page is built, so a page keeps the background chosen then
        // until it is rebuilt.
        boolean isDay = DateTimeUtils.isDay();
        viewHodler.cardView.setBackgroundResource(ToolUtils.getWeatherBgId(weather, isDay));
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the page key, so a page matches only its
        // own view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    class ViewHodler {
        CardView cardView;
        TextView forcast_date;//日期
        TextView forcast_week;//星期
        ImageView forcast_weatherIcon;//天气图标
        TextView forcast_weather;//今日天气
        TextView forcast_tempHigh;//最高气温
        TextView forcast_tempLow;//最低气温
    }

}
