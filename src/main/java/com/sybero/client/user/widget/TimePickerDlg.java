/*
 * Booking dialog with day, hour and minute wheels whose lists start from the current time. The
 * constructor removes the title. onCreate sets the content, fills the lists through dynInitCurTime
 * and then fills the wheels. Day and hour selections reload the wheels below them: later days and
 * hours get the full resource lists, and today's first hour keeps the trimmed ones. The button
 * passes the three stored indexes to the listener's back() and closes the dialog.
 */
package com.sybero.client.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sybero.client.user.R;
import com.sybero.client.user.control.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TimePickerDlg extends Dialog {

    /**
     * These are positions in the list each wheel currently shows, not in the resource arrays. For
     * example, today's hour index 0 is the current hour, while on a later day it is
     * booking_hour[0].
     */
    private int curDayIndex = 0;
    private int curHourIndex = 0;
    private int curMinuteIndex = 0;
    
    private List<String> curDays = new ArrayList<String>();
    private List<String> curHours = new ArrayList<String>();
    private List<String> curMinutes = new ArrayList<String>();
    
    /**
     * back() receives the three list positions; turning them into a time is up to the caller.
     */
    public interface OnCustomDialogListener{ 
        public void back(TimePickerDlg dialog, int dayIndex, int hourIndex, int minuteIndex); 
    } 
     private OnCustomDialogListener customDialogListener;

    /** 点击按钮事件监听器 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is called before dismiss(), so it sees the dialog while it is still
            // showing.
            customDialogListener.back(TimePickerDlg.this, curDayIndex, curHourIndex, curMinuteIndex);
            dismiss();
        }
    };

    public TimePickerDlg(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        // 去掉默认title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.customDialogListener = customDialogListener;
    }

    /**
     * Reads the wheel itself, so the result reflects any list swapped in by a selection listener.
     */
    public List<String> getCurDays() {
        WheelView wva = (WheelView) findViewById(R.id.day);
        return wva.getItems();
    }
    
    public List<String> getCurHours() {
        WheelView wva = (WheelView) findViewById(R.id.hour);
        return wva.getItems();
    }
    
    public List<String> getCurMinutes() {
        WheelView wva = (WheelView) findViewById(R.id.minute);
        return wva.getItems();
    }
    
    /**
     * Each call rebuilds the three lists from the clock. At 14:57 the minute is over 55, so hours
     * start at booking_hour[15] and minutes at index 0. At 23:58 the hour wraps to 0 and day
     * becomes 1, so the first booking_day entry is dropped.
     */
    private void dynInitCurTime(){
        curDays.clear();
        curHours.clear();
        curMinutes.clear();
        
        Date d = new Date();
        int day = 0;
        int minute = d.getMinutes();
        int hour = d.getHours();
        if(minute > 55){
            minute = 0;
            if(++hour >= 24){
                hour = 0;
                ++day;
            }
        }
        
        String[] sDays = getContext().getResources().getStringArray(R.array.booking_day);
        for(int i = day; i < sDays.length ; i ++){
            curDays.add(sDays[i]);
        }
        
        String[] hours = getContext().getResources().getStringArray(R.array.booking_hour);
        for(int i = hour; i < hours.length ; i ++){
            curHours.add(hours[i]);
        }
        
        String[] minutes = getContext().getResources().getStringArray(R.array.booking_minute);
        // Minutes are indexed in steps of five. At 14:37, 37/5 gives 7, so the list starts at
        // booking_minute[7].
        for(int i = minute/5; i < minutes.length ; i ++){
            curMinutes.add(minutes[i]);
        }
        
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before any findViewById call below.
        setContentView(R.layout.time_picker_dlg);
        setTitle(R.string.booking);
        Button clickBtn = (Button) findViewById(R.id.clickbtn);
        clickBtn.setOnClickListener(clickListener);

        // The lists must be filled before the wheels receive them through setItems.
        dynInitCurTime();

        WheelView wva = (WheelView) findViewById(R.id.day);
        // Every wheel uses an offset of 1, and each listener subtracts 1 from selectedIndex before
        // storing it.
        wva.setOffset(1);
        wva.setItems(curDays);
        wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                curDayIndex = selectedIndex - 1;
                
                // Any day after the first entry gets the full hour and minute arrays. The first
                // entry restores the trimmed lists. Both branches reset the two lower wheels to
                // the first item.
                if(curDayIndex > 0){
                    WheelView wva = (WheelView) findViewById(R.id.hour);
                    wva.setOffset(1);
                    wva.setSeletion(0);
                    String[] hours = getContext().getResources().getStringArray(R.array.booking_hour);
                    wva.setItems(Arrays.asList(hours));
                    
                    WheelView wva1 = (WheelView) findViewById(R.id.minute);
                    wva1.setOffset(1);
                    wva1.setSeletion(0);
                    
                    String[] minutes = getContext().getResources().getStringArray(R.array.booking_minute);
                    wva1.setItems(Arrays.asList(minutes));
                    
                }else{
                    WheelView wva = (WheelView) findViewById(R.id.hour);
                    wva.setOffset(1);
                    wva.setSeletion(0);
                    wva.setItems(curHours);
                    
                    WheelView wva1 = (WheelView) findViewById(R.id.minute);
                    wva1.setOffset(1);
                    wva1.setSeletion(0);
                    wva1.setItems(curMinutes);
                }
            }
        });

        WheelView wva1 = (WheelView) findViewById(R.id.hour);
        wva1.setOffset(1);
        wva1.setItems(curHours);
        wva1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                curHourIndex = selectedIndex - 1;
                
                // Only the first hour of the first day keeps the trimmed minute list. Any other
                // combination shows every minute entry.
                if(curDayIndex == 0 && curHourIndex == 0){
                    WheelView wva = (WheelView) findViewById(R.id.minute);
                    wva.setOffset(1);
                    wva.setSeletion(0);
                    wva.setItems(curMinutes);
                }else{
                    WheelView wva = (WheelView) findViewById(R.id.minute);
                    wva.setOffset(1);
                    wva.setSeletion(0);
                    String[] minutes = getContext().getResources().getStringArray(R.array.booking_minute);
                    wva.setItems(Arrays.asList(minutes));
                }
            }
        });

        WheelView wva2 = (WheelView) findViewById(R.id.minute);
        wva2.setOffset(1);
        wva2.setItems(curMinutes);
        wva2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The minute wheel reloads nothing; it only records the position.
                curMinuteIndex = selectedIndex - 1;
            }
        });
    }

}
