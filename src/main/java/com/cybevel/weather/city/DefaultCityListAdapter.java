/*
 * Fills a grid or list with one cell per City in the given list, showing only its city name in a
 * city_grid_item layout. getView follows the view-holder pattern: a new cell is inflated with its
 * TextView cached in the tag, and a recycled cell reuses that holder instead of looking up the
 * view again. The list is kept by reference and not copied.
 */
package com.cybevel.weather.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.weather.R;
import com.cybevel.weather.data.City;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */

public class DefaultCityListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater myInflater;
    private ArrayList<City> defaultCityList;
    /**
     * Scratch value written on every getView call; it only holds the last name bound.
     */
    private String cityName;

    public DefaultCityListAdapter(Context context, ArrayList<City> defaultCityList) {
        this.context = context;
        this.defaultCityList = defaultCityList;
        this.myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return defaultCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return defaultCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.city_grid_item, null);
            holder.tv_cityName = convertView.findViewById(R.id.city_grid_item_defaultCityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        cityName = defaultCityList.get(position).getCity_name();
        holder.tv_cityName.setText(cityName);
        return convertView;
    }


    class ViewHolder {
        TextView tv_cityName;
    }
}
