/*
 * Lets the user choose which actions a camera schedule triggers and how often it repeats, then
 * returns that choice to the calling screen. onCreate reads the current settings from the
 * launching Intent's extras, unboxes them into int fields and builds the screen through
 * select_model_function. That method hides rows the model or the current trigger settings do not
 * allow, and ticks checkboxes from the stored action bitmask. Each repeat mode (every day, every
 * week, fixed time) opens its own detail activity for result. onActivityResult keeps the time text
 * each one returns, and the OK handler requires that text, packs the checkboxes into one bitmask
 * and returns everything through setResult.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;

import java.io.Serializable;

/**
 * Keeps state only for a single visit. Every value comes either from the launching Intent or from
 * the detail screens' results, and values leave only through setResult when OK succeeds.
 */
public class OtherSettingsScheduleing extends Activity
{
    private static final String		_TAG = "mCamView-OtherSettings-OtherSettingsScheduleing";
    
    void showToast(CharSequence msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Extras of the launching Intent, read once in onCreate and never replaced.
     */
    Bundle   			bundle;
    /**
     * Passed unchanged to every detail screen under the key CameraData. Its model_id is copied
     * into model_id in onCreate.
     */
    CameraData			cd;
    /**
     * Each of its support_SD, support_DO, support_DI and support_speaker flags must equal exactly
     * 1 for the matching section to stay visible.
     */
    SupportModelData	smd;
    /**
     * Raw extras as read from the bundle. Each is cast to Integer and unboxed into the matching
     * int field below, so each key must hold an Integer.
     */
    Serializable  montion_trigger;
    Serializable speaker_alarm_trigger;
    Serializable support_pir;
    Serializable do_alarm;
    Serializable action;
    Serializable schedule_method;
    Serializable sd_recording;
    Serializable weekday_flag_state;
    /**
     * Forwarded to whichever detail screen is opened under the same key. This screen never reads
     * its contents.
     */
    String schedule_info;
    OtherSettingsscheduleingData ossd;
    int  montion_value;
    int speaker_value;
    int do_alarm_value;
    int sd_recording_value;
    int action_number_value;
    /**
     * Repeat mode, following the radio buttons: 1 every day, 2 every week, 4 fixed time. It starts
     * at 0, is replaced by the value from the extras, and is overwritten again when OK finds a
     * radio checked.
     */
    int schedule_method_value = 0;
    /**
     * Bitmask sent back on OK. It is the sum of the values of the ticked action checkboxes.
     */
    int action_number_value_return = 0;
    /**
     * Forwarded to the every-week screen as weekday_flag_state_value. It is never updated during
     * the visit.
     */
    int weekday_flag_state_value;
    int support_pir_value;
    /**
     * Time text returned by the every-day screen. It stays null until that screen returns
     * RESULT_OK, and OK refuses to finish in every-day mode while it is null. fixed_time_return
     * and every_week_time_return below follow the same rule for their modes.
     */
    String every_day_time_return;
    int end_time_return_v ;
    int start_time_return_v;
    /**
     * Day flags from the every-week screen. The value is 0 if that screen never returned OK, and
     * -1 if it returned OK without the flag. It is sent back on OK whatever repeat mode is chosen.
     */
    int every_week_flag_return;
    String fixed_time_return;
    String every_week_time_return;
    Bundle bundle_return;
    /**
     * Row position given by the caller, echoed back unchanged under position_value.
     */
    int position_value;
    int model_id;
      
    
    
    /**
     * Builds the screen only when extras exist. With no extras it logs and finishes without
     * calling setContentView, so no view lookups ever run.
     */
    @Override
    public void onCreate( Bundle saved_instance_state )
    {
        super.onCreate( saved_instance_state );
        // Sets this shared static flag on MCamView before the bundle check, so it is set even on
        // the path that finishes at once.
        MCamView.skip_check_network = true;
        bundle = getIntent().getExtras();
        if( bundle != null ){
              cd=( CameraData )bundle.getSerializable( "CameraData" );
              smd=( SupportModelData )bundle.getSerializable ("SupportModelData");
              montion_trigger = bundle.getSerializable("montion_trigger_type");
              speaker_alarm_trigger = bundle.getSerializable("speaker_alarm");
              support_pir = bundle.getSerializable("support_pir");
              do_alarm = bundle.getSerializable("do_alarm_type");
              action =bundle.getSerializable("action_number");
              schedule_method = bundle.getSerializable("schedule_method");
              sd_recording = bundle.getSerializable("sd_recording_type");
              weekday_flag_state =bundle.getSerializable("weekday_flag_state");
              // Any non-String value under schedule_info throws ClassCastException here.
              schedule_info = (String) bundle.getSerializable("schedule_info");
              // getInt returns 0 when the position key is missing, so a missing position is echoed
              // back as 0.
              position_value = bundle.getInt("position");
              
              // Unboxing a missing extra, which arrives as null, throws NullPointerException. All
              // eight keys cast below are therefore required, and so is CameraData, whose model_id
              // is read next.
              montion_value=(Integer)montion_trigger;
              speaker_value=(Integer)speaker_alarm_trigger;
              do_alarm_value=(Integer)do_alarm;
              sd_recording_value = (Integer)sd_recording;
              action_number_value = (Integer)action;
              schedule_method_value = (Integer)schedule_method;
              weekday_flag_state_value=(Integer)weekday_flag_state;
              support_pir_value = (Integer)support_pir;
              model_id =cd.model_id;
              // setContentView must come before select_model_function, because every findViewById
              // call there needs the inflated layout.
              setContentView( R.layout.other_settings_scheduleing );
              select_model_function();
        }
        else
        {
            Log.e( _TAG , "Error - bundle is NULL" );
            finish();
            return;
        }
    }

    /**
     * Runs once from onCreate and the order of its steps matters. Visibility rules run first, then
     * checkboxes are ticked from action_number_value, then listeners are attached, then the switch
     * restores the saved repeat mode. The OK handler reads isChecked at click time. So a checkbox
     * hidden by the rules below but ticked from the bitmask still counts in the returned sum.
     */
    public void select_model_function(){
        TextView schedule_sd_continue =(TextView)findViewById(R.id.scheduleing_sd_continuous_txt);
        TextView schedule_sd_md =(TextView)findViewById(R.id.scheduleing_sd_montion_txt);
        TextView schedule_sd_di=(TextView)findViewById(R.id.scheduleing_sd_di_txt);
        TextView schedule_sd_pir=(TextView)findViewById(R.id.scheduleing_sd_pir_txt);
        TextView schedule_email_di=(TextView)findViewById(R.id.scheduleing_e_di_txt);
        TextView schedule_email_mon=(TextView)findViewById(R.id.scheduleing_e_montion_txt);
        TextView schedule_email_pir=(TextView)findViewById(R.id.scheduleing_pir_txt);
        TextView schedule_do_di=(TextView)findViewById(R.id.scheduleing_d_di_txt);
        TextView schedule_do_montion=(TextView)findViewById(R.id.scheduleing_d_montion_txt);
        TextView schedule_sd_title =(TextView)findViewById(R.id.textView7);
        TextView schedule_do_title =(TextView)findViewById(R.id.textView4);
        TextView schedule_sp_title =(TextView)findViewById(R.id.speaker_tx);
        TextView schedule_sp_mon_txt=(TextView)findViewById(R.id.scheduleing_sp_montion_txt);
        TextView schedule_sp_pir_txt=(TextView)findViewById(R.id.scheduleing_sp_pir_txt);
        
        // These views are final so the anonymous listeners below can capture them.
        final CheckBox schedule_email_di_cb=(CheckBox)findViewById(R.id.scheduleing_e_di_cb);
        final CheckBox schedule_email_mon_cb=(CheckBox)findViewById(R.id.scheduleing_e_montion_cb);
        final CheckBox schedule_email_pir_cb=(CheckBox)findViewById(R.id.scheduleing_e_pir_cb);
        final CheckBox schedule_speaker_mon_cb=(CheckBox)findViewById(R.id.scheduleing_sp_montion_cb);
        final CheckBox schedule_speaker_pir_cb=(CheckBox)findViewById(R.id.scheduleing_sp_pir_cb);
        final CheckBox schedule_do_di_cb=(CheckBox)findViewById(R.id.scheduleing_d_di_cb);
        final CheckBox schedule_do_montion_cb=(CheckBox)findViewById(R.id.scheduleing_d_montion_cb);
        final CheckBox schedule_sd_continue_cb =(CheckBox)findViewById(R.id.scheduleing_sd_continuous_cb);
        final CheckBox schedule_sd_md_cb =(CheckBox)findViewById(R.id.scheduleing_sd_montion_cb);
        final CheckBox schedule_sd_di_cb=(CheckBox)findViewById(R.id.scheduleing_sd_di_cb);
        final CheckBox schedule_sd_pir_cb=(CheckBox)findViewById(R.id.scheduleing_sd_pir_cb);
        final RadioButton schedule_fixed_rb=(RadioButton)findViewById(R.id.fixed_rb);
        final RadioButton schedule_week_rb=(RadioButton)findViewById(R.id.week_rb);
        final RadioButton schedule_day_rb=(RadioButton)findViewById(R.id.day_rb);
        RelativeLayout schedule_do_alarm_rl =(RelativeLayout)findViewById(R.id.do_alarm_rl);
        RelativeLayout schedule_sd_card_rl =(RelativeLayout)findViewById(R.id.sd_card_record);
        RelativeLayout schedule_sp_rl=(RelativeLayout)findViewById(R.id.speaker_alarm_rl);
        
        
        
        
        final Button schedule_fix_bt=(Button)findViewById(R.id.fixed_bt);
        final Button schedule_week_bt=(Button)findViewById(R.id.week_bt);
        final Button schedule_day_bt=(Button)findViewById(R.id.day_bt);
        Button back_bt=(Button)findViewById(R.id.scheduleing_back);
        // Finishes without setResult, so the caller receives RESULT_CANCELED and none of the edits
        // made here.
        back_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });
        
        
        
