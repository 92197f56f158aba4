/*
 * Drives the city management screen. It lists the cities already added; swiping one away deletes
 * it and tapping one makes it current and opens the main screen. A full-screen popup lets the user
 * search or pick a default city to add, and a button refreshes every city's weather. Worker-thread
 * results and list events go through the handler as message codes 1 (added or refreshed), 2
 * (delete), 3 (open popup) and 4 (failure). The size field mirrors the number of added cities and
 * decides whether refresh is allowed and what happens when the current city is deleted.
 */
package com.cybevel.weather.city;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.cybevel.weather.R;
import com.cybevel.weather.data.City;
import com.cybevel.weather.data.CityInfo;
import com.cybevel.weather.data.source.local.WeatherPreferences;
import com.cybevel.weather.main.MainActivity;
import com.cybevel.weather.setting.SettingActivity;
import com.cybevel.weather.util.NetsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市界面Fragment
 */

public class CityFragment extends Fragment implements CityContract.View {

    /**
     * Set through setPresenter; used from onViewCreated onward and also from worker threads.
     */
    private CityContract.Presenter cPresenter;

    /**
     * Content view of the add-city popup, not the fragment's root view. It is also the fallback
     * anchor in showPopupWindow and the window-token source for hideSoftKeyboard.
     */
    private View view;//citymanager_add

    //定义总数量
    private int size=0;

    //窗体PopupWindow
    private PopupWindow popupWindow;

    //搜索相关
    private SearchCityAdapter searchAdapter;
    /**
     * Every selectable city, handed to the search adapter, which does the filtering itself.
     */
    private ArrayList<City> allCity;
    //搜索相关组件
    private EditText pw_et_search;
    private ImageButton pw_btn_clear;
    private ListView pw_city_list;

    //默认城市列表
    private ArrayList<City> defaultCityList;
    private DefaultCityListAdapter defaultCityListAdapter;
    //默认城市列表组件
    private GridView pw_grid_default_city;
    private RelativeLayout relativeLayout_gw;

    /**
     * The list given to the drag adapter when it is created; item taps index into this list.
     */
    private ArrayList<CityInfo> cityInfoArrayList;
    /**
     * Last city tapped in the list or, after the current city is deleted, the first one remaining.
     */
    private CityInfo cityInfo;

    //已添加城市列表的Adapter
    private CityInfoItemDragAdapter cityInfoItemDragAdapter;

    //组件Recycler
    private RecyclerView mRecyclerView;
    /**
     * Swipe callback bound to the adapter; mItemTouchHelper attaches it to the RecyclerView in
     * setCityInfoList.
     */
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;

    //自定义preference
    private WeatherPreferences preferences;

    /**
     * City chosen in the popup, from either the search results or the default grid.
     */
    private City city;

    /**
     * Non-cancellable progress dialog shared by add and refresh. It is closed only in message 1,
     * message 4 or the refresh error path.
     */
    private ProgressDialog updateDialog;

    private ImageView city_add_btn;
    /**
     * Rotates while a refresh runs; message 1 and the refresh error path stop the animation.
     */
    private ImageView city_updateAll_btn;


