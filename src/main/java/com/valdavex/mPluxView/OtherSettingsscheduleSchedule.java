/*
 * Holds the state of a list screen that manages up to twelve schedule entries. Each entry is
 * spread across parallel fields numbered 1 to 12: flag, method, start and end time, action, event
 * text, button status, and update and return strings. That numbering matches `count`. The activity
 * is a `ListActivity` that also takes scroll callbacks, and the scroll position fields hold what
 * those callbacks need.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{
	
	private static final String _TAG = "mCamView-OtherSettingsscheduleSchedule";

	ListView list ;
	String show_show;
	int delete_count;
	TextView footerButton;
	int lastItem ;
    int	visibleItemCount ;
    int	scrollState ; 
    View view;
    Button schedule_add_bt ,scheduling_update ; 
    /**
     * Only `schedule_number` has an explicit initializer, but as instance fields the other ints
     * here also start at 0.
     */
    int schedule_delete_select ,count_list ,schedule_method ,schedule_number = 0;
    int delete_open = 0;
    RadioButton schedule_delete ;
    ImageView schedule_pic;
    LinearLayout footerProgressBarLayout ;
    int			weekday_flag ;
    String weekday_flag_state;
    int action_number ;
    String start_time_epoch ,end_time_epoch ;
    int sd_recording ;
    
    /**
     * The suffixes 1 to 12 line up with the twelve slot groups below, so changing the slot count
     * means editing every one of these parallel declarations.
     */
    String schedule_up1 ,schedule_up2 ,schedule_up3,schedule_up4,schedule_up5,schedule_up6,schedule_up7,schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12 ;
    String schedule_return1 ,schedule_return2,schedule_return3,schedule_return4,schedule_return5,schedule_return6,schedule_return7,schedule_return8,schedule_return9,schedule_return10,schedule_return11,schedule_return12 ;
    
    /**
     * Each line from here through `s12` holds one slot's five values, which are read together by
     * slot number.
     */
    int s1_flag,s1_method,s1_start_time,s1_end_time ,s1_action ; 
    int s2_flag,s2_method,s2_start_time,s2_end_time ,s2_action ; 
    int s3_flag,s3_method,s3_start_time,s3_end_time ,s3_action ; 
    int s4_flag,s4_method,s4_start_time,s4_end_time ,s4_action ; 
    int s5_flag,s5_method,s5_start_time,s5_end_time ,s5_action ; 
    int s6_flag,s6_method,s6_start_time,s6_end_time ,s6_action ; 
    int s7_flag,s7_method,s7_start_time,s7_end_time ,s7_action ; 
    int s8_flag,s8_method,s8_start_time,s8_end_time ,s8_action ; 
    int s9_flag,s9_method,s9_start_time,s9_end_time ,s9_action ; 
    int s10_flag,s10_method,s10_start_time,s10_end_time ,s10_action;
    int s11_flag,s11_method,s11_start_time,s11_end_time ,s11_action; 
    int s12_flag,s12_method,s12_start_time,s12_end_time ,s12_action; 
    
    
    int position_value ,do_alarm ,speaker_alarm ,montion_trigger ;
    String schedule_event1 ,schedule_event2,schedule_event3,schedule_event4,schedule_event5,schedule_event6,schedule_event7,schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
    OtherSettingsscheduleingData.schedule_event schedule_events;
    int bt_status1,bt_status2,bt_status3,bt_status4,bt_status5,bt_status6,bt_status7,bt_status8,bt_status9,bt_status10,bt_status11,bt_status12 ; 
    String   ss ;
    SupportModelData smd;
    CameraData  cd;
    /**
     * `Admin_data` always has exactly two elements, and both are null until assigned.
     */
    String Admin_data[] = new String [2];
    Serializable support_pir ;
    Bundle bundle ,bundle_return;
    int selete_position;
    String add_day_time_return ,add_week_time_return ,add_fixed_time_return ;
    long end_time ,start_time ,end_epoch ,start_epoch;
    String start_date_str ,end_date_str;
    int add_schedule_method_return,add_action_number_value_return ,add_weekday_flag_return ;
    /**
     * `action_state` and `add_time_return_show` start as empty strings, unlike the other String
     * fields, which start as null.
     */
    String action_state = "";
    String add_time_return_show = "";
    
    OtherSettingsscheduleingData ossd; 
    /**
     * `ossd_return` exists from construction, while `ossd` stays null until something assigns it.
     */
    OtherSettingsscheduleingData ossd_return = new OtherSettingsscheduleingData();
    
    /**
     * `Toast.makeText` uses this activity as the context, so it should be called from the UI
     * thread.
     */
    void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
    /**
     * `count` matches the twelve numbered slot field groups.
     */
    int count = 12 ;
    
    /**
     * Each activity instance creates its own adapter when the activity is constructed.
     */
    ListAdapter listAdapter = new ListAdapter();
	
}