        Button ok_bt=(Button)findViewById(R.id.scheduleing_OK);
        ok_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // At least one action must be ticked before a schedule can be saved. Otherwise the
                // OK handler shows an error dialog instead.
                if(schedule_sd_continue_cb.isChecked()||(schedule_sd_di_cb.isChecked())
                        ||(schedule_sd_md_cb.isChecked())||(schedule_sd_pir_cb.isChecked())
                        ||(schedule_email_mon_cb.isChecked())||(schedule_email_di_cb.isChecked())
                        ||(schedule_email_pir_cb.isChecked())||(schedule_do_montion_cb.isChecked())
                        ||(schedule_do_di_cb.isChecked())||(schedule_speaker_pir_cb.isChecked())
                        ||(schedule_speaker_mon_cb.isChecked())
                        ){
                    
     //***********schedule choose every day***************************************        
                    
                   Bundle add_time_bundle_return=new  Bundle();
                   // Each repeat mode needs the time text its detail screen returned. If that
                   // screen never finished with RESULT_OK the field is null: an error dialog
                   // shows, and return keeps this activity open with nothing sent back.
                   if(schedule_day_rb.isChecked())  {
                       schedule_method_value = 1;
                       if(every_day_time_return == null){
                           MsgDialog md =new MsgDialog(OtherSettingsScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok , new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id){}});
                           md.Show();
                           return;
                       }else{
                       add_time_bundle_return.putString("every_day_time_return",every_day_time_return);
                       }
                       
                       
  //***********schedule choose fixed time***************************************        
                       
                   }if(schedule_fixed_rb.isChecked())  {
                       // These checks are separate ifs, not else-ifs. If two radios were checked,
                       // the later block overwrites schedule_method_value and both time keys go
                       // into the bundle. With no radio checked, schedule_method_value keeps the
                       // value from the extras and no time key is added.
                       schedule_method_value = 4;
                       if(fixed_time_return == null){
                           MsgDialog md =new MsgDialog(OtherSettingsScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok , new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id){}});
                           md.Show();
                           return;
                       }else{
                           
                      add_time_bundle_return.putString("fixed_time_return", fixed_time_return); 
                       
                       }
                       
                       
    //***********schedule choose every week***************************************                   
                       
                   }if(schedule_week_rb.isChecked()){
                       // Every-week mode is stored as 2, the value the restore switch below maps
                       // back to the week radio.
                       schedule_method_value = 2;
                       
                       if(every_week_time_return == null){
                           MsgDialog md =new MsgDialog(OtherSettingsScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok , new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id){}});
                           md.Show();
                           return;
                       }else{
                      add_time_bundle_return.putString("every_week_time_return",every_week_time_return);
                       }
                      
                   }
                   // Each action gets its own power of two, so adding the values gives the same
                   // result as a bitwise OR and each checkbox owns one bit. The reserved_action
                   // variables are never set and always add 0.
                   int continue_recording_action = 0;
                   int di_recording_action = 0;
                   int motion_recording_action = 0;
                   int sd_pir_action = 0;
                   int email_pir_action = 0;
                   int email_motion_action = 0;
                   int email_di_action = 0;
                   int do_motion_action = 0;
                   int do_di_action = 0;
                   int reserved_action_h = 0;
                   int reserved_action_j = 0;
                   int reserved_action_l = 0;
                   int reserved_action_m = 0;                   
                   int reserved_action_n = 0;
                   int reserved_action_o = 0;
                   int speaker_motion_action = 0;
                   int reserved_action_q = 0;
                   int speaker_pir_action = 0;
                   int reserved_action_s = 0;
                   
                   
                   if(schedule_sd_continue_cb.isChecked()){
                       // Bit 0x08. The initialization block further down tests the same masks, so
                       // a value here and its test there must change together.
                       continue_recording_action=8;
                       
                   }
                   if(schedule_sd_di_cb.isChecked()){
                       di_recording_action=32;
                       
                   }
                   if(schedule_sd_md_cb.isChecked()){
                       motion_recording_action=16;
                       
                   }
                   if(schedule_email_mon_cb.isChecked()){
                       email_motion_action=64;
                       
                   }
                   if(schedule_email_di_cb.isChecked()){
                       email_di_action=128;
                       
                   }
                   
                   if(schedule_do_montion_cb.isChecked()){
                       do_motion_action=256;
                       
                   }
                   if(schedule_do_di_cb.isChecked()){
                       do_di_action=512;
                       
                   }
                   
                   if(schedule_sd_pir_cb.isChecked()){
                       // 8192 is 0x2000, the mask the initialization block tests for the SD PIR
                       // box. 32768 below is 0x8000, for the email PIR box.
                       sd_pir_action=8192 ;
                       
                       
                   }
                   if(schedule_email_pir_cb.isChecked()){
                       email_pir_action=32768;
                       
                       
                   }
                   if(schedule_speaker_mon_cb.isChecked()){
                       // 0x100000 and 0x400000 are the speaker masks that the initialization block
                       // tests to tick the speaker motion and PIR boxes.
                       speaker_motion_action=0x100000;
                       
                       
                   }
                   if(schedule_speaker_pir_cb.isChecked()){
                       speaker_pir_action=0x400000;
                       
                       
                   }
                   
            
                   // Example: with continuous recording and email on motion ticked, the sum is 8 +
                   // 64 = 72 (0x48). On the next visit, 72 & 0x08 and 72 & 0x40 are both non-zero,
                   // so the same two boxes come back ticked. The highest bit used is 0x400000, far
                   // below int overflow.
                   action_number_value_return=(continue_recording_action+di_recording_action+motion_recording_action+email_motion_action
                           +email_di_action+do_motion_action+do_di_action+reserved_action_h+sd_pir_action+reserved_action_j+email_pir_action+reserved_action_l
                           +reserved_action_m+reserved_action_n+reserved_action_o+speaker_motion_action+reserved_action_q+speaker_pir_action+reserved_action_s);
                   // Keys the caller reads: position_value, schedule_method_value,
                   // action_number_value_return and every_week_flag_return, plus whichever time
                   // key was added above.
                   add_time_bundle_return.putInt("position_value", position_value);
                   add_time_bundle_return.putInt("schedule_method_value",schedule_method_value);
                  add_time_bundle_return.putInt("action_number_value_return",action_number_value_return);
                  add_time_bundle_return.putInt("every_week_flag_return",every_week_flag_return);

                  Log.i(_TAG,"action_number_value_return ="+action_number_value_return);

                  Intent add_time_intent_return =new Intent();
                   add_time_intent_return.putExtras(add_time_bundle_return);
                  // setResult must come before finish, so the result reaches the caller's
                  // onActivityResult.
                  setResult(RESULT_OK, add_time_intent_return);
                  finish();
                    
                    
                }else if(  ( schedule_day_rb.isChecked() ) || ( schedule_fixed_rb.isChecked() ) || ( schedule_week_rb.isChecked() ) ){
                    // Reached when no action is ticked. The same dialog shows whether or not a
                    // repeat mode is chosen, and the activity stays open.
                    MsgDialog md =new MsgDialog(OtherSettingsScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok , new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id){}});
                    md.Show();
                }
                else{
                    MsgDialog md =new MsgDialog(OtherSettingsScheduleing.this, R.string.error, R.string.schedule_schedule_action_error_info, false, R.string.ok , new DialogInterface.OnClickListener(){ public void onClick(DialogInterface dialog, int id){}});
                    md.Show();
                    
                }
                
                
            }
        });
        
        // Model capability flags: any value other than exactly 1 hides the whole section. DI rows
        // are hidden one by one because they sit inside the SD, email and DO sections.
        if(smd.support_SD!= 1){
            schedule_sd_card_rl.setVisibility(View.GONE);
            schedule_sd_title.setVisibility(View.GONE);
        }if(smd.support_DO != 1){
            schedule_do_alarm_rl.setVisibility(View.GONE);
            schedule_do_title.setVisibility(View.GONE);
        }if(smd.support_DI != 1){
            schedule_sd_di.setVisibility(View.GONE);
            schedule_sd_di_cb.setVisibility(View.GONE);
            schedule_email_di.setVisibility(View.GONE);
            schedule_email_di_cb.setVisibility(View.GONE);
            schedule_do_di.setVisibility(View.GONE);
            schedule_do_di_cb.setVisibility(View.GONE);
        }if(smd.support_speaker != 1){
            schedule_sp_title.setVisibility(View.GONE);
            schedule_sp_rl.setVisibility(View.GONE);
            
        }if( support_pir_value == 0 ){
            // Only a support_pir value of 0 hides the email PIR row. Any non-zero value keeps it
            // visible unless the motion check below hides it.
            schedule_email_pir.setVisibility(View.GONE);
            schedule_email_pir_cb.setVisibility(View.GONE);
        }
        // Any speaker trigger value other than 4 hides both speaker checkboxes and the PIR label.
        // It also turns the motion label into disabled info text, so no speaker action can be
        // ticked by hand.
        if(4!=speaker_value){
            schedule_speaker_mon_cb.setVisibility(View.GONE);
            schedule_speaker_pir_cb.setVisibility(View.GONE);
            schedule_sp_pir_txt.setVisibility(View.GONE);
            schedule_sp_mon_txt.setText(R.string.schedule_schedule_speaker_info);
            schedule_sp_mon_txt.setEnabled(false);
        }
        // Any motion trigger value other than 4 hides every email checkbox, including the DI and
        // PIR ones, and leaves only a disabled info label in that section.
        if(4!=montion_value){ 
            schedule_email_di.setVisibility(View.GONE);
            schedule_email_di_cb.setVisibility(View.GONE);
            schedule_email_mon_cb.setVisibility(View.GONE);
            schedule_email_pir_cb.setVisibility(View.GONE);
            schedule_email_pir.setVisibility(View.GONE);
            schedule_email_mon.setText(R.string.schedule_schedule_email_info);
            schedule_email_mon.setEnabled(false);
        }if(4!=do_alarm_value){
            
            // Any DO alarm value other than 4 hides both DO checkboxes and turns the motion label
            // into disabled info text.
            schedule_do_di.setVisibility(View.GONE);
            schedule_do_di_cb.setVisibility(View.GONE);
            schedule_do_montion_cb.setVisibility(View.GONE);
            schedule_do_montion.setText(R.string.schedule_schedule_do_info);
            schedule_do_montion.setEnabled(false);
        }if(1!=sd_recording_value){
            
            // The SD recording checkboxes stay visible only when sd_recording_value is exactly 1.
            // This check runs after the DI rule above, so both can hide the same DI row.
            schedule_sd_md.setVisibility(View.GONE);
            schedule_sd_md_cb.setVisibility(View.GONE);
            schedule_sd_di.setVisibility(View.GONE);
            schedule_sd_di_cb.setVisibility(View.GONE);
            schedule_sd_pir_cb.setVisibility(View.GONE);
            schedule_sd_pir.setVisibility(View.GONE);
            schedule_sd_continue_cb.setVisibility(View.GONE);
            schedule_sd_continue.setText(R.string.schedule_schedule_sd_card_info);
            schedule_sd_continue.setEnabled(false);
        }if( support_pir_value == 0 ){
            // The SD PIR row is hidden here by support_pir alone, independent of the SD recording
            // check above.
            schedule_sd_pir.setVisibility(View.GONE);
            schedule_sd_pir_cb.setVisibility(View.GONE);
        }
        