    /**
     * 监听子线程是否完成数据库存值，完成后立即刷新页面
     */
    Handler handler = new Handler(){
        // Runs on the main looper because the fragment, and so this handler, is created on the
        // main thread in CityActivity.onCreate.
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //添加新城市或刷新完成
                case 1: boolean flag=(boolean) msg.obj;
                    // flag is true only when addCity succeeded. A full refresh sends false, so
                    // size and the popup are left alone.
                    if(flag){
                        ++size;
                        popupWindow.dismiss();
                    }

                    // Reloads the list from the presenter so new or refreshed entries appear.
                    cityInfoItemDragAdapter.replaceData(cPresenter.getAllCityInfo());
                    city_updateAll_btn.clearAnimation();
                    updateDialog.dismiss();
                    // Reapplies the stored notification setting after the city data has changed.
                    SettingActivity.showNotification(getActivity(),preferences.isShowNotification());
                    break;
                //删除城市
                case 2: String city_id= (String) msg.obj;
                    // obj is the swiped city id; the presenter removes it before preferences are
                    // checked.
                    cPresenter.delCity(city_id);
                    // Only deleting the current city needs a replacement; other deletions just
                    // lower size.
                    if(preferences.getCityId().equals(city_id)){
                        // Turns the notification off both as a stored setting and on screen,
                        // because its city is gone.
                        preferences.setShowNotification(false);
                        SettingActivity.showNotification(getActivity(),false);
                        // size still counts the deleted city here, so 1 means none remain. "-1" is
                        // the no-city marker that LoadingActivity and CityActivity check.
                        if(size==1){//只剩最后一个
                            preferences.setCity("-1","");
                            SettingActivity.setAutoUpdate(getActivity(),false);
                        }else{//还有其他城市
                            // After 2 s, the first city the presenter returns becomes current and
                            // the list is reloaded. For example, deleting the current city out of
                            // three leaves size 2, and the first of the remaining two is selected.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    List<CityInfo> cityInfos=cPresenter.getAllCityInfo();
                                    cityInfo=cityInfos.get(0);//默认使用第一个城市
                                    preferences.setCity(cityInfo.getCityId(),cityInfo.getCityName());
                                    //刷新列表
                                    cityInfoItemDragAdapter.replaceData(cityInfos);
                                }
                            },2000L);
                        }
                    }
                    // Runs for every delete, current or not, keeping size equal to the list
                    // length.
                    --size; //城市数量减一
                    break;
                //弹出添加城市窗口
                case 3:
                    // obj is the anchor view; onViewCreated passes the fragment's root view.
                    showPopupWindow((View) msg.obj);
                    break;
                //添加或更新失败
                case 4:
                    // Failure path for both adding and refreshing; the toast is posted through
                    // runOnUiThread.
                    updateDialog.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),getString(R.string.weather_update_error_city), Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
            }

        }
    };

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.citymanager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CityActivity stores the shared preferences object under "key" as a Parcelable.
        preferences=getArguments().getParcelable("key");
        if(preferences==null){//说明有异常
            getActivity().finish();
        }
        // initUI must run first because setCityInfoList sets size, which the check below reads.
        // initPopupWindow must create the popup before message 3 can show it.
        initUI(view);
        initPopupWindow();
        // With no cities yet, the add popup opens by itself one second later through message 3.
        if(size==0){
            //弹窗提示添加城市
            handler.sendMessageDelayed(handler.obtainMessage(3,view),1000L);
        }
    }

    /**
     * Wires up the list and both buttons, creates the progress dialog, and then loads the added
     * cities.
     */
    private void initUI(View view) {
        mRecyclerView=view.findViewById(R.id.citymanager_lv_city);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加按钮
        city_add_btn=view.findViewById(R.id.citymanager_btn_add);
        city_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        //全部更新
        city_updateAll_btn=view.findViewById(R.id.citymanager_btn_updateAll);
        city_updateAll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh needs at least one city and a network connection; otherwise a toast
                // explains why nothing happens.
                if(size>0){
                    //城市数量大于0时才更新
                    if(NetsUtils.getNetType(getActivity())){//有网络时才获取网络
                        city_updateAll_btn.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.update));
                        updateDialog.setMessage(getString(R.string.dialog_msg_update));
                        updateDialog.show();
                        //在子线程中刷新全部城市天气
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The presenter refresh runs on a worker thread. This fragment's
                                // showRefreshMessage and refreshAllCityWeather are the callbacks
                                // that report per-city progress, errors and completion.
                                cPresenter.refreshAllCityWeather();
                            }
                        }).start();
                    }else{
                        Toast.makeText(getActivity(),getString(R.string.weather_update_error), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.dialog_msg_error_edit), Toast.LENGTH_LONG).show();
                }
            }
        });
        //创建
        updateDialog=new ProgressDialog(getActivity());
        // The user cannot dismiss the dialog, so it stays up until a handler path or the refresh
        // error path closes it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        setCityInfoList();
    }

    /**
     * Loads the added cities, sets size from their count, and hooks swipe-to-delete and
     * tap-to-select onto the RecyclerView.
     */
    private void setCityInfoList() {
        //获取全部已添加城市list
        cityInfoArrayList=cPresenter.getAllCityInfo();
        size=cityInfoArrayList.size();
        //设置Item滑动响应
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener(){

            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            /**
             * 滑动删除城市
             * @param viewHolder
             * @param pos
             */
            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // Deletion is deferred to message 2 with the swiped item's city id, so the handler
                // updates size and preferences in one place.
                handler.sendMessage(handler.obtainMessage(2,cityInfoItemDragAdapter.getItem(pos).getCityId()));

            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Paints the accent colour behind the row while it is being swiped.
                canvas.drawColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
        };
        //获取适配器
        cityInfoItemDragAdapter =new CityInfoItemDragAdapter(getActivity(), cityInfoArrayList);
        //配置回调
        mItemDragAndSwipeCallback=new ItemDragAndSwipeCallback(cityInfoItemDragAdapter);
        // Swiping toward either the start or the end deletes the row.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        //ItemTouchHelper 只处理dragAndSwipe
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        //使用Helper 帮recycler0view 处理move swipre
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        //开启swipe
        cityInfoItemDragAdapter.enableSwipeItem();
        //cityInfoItemDragAdapter swipe 回调处理
        cityInfoItemDragAdapter.setOnItemSwipeListener(onItemSwipeListener);
        //配置适配器
        mRecyclerView.setAdapter(cityInfoItemDragAdapter);
        //item点击响应-仅进行跳转 onItemChildClick drag swipe事件冲突
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping makes this city current in preferences and replaces the screen with
                // MainActivity.
                cityInfo = cityInfoArrayList.get(position);
                preferences.setCity(cityInfo.getCityId(),cityInfo.getCityName());
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
    }

    /**
     * 初始化加载城市列表对话框
     */
    private void initPopupWindow() {
        //创建提示框
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; this view is the popup's entire content.
        view = inflater.inflate(R.layout.citymanager_add, null);
        // Fills the screen and is focusable, so the search field inside can take keyboard input.
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        //不设定该ColorDrawable PopupWindow无法相应返回事件
        ColorDrawable dw = new ColorDrawable(
                getActivity().getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();

        /**初始化搜索区*/
        pw_et_search=view.findViewById(R.id.citymanager_add_search_et);
        pw_btn_clear=view.findViewById(R.id.citymanager_add_btn_clear);
        pw_btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which brings back the default
                // grid.
                pw_et_search.setText("");
                hideSoftKeyboard();
            }
        });
        pw_city_list=view.findViewById(R.id.citymanager_add_city_list);
        //初始化默认列表组件
        pw_grid_default_city=view.findViewById(R.id.citymanager_add_grid_default_city);
        relativeLayout_gw=view.findViewById(R.id.citymanager_add_layout_grid);
        /**加载默认城市列表*/
        defaultCityList=cPresenter.getDefaultCity();
        /**加载全部城市列表Adapter*/
        allCity=cPresenter.getAllCity();
        searchAdapter=new SearchCityAdapter(getActivity(),allCity);
        //绑定Adapter 不允许后期setAdapter替换Adapter，否则过滤adapter不会响应我的getFilter
        pw_city_list.setAdapter(searchAdapter);
        pw_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(NetsUtils.getNetType(getActivity())){//有网络时才获取网络
                    // position counts rows of the filtered results, so the city comes from the
                    // adapter's filtered list rather than allCity. For example, if a query leaves
                    // two matches, row 1 is the second match.
                    city=(City) SearchCityAdapter.myFilterData.get(position);
                    // A city that is already added gets a toast instead of a second add request.
                    if(!cPresenter.isExistCity(city.getCity_id())){//判断是否重复发送的请求
                        updateDialog.setMessage(getString(R.string.cityManager_add_city)+"  :   "+city.getCity_name()+"...");
                        updateDialog.show();
                        // addCity starts the worker thread; the dialog stays up until message 1 or
                        // 4.
                        addCity(city);
                        //创建子线程运行插入任务
                    }else{
                        Toast.makeText(getActivity(),getString(R.string.cityManager_double_city), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.weather_update_error_city), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Live search: every text change filters the list and switches between results and the
        // default grid.
        SearchEditTextChange searchEditTextChange=new SearchEditTextChange();
        pw_et_search.addTextChangedListener(searchEditTextChange);

        /**初始化默认城市Adapter相关Adapter**/
        defaultCityListAdapter=new DefaultCityListAdapter(getActivity(),defaultCityList);
        pw_grid_default_city.setAdapter(defaultCityListAdapter);
        pw_grid_default_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(NetsUtils.getNetType(getActivity())){//有网络时才获取网络
                    // The default grid is never filtered, so position indexes defaultCityList
                    // directly.
                    city=defaultCityList.get(position);
                    if(!cPresenter.isExistCity(city.getCity_id())){//判断是否重复发送的请求
                        updateDialog.setMessage(getString(R.string.cityManager_add_city)+"  :   "+city.getCity_name()+"...");
                        updateDialog.show();
                        addCity(city);
                    }else{
                        Toast.makeText(getActivity(),getString(R.string.cityManager_double_city), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.weather_update_error_city), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens the add popup at the bottom with a 50 px horizontal offset unless it is already
     * showing, then resets the search state.
     */
    private void showPopupWindow(View v) {
        if(!popupWindow.isShowing()){
            // A null anchor falls back to the popup's own content view.
            if(v==null){//线程中没有获取v本身
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 50, 0);
            }else{
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 50, 0);
            }
        }
        pw_btn_clear.setVisibility(View.GONE);
        // An empty text fires afterTextChanged, which shows the default grid and hides the results
        // list.
        pw_et_search.setText(null);
    }


    /**
     * 设置Presenter
     *
     * @param presenter
     */
    @Override
    public void setPresenter(CityContract.Presenter presenter) {
        // Must be called before onViewCreated, because both list setup and popup setup query the
        // presenter.
        cPresenter = presenter;
    }

    /**
     * 添加新城市
     *
     * @param city
     */
    @Override
    public void addCity(@NonNull final City city) {
         // Adding runs on a worker thread. On success, message 1 updates the list, size and popup
         // on the main thread.
         new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag=cPresenter.addCity(city.getCity_id());
                if(flag){//添加成功
                    // The newly added city becomes current before the list is reloaded.
                    preferences.setCity(city.getCity_id(),city.getCity_name());
                    handler.sendMessage(handler.obtainMessage(1,true));
                    // Auto update is turned on once a city exists; message 2 turns it off again
                    // when the last city is deleted.
                    SettingActivity.setAutoUpdate(getActivity(),true);
                }else{
                    // On failure, message 4's branch is called directly from this worker thread.
                    handler.handleMessage(handler.obtainMessage(4));
                }
            }
        }).start();
    }

    /**
     * 删除城市提示
     */
    @Override
    public void showDelCityMessage() {
        //Activity中的方法，使其在UI主线程中执行
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), getString(R.string.delete_city_success), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 更新所有城市天气
     */
    @Override
    public void refreshAllCityWeather() {
        // Completion callback for a full refresh. Message 1 with false reloads the list and closes
        // the dialog without changing size or the popup.
        handler.sendMessage(handler.obtainMessage(1,false));
    }

    /**
     * 刷新天气
     * @param cityName 刷新城市
     * @param flag 判断是否继续刷新
     */
    @Override
    public void showRefreshMessage(@NonNull final String cityName, final boolean flag) {
        //子线程转UI主线程
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // true shows the city being refreshed in the dialog; false runs the failure branch
                // and stops the spinning button.
                if(flag){//刷新
                    updateDialog.setMessage(cityName+"--"+getString(R.string.dialog_msg_update));
                }else{//发生错误
                    handler.handleMessage(handler.obtainMessage(4));
                    updateDialog.dismiss();
                    city_updateAll_btn.clearAnimation();
                }
            }
        });
    }

    protected void hideSoftKeyboard() {
        // Uses the popup content view for the window token, so before initPopupWindow it does
        // nothing.
        if(view != null){
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * 搜索框实时监听
     */
     class SearchEditTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Input is trimmed, so text made only of spaces counts as empty.
            String s1 = s.toString().trim();
            if(s1 != null && s1.length() > 0){
                // Non-empty text filters the full city list, and the results replace the default
                // grid.
                searchAdapter.getFilter().filter(s1);
                //更新显示
                pw_btn_clear.setVisibility(View.VISIBLE);
                relativeLayout_gw.setVisibility(View.GONE);
                pw_city_list.setVisibility(View.VISIBLE);
            } else {
                pw_btn_clear.setVisibility(View.GONE);
                relativeLayout_gw.setVisibility(View.VISIBLE);
                pw_city_list.setVisibility(View.GONE);
            }
        }

    }

}
