/*
 * Binds each saved CityInfo into a citylist_item row of a list whose items can be dragged, with
 * the BaseItemDraggableAdapter base class doing the list and drag work. For each row, convert
 * reads the default city id from WeatherPreferences and colors the four text fields orange for
 * that city and white for the others. It then picks a weather icon from the condition and whether
 * it is currently day, and reformats the update time. The color lookups dereference mContext, so
 * binding needs the adapter to be built with the two-argument constructor.
 */
package com.cybevel.weather.city;

import android.content.Context;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybevel.weather.R;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.util.DateTimeUtils;
import com.cybevel.weather.util.ToolUtils;

import java.util.List;

public class CityInfoItemDragAdapter extends BaseItemDraggableAdapter<CityInfo, BaseViewHolder> {

    /**
     * Set only by the two-argument constructor; convert uses it for preferences and color
     * resources, so the one-argument constructor leaves it null.
     */
    private Context mContext;

    public CityInfoItemDragAdapter(List<CityInfo> data) {
        super(R.layout.citylist_item, data);
    }

    public CityInfoItemDragAdapter(Context context, List<CityInfo> data) {
        this(data);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, CityInfo item) {

        // 从偏好中获取默认城市ID
        String defaultCityId = WeatherPreferences.getInstance(mContext).getCityId();
        String cityId = item.getCityId();
        // Both branches set all four colors because rows are recycled: a row that once showed the
        // default city would otherwise keep its orange text.
        if (defaultCityId.equals(cityId)) {
            helper.setTextColor(R.id.citymanager_item_cityName, mContext.getResources().getColor(R.color.orange));
            helper.setTextColor(R.id.citymanager_item_condition, mContext.getResources().getColor(R.color.orange));
            helper.setTextColor(R.id.citymanager_item_temp, mContext.getResources().getColor(R.color.orange));
            helper.setTextColor(R.id.citymanager_item_updateTime, mContext.getResources().getColor(R.color.orange));
        } else {
            helper.setTextColor(R.id.citymanager_item_cityName, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.citymanager_item_condition, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.citymanager_item_temp, mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.citymanager_item_updateTime, mContext.getResources().getColor(R.color.white));
        }

        String cityName = item.getCityName();
        String temp = item.getTemp();
        String updateTime = item.getUpdateTime();
        String condition = item.getCondition();
        String updateDate = item.getUpdateDate();

        boolean isDay = DateTimeUtils.isDay();  //用来判断是否为白天,白天显示太阳，晚上显示月亮
        int weatherIcon = ToolUtils.getWeatherIconId(condition, isDay);

        // updateTime is expected as two space-separated parts, such as "<date> <time>", which go
        // to fabuDate separately; a value without a space fails at index 1, and a null value fails
        // on split, and either failure falls back to updateDate.
        try {
            String updateTimes[] = updateTime.split(" ");
            updateTime = DateTimeUtils.fabuDate(updateTimes[0], updateTimes[1]);
        } catch (Exception e) {
            updateTime = updateDate;
        }

        helper.setText(R.id.citymanager_item_cityName, cityName);
        helper.setText(R.id.citymanager_item_condition, condition);
        helper.setText(R.id.citymanager_item_temp, temp);
        helper.setText(R.id.citymanager_item_updateTime, updateTime);
        helper.setImageResource(R.id.citymanager_item_weatherIcon, weatherIcon);

    }
}