//*********************check box initialization************************/////
        
        if( (action_number_value & 0x08) > 0 )
        {
            // Restores ticks from the saved bitmask. Each mask here matches the value the OK
            // handler adds for the same checkbox. Testing for greater than 0 works because no mask
            // used here reaches the sign bit.
            schedule_sd_continue_cb.setChecked(true);
        }
        
        if( (action_number_value & 0x20) > 0 )
        {
            schedule_sd_di_cb.setChecked(true);
        }
        
        if( (action_number_value & 0x10) > 0 )
        {
            schedule_sd_md_cb.setChecked(true);
        }
        if( (action_number_value & 0x40) > 0 )
        {
            
            schedule_email_mon_cb.setChecked(true);
        }
        
        if( (action_number_value & 0x80) > 0 )
        {
            
            schedule_email_di_cb.setChecked(true);
        }
        if( (action_number_value & 0x100) > 0 )
        {
            
            schedule_do_montion_cb.setChecked(true);
        }
        
        if( (action_number_value & 0x200) > 0 )
        {
            
            schedule_do_di_cb.setChecked(true);
        }if( (action_number_value & 0x2000) > 0 )
        {
            
            schedule_sd_pir_cb.setChecked(true);
        }if( (action_number_value & 0x8000) > 0 )
        {
            
            schedule_email_pir_cb.setChecked(true);
        }if( (action_number_value & 0x100000) > 0 )
        {
            
            schedule_speaker_mon_cb.setChecked(true);
        }if( (action_number_value & 0x400000) > 0 )
        {
            
            schedule_speaker_pir_cb.setChecked(true);
        }
        //********************（show and go to detail schedule ）*********************/
        schedule_day_rb.setOnClickListener(new View.OnClickListener() {
      
            // Choosing every day only shows its detail button and hides the other two. That
            // button's listener is attached below whether or not this radio is clicked.
            @Override
            public void onClick(View v) {
                schedule_day_bt.setVisibility(View.VISIBLE);
                schedule_fix_bt.setVisibility(View.GONE);
                schedule_week_bt.setVisibility(View.GONE);
                
            }
        });
        
        // Attached once at setup. The week and fixed buttons, by contrast, get listeners only when
        // their radio is clicked or when the restore switch below selects their mode.
        schedule_day_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent schedule_day_intnet = new Intent();               
                schedule_day_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsEveryDay.class );                
                Bundle schedule_day_bundle = new Bundle();                
                schedule_day_bundle.putSerializable( "CameraData", cd );
                schedule_day_bundle.putSerializable("schedule_info",schedule_info );
                schedule_day_intnet.putExtras( schedule_day_bundle );                
                // The request code is a string resource id. onActivityResult switches on the same
                // id to tell which detail screen answered.
                startActivityForResult( schedule_day_intnet,R.string.schedule_schedule_every_day );
            }
        });
        
        
        schedule_week_rb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                schedule_week_bt.setVisibility(View.VISIBLE);
                schedule_day_bt.setVisibility(View.GONE);
                schedule_fix_bt.setVisibility(View.GONE);
                // Attaches the listener again on every click of the radio. setOnClickListener
                // replaces the previous listener, so only one is ever active.
                schedule_week_bt.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        Intent schedule_week_intnet = new Intent();
                       
                        schedule_week_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsEveryWeek.class );
                        
                        Bundle schedule_week_bundle = new Bundle();
                        
                        schedule_week_bundle.putSerializable( "CameraData", cd );
                        
                        // The week screen always receives weekday_flag_state_value from the
                        // extras. Flags returned by an earlier week screen during this visit are
                        // held in every_week_flag_return and are not passed in.
                        schedule_week_bundle.putInt("weekday_flag_state_value", weekday_flag_state_value);
                        schedule_week_bundle.putSerializable("schedule_info",schedule_info );
                        schedule_week_intnet.putExtras( schedule_week_bundle );
                        
                        startActivityForResult( schedule_week_intnet,R.string.schedule_schedule_every_week );
                    }
                });
            }
        });
        
        schedule_fixed_rb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                schedule_fix_bt.setVisibility(View.VISIBLE);
                schedule_day_bt.setVisibility(View.GONE);
                schedule_week_bt.setVisibility(View.GONE);
                // Same pattern as the week radio: each click replaces the fixed button's listener
                // with an identical one.
                schedule_fix_bt.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        Intent schedule_fixed_intnet = new Intent();
                        
                        schedule_fixed_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsFixedTime.class );
                        
                        Bundle schedule_fixed_bundle = new Bundle();
                        schedule_fixed_bundle.putSerializable( "CameraData", cd );
                        
                        schedule_fixed_bundle.putSerializable("schedule_info",schedule_info );
                        schedule_fixed_intnet.putExtras( schedule_fixed_bundle );
                        
                        // Its result comes back under the fixed-time request code and fills
                        // fixed_time_return.
                        startActivityForResult( schedule_fixed_intnet,R.string.schedule_schedule_fixed_time );
                    }
                });                                
            }
        });        
        // Restores the saved repeat mode: it checks the radio, attaches the detail button's
        // listener and hides the other two buttons. Any value other than 1, 2 or 4, such as 0,
        // checks no radio and leaves the buttons as the layout sets them.
        switch ( schedule_method_value )
        {
            
            case 1:
                // setChecked does not fire the radio's OnClickListener. That is why this case
                // attaches the detail button's listener itself.
                schedule_day_rb.setChecked(true);
                schedule_day_bt.setVisibility(View.VISIBLE);
                schedule_day_bt.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {   
                        Intent schedule_day_intnet = new Intent();
                       
                        schedule_day_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsEveryDay.class );
                        
                        Bundle schedule_day_bundle = new Bundle();
                        
                        schedule_day_bundle.putSerializable( "CameraData", cd );
                        
                        schedule_day_bundle.putSerializable("schedule_info",schedule_info );
                        schedule_day_intnet.putExtras( schedule_day_bundle );
                        
                        startActivityForResult( schedule_day_intnet,R.string.schedule_schedule_every_day );
                    }
                } );

                schedule_fix_bt.setVisibility(View.GONE);
                schedule_week_bt.setVisibility(View.GONE);
                
                break;
                
            case 2:
                // As in case 1, the week button's listener must be attached here, since checking
                // the radio in code does not run its click listener.
                schedule_week_rb.setChecked(true);
                
                schedule_week_bt.setVisibility(View.VISIBLE);
                schedule_week_bt.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {   
                        Intent schedule_week_intnet = new Intent();
                       
                        schedule_week_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsEveryWeek.class );
                        
                        Bundle schedule_week_bundle = new Bundle();
                        
                        schedule_week_bundle.putSerializable( "CameraData", cd );
                                              
                        // Sends the flags from the extras, as the radio-click path does.
                        schedule_week_bundle.putInt("weekday_flag_state_value", weekday_flag_state_value);
                        schedule_week_bundle.putSerializable("schedule_info",schedule_info );
                        schedule_week_intnet.putExtras( schedule_week_bundle );
                        
                        startActivityForResult( schedule_week_intnet,R.string.schedule_schedule_every_week );
                    }
                } );

                schedule_fix_bt.setVisibility(View.GONE);
                schedule_day_bt.setVisibility(View.GONE);
            
                
                break;
                
            case 4:
                // As in case 1, checking the radio in code does not attach the fixed button's
                // listener, so it is attached here.
                schedule_fixed_rb.setChecked(true);
                
                schedule_fix_bt.setVisibility(View.VISIBLE);
                schedule_fix_bt.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {   
                        Intent schedule_fixed_intnet = new Intent();
                       
                        schedule_fixed_intnet.setClass( OtherSettingsScheduleing.this, OtherSettingsScheduleingsFixedTime.class );
                        
                        Bundle schedule_fixed_bundle = new Bundle();
                        schedule_fixed_bundle.putSerializable( "CameraData", cd );
                        
                        schedule_fixed_bundle.putSerializable("schedule_info",schedule_info );
                        schedule_fixed_intnet.putExtras( schedule_fixed_bundle );
                        
                        startActivityForResult( schedule_fixed_intnet,R.string.schedule_schedule_fixed_time );
                    }
                } );
                
                schedule_day_bt.setVisibility(View.GONE);
                schedule_week_bt.setVisibility(View.GONE);
                break;              
                
            default:
                
                break;
        }
        
    }
    
    /**
     * Stores only the returned text and flags; nothing on screen changes, and the values are
     * checked when OK is pressed. A result other than RESULT_OK, such as leaving the detail screen
     * with back, keeps the earlier value, which may still be null.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        switch ( requestCode )
        {
            case R.string.schedule_schedule_fixed_time://从详细定时页面返回    
                if ( resultCode == RESULT_OK )
                {   
                    // Read under the key fixed_time_show. This is later returned to the caller as
                    // fixed_time_return.
                    fixed_time_return = data.getStringExtra( "fixed_time_show" );
                }                
                break;
                
            case R.string.schedule_schedule_every_week:
                if ( resultCode == RESULT_OK )
                {   
                  // A later OK result from the week screen overwrites both the text and the flags
                  // from an earlier one.
                  every_week_time_return = data.getStringExtra("every_week_time_show");
                  // Falls back to -1 when the week screen returns without weekday_flag_return_v.
                  every_week_flag_return = data.getIntExtra("weekday_flag_return_v",-1);
                  
                }                
                break;
            case R.string.schedule_schedule_every_day:
                if ( resultCode == RESULT_OK )
                {   
                    // Read under the key every_day_time_show. A null result here still makes OK
                    // refuse every-day mode.
                    every_day_time_return = data.getStringExtra("every_day_time_show");
                    
                }                
                break;
                
            // Request codes not started by this screen are ignored.
            default:
                break;
        }
    }
}
