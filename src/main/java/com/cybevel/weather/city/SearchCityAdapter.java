/*
 * Shows the cities that match a search keyword. The full list stays in mData, and only
 * myFilterData is displayed; MyListViewFilter replaces myFilterData after each filtering pass.
 * getFilter creates a single filter on first use. performFiltering matches the keyword against
 * province and city names and their pinyin fields, and publishResults swaps in the matches and
 * notifies the view. myFilterData is static, so all instances share it, and each new adapter
 * resets it to an empty list.
 */
package com.cybevel.weather.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cybevel.weather.R;
import com.cybevel.weather.data.City;

import java.util.ArrayList;

/**
 * 搜索城市的适配器
 */

public class SearchCityAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater myInflater;
    private ArrayList mData;//原始数据源
    public static ArrayList myFilterData;//改变之后的数据源
    private MyListViewFilter myFilter; //自定义的Filter类

    public SearchCityAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.mData = arrayList;
        myFilterData = new ArrayList();
        this.myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // myFilterData becomes null after an empty keyword, because publishResults stores null
        // values, so the null check makes the count 0.
        return myFilterData != null ? myFilterData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myFilterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.searchcitylist_item, null);
            holder.tv_cityName = convertView.findViewById(R.id.searchcitylist_item_cityName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to City, so the list passed to the constructor must hold City objects.
        City city = (City) myFilterData.get(position);
        String cityName = city.getCity_name();
        holder.tv_cityName.setText(cityName);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyListViewFilter();
        }
        return myFilter;
    }


    class ViewHolder {
        TextView tv_cityName;
    }

    class MyListViewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults result = new FilterResults();

            try {
                if (charSequence != null && charSequence.length() != 0) {
                    // Only the keyword is lowercased, for example "BJ" becomes "bj"; the fields
                    // are compared as stored.
                    String keyword = charSequence.toString().toLowerCase();
                    ArrayList filterNewData = new ArrayList();//存放过滤之后的数据

                    // With no source list, the result keeps null values and a count of 0.
                    if (mData != null) {
                        int size = mData.size();
                        for (int i = 0; i < size; i++) {//遍历所有原始数据源，根据输入的字段进行过滤
                            City city = (City) mData.get(i);
                            String pro_name = city.getPro_name();
                            String pro_pyname = city.getPro_pyname();
                            String pro_shortpy = city.getPro_shortpy();
                            String city_name = city.getCity_name();
                            String city_pyname = city.getCity_pyname();
                            String city_shortpy = city.getCity_shortpy();

                            // Province pinyin and short pinyin must begin with the keyword, while
                            // the name fields and city pinyin fields may contain it anywhere; "an"
                            // matches a pro_pyname only if that starts with "an". A null field
                            // throws, and the catch below then returns the result as it stands.
                            if (pro_name.contains(keyword)
                                    || pro_pyname.startsWith(keyword)
                                    || pro_shortpy.startsWith(keyword)
                                    || city_name.contains(keyword)
                                    || city_pyname.contains(keyword)
                                    || city_shortpy.contains(keyword)) {
                                //满足条件之后，将满足过滤条件的数据添加到暂时的数据源中
                                filterNewData.add(city);
                            }
                        }
                        //当过滤结束，对返回数据进行封装
                        result.values = filterNewData;
                        result.count = filterNewData.size();
                    }

                } else {//当输入框为空的时候，清空过滤结果
                    // Null values here mean getCount falls back to 0 through its null check.
                    result.values = null;
                    result.count = 0;
                }
            } catch (Exception e) {
            }

            return result;
        }

        /**
         * Android's Filter calls this on the UI thread after performFiltering, which runs in the
         * background.
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            //根据过滤的结果刷新视图
            //为当前过滤结果赋值
            myFilterData = (ArrayList) filterResults.values;

            //如果存在则刷新，否则使数据集失效
            if (filterResults.count > 0) {
                // A non-empty match list redraws the rows; no matches invalidates the data set
                // instead.
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }


        }

    }
}
