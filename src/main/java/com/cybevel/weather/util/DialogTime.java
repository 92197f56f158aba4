/*
 * Shows a 24-hour time picker dialog for editing the stored start or end time and, on confirm,
 * checks the choice against the other bound before saving it. alertSetTime builds the dialog and
 * hands a Time listener the picker, the type flag and the TextView to update; the listener does
 * the reading, the check through DateTimeUtils.compaterDate, the save to WeatherPreferences and
 * the error toast. Cancel only closes the dialog.
 */
package com.cybevel.weather.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cybevel.weather.R;
import com.cybevel.weather.data.source.local.WeatherPreferences;

public class DialogTime {

    public static void alertSetTime(Context context, final int type, int hour, int minute, TextView mTextView) {

        LayoutInflater li = LayoutInflater.from(context);
        //创建dialog_timepicker.xml定义的View对象
        View timePickerView = li.inflate(R.layout.dialog_timepicker, null);
        //设置“开始时间”
        TimePicker timePicker = timePickerView.findViewById(R.id.time_picker);
        //设置TimePicker控件以24小时显示
        timePicker.setIs24HourView(true);
        //设置当前的小时数、分钟数
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // type 0 edits the start time and any other value the end time; the same flag goes to the
        // listener so title, check and saved field agree.
        if(type == 0){
            builder.setTitle(R.string.update_start_time);
        }else{
            builder.setTitle(R.string.update_end_time);
        }
        //设置对话框使用上面定义的timePickerView作为布局管理器
        builder.setView(timePickerView);
        // The listener keeps a reference to this picker and reads its values only when OK is
        // pressed.
        Time time = new Time(timePicker, context, type, mTextView);
        //为对话框设置一个“确认”按钮，该按钮的单击事件交给Time监听器处理
        builder.setPositiveButton(R.string.alert_btn_ok, time);
        //为对话框设置一个“取消”按钮，只关闭对话框，不保存
        builder.setNegativeButton(R.string.alert_btn_cancel, null);
        //显示对话框
        builder.create().show();
    }

    /**
     * 用于修改设置的对话框
     */
    static class Time implements DialogInterface.OnClickListener{

        /**
         * Picker, context, view and type come in through the constructor; hour and minutes are
         * overwritten on each click.
         */
        TimePicker timePicker;
        Context context;
        TextView mTextView;

        int hour;
        int minutes;
        int mType;

        public Time(TimePicker timePicker, Context context, int mType, TextView mTextView){
            this.timePicker = timePicker;
            this.context = context;
            this.mType = mType;
            this.mTextView = mTextView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            //获取TimePicker里的小时
            hour = timePicker.getCurrentHour();
            //获取TimePicker里的分钟
            minutes = timePicker.getCurrentMinute();
            // The other bound is read from preferences at click time, so a value saved earlier
            // through another dialog is taken into account.
            WeatherPreferences weatherPreferences = WeatherPreferences.getInstance(context);
            boolean compData = DateTimeUtils.compaterDate(weatherPreferences, mType, hour, minutes);
            if(compData) {
                // Pads both parts so the saved value is two-digit hour and minute, e.g. 7 and 5
                // become "07:05", the colon format the compare methods parse.
                StringBuilder builder = new StringBuilder(DateTimeUtils.getTwoString(String.valueOf(hour))).append(":").append(DateTimeUtils.getTwoString(String.valueOf(minutes)));
                if(mType == 0){
                    weatherPreferences.setStartTime(builder.toString());
                }else{
                    weatherPreferences.setEndTime(builder.toString());
                }
                // The view is updated only on a passing check, after the value has been saved.
                mTextView.setText(builder.toString());
            }else{
                // A failed check saves nothing; the message depends on which bound was being
                // edited.
                if(mType == 0) {
                    Toast.makeText(context, R.string.dialog_time_error1, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.dialog_time_error2, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
