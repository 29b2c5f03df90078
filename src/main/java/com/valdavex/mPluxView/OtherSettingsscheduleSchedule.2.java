/*
 * Shows the camera's schedule list and lets the user add, delete and upload schedule slots.
 * onCreate reads a CameraData object from the launching intent and finishes at once if the extras
 * or that object are missing. Otherwise it starts the info task with the camera's camId and wires
 * the back button, the update button and two add controls in a footer view. The update button has
 * two modes. In normal mode it builds twelve outgoing slot strings, parses each into five integers
 * and starts the set task. In delete-confirm mode it shifts the event texts up over the chosen row
 * and shrinks the adapter by one. The tasks receive only camId, so slot data moves through the
 * shared fields.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

// Schedule screen of the other-settings area: loads schedule entries, edits or deletes them,
// and opens the add-schedule screen.
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{

	/**
	 * Adapter behind the list; its count field is lowered by one when a delete is confirmed,
	 * followed by notifyDataSetChanged so the list redraws with one row fewer.
	 */
	ListAdapter listAdapter = new ListAdapter();
	ListView list;
	/**
	 * Looked up from the inflated footer view in onCreate and looked up again when the
	 * delete-confirm branch makes it visible.
	 */
	TextView footerButton=null;
	LinearLayout footerProgressBarLayout;

	 /**
	  * Only written to the log by the update handler.
	  */
	 int lastItem;
	int count = 12;
	
	CameraData cd = null;
	Bundle bundle = null;
	View view;
	/**
	 * Twelve raw slot strings in the form action-method-flag-start-end. The update handler
	 * replaces any that are still null with "0-0-0-0-0" before reading them, so after one update
	 * none of them is null.
	 */
	String schedule_up1;
	String schedule_up2;
	String schedule_up3;
	String schedule_up4;
	String schedule_up5;
	String schedule_up6;
	String schedule_up7;
	String schedule_up8;
	String schedule_up9;
	String schedule_up10;
	String schedule_up11;
	String schedule_up12;
	/**
	 * Per-slot event texts; when a delete is confirmed, the ones after the selected position move
	 * up one place.
	 */
	String schedule_event1;
	String schedule_event2;
	String schedule_event3;
	String schedule_event4;
	String schedule_event5;
	String schedule_event6;
	String schedule_event7;
	String schedule_event8;
	String schedule_event9;
	String schedule_event10;
	String schedule_event11;
	String schedule_event12;
	ImageView schedule_pic;
	RadioButton schedule_delete;
	Button scheduling_update,schedule_add_bt;
	/**
	 * Parsed form of the twelve outgoing slots, filled by the update handler just before the set
	 * task starts. A slot left null keeps whatever values these fields held from an earlier
	 * update.
	 */
	int s1_action,s1_method,s1_flag,s1_start_time,s1_end_time;
	int s2_action,s2_method,s2_flag,s2_start_time,s2_end_time;
	int s3_action,s3_method,s3_flag,s3_start_time,s3_end_time;
	int s4_action,s4_method,s4_flag,s4_start_time,s4_end_time;
	int s5_action,s5_method,s5_flag,s5_start_time,s5_end_time;
	int s6_action,s6_method,s6_flag,s6_start_time,s6_end_time;
	int s7_action,s7_method,s7_flag,s7_start_time,s7_end_time;
	int s8_action,s8_method,s8_flag,s8_start_time,s8_end_time;
	int s9_action,s9_method,s9_flag,s9_start_time,s9_end_time;
	int s10_action,s10_method,s10_flag,s10_start_time,s10_end_time;
	int s11_action,s11_method,s11_flag,s11_start_time,s11_end_time;
	int s12_action,s12_method,s12_flag,s12_start_time,s12_end_time;
	/**
	 * Passed unchanged as extras to the add-schedule screen under the keys montion_trigger_type,
	 * do_alarm_type, sd_recording_type and speaker_alarm.
	 */
	int sd_recording,montion_trigger,do_alarm,speaker_alarm;
	
	SupportModelData smd;
	Serializable support_pir;
	/**
	 * The value 3 switches the update button into delete-confirm mode; that branch resets it to 0.
	 * Any other value means a normal upload.
	 */
	int schedule_delete_select;
	/**
	 * When 1, the upload drops the slot at selete_position and closes the gap; otherwise all
	 * twelve slots are sent in order.
	 */
	int delete_open=0;
	/**
	 * Zero-based index of the selected slot, expected in the range 0 to 11; both the removal
	 * switch and the event shift branch on it.
	 */
	int selete_position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_listview);
		MCamView.skip_check_network = true;
		
		bundle = getIntent().getExtras();
		// Null when the intent has no extras or no "CameraData" entry; both cases end in finish()
		// below.
		cd = bundle != null ? (CameraData) bundle.getSerializable("CameraData") : null;
		
		if (bundle != null) {
			if (cd != null) {
				support_pir = bundle.getSerializable("support_pir");
				smd = (SupportModelData) bundle.getSerializable("SupportModelData");
				// Loading is started before any views are wired, with the camera's camId as the
				// only argument.
				new OtherSettingsscheduleScheduleinfoTask().execute(new String[] { cd.camId });
				Button scheduling_back;
				scheduling_back = (Button)findViewById(R.id.other_back);
				scheduling_back.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						finish();
					}
				});
				
				// A single button serves both upload and delete confirmation; which path runs
				// depends on schedule_delete_select at the moment of the click.
				scheduling_update = (Button)findViewById(R.id.scheduling_update);
				scheduling_update.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						
						if (cd != null) {
							if (schedule_delete_select != 3){
								// Start as null; a slot still null after the selection below is
								// skipped by the parsing steps.
								String s1 = null,s2 = null,s3 = null,s4 = null,s5 = null,s6 = null,s7 = null,s8 = null,s9 = null,s10 = null,s11 = null,s12 = null;
								
								// Missing slots become the all-zero entry, so the equals
								// comparisons and splits below never see null.
								if (schedule_up1 == null) {
									schedule_up1 = "0-0-0-0-0";
								}
								if (schedule_up2 == null) {
									schedule_up2 = "0-0-0-0-0";
								}
								if (schedule_up3 == null) {
									schedule_up3 = "0-0-0-0-0";
								}
								if (schedule_up4 == null) {
									schedule_up4 = "0-0-0-0-0";
								}
								if (schedule_up5 == null) {
									schedule_up5 = "0-0-0-0-0";
								}
								if (schedule_up6 == null) {
									schedule_up6 = "0-0-0-0-0";
								}
								if (schedule_up7 == null) {
									schedule_up7 = "0-0-0-0-0";
								}
								if (schedule_up8 == null) {
									schedule_up8 = "0-0-0-0-0";
								}
								if (schedule_up9 == null) {
									schedule_up9 = "0-0-0-0-0";
								}
								if (schedule_up10 == null) {
									schedule_up10 = "0-0-0-0-0";
								}
								if (schedule_up11 == null) {
									schedule_up11 = "0-0-0-0-0";
								}
								if (schedule_up12 == null) {
									schedule_up12 = "0-0-0-0-0";
								}
								// Removal mode: the slot at selete_position is dropped, later
								// slots move up one place and s12 stays null. For example,
								// position 2 gives s1=up1, s2=up2, s3=up4 and so on up to
								// s11=up12. Position 0 is handled separately. If slot 2 is still
								// "0-0-0-0-0", s1 keeps slot 1; otherwise s1 takes slot 2. If the
								// position is outside 0 to 11, no case matches, all s values stay
								// null and nothing is parsed.
								if (1 == delete_open){
									switch(selete_position){
										case 0: if (schedule_up2.equals("0-0-0-0-0")){
													s1 = schedule_up1;
												}else{
													s1 = schedule_up2;
												}
													s2 = schedule_up3;
													s3 = schedule_up4;
													s4 = schedule_up5;				
													s5 = schedule_up6;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 1: s1 = schedule_up1; 
													s2 = schedule_up3;
													s3 = schedule_up4;
													s4 = schedule_up5;				
													s5 = schedule_up6;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 2: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up4;
													s4 = schedule_up5;				
													s5 = schedule_up6;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 3: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up5;				
													s5 = schedule_up6;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 4: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up6;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 5: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up7;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 6: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up8;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 7: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up7;
													s8 = schedule_up9;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 8: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up7;
													s8 = schedule_up8;
													s9 = schedule_up10;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 9: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up7;
													s8 = schedule_up8;
													s9 = schedule_up9;
													s10 = schedule_up11;
													s11 = schedule_up12;
													s12 = null;
											break;
										case 10: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up7;
													s8 = schedule_up8;
													s9 = schedule_up9;
													s10 = schedule_up10;
													s11 = schedule_up12;
													s12 = null;
											break;	
										case 11: s1 = schedule_up1; 
													s2 = schedule_up2;
													s3 = schedule_up3;
													s4 = schedule_up4;				
													s5 = schedule_up5;
													s6 = schedule_up6;
													s7 = schedule_up7;
													s8 = schedule_up8;
													s9 = schedule_up9;
													s10 = schedule_up10;
													s11 = schedule_up11;
													s12 = null;
											break;	
										
										}
												
											}else{
									
									// No removal: the slots are sent one-to-one in their stored
									// order.
									s1 = schedule_up1;
									s2 = schedule_up2;
									s3 = schedule_up3;
									s4 = schedule_up4;				
									s5 = schedule_up5;
									s6 = schedule_up6;
									s7 = schedule_up7;
									s8 = schedule_up8;
									s9 = schedule_up9;
									s10 = schedule_up10;
									s11 = schedule_up11;
									s12 = schedule_up12;
								}
								
								// Each entry is "action-method-flag-start-end"
								if (null != s1){
									// Example: "1-2-0-480-1020" splits into five parts, giving
									// action 1, method 2, flag 0, start 480 and end 1020. The loop
									// runs once per part and assigns the same five values each
									// time. A string with fewer than five parts throws
									// ArrayIndexOutOfBoundsException, and a non-numeric part
									// throws NumberFormatException. Neither is caught in this
									// listener.
									String[] cfg = s1.split("-");
									for (int i=0; i < cfg.length; i++){
										s1_action = Integer.valueOf(cfg[0]);
										s1_method = Integer.valueOf(cfg[1]);
										s1_flag = Integer.valueOf(cfg[2]);
										s1_start_time = Integer.valueOf(cfg[3]);
										s1_end_time = Integer.valueOf(cfg[4]);
									}
								}
								// Same parsing for slot 2; every block below follows the same
								// five-field layout.
								if (null != s2){
									String[] cfg = s2.split("-");
									for (int i=0; i < cfg.length; i++){
										s2_action = Integer.valueOf(cfg[0]);
										s2_method = Integer.valueOf(cfg[1]);
										s2_flag = Integer.valueOf(cfg[2]);
										s2_start_time = Integer.valueOf(cfg[3]);
										s2_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s3){
									String[] cfg = s3.split("-");
									for (int i=0; i < cfg.length; i++){
										s3_action = Integer.valueOf(cfg[0]);
										s3_method = Integer.valueOf(cfg[1]);
										s3_flag = Integer.valueOf(cfg[2]);
										s3_start_time = Integer.valueOf(cfg[3]);
										s3_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s4){
									String[] cfg = s4.split("-");
									for (int i=0; i < cfg.length; i++){
										s4_action = Integer.valueOf(cfg[0]);
										s4_method = Integer.valueOf(cfg[1]);
										s4_flag = Integer.valueOf(cfg[2]);
										s4_start_time = Integer.valueOf(cfg[3]);
										s4_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s5){
									String[] cfg = s5.split("-");
									for (int i=0; i < cfg.length; i++){
										s5_action = Integer.valueOf(cfg[0]);
										s5_method = Integer.valueOf(cfg[1]);
										s5_flag = Integer.valueOf(cfg[2]);
										s5_start_time = Integer.valueOf(cfg[3]);
										s5_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s6){
									String[] cfg = s6.split("-");
									for (int i=0; i < cfg.length; i++){
										s6_action = Integer.valueOf(cfg[0]);
										s6_method = Integer.valueOf(cfg[1]);
										s6_flag = Integer.valueOf(cfg[2]);
										s6_start_time = Integer.valueOf(cfg[3]);
										s6_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s7){
									String[] cfg = s7.split("-");
									for (int i=0; i < cfg.length; i++){
										s7_action = Integer.valueOf(cfg[0]);
										s7_method = Integer.valueOf(cfg[1]);
										s7_flag = Integer.valueOf(cfg[2]);
										s7_start_time = Integer.valueOf(cfg[3]);
										s7_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s8){
									String[] cfg = s8.split("-");
									for (int i=0; i < cfg.length; i++){
										s8_action = Integer.valueOf(cfg[0]);
										s8_method = Integer.valueOf(cfg[1]);
										s8_flag = Integer.valueOf(cfg[2]);
										s8_start_time = Integer.valueOf(cfg[3]);
										s8_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s9){
									String[] cfg = s9.split("-");
									for (int i=0; i < cfg.length; i++){
										s9_action = Integer.valueOf(cfg[0]);
										s9_method = Integer.valueOf(cfg[1]);
										s9_flag = Integer.valueOf(cfg[2]);
										s9_start_time = Integer.valueOf(cfg[3]);
										s9_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s10){
									String[] cfg = s10.split("-");
									for (int i=0; i < cfg.length; i++){
										s10_action = Integer.valueOf(cfg[0]);
										s10_method = Integer.valueOf(cfg[1]);
										s10_flag = Integer.valueOf(cfg[2]);
										s10_start_time = Integer.valueOf(cfg[3]);
										s10_end_time = Integer.valueOf(cfg[4]);
									}
								}
								if (null != s11){
									String[] cfg = s11.split("-");
									for (int i=0; i < cfg.length; i++){
										s11_action = Integer.valueOf(cfg[0]);
										s11_method = Integer.valueOf(cfg[1]);
										s11_flag = Integer.valueOf(cfg[2]);
										s11_start_time = Integer.valueOf(cfg[3]);
										s11_end_time = Integer.valueOf(cfg[4]);
									}
								}
								// After a removal s12 is null, so the s12 fields keep their
								// earlier values.
								if (null != s12){
									String[] cfg = s12.split("-");
									for (int i=0; i < cfg.length; i++){
										s12_action = Integer.valueOf(cfg[0]);
										s12_method = Integer.valueOf(cfg[1]);
										s12_flag = Integer.valueOf(cfg[2]);
										s12_start_time = Integer.valueOf(cfg[3]);
										s12_end_time = Integer.valueOf(cfg[4]);
									}
								}
								
								// Started only after all parsed fields have been set, because the
								// task is given nothing but camId.
								new SetOtherSettingsScheduleSchedulingTask().execute(new String[] { cd.camId});	
								Log.i("mCamView-OtherSettingsscheduleSchedule","count == "+lastItem);
								
							}else{
								
								// Delete-confirm mode: each event text after the selected one
								// moves up one place. For example, position 3 copies event5 into
								// event4, and so on through event12 into event11. Event12 itself
								// is left as it was. Position 11 matches none of these blocks, so
								// no text moves.
								if (selete_position == 0){
									schedule_event1 = schedule_event2;
									schedule_event2= schedule_event3;
									schedule_event3= schedule_event4;
									schedule_event4= schedule_event5;
									schedule_event5= schedule_event6;
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (1 == selete_position){
									schedule_event2 = schedule_event3;
									schedule_event3= schedule_event4;
									schedule_event4= schedule_event5;
									schedule_event5= schedule_event6;
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (2 == selete_position){
									
									schedule_event3= schedule_event4;
									schedule_event4= schedule_event5;
									schedule_event5= schedule_event6;
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (3 == selete_position){
									
									schedule_event4= schedule_event5;
									schedule_event5= schedule_event6;
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (4 == selete_position){
									
									schedule_event5= schedule_event6;
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (5  == selete_position){
									schedule_event6= schedule_event7;
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (6 == selete_position){
									schedule_event7= schedule_event8;
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (7 == selete_position){
									schedule_event8= schedule_event9;
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (8 == selete_position){
									schedule_event9= schedule_event10;
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (9 == selete_position){
									schedule_event10= schedule_event11;
									schedule_event11= schedule_event12;
								}
								if (10 == selete_position){
									schedule_event11 = schedule_event12;
								}
								
								// Leaves delete mode. It restores the update label, hides the
								// delete radio, shows the picture and shows both footer add
								// controls again. The footer controls are looked up again from the
								// footer view inflated in onCreate.
								schedule_delete_select = 0;
								scheduling_update.setText(R.string.update);
								schedule_delete.setVisibility(View.GONE);
								schedule_pic.setVisibility(View.VISIBLE);
								footerButton = (TextView) view.findViewById(R.id.add_schedule);
								footerButton.setVisibility(View.VISIBLE);
								schedule_add_bt = (Button) view.findViewById(R.id.schedule_add_bt);
								schedule_add_bt.setVisibility(View.VISIBLE);
								// Removes one row from the list; the adapter's count must drop
								// together with the event shift above, or the last row would show
								// a stale entry.
								listAdapter.count--;
								listAdapter.notifyDataSetChanged();
								
							}
								
						}else {
							// Reached only if cd has become null after onCreate passed its own
							// null check.
							Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - CameraData is NULL");
						}
						
					}
				});
				
				// Footer is inflated without a parent and attached to the list further down. It is
				// added before setAdapter, which older Android versions require for footer views.
				view = LayoutInflater.from(this).inflate(R.layout.other_listview_footer_more,null);
				footerButton = (TextView) view.findViewById(R.id.add_schedule);
				schedule_add_bt = (Button) view.findViewById(R.id.schedule_add_bt);
				// The add button and the footer text both open the add-schedule screen with
				// identical extras. The screen receives the camera, the four alarm and recording
				// settings, support_pir and the model data.
				schedule_add_bt.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						Intent add_schedule_intent = new Intent();
						add_schedule_intent.setClass(OtherSettingsscheduleSchedule.this, OtherSettingsAddScheduleing.class);
						Bundle add_schedule_bundle = new Bundle();
						add_schedule_bundle.putSerializable("CameraData", cd);
						add_schedule_bundle.putSerializable("montion_trigger_type", montion_trigger);
						add_schedule_bundle.putSerializable("do_alarm_type", do_alarm);
						add_schedule_bundle.putSerializable("sd_recording_type", sd_recording);
						add_schedule_bundle.putSerializable("speaker_alarm", speaker_alarm);
						add_schedule_bundle.putSerializable("support_pir", support_pir);
						add_schedule_bundle.putSerializable("SupportModelData", smd);
						add_schedule_intent.putExtras(add_schedule_bundle);
						// The request code is the integer id of a string resource, so a returning
						// result can be matched against that same id.
						startActivityForResult(add_schedule_intent,R.string.schedule_schedule_add_schedule);
					}
					
				});
				
				// Progress row inside the footer starts hidden.
				footerProgressBarLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
				footerProgressBarLayout.setVisibility(View.GONE);
				
				footerButton.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						Intent add_schedule_intent = new Intent();
						add_schedule_intent.setClass(OtherSettingsscheduleSchedule.this, OtherSettingsAddScheduleing.class);
						Bundle add_schedule_bundle = new Bundle();
						add_schedule_bundle.putSerializable("CameraData", cd);
						add_schedule_bundle.putSerializable("montion_trigger_type", montion_trigger);
						add_schedule_bundle.putSerializable("do_alarm_type", do_alarm);
						add_schedule_bundle.putSerializable("sd_recording_type", sd_recording);
						add_schedule_bundle.putSerializable("speaker_alarm", speaker_alarm);
						add_schedule_bundle.putSerializable("support_pir", support_pir);
						add_schedule_bundle.putSerializable("SupportModelData", smd);
						add_schedule_intent.putExtras(add_schedule_bundle);
						startActivityForResult(add_schedule_intent,R.string.schedule_schedule_add_schedule);
					}
					
				});
				
				// Footer attach, adapter and scroll listener are set only on the success path, so
				// an activity that finished early never builds its list.
				list = getListView();
				list.addFooterView(view);
				list.setAdapter(listAdapter);
				// The activity itself receives the list's scroll callbacks as its
				// OnScrollListener.
				list.setOnScrollListener(this);
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - CameraData is NULL");
				// Ends the screen when the extras lack a CameraData object, so no task is started
				// and no list is built.
				finish();
			}
		} else {
			Log.e("mCamView-OtherSettingsscheduleSchedule", "Error - bundle is NULL");
			// Same early exit when the intent carried no extras at all.
			finish();
		}		
	}
}
