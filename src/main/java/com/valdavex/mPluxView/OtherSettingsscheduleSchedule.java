/*
 * Holds the state of a list screen that manages up to twelve schedule entries. Each entry is
 * spread across parallel fields numbered 1 to 12: flag, method, start and end time, action, event
 * text, button status, and update and return strings. That numbering matches `count`. The activity
 * is a `ListActivity` that also takes scroll callbacks, and the scroll position fields hold what
 * those callbacks need.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.apache.http.util.EncodingUtils;

// Schedule screen of the other-settings area: loads schedule entries, edits or deletes them,
// and opens the add-schedule screen.
// Settings screen for the camera's schedule events.
/**
 * Acts as its own scroll listener. The add branch of onActivityResult reads lastItem and
 * scrollState as they stand when the result arrives, so whatever last wrote them decides which
 * slot an added schedule fills and whether a row is revealed.
 * Holds the schedule state as flat fields: entry n uses sn_action, sn_method, sn_flag,
 * sn_start_time and sn_end_time, and all twelve entries are always written by the task whatever
 * lastItem holds.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener{
	
	private static final String _TAG = "mCamView-OtherSettingsscheduleSchedule";

	ListView list ;
	String show_show;
	int delete_count;
	/**
	 * Looked up from the inflated footer view in onCreate and looked up again when the
	 * delete-confirm branch makes it visible.
	 * Hidden while a row is being added and shown again when the delayed step finishes; once the
	 * cap is reached it stays hidden.
	 */
	TextView footerButton;
	/**
	 * count is the row cap and matches the twelve numbered slots. lastItem selects the slot for an
	 * added schedule and must lie in 0..11 for any slot to change. scrollState is compared with 0,
	 * the idle state of AbsListView.
	 * Sent as the schedule count after passing through htonl; it sets that count field and does
	 * not limit how many entries are written.
	 */
	int lastItem ;
    int	visibleItemCount ;
    int	scrollState ; 
	/**
	 * Root view searched for the add button once the list reaches its cap, so it must be assigned
	 * before that branch can run.
	 */
    View view;
	/**
	 * The cap branch looks the button up into a local of the same name, so this field is not
	 * assigned there.
	 * Its text is changed to R.string.delete whenever any row is drawn in delete mode; it must
	 * already be assigned then. The non-delete branch never sets the text back.
	 */
    Button schedule_add_bt ,scheduling_update ; 
    /**
     * Only `schedule_number` has an explicit initializer, but as instance fields the other ints
     * here also start at 0.
	 * Doubles as the loop index in showsettings(); after a pass it equals the number of slots
	 * read.
	 * The value 3 switches the update button into delete-confirm mode; that branch resets it to 0.
	 * Any other value means a normal upload.
	 * The value 3 puts every row into delete mode: the radio is shown, the image hidden and the
	 * button relabelled. Any other value shows the image and hides the radio.
	 */
    int schedule_delete_select ,count_list ,schedule_method ,schedule_number = 0;
	/**
	 * When 1, the upload drops the slot at selete_position and closes the gap; otherwise all
	 * twelve slots are sent in order.
	 * 1 while delete mode is open, 0 otherwise.
	 * Only the value 1 makes rows set their radio's checked state from selete_position; otherwise
	 * the radio keeps the checked state it was inflated with.
     * Reset to 0 at the start of every fetch.
	 */
    int delete_open = 0;
	/**
	 * Like schedule_pic, this is overwritten per row; each row's click listener and checked state
	 * are set through it before the next getView replaces it.
	 */
    RadioButton schedule_delete ;
	/**
	 * Reassigned in every getView call, so it always refers to the image of the most recently
	 * built row, not to any particular row.
	 */
    ImageView schedule_pic;
	/**
	 * Shown in place of footerButton during the 700 ms wait before a new row appears.
	 */
    LinearLayout footerProgressBarLayout ;
	// 每日排程
    int			weekday_flag ;
    String weekday_flag_state;
	// 錄影標籤
	/**
	 * Set from the returned action number before show_action_number_info is called.
	 */
    int action_number ;
    String start_time_epoch ,end_time_epoch ;
    int sd_recording ;
    
    /**
     * The suffixes 1 to 12 line up with the twelve slot groups below, so changing the slot count
     * means editing every one of these parallel declarations.
	 * Twelve raw slot strings in the form action-method-flag-start-end. The update handler
	 * replaces any that are still null with "0-0-0-0-0" before reading them, so after one update
	 * none of them is null.
	 * One record per slot in the form action-method-weekdayFlag-start-end. For example, action 3,
	 * method 2, flag 5, start 1000 and end 2000 give "3-2-5-1000-2000". Unlike the display text,
	 * the record is rewritten for any method value.
	 * Per-slot strings of the form action-method-weekday_flag-start-end, with start and end
	 * divided by 1000.
	 */
    String schedule_up1 ,schedule_up2 ,schedule_up3,schedule_up4,schedule_up5,schedule_up6,schedule_up7,schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12 ;
	/**
	 * Display text for slot N, which is list position N-1. If the returned method is not 1, 2 or
	 * 4, the slot keeps its previous text.
	 * Fallback row texts, one per slot. When one is non-null, tapping that row sends it as
	 * schedule_info together with the three shared add_*_return values instead of the ossd slot
	 * values.
	 */
    String schedule_return1 ,schedule_return2,schedule_return3,schedule_return4,schedule_return5,schedule_return6,schedule_return7,schedule_return8,schedule_return9,schedule_return10,schedule_return11,schedule_return12 ;
    
    /**
     * Each line from here through `s12` holds one slot's five values, which are read together by
     * slot number.
	 * Parsed form of the twelve outgoing slots, filled by the update handler just before the set
	 * task starts. A slot left null keeps whatever values these fields held from an earlier
	 * update.
	 * Each of these is serialized by the task below: action, start and end time go out as four
	 * bytes each from toByteArray, while method and flag contribute just element 3 of their
	 * arrays.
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
    
    
	/**
	 * Returned integers default to 0 when an extra is absent, so a missing position_value selects
	 * slot 1 (position 0).
	 * Passed unchanged as extras to the add-schedule screen under the keys montion_trigger_type,
	 * do_alarm_type, sd_recording_type and speaker_alarm.
	 * This int and the three below are autoboxed to Integer when put into the bundle with
	 * putSerializable.
	 */
    int position_value ,do_alarm ,speaker_alarm ,montion_trigger ;
	/**
	 * Per-slot event texts; when a delete is confirmed, the ones after the selected position move
	 * up one place.
	 * Display text copied from schedule_returnN, written only on the edit path; the add path
	 * leaves these untouched.
	 * Display labels for slots 1 to 12; a slot whose method is not 1, 2 or 4 keeps whatever label
	 * it held before, or null.
	 * Preferred row texts, one per slot. They win for display, but on tap they are sent only when
	 * the matching return string is null. Example: with both schedule_event3 and schedule_return3
	 * set, row 2 shows schedule_event3 yet the editor receives schedule_return3.
	 */
    String schedule_event1 ,schedule_event2,schedule_event3,schedule_event4,schedule_event5,schedule_event6,schedule_event7,schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
    OtherSettingsscheduleingData.schedule_event schedule_events;
    int bt_status1,bt_status2,bt_status3,bt_status4,bt_status5,bt_status6,bt_status7,bt_status8,bt_status9,bt_status10,bt_status11,bt_status12 ; 
    String   ss ;
    SupportModelData smd;
	/**
	 * Passed to the editor under the key "CameraData" on every tap.
	 */
    CameraData  cd;
    /**
     * `Admin_data` always has exactly two elements, and both are null until assigned.
     * Index 0 holds the admin account and index 1 the password; both are written on the worker
     * thread and encoded into the request in the same call.
	 * Index 0 is the account name and index 1 the password; each is encoded as ASCII and written
	 * with a one-byte length that also counts a trailing zero, so each must stay under 255 bytes
	 * for length plus one to fit in that byte.
	 */
    String Admin_data[] = new String [2];
	/**
	 * Forwarded unchanged under "support_pir".
	 */
    Serializable support_pir ;
	/**
     * Source of the "admin_account" and "admin_pw" values read in doInBackground, so it must be
     * non-null before the fetch task executes.
	 */
    Bundle bundle ,bundle_return;
	/**
	 * Zero-based index of the selected slot, expected in the range 0 to 11; both the removal
	 * switch and the event shift branch on it.
	 * Index of the row whose radio was last clicked. It starts at 0, so with delete_open at 1, row
	 * 0 shows as checked before any click.
	 */
    int selete_position;
	/**
	 * Of these, only add_time_return_show starts as the empty string; the others start as null.
	 * add_time_return_show keeps its old value when none of the three returned time strings is
	 * present.
	 */
    String add_day_time_return ,add_week_time_return ,add_fixed_time_return ;
	// 錄影排程
	/**
	 * Range bounds written as the last two fields of every schedule_upN record. They are read
	 * right after date_convert_epoch_time runs, so the record carries whatever values stand at
	 * that moment.
	 * Whole seconds since the epoch, read in UTC, written by date_convert_epoch_time().
	 */
    long end_time ,start_time ,end_epoch ,start_epoch;
    String start_date_str ,end_date_str;
	/**
	 * Picks which time-range string date_convert_epoch_time() parses: 1 uses add_day_time_return,
	 * 2 uses add_week_time_return, 4 uses add_fixed_time_return.
	 * One set of values shared by all twelve rows: every row whose return string is non-null sends
	 * these same three numbers, whatever its index.
	 */
    int add_schedule_method_return,add_action_number_value_return ,add_weekday_flag_return ;
    /**
     * `action_state` and `add_time_return_show` start as empty strings, unlike the other String
     * fields, which start as null.
	 * Action label placed at the start of every display string.
	 */
    String action_state = "";
    String add_time_return_show = "";
    
	/**
	 * Source of the schedule count, flags and slots; showsettings() dereferences it at once, so it
	 * must be assigned before that call.
	 * Supplies action, method and weekday_flag from slots b1 to b12 for any tapped row whose
	 * schedule_return string is null; it must be non-null at that point, or the tap throws.
     * Rebuilt from the reply buffer in onPostExecute, on the UI thread, each time a fetch
     * completes.
	 */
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
	 * Threshold compared against listAdapter.count in onScroll; the adapter's own count starts at
	 * 0.
	 */
    int count = 12 ;
    
    /**
     * Each activity instance creates its own adapter when the activity is constructed.
	 * Adapter behind the list; its count field is lowered by one when a delete is confirmed,
	 * followed by notifyDataSetChanged so the list redraws with one row fewer.
	 * Its count field is the number of rows shown; the add path raises it one step at a time up to
	 * count.
	 * The delete radio handler calls notifyDataSetChanged on this instance, so a redraw only
	 * happens for views built from it.
	 * Shared with the result handler, which sets its count to zero before each reload.
	 */
    ListAdapter listAdapter = new ListAdapter();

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
								// "0-0-0-0-0" and the list shows a row again, that row was added
								// into slot 1 after the delete and s1 keeps it; otherwise s1 takes
								// slot 2, which sends an empty slot 1 for the only schedule. If the
								// position is outside 0 to 11, no case matches, all s values stay
								// null and nothing is parsed.
								if (1 == delete_open){
									switch(selete_position){
										case 0: if (schedule_up2.equals("0-0-0-0-0") && listAdapter.count > 0){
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
								// After a removal s12 is null, so the s12 fields are cleared
								// rather than keep the values of an earlier upload.
								if (null != s12){
									String[] cfg = s12.split("-");
									for (int i=0; i < cfg.length; i++){
										s12_action = Integer.valueOf(cfg[0]);
										s12_method = Integer.valueOf(cfg[1]);
										s12_flag = Integer.valueOf(cfg[2]);
										s12_start_time = Integer.valueOf(cfg[3]);
										s12_end_time = Integer.valueOf(cfg[4]);
									}
								}else{
									s12_action = s12_method = s12_flag = s12_start_time = s12_end_time = 0;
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
								// Both are null until a row has been drawn.
								if (null != schedule_delete) {
									schedule_delete.setVisibility(View.GONE);
									schedule_pic.setVisibility(View.VISIBLE);
								}
								footerButton = (TextView) view.findViewById(R.id.add_schedule);
								footerButton.setVisibility(View.VISIBLE);
								schedule_add_bt = (Button) view.findViewById(R.id.schedule_add_bt);
								schedule_add_bt.setVisibility(View.VISIBLE);
								// Removes one row from the list; the adapter's count must drop
								// together with the event shift above, or the last row would show
								// a stale entry. An empty list has no row to remove.
								if (listAdapter.count > 0) {
									listAdapter.count--;
								}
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

/*
 * Keeps up to twelve schedule entries for a list screen and folds the results of an edit screen
 * and an add screen back into them. Each entry lives in three parallel numbered fields:
 * schedule_returnN holds the display text, schedule_eventN holds a copy written only on edit, and
 * schedule_upN holds a dash-joined record of action, method, weekday flag and two epoch values.
 * onActivityResult reads the returned extras and runs the action, epoch and weekday helpers. It
 * then builds the text from action_state, weekday_flag_state, start_epoch and end_epoch, and
 * writes the one slot chosen by position_value for edits or by lastItem for adds. The add path
 * also raises the list adapter's row count by one after a short delay until it reaches twelve, and
 * at that cap it hides the footer and the add button.
 */
	/**
	 * Stores the schedule returned by the edit screen (at position_value) or the
	 * add screen (at lastItem) and refreshes the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code tells which screen returned: R.string.other_schedule for an edited row
		// and R.string.schedule_schedule_add_schedule for a new one. Any other code changes
		// nothing.
		switch (requestCode) {
		case (R.string.other_schedule):
			// A result other than RESULT_OK leaves every field and the list as they were.
			if (resultCode == RESULT_OK) {
				// Each of the three time extras is null when the returning screen did not set it.
				// The checks further down choose among them.
				add_day_time_return = data.getStringExtra("every_day_time_return");
				add_fixed_time_return = data.getStringExtra("fixed_time_return");
				add_week_time_return = data.getStringExtra("every_week_time_return");
				// Integer extras fall back to 0 when missing.
				add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
				add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
				add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
				action_number = add_action_number_value_return;
				// Position of the row that was opened for editing, or 0 if the extra is missing.
				position_value = data.getIntExtra("position_value", 0);
				// These helper calls must come before the strings below are built, because the
				// strings read action_state, start_epoch, end_epoch and weekday_flag_state.
				// action_number is assigned first, so it already holds the returned value when the
				// helper runs.
				show_action_number_info();
				date_convert_epoch_time();
				// Assigned just before show_weekday_flag_info, in the same way action_number is
				// assigned before show_action_number_info.
				weekday_flag = add_weekday_flag_return;
				show_weekday_flag_info();
				// Later checks override earlier ones. If several strings are present, the weekly
				// time wins over the fixed time, which wins over the daily time. If all three are
				// null, the text from the previous result is reused.
				if (add_day_time_return != null) {
					add_time_return_show = add_day_time_return;
				}
				if (add_fixed_time_return != null) {
					add_time_return_show = add_fixed_time_return;
				}
				if (add_week_time_return != null) {
					add_time_return_show = add_week_time_return;
				}

				// Maps list positions 0..11 to slot fields 1..12. A position outside that range
				// updates no slot, but the list is still refreshed.
				switch (position_value) {
				case 0:
					// Method 1 is shown as Every day, 2 as Every week plus the weekday text, and 4
					// as the bare time. For example, with action_state "A" and time "T", method 1
					// gives "A Every day  T", with two spaces before the time.
					switch (add_schedule_method_return) {
					case 1:
						schedule_return1 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						// The weekday text and the time are joined directly, with no space added
						// between them.
						schedule_return1 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return1 = action_state + " "
								+ add_time_return_show;
						break;
					}
					// Only the edit path mirrors the new text into schedule_eventN.
					schedule_event1 = schedule_return1;
					// Built from the raw returned numbers rather than from action_number and
					// weekday_flag; both pairs hold the same values at this point.
					schedule_up1 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Slots 2 to 12 repeat the slot 1 steps, each with its own numbered fields.
				case 1:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return2 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return2 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return2 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event2 = schedule_return2;
					schedule_up2 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 2:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return3 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return3 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return3 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event3 = schedule_return3;
					schedule_up3 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 3:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return4 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return4 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return4 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event4 = schedule_return4;
					schedule_up4 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 4 updates the fifth set of fields.
				case 4:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return5 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return5 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return5 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event5 = schedule_return5;
					schedule_up5 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 5:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return6 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return6 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return6 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event6 = schedule_return6;
					schedule_up6 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 6 updates the seventh set of fields.
				case 6:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return7 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return7 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return7 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event7 = schedule_return7;
					schedule_up7 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 7:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return8 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return8 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return8 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event8 = schedule_return8;
					schedule_up8 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 8 updates the ninth set of fields.
				case 8:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return9 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return9 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return9 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event9 = schedule_return9;
					schedule_up9 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 9:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return10 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return10 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return10 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event10 = schedule_return10;
					schedule_up10 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 10 updates the eleventh set of fields.
				case 10:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return11 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return11 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return11 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event11 = schedule_return11;
					schedule_up11 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 11 is the last slot; higher positions fall through without writing
				// anything.
				case 11:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return12 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return12 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return12 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event12 = schedule_return12;
					schedule_up12 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				}

				// Refreshes the list right after an edit. The add path below refreshes only
				// through the delayed step.
				listAdapter.notifyDataSetChanged();
			}
			break;
		// Same extraction as the edit path, except that no position is read; the target slot is
		// lastItem instead.
		case (R.string.schedule_schedule_add_schedule):
			if (resultCode == RESULT_OK) {
				add_day_time_return = data.getStringExtra("every_day_time_return");
				add_fixed_time_return = data.getStringExtra("fixed_time_return");
				add_week_time_return = data.getStringExtra("every_week_time_return");
				add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
				add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
				add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
				action_number = add_action_number_value_return;
				show_action_number_info();
				// The helpers run in the same order as on the edit path, so the text and record
				// below see their results.
				date_convert_epoch_time();
				weekday_flag = add_weekday_flag_return;
				show_weekday_flag_info();
				// Same precedence as on the edit path: weekly time over fixed time over daily
				// time, with the old text kept when all three are null.
				if (add_day_time_return != null) {
					add_time_return_show = add_day_time_return;
				}
				if (add_fixed_time_return != null) {
					add_time_return_show = add_fixed_time_return;
				}
				if (add_week_time_return != null) {
					add_time_return_show = add_week_time_return;
				}

				// lastItem picks the slot. Only the display text and the record are written here;
				// schedule_eventN is left as it was.
				switch (lastItem) {
				case 0:
					// Method cases match the edit path: 1 daily, 2 weekly with weekday text, 4
					// bare time, and anything else keeps the old text.
					switch (add_schedule_method_return) {
					case 1:
						schedule_return1 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return1 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return1 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up1 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 1:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return2 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return2 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return2 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up2 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 2:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return3 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return3 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return3 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up3 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 3:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return4 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return4 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return4 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up4 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 4:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return5 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return5 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return5 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up5 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 5:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return6 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return6 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return6 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up6 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 6:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return7 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return7 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return7 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up7 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 7 fills the eighth set of fields with the same pattern.
				case 7:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return8 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return8 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return8 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up8 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 8:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return9 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return9 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return9 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up9 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 9:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return10 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return10 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return10 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up10 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 10:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return11 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return11 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return11 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up11 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 11 fills the last slot. A lastItem of 12 or more writes nothing but
				// still reaches the row check below.
				case 11:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return12 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return12 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return12 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up12 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				}

				// A row is revealed only when the added slot equals the adapter's current row
				// count and the list is idle. For example, with 3 rows shown and lastItem 3, the
				// schedule lands in slot 4 and a fourth row appears. If either condition fails,
				// the slot is filled but the list is not refreshed here.
				if (lastItem == listAdapter.count && scrollState == 0) {
					// The footer button is swapped for the progress layout while the row is
					// pending.
					footerButton.setVisibility(View.GONE);
					footerProgressBarLayout.setVisibility(View.VISIBLE);
					// Below the cap of 12, a row is added after 700 ms. At or above the cap, the
					// footer and the add button are hidden instead.
					if (listAdapter.count < count) {
						/**
						 * Timeout set count add one and notifyDataSetChanged for
						 * getView method.
						 */
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The Handler was created on the thread delivering
								// onActivityResult, so this runs there and may touch views. The
								// increment must come before notifyDataSetChanged so the list asks
								// for the extra row.
								listAdapter.count += 1;
								listAdapter.notifyDataSetChanged();
								// Restores the footer button and hides the progress layout,
								// undoing the swap made before the delay.
								footerButton.setVisibility(View.VISIBLE);
								footerProgressBarLayout
								.setVisibility(View.GONE);
								// Its return value is not used.
								getListAdapter();
							}
						}, 700);
					} else if (listAdapter.count >= count) {
						// At the cap nothing more can be added, so the footer button, the progress
						// layout and the add button found in view are all hidden.
						footerButton.setVisibility(View.GONE);
						// Looked up from view each time into a local that shadows the field of the
						// same name.
						Button schedule_add_bt = (Button) view
								.findViewById(R.id.schedule_add_bt);
						schedule_add_bt.setVisibility(View.GONE);
						footerProgressBarLayout.setVisibility(View.GONE);

					}

				}

			}
			// The add path ends here whether or not a row was revealed.
			break;

		}
	}

/*
 * Shows up to twelve stored schedule entries in a list screen and switches that list between an
 * update mode and a delete mode from the options menu. showsettings() reads the entry count and
 * slots b1 to b12 from ossd. It copies each slot into shared scratch fields (action_number,
 * schedule_method, weekday_flag, start_time, end_time), calls show_schedule_fixed_info(), and then
 * builds a display label and a dash-joined string for that slot before it grows the adapter count.
 * date_convert_epoch_time() turns the time-range string picked by add_schedule_method_return into
 * start and end seconds since the epoch. Because every slot passes through the same shared fields,
 * one slot's work must finish before the next slot starts, and ossd and view must be set before
 * menu handling or showsettings() runs.
 */
	// menu selection switches the list into delete mode or back to update mode
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// delete mode: hide the add controls
		case R.id.menu_schedule_delete:
			// Entering delete mode hides the footer, the add button and the progress layout, then
			// redraws the list with the new flags.
			delete_open = 1;
			schedule_delete_select = 3;
			footerButton.setVisibility(View.GONE);
			// This declares a local that hides the field of the same name; the update case below
			// assigns this same local because both cases share the switch block's scope, so the
			// field is never touched here.
			Button schedule_add_bt = (Button) view
					.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.GONE);
			footerProgressBarLayout.setVisibility(View.GONE);
			// Tells the list to query listAdapter again after the mode flags change, so rows can
			// reflect the new mode.
			listAdapter.notifyDataSetChanged();
			break;
		// Update closes delete mode and shows the add controls again
		case R.id.menu_schedule_update:
			schedule_delete_select = 0;
			delete_open = 0;
			scheduling_update.setText(R.string.update);
			// Both are null until a row has been drawn.
			if (null != schedule_delete) {
				schedule_delete.setVisibility(View.GONE);
				schedule_pic.setVisibility(View.VISIBLE);
			}

			// footerButton is fetched again from view instead of reused, so view must already hold
			// the inflated layout containing add_schedule, or setVisibility throws
			// NullPointerException.
			footerButton = (TextView) view.findViewById(R.id.add_schedule);
			footerButton.setVisibility(View.VISIBLE);
			schedule_add_bt = (Button) view.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			break;

		}

		// Returns true for every item, including ids the switch does not handle.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_list_menu, menu);
		return true;
	}

	/****************************************************************************************/
	// date change epoch time
	@SuppressWarnings("deprecation")
	public void date_convert_epoch_time() {
		Date start_date = null, end_date = null;

		// Any method value other than 1, 2 or 4 leaves start_time_epoch and end_time_epoch as an
		// earlier call set them.
		switch (add_schedule_method_return) {
		case 1: {
			// Day and week ranges hold only times, so a fixed date is put in front to make them
			// parseable; for example "08:00-17:30" becomes "2008/02/01 08:00" and "2008/02/01
			// 17:30". A string with no dash splits into one element, and array[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] array = add_day_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = "2008/02/01 " + array[0];
				end_time_epoch = "2008/02/01 " + array[1];
			}
		}
			break;
		case 2: {
			// Week ranges are handled like day ranges; the weekday is not part of this string.
			String[] array = add_week_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = "2008/02/01 " + array[0];
				end_time_epoch = "2008/02/01 " + array[1];
			}
		}
			break;
		case 4: {
			// Fixed ranges already carry full dates, so both halves are used unchanged and must
			// follow the yyyy/MM/dd kk:mm form the parser expects.
			String[] array = add_fixed_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = array[0];
				end_time_epoch = array[1];
			}
		}
			break;
		default:
			break;
		}
		// kk is the 1 to 24 hour field; using UTC makes the result the same whatever the device
		// time zone is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd kk:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// begin time
		try {
			start_date = sdf.parse(start_time_epoch);
			end_date = sdf.parse(end_time_epoch);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Milliseconds become whole seconds; "2008/02/01 08:00" read in UTC gives 1201852800.
		start_epoch = (start_date.getTime()) / (1000);
		end_epoch = (end_date.getTime()) / (1000);
		TimeUnit.MILLISECONDS.toMicros(start_epoch);
		TimeUnit.MILLISECONDS.toMicros(end_epoch);
	}

	/** Show schedule info on listview **/
	public void showsettings() {

		// Copies the count and the global flags out of ossd before any slot is read.
		count_list = ossd.count;
		montion_trigger = ossd.montion_trigger_type;
		do_alarm = ossd.do_alarm;
		sd_recording = ossd.sd_recording;
		speaker_alarm = ossd.speaker_alarm;

		// Twelve matches the slots b1 to b12, so a full list hides the add button, the footer and
		// the progress layout; as in the delete menu case, the button is found into a local.
		if (count_list == 12) {
			footerButton.setVisibility(View.GONE);
			Button schedule_add_bt = (Button) view
					.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.GONE);
			footerProgressBarLayout.setVisibility(View.GONE);
		}
		// Only slots below count_list are visited, so a count of 0 shows nothing, and a count
		// above 12 reaches indexes that no case matches.
		for (schedule_number = 0; schedule_number < count_list; schedule_number++) {
			switch (schedule_number) {
			case 0:
				// Each case loads one slot into the shared fields that show_schedule_fixed_info()
				// and the label code below read; the twelve cases differ only in the source slot
				// and the target fields.
				action_number = ossd.b1.action;
				schedule_method = ossd.b1.method;
				weekday_flag = ossd.b1.weekday_flag;
				start_time = ossd.b1.startTime;
				end_time = ossd.b1.endTime;
				show_schedule_fixed_info();
				// The label uses action_state, weekday_flag_state, start_date_str and end_date_str
				// as they stand after show_schedule_fixed_info() returns: method 1 adds "Every
				// day", method 2 adds "Every week" plus the weekday text, and method 4 adds no
				// prefix.
				switch (schedule_method) {
				case 1:
					schedule_event1 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event1 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event1 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				// Built straight from the slot, not from the shared fields, and integer division
				// truncates; action 1, method 2, weekday_flag 5, startTime 28800500 and endTime
				// 63000000 give "1-2-5-28800-63000".
				schedule_up1 = String.valueOf(ossd.b1.action)
						+ "-" + String.valueOf(ossd.b1.method)
						+ "-"
						+ String.valueOf(ossd.b1.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b1.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b1.endTime / 1000);
				break;

			// Second slot; any shared field that show_schedule_fixed_info() does not reset still
			// holds the first slot's value here.
			case 1:
				action_number = ossd.b2.action;
				schedule_method = ossd.b2.method;
				weekday_flag = ossd.b2.weekday_flag;
				start_time = ossd.b2.startTime;
				end_time = ossd.b2.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event2 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event2 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event2 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}

				schedule_up2 = String.valueOf(ossd.b2.action)
						+ "-" + String.valueOf(ossd.b2.method)
						+ "-"
						+ String.valueOf(ossd.b2.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b2.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b2.endTime / 1000);

				break;

			case 2:
				action_number = ossd.b3.action;
				schedule_method = ossd.b3.method;
				weekday_flag = ossd.b3.weekday_flag;
				start_time = ossd.b3.startTime;
				end_time = ossd.b3.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:

					schedule_event3 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event3 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event3 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up3 = String.valueOf(ossd.b3.action)
						+ "-" + String.valueOf(ossd.b3.method)
						+ "-"
						+ String.valueOf(ossd.b3.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b3.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b3.endTime / 1000);
				break;

			case 3:
				action_number = ossd.b4.action;
				schedule_method = ossd.b4.method;
				weekday_flag = ossd.b4.weekday_flag;
				start_time = ossd.b4.startTime;
				end_time = ossd.b4.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event4 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event4 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event4 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up4 = String.valueOf(ossd.b4.action)
						+ "-" + String.valueOf(ossd.b4.method)
						+ "-"
						+ String.valueOf(ossd.b4.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b4.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b4.endTime / 1000);
				break;

			// From here on the cases are reached only when ossd.count is at least five, so b5 and
			// later slots are read only for stored entries.
			case 4:
				action_number = ossd.b5.action;
				schedule_method = ossd.b5.method;
				weekday_flag = ossd.b5.weekday_flag;
				start_time = ossd.b5.startTime;
				end_time = ossd.b5.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:

					schedule_event5 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event5 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event5 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up5 = String.valueOf(ossd.b5.action)
						+ "-" + String.valueOf(ossd.b5.method)
						+ "-"
						+ String.valueOf(ossd.b5.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b5.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b5.endTime / 1000);
				break;

			case 5:
				action_number = ossd.b6.action;
				schedule_method = ossd.b6.method;
				weekday_flag = ossd.b6.weekday_flag;
				start_time = ossd.b6.startTime;
				end_time = ossd.b6.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event6 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event6 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event6 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up6 = String.valueOf(ossd.b6.action)
						+ "-" + String.valueOf(ossd.b6.method)
						+ "-"
						+ String.valueOf(ossd.b6.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b6.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b6.endTime / 1000);
				break;

			case 6:
				action_number = ossd.b7.action;
				schedule_method = ossd.b7.method;
				weekday_flag = ossd.b7.weekday_flag;
				start_time = ossd.b7.startTime;
				end_time = ossd.b7.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event7 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event7 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event7 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up7 = String.valueOf(ossd.b7.action)
						+ "-" + String.valueOf(ossd.b7.method)
						+ "-"
						+ String.valueOf(ossd.b7.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b7.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b7.endTime / 1000);
				break;

			case 7:
				action_number = ossd.b8.action;
				schedule_method = ossd.b8.method;
				weekday_flag = ossd.b8.weekday_flag;
				start_time = ossd.b8.startTime;
				end_time = ossd.b8.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event8 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event8 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event8 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up8 = String.valueOf(ossd.b8.action)
						+ "-" + String.valueOf(ossd.b8.method)
						+ "-"
						+ String.valueOf(ossd.b8.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b8.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b8.endTime / 1000);
				break;

			case 8:
				action_number = ossd.b9.action;
				schedule_method = ossd.b9.method;
				weekday_flag = ossd.b9.weekday_flag;
				start_time = ossd.b9.startTime;
				end_time = ossd.b9.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event9 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event9 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event9 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up9 = String.valueOf(ossd.b9.action)
						+ "-" + String.valueOf(ossd.b9.method)
						+ "-"
						+ String.valueOf(ossd.b9.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b9.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b9.endTime / 1000);
				break;

			// Slot b10 is reached only when count_list is at least 10.
			case 9:
				action_number = ossd.b10.action;
				schedule_method = ossd.b10.method;
				weekday_flag = ossd.b10.weekday_flag;
				start_time = ossd.b10.startTime;
				end_time = ossd.b10.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event10 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event10 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event10 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}
				schedule_up10 = String
						.valueOf(ossd.b10.action)
						+ "-"
						+ String.valueOf(ossd.b10.method)
						+ "-"
						+ String.valueOf(ossd.b10.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b10.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b10.endTime / 1000);

				break;

			case 10:
				action_number = ossd.b11.action;
				schedule_method = ossd.b11.method;
				weekday_flag = ossd.b11.weekday_flag;
				start_time = ossd.b11.startTime;
				end_time = ossd.b11.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event11 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event11 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event11 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}

				schedule_up11 = String
						.valueOf(ossd.b11.action)
						+ "-"
						+ String.valueOf(ossd.b11.method)
						+ "-"
						+ String.valueOf(ossd.b11.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b11.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b11.endTime / 1000);

				break;

			// Last slot; a count of 12 also means the add controls were hidden before the loop.
			case 11:
				action_number = ossd.b12.action;
				schedule_method = ossd.b12.method;
				weekday_flag = ossd.b12.weekday_flag;
				start_time = ossd.b12.startTime;
				end_time = ossd.b12.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event12 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event12 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event12 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}

				schedule_up12 = String
						.valueOf(ossd.b12.action)
						+ "-"
						+ String.valueOf(ossd.b12.method)
						+ "-"
						+ String.valueOf(ossd.b12.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b12.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b12.endTime / 1000);

				break;
			}
		}
		// Adds to the existing count instead of replacing it, so calling showsettings() again on
		// the same data adds the rows a second time; for example 0, then 3, then 6.
		listAdapter.count = listAdapter.count + count_list;

		// Notifies only after every label is built, so the list reads the finished fields.
		listAdapter.notifyDataSetChanged();
	}

/*
 * Turns a recording schedule held in the fields (method code, start and end times in milliseconds,
 * weekday bits, action bits) into display strings for a list screen. show_schedule_fixed_info is
 * the entry point: it fills start_date_str and end_date_str according to schedule_method, builds
 * the weekday string for method 2, and always rebuilds action_state last. smd must be set before
 * that call, because the action step reads its support flags. The activity also tracks its list's
 * scroll position.
 */
	public void show_action_number_info() {
		String s1 = "";
		String s2 = "";
		String s3 = "";
		String s4 = "";

		// Letters are appended in the order E, S, D, P, and each appears once however many of its
		// bits are set. Example: action_number 72 (64 plus 8) with support_SD 1 gives "ES".
		if (smd.support_SD == 1) {
			if ((action_number & 0x38) > 0) {
				s1 = "S";
			}
		}
		if ((action_number & 0xC0) > 0) {
			s2 = "E";
		}

		if ((action_number & 0xF00000) > 0) {
			s4 = "P";
		}

		if (smd.support_DO == 1)
			if ((action_number & 0x700) > 0) {
				s3 = "D";
			}

		action_state = s2 + s1 + s3 + s4;
	}

	public void show_weekday_flag_info() {
		// Bit 0 gives the first character and bit 6 the last, and a space is appended at the end.
		// Example: weekday_flag 5 gives "oxoxxxx ".
		String s0 = ((weekday_flag & 1) > 0) ? "o" : "x";
		String s1 = ((weekday_flag & 2) > 0) ? "o" : "x";
		String s2 = ((weekday_flag & 4) > 0) ? "o" : "x";
		String s3 = ((weekday_flag & 8) > 0) ? "o" : "x";
		String s4 = ((weekday_flag & 16) > 0) ? "o" : "x";
		String s5 = ((weekday_flag & 32) > 0) ? "o" : "x";
		String s6 = ((weekday_flag & 64) > 0) ? "o" : "x";

		weekday_flag_state = s0 + s1 + s2 + s3 + s4 + s5 + s6 + " ";
	}

	public void show_schedule_fixed_info() {
		DateFormat df;
		// The GMT zone stops the device's offset from shifting the stored times, so 3600000
		// formats as "01:00". Any other method code leaves both date strings as they were.
		switch (schedule_method) {
		case 1: // unconditional
			df = new SimpleDateFormat("HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(end_time));
			start_date_str = df.format(new Date(start_time));
			break;
		case 2:// weekday
			df = new SimpleDateFormat("HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(end_time));
			start_date_str = df.format(new Date(start_time));
			show_weekday_flag_info();
			break;
		case 4:// period
			df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(end_time));
			start_date_str = df.format(new Date(start_time));
			break;
		}
		show_action_number_info();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row; for example, first row 3 with 5 rows visible gives 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		System.out.println(listAdapter.count);
		if (listAdapter.count >= count)
			list.removeFooterView(view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public byte[] htonl(long value) {
		byte[] res = new byte[4];
		// least significant byte first
		for (int i = 0; i < 4; i++) {
			// Only the low 32 bits survive. Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
			res[i] = (byte) (value >> (i << 3) & 0x000000FF);
		}
		Log.i("mCamView-OtherSettingsscheduleSchedule",
				String.format("res 0x%x-0x%x-0x%x-0x%x", res[0], res[1],
						res[2], res[3]));
		return res;
	}

	public static int unsignedToBytes(byte b) {
		// Masking undoes sign extension, so byte 0xF0 (-16) returns 240.
		return b & 0xFF;
	}

/*
 * Shows up to twelve schedule rows and opens an editor screen for the row whose text is tapped,
 * passing the row's schedule fields plus camera and capability data to it. Row n (0 to 11) takes
 * its text from schedule_event(n+1) when that is non-null, otherwise from schedule_return(n+1).
 * The inner adapter reads and writes the activity's fields directly. schedule_delete_select
 * switches rows into delete mode, delete_open decides whether the radio buttons reflect
 * selete_position, and a radio click writes selete_position and redraws the list.
 * scheduling_update, cd, ossd and the other values the adapter reads must be set before rows are
 * drawn or tapped.
 */
	/**
	 * Row builder reading the activity's fields; it keeps no state of its own.
	 */
	class ListAdapter extends BaseAdapter
	{		
		int count = 0;

		@Override
		public int getCount() {

			return count;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Builds a fresh row for position, fills its text, sets delete-mode visibility and
		 * attaches two click listeners that both capture the row index.
		 */
		@Override
		public View getView( final int position,View convertView,ViewGroup parent )
		{
			// A new view is inflated on every call and convertView is ignored, so no checked state
			// or text survives from a recycled row. Passing a null root means the layout's root
			// parameters are not applied against the parent.
			View view = LayoutInflater.from( OtherSettingsscheduleSchedule.this ).inflate( R.layout.other_listview_item, null );
			
			TextView listtv = (TextView)view.findViewById( R.id.tv );
			
			schedule_pic = (ImageView)view.findViewById( R.id.imageView1 );
			
			schedule_delete = (RadioButton)view.findViewById( R.id.schedule_delete_rb );
			
			// Runs per row, so the button text is reset to R.string.delete each time a row is
			// drawn while delete mode is on.
			if( 3 == schedule_delete_select )
			{
				schedule_delete.setVisibility( View.VISIBLE );
				
				schedule_pic.setVisibility( View.GONE );
				
				scheduling_update.setText( R.string.delete );
			}
			else
			{
				schedule_delete.setVisibility( View.GONE );
				
				schedule_pic.setVisibility( View.VISIBLE );
			}
			
			// Each row's listeners capture this index, so a click acts on that row even after
			// other rows have been built.
			final int q = position;
			
			// The click only records the index and triggers a redraw; the checked marks are then
			// recomputed in getView for all rows, which keeps at most one row checked when
			// delete_open is 1.
			schedule_delete.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					selete_position = q;
					
					// Without this redraw the previously checked row would keep its mark, since
					// the click itself does not uncheck other radios.
					listAdapter.notifyDataSetChanged();
				}
			} );
			
			// Both branches set the same text; the delete_open branch also sets each radio's
			// checked state. Positions above 11 match no case and keep the layout's default text.
			if( 1 != delete_open )
			{
				// Example: position 4 picks schedule_event5 if non-null, else schedule_return5,
				// which may itself be null and leave the text empty.
				switch( q )
				{
					case 0:
					{
						if( schedule_event1 != null )
						{
							listtv.setText( schedule_event1 );
						}
						else
						{
							listtv.setText( schedule_return1 );
						}
						
						break;
					}
					
					case 1:
					{
						if( schedule_event2 != null )
						{
							listtv.setText( schedule_event2 );
						}
						else
						{
							listtv.setText( schedule_return2 );
						}
						
						break;
					}
					
					case 2:
					{
						if( schedule_event3 != null )
						{
							listtv.setText( schedule_event3 );
						}
						else
						{
							listtv.setText( schedule_return3 );
						}
						
						break;
					}
					
					case 3:
					{
						if( schedule_event4 != null )
						{
							listtv.setText( schedule_event4 );
						}
						else
						{
							listtv.setText( schedule_return4 );
						}
						
						break;
					}
					
					case 4:
					{
						if( schedule_event5 != null )
						{
							listtv.setText( schedule_event5 );
						}
						else
						{
							listtv.setText( schedule_return5 );
						}
						
						break;
					}
					
					case 5:
					{
						if( schedule_event6 != null )
						{
							listtv.setText( schedule_event6 );
						}
						else
						{
							listtv.setText( schedule_return6 );
						}
						
						break;
					}
					
					case 6:
					{
						if( schedule_event7 != null )
						{
							listtv.setText( schedule_event7 );
						}
						else
						{
							listtv.setText( schedule_return7 );
						}
						
						break;
					}
					
					case 7:
					{
						if( schedule_event8 != null )
						{
							listtv.setText( schedule_event8 );
						}
						else
						{
							listtv.setText( schedule_return8 );
						}
						
						break;
					}
					
					case 8:
					{
						if( schedule_event9 != null )
						{
							listtv.setText( schedule_event9 );
						}
						else
						{
							listtv.setText( schedule_return9 );
						}
						
						break;
					}
					
					case 9:
					{
						if( schedule_event10 != null )
						{
							listtv.setText( schedule_event10 );
						}
						else
						{
							listtv.setText( schedule_return10 );
						}
						
						break;
					}
					
					case 10:
					{
						if( schedule_event11 != null )
						{
							listtv.setText( schedule_event11 );
						}
						else
						{
							listtv.setText( schedule_return11 );
						}
						
						break;
					}
					
					case 11:
					{
						if( schedule_event12 != null )
						{
							listtv.setText( schedule_event12 );
						}
						else
						{
							listtv.setText( schedule_return12 );
						}
						
						break;
					}
				}
			}
			else
			{
				// Same text choice as above, preceded by syncing the radio with selete_position.
				switch( q )
				{
					case 0:
					{
						// Example: after the radio on row 2 is clicked, selete_position is 2, so
						// on redraw only case 2 is checked and every other row is unchecked.
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event1 != null )
						{
							listtv.setText( schedule_event1 );
						}
						else
						{
							listtv.setText( schedule_return1 );
						}
						
						break;
					}
					
					case 1:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event2 != null )
						{
							listtv.setText( schedule_event2 );
						}
						else
						{
							listtv.setText( schedule_return2 );
						}
						
						break;
					}
					
					case 2:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event3 != null )
						{
							listtv.setText( schedule_event3 );
						}
						else
						{
							listtv.setText( schedule_return3 );
						}
						
						break;
					}
					
					case 3:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event4 != null )
						{
							listtv.setText( schedule_event4 );
						}
						else
						{
							listtv.setText( schedule_return4 );
						}
						
						break;
					}
					
					case 4:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event5 != null )
						{
							listtv.setText( schedule_event5 );
						}
						else
						{
							listtv.setText( schedule_return5 );
						}
						
						break;
					}
					
					case 5:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event6 != null )
						{
							listtv.setText( schedule_event6 );
						}
						else
						{
							listtv.setText( schedule_return6 );
						}
						
						break;
					}
					
					case 6:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event7 != null )
						{
							listtv.setText( schedule_event7 );
						}
						else
						{
							listtv.setText( schedule_return7 );
						}
						
						break;
					}
					
					case 7:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event8 != null )
						{
							listtv.setText( schedule_event8 );
						}
						else
						{
							listtv.setText( schedule_return8 );
						}
						
						break;
					}
					
					case 8:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event9 != null )
						{
							listtv.setText( schedule_event9 );
						}
						else
						{
							listtv.setText( schedule_return9 );
						}
						
						break;
					}
					
					case 9:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event10 != null )
						{
							listtv.setText( schedule_event10 );
						}
						else
						{
							listtv.setText( schedule_return10 );
						}
						
						break;
					}
					
					case 10:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event11 != null )
						{
							listtv.setText( schedule_event11 );
						}
						else
						{
							listtv.setText( schedule_return11 );
						}
						
						break;
					}
					
					case 11:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event12 != null )
						{
							listtv.setText( schedule_event12 );
						}
						else
						{
							listtv.setText( schedule_return12 );
						}
						
						break;
					}
				}
			}
			
			// Tapping the text, not the radio, opens the editor; this listener is attached in both
			// normal and delete modes.
			listtv.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// A new Intent and Bundle are built per tap, so values reflect the activity's
					// fields at tap time, not at draw time.
					Intent schedule_intent = new Intent();
					
					schedule_intent.setClass( OtherSettingsscheduleSchedule.this,OtherSettingsScheduleing.class );
					
					Bundle schedule_bundle = new Bundle();
					
					// These entries are the same for every row; only position and the four
					// schedule entries below vary by row.
					schedule_bundle.putSerializable( "CameraData",cd );
					
					schedule_bundle.putSerializable( "montion_trigger_type",montion_trigger );
					schedule_bundle.putSerializable( "do_alarm_type",do_alarm );
					schedule_bundle.putSerializable( "sd_recording_type",sd_recording );
					schedule_bundle.putSerializable( "speaker_alarm",speaker_alarm );
					schedule_bundle.putSerializable( "support_pir",support_pir );
					
					schedule_bundle.putSerializable( "SupportModelData",smd );
					
					// Lets the editor know which of the twelve slots it is editing; stored with
					// putInt, unlike the other values.
					schedule_bundle.putInt( "position",q );
					
					// The null test here looks at the return string, the reverse of the display
					// rule, which tests the event string first.
					switch( q )
					{
						case 0:
						{
							// Example: if schedule_return1 is non-null, row 0 sends
							// add_action_number_value_return, add_schedule_method_return,
							// add_weekday_flag_return and schedule_return1; otherwise it sends
							// ossd.b1's three values and schedule_event1.
							if( schedule_return1 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return1 );
							}
							else
							{
								// Reached only when schedule_return1 is null; schedule_event1 may
								// also be null here, in which case schedule_info is sent as null.
								schedule_bundle.putSerializable( "action_number",ossd.b1.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b1.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b1.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event1 );
							}
							
							break;
						}
						
						case 1:
						{
							if( schedule_return2 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return2 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b2.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b2.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b2.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event2 );
							}
							
							break;
						}
						
						case 2:
						{
							if( schedule_return3 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return3 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b3.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b3.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b3.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event3 );
							}
							
							break;
						}
						
						case 3:
						{
							if( schedule_return4 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return4 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b4.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b4.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b4.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event4 );
							}
							
							break;
						}
						
						case 4:
						{
							if( schedule_return5 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return5 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b5.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b5.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b5.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event5 );
							}
							
							break;
						}
						
						case 5:
						{
							if( schedule_return6 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return6 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b6.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b6.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b6.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event6 );
							}
							
							break;
						}
						
						case 6:
						{
							if( schedule_return7 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return7 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b7.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b7.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b7.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event7 );
							}
							
							break;
						}
						
						case 7:
						{
							if( schedule_return8 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return8 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b8.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b8.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b8.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event8 );
							}
							
							break;
						}
						
						case 8:
						{
							if( schedule_return9 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return9 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b9.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b9.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b9.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event9 );
							}
							
							break;
						}
						
						case 9:
						{
							if( schedule_return10 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return10 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b10.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b10.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b10.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event10 );
							}
							
							break;
						}
						
						case 10:
						{
							if( schedule_return11 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return11 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b11.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b11.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b11.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event11 );
							}
							
							break;
						}
						
						case 11:
						{
							// Last slot; a position beyond 11 matches no case and the editor gets
							// only the shared entries and the position.
							if( schedule_return12 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return12 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b12.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b12.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b12.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event12 );
							}
							
							break;
						}
					}
					
					// The bundle is copied into the intent's extras here, so later changes to the
					// bundle would not reach the editor.
					schedule_intent.putExtras( schedule_bundle );
					
					// The resource id R.string.other_schedule serves as the request code, so the
					// result comes back tagged with that number.
					startActivityForResult( schedule_intent,R.string.other_schedule );
				}
			} );
			
			// The returned row already has its text, visibility and listeners set; nothing is
			// cached for reuse.
			return view;
		}
	}

/*
 * Requests a camera's settings over UDP and shows them in a list screen. An AsyncTask puts up a
 * progress dialog that Back can cancel. On a worker thread it builds a request from the camera ID
 * and from the admin account and password read from the activity's bundle. It sends the request to
 * a local service on the loopback address and waits for one reply. Back on the UI thread the
 * reply's header and result fields are checked, and any failure shows an error dialog whose OK
 * button closes the activity. Otherwise the reply bytes are parsed into
 * OtherSettingsscheduleingData before showsettings is called.
 */
    /**
     * args[0] is the camera ID; the result is the raw 1514-byte reply buffer, or null on any
     * socket failure or timeout.
     */
    private class OtherSettingsscheduleScheduleinfoTask extends AsyncTask<String, Void, byte[]> {

	    private static final String TAG = "mCamView-OtherSettingsscheduleSchedule";

	    private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSchedule.this);
	    /**
	     * Set by the Back handler; once true, onPostExecute does nothing, so no dialog is shown
	     * over a finished activity.
	     */
	    boolean cancelled = false;
	    
	    // can use UI thread here
	    @Override
	    protected void onPreExecute() {
	    	
	            this.dialog.setMessage(getString(R.string.get_settings));

	            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                boolean result = false;
	                // Only the first Back event counts, so holding the key does not repeat the
	                // cancel.
	                if (keyCode == KeyEvent.KEYCODE_BACK
	                        && event.getRepeatCount() == 0) {
	                	cancelled = true;
	                    dialog.dismiss();
	                    result = true;
	                    finish();
	                }


	                return result;
	            }
	        });

			dialog.show();
	        
	    }

	    @Override
		protected byte[] doInBackground(final String... args) {
	        // A fresh zeroed buffer is made on every call, so bytes past the received reply read
	        // as 0 in parseReply.
	        byte[] message = new byte[1514];
	        DatagramSocket sock = null;
	        String account = "";
	        String password = "";
	        
			account = (String) bundle.getSerializable("admin_account");
			password = (String) bundle.getSerializable("admin_pw");
			Admin_data[0] = account;
			Admin_data[1] = password;
				
			
	    	delete_open = 0;
	    	String camid = args[0];
	        try {
	            int MAX_UDPPKT_SIZE  = 1514;
	            int port             = 6037;
	            try {
	                sock = new DatagramSocket();
	                // The receive below blocks at most 10 seconds before throwing a timeout.
	                sock.setSoTimeout(10000);
	            } catch (SocketException e) {
	                Log.e(TAG, "SocketException = " + e.toString());
	                return null;
	            }
	            // camid must encode to at least 9 ASCII bytes, because msg[11..19] copy exactly
	            // the first nine; a shorter ID throws ArrayIndexOutOfBoundsException.
	            byte[] camidBytes     = EncodingUtils.getAsciiBytes(camid);
	            byte[] adminAc        = EncodingUtils.getAsciiBytes(Admin_data[0]);
	            byte[] adminPw        = EncodingUtils.getAsciiBytes(Admin_data[1]);


	            int Userinfo_len     = 0;
	            Userinfo_len    += adminAc.length;
	            Userinfo_len    += adminPw.length;

	            // The 48 fixed bytes are 21 header bytes, a tag, length and zero terminator for
	            // each credential (6), five 4-byte groups (20) and the closing 0xFE. Example:
	            // account "admin" (5) and password "1234" (4) give 57 bytes, the last one written
	            // at index 47+5+4 = 56.
	            int UDPPacketLen = 48 + Userinfo_len;
	            byte msg[] = new byte[UDPPacketLen];
	  
	            
	            // Bytes 0-1 are the same magic value parseReply checks for. Byte 4 is format
	            // version 0x01 and byte 5 is message type 0x78 (120), while the only reply type
	            // accepted is 121.
	            msg[0]  = (byte) 0xab;
	            msg[1]  = (byte) 0xcd;
	            msg[2]  = (byte) 0;
	            // The length counts everything after the first four bytes, big-endian over bytes
	            // 2-3. Byte 2 is always 0 and the cast keeps only the low eight bits: 53 in the
	            // example above.
	            msg[3]  = (byte) (UDPPacketLen-4);
	            msg[4]  = (byte) 0x01;
	            msg[5]  = (byte) Enumerations.GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REQ;
	            msg[6]  = (byte)1;
	            msg[7]  = (byte)1;
	            msg[8]  = (byte)1;
	            msg[9] = (byte)2;
	            msg[10] = (byte)10;
	            msg[11] = camidBytes[0];
	            msg[12] = camidBytes[1];
	            msg[13] = camidBytes[2];
	            msg[14] = camidBytes[3];
	            msg[15] = camidBytes[4];
	            msg[16] = camidBytes[5];
	            msg[17] = camidBytes[6];
	            msg[18] = camidBytes[7];
	            msg[19] = camidBytes[8];
	            msg[20] = (byte)0;
	            
	            
	            // Tag 14 carries the account; its length byte counts the ASCII bytes plus the zero
	            // terminator written after them.
	            msg[21]   = 14;
	            msg[22]   = (byte)(1+adminAc.length);
	            for(int it=0;it<adminAc.length;it++)
	            {
	               msg[it+23]  = adminAc[it];
	            }
	            // From here every field is placed relative to index, so the password's offset
	            // shifts with the account length.
	            int index = 23+adminAc.length;
	            msg[index] = 0x00;
	            
	            
	            index++;
	            // Tag 0x0F carries the password in the same tag, length, bytes, zero layout.
	            msg[index] = 0x0F;
	            index++;
	            msg[index] = (byte)(adminPw.length+1);
	            for(int it=0;it<adminPw.length;it++)
	            {
	               msg[it+index+1]  = adminPw[it];
	            }

	            
	            
	            // Skip the length byte and the password bytes to land on the password's
	            // terminator.
	            index = index+1+adminPw.length;
	            msg[index] = 0;
	            
	            index++;
	            // Five fixed fields follow, each a tag (0x6C, 0x93, 0x95, 0x9a, 0xB5) with length
	            // 2 and two zero value bytes.
	            msg[index]  = Enumerations.GSS_VAR_MOTION_TRIGGER_TYPE;
	            index++;
	            msg[index]  = 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) Enumerations.GSS_VAR_DO_ALARM_TRIGGER;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) Enumerations.GSS_VAR_SD_RECORDING;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) Enumerations.GSS_VAR_SCHEDULE_EVENTS;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            msg[index]  = (byte) Enumerations.GSS_VAR_SPK_ALARM_TRIGGER;
	            index++;
	            msg[index]  = (byte) 2;
	            index++;
	            msg[index]  = (byte) (0);
	            index++;
	            msg[index]   = (byte) (0);
	            index++;
	            // 0xFE closes the message and fills the last slot of msg, at index UDPPacketLen-1.
	            msg[index]   = (byte) (0xFE);
	            

	            InetAddress  ia;
	            try {
	                // The request goes to a service on this device's loopback interface at UDP
	                // port 6037.
	                ia = InetAddress.getByName("127.0.0.1");
	            } catch (java.net.UnknownHostException uhe) {
	                Log.e(TAG, "UnknownHostException, uhe = " + uhe.toString());
	                return null;
	            }

	            DatagramPacket pkt = new DatagramPacket(msg, UDPPacketLen, ia, port);
	            try {
	                sock.send(pkt);
	            } catch (IOException e) {
	                Log.e(TAG, "IOException, ie = " + e.toString());
	                return null;
	            }

	            // The whole buffer is returned, not just the received length, so parseReply relies
	            // on the reply's own header length and on the zero padding.
	            DatagramPacket rxPkt = new DatagramPacket(message, MAX_UDPPKT_SIZE);
	            try {
	                sock.receive(rxPkt);
	                return message;
	            } catch (InterruptedIOException ioe) {
	                Log.i(TAG, "sock.receive timeout!!!");
	            } catch (IOException e) {
	                Log.e(TAG, "IOException, ie = " + e.toString());
	            }
	        } finally {
	            // Closing in finally releases the socket on every return path, including the early
	            // null returns.
	            if (null != sock) {
	                sock.close();
	            }
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(final byte[] rx_msg) {

	    	// Isn't it annoying when the dialog is still there (or gets put back up) after
	        // the activity is finished? This check ensures we don't try to dismiss
	        // the dialog if we have been canceled.
	    	if(!cancelled)
	    	{
		        // Also skips all work if the dialog was already dismissed some other way.
		        if (this.dialog.isShowing()) {

		        	this.dialog.dismiss(); // dismiss the dialog
		        	
		        	// Null means socket setup, send or receive failed or timed out; the dialog's
		        	// OK button finishes the activity.
		        	if(null == rx_msg)
		        	{
		        		MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() { 
 	                        @Override
 	                        public void onClick(DialogInterface dialog, int id) {
 	                            finish();
 	                       } 
 	                   }); 
 	                   md.Show();
 	                   return;
 	               }
		        	
	                // Negative codes from the header checks, and reasons not listed, fall to the
	                // default message. Example: a reply with fields 09 01 01 0a 01 07 returns 7
	                // and shows lvideo_reject.
	                int failed_reason = parseReply(rx_msg);
	                int errId = 0;
	                if (0 != failed_reason) {
	                    switch (failed_reason) {
	                        case  7:
	                            errId = R.string.lvideo_reject;
	                            break;

	                        case 15:
	                            errId = R.string.lvideo_access_denied;
	                            break;

	                        case  1:
	                            errId = R.string.lvideo_password_error;
	                            break;

	                        case  5:
	                            errId = R.string.get_settings_failed;
	                            break;
	                        case  3:
	                            errId = R.string.lvideo_camera_offline;
	                            break;
	                            
	                        case  4:
	                            errId = R.string.settings_updated_failed;
	                            break;
	                            
	                        case  2:
	                            errId = R.string.lvideo_user_full;
	                            break;
	  
	                        case  8:
	                            errId = R.string.error;
	                            break;
	                        default:
	                            errId = R.string.getsettings_get_Other_settings_failed;
	                            break;
	                    }
	                    Log.e(TAG, "Faield reason = " + failed_reason + ". errId = " + errId);

	                    MsgDialog md = new MsgDialog(OtherSettingsscheduleSchedule.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() { 
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            finish();
	                       } 
	                   }); 
	                   md.Show();
	                   return;
	                }
	                
	                // The same reply buffer checked by parseReply is handed to
	                // OtherSettingsscheduleingData.Parse before showsettings runs.
	                ossd = new OtherSettingsscheduleingData();
	                ossd.Parse(rx_msg);
	        		showsettings();

		        }
	    	}

	    }
	    
	    /**
	     * Returns -1 for a wrong magic, -2 for a wrong format version and -3 for a wrong message
	     * type. Otherwise it returns the failed reason when the response code is nonzero, else 0.
	     */
	    int parseReply(byte[] pkt)
	    {
	        if ((byte)0xab != pkt[0] || (byte)0xcd != pkt[1])
	        {
	            Log.e(TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	            return -1;
	        }

	        if (0x01 != pkt[4])
	        {
	            Log.e(TAG, String.format("message format version %d incorrect", pkt[4]));
	            return -2;
	        }

	        int msg_type      = Utility.toUnsigned(pkt[5]);
	        if (Enumerations.GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP != msg_type)
	        {
	            Log.e(TAG, String.format("message type %d isn't GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_SCHEDULE_EVENTS_INFO_REP));
	            return -3;
	        }

	        // These defaults apply when a field is absent: a reply with no 0x09 field counts as
	        // failed with reason 1, which shows the password-error message.
	        byte responseCode = 1;
	        byte modelID      = 0;
	        byte failedReason = 1;
	        // Bytes 2-3 hold a big-endian length, and the walk below compares field offsets
	        // against it directly.
	        int pkt_len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
	        // Walk the type/length/value fields after the header
	        for (int it = 6; it < pkt_len && it + 2 < pkt.length;) {
	            int field_len = 0;
	            // Each field is a tag, one unsigned length byte, then the value; for the known
	            // tags only the first value byte is read.
	            switch (pkt[it]) {
	                case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    modelID = pkt[it+2];
	                    break;

	                case Enumerations.GSS_VAR_RESPONSE_CODE:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    responseCode = pkt[it+2];
	                    break;

	                case Enumerations.GSS_VAR_FAILED_REASON:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                    failedReason = pkt[it+2];
	                    break;

	                default:
	                    field_len = Utility.toUnsigned(pkt[it+1]);
	                        
	                    break;
	            }
	            // Advancing by length+2 always moves at least two bytes, so zero padding (tag 0,
	            // length 0) cannot stall the loop. The it+2 bound keeps pkt[it+2] inside the
	            // buffer.
	            it += field_len + 2;
	        }

	        Log.d(TAG, "Parse done!");
	        // Example: fields 09 01 00 set responseCode to 0, and the method returns 0 whatever
	        // failedReason holds.
	        if (0 != responseCode) {
	            Log.e(TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
	            return failedReason;
	        } else {
	            Log.i(TAG, String.format("Play success! modelID = %d", modelID));
	        }
	        return 0;
	    }
	}

	/**
	 * Shows the settings-updated progress dialog, with the same Back-key cancel handling as the
	 * fetch task.
	 */
	private class SetOtherSettingsScheduleSchedulingTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * The result handler acts only while this dialog is still showing, so a reply that arrives
		 * after the dialog has closed is ignored.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				OtherSettingsscheduleSchedule.this);// 此類為進行度對話盒
		boolean cancelled = false;

	    // can use UI thread here
	    @Override
	    protected void onPreExecute() {
	    	
            this.dialog.setMessage(getString(R.string.settings_updated));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // Despite the logged text, the key is consumed: the task is marked cancelled,
                    // the dialog is dismissed and the activity is finished.
                    Log.d("xxxx", "recvd keycode_back, ignore it!");
                	cancelled = true;
                    dialog.dismiss();
                    result = true;
                    finish();
                }


                return result;
            }
        });

		dialog.show();
		
	    }

/*
 * Builds one binary request carrying a camera id, the admin account and password and twelve
 * schedule entries. It sends the request as a single UDP datagram to port 6037 on the loopback
 * address and waits up to twenty seconds for one reply. The schedule values live in sixty int
 * fields on the activity, and the count lives in lastItem. The background task reads all of these
 * when it runs, so they and Admin_data must be filled before the task is executed. The task
 * converts each value with toByteArray or htonl, copies chosen bytes into a buffer sized exactly
 * to the packet, and hands back the raw reply array or null.
 */
	// Sends the twelve schedule entries together with the admin credentials to the
	// local service over UDP and returns the raw reply, or null on failure.
        /**
         * Runs off the UI thread; params[0] is the camera id and any further parameters are
         * ignored. Every failure path logs and returns null, so a null result means no reply was
         * obtained.
         */
        @Override
        protected byte[] doInBackground(String... params) 
        {
        	DatagramSocket sock = null;
			int server_port = 6037;
			
			String camid = params[0];
			
			try 
			{
				//  Send user name and password
				try {
					sock = new DatagramSocket();
					// Twenty-second limit on receive; when it expires, receive throws an
					// InterruptedIOException subclass, which is handled below as a timeout.
					sock.setSoTimeout(20000);
					int i;
					
					// The camera id must encode to at least nine bytes, because the first nine are
					// copied without a check; a shorter id throws ArrayIndexOutOfBoundsException,
					// which no catch here handles, and bytes past the ninth are dropped.
					byte[] camid_array = org.apache.http.util.EncodingUtils.getAsciiBytes(camid);					
					
					byte[] account  = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[0]);
					byte[] password = org.apache.http.util.EncodingUtils.getAsciiBytes(Admin_data[1]);
					
					int len_account = account.length;
					int len_password = password.length;
					
					byte[] s1action = toByteArray(s1_action);
					byte[] s1_method_v = toByteArray(s1_method);
					byte[] s1_flag_v = toByteArray(s1_flag);
					byte[] s1start = toByteArray(s1_start_time);
					byte[] s1end = toByteArray(s1_end_time);
					
					byte[] s2action = toByteArray(s2_action);
					byte[] s2_method_v = toByteArray(s2_method);
					byte[] s2_flag_v = toByteArray(s2_flag);
					byte[] s2start = toByteArray(s2_start_time);
					byte[] s2end = toByteArray(s2_end_time);
					
					byte[] s3action = toByteArray(s3_action);
					byte[] s3_method_v = toByteArray(s3_method);
					byte[] s3_flag_v = toByteArray(s3_flag);
					byte[] s3start = toByteArray(s3_start_time);
					byte[] s3end = toByteArray(s3_end_time);
					
					byte[] s4action = toByteArray(s4_action);
					byte[] s4_method_v = toByteArray(s4_method);
					byte[] s4_flag_v = toByteArray(s4_flag);
					byte[] s4start = toByteArray(s4_start_time);
					byte[] s4end = toByteArray(s4_end_time);
					
					byte[] s5action = toByteArray(s5_action);
					byte[] s5_method_v = toByteArray(s5_method);
					byte[] s5_flag_v = toByteArray(s5_flag);
					byte[] s5start = toByteArray(s5_start_time);
					byte[] s5end = toByteArray(s5_end_time);
					
					byte[] s6action = toByteArray(s6_action);
					byte[] s6_method_v = toByteArray(s6_method);
					byte[] s6_flag_v = toByteArray(s6_flag);
					byte[] s6start = toByteArray(s6_start_time);
					byte[] s6end = toByteArray(s6_end_time);
					
					byte[] s7action = toByteArray(s7_action);
					byte[] s7_method_v = toByteArray(s7_method);
					byte[] s7_flag_v = toByteArray(s7_flag);
					byte[] s7start = toByteArray(s7_start_time);
					byte[] s7end = toByteArray(s7_end_time);
					
					byte[] s8action = toByteArray(s8_action);
					byte[] s8_method_v = toByteArray(s8_method);
					byte[] s8_flag_v = toByteArray(s8_flag);
					byte[] s8start = toByteArray(s8_start_time);
					byte[] s8end = toByteArray(s8_end_time);
					
					byte[] s9action = toByteArray(s9_action);
					byte[] s9_method_v = toByteArray(s9_method);
					byte[] s9_flag_v = toByteArray(s9_flag);
					byte[] s9start = toByteArray(s9_start_time);
					byte[] s9end = toByteArray(s9_end_time);
					
					byte[] s10action = toByteArray(s10_action);
					byte[] s10_method_v = toByteArray(s10_method);
					byte[] s10_flag_v = toByteArray(s10_flag);
					byte[] s10start = toByteArray(s10_start_time);
					byte[] s10end = toByteArray(s10_end_time);
					
					byte[] s11action = toByteArray(s11_action);
					byte[] s11_method_v = toByteArray(s11_method);
					byte[] s11_flag_v = toByteArray(s11_flag);
					byte[] s11start = toByteArray(s11_start_time);
					byte[] s11end = toByteArray(s11_end_time);
					
					byte[] s12action = toByteArray(s12_action);
					byte[] s12_method_v = toByteArray(s12_method);
					byte[] s12_flag_v = toByteArray(s12_flag);
					byte[] s12start = toByteArray(s12_start_time);
					byte[] s12end = toByteArray(s12_end_time);
					
					byte[] schedule_count = htonl(lastItem);
					
					// The fixed part is 226 bytes: 10 header bytes, 10 camera bytes, 1 zero, 3
					// framing bytes each around the account and the password, 2 tag bytes, 4 count
					// bytes, 12 entries of 16 bytes and the 0xFE end byte. For example, a 5-byte
					// account and an 8-byte password give a 239-byte packet.
					int send_total_len = 226 + len_account  + len_password;
					byte[] data = new byte[send_total_len];
					
					i =0;

					data[i++] = (byte)0xAB;
					data[i++] = (byte)0xCD;
					data[i++] = (byte)0x00;
					// Length of everything after these four header bytes; for the 239-byte example
					// this is 235. The cast keeps only the low eight bits of the value.
					data[i++] = (byte)(send_total_len - 4);
					
					data[i++] = (byte)0x01;
					data[i++] = (byte)Enumerations.GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REQ;
					
					data[i++] = (byte)0x01;
					data[i++] = (byte)0x01;
					data[i++] = (byte)0x01;
				
					data[i++] = (byte)0x02;
					
				/* Camera id record */
					data[i++] = (byte)0x0A; // tag
					data[i++] = (byte)(camid_array[0]);
					data[i++] = (byte)(camid_array[1]);
					data[i++] = (byte)(camid_array[2]);
					data[i++] = (byte)(camid_array[3]);
					data[i++] = (byte)(camid_array[4]);
					data[i++] = (byte)(camid_array[5]);
					data[i++] = (byte)(camid_array[6]);
					data[i++] = (byte)(camid_array[7]);
					data[i++] = (byte)(camid_array[8]);
					
				/* account record */
					data[i++] = (byte)0x00;
					
					// account name length
					data[i++] = (byte)0x0E; // tag
					// The length counts the zero terminator written after the name, so a 5-byte
					// name is sent with length 6.
					data[i++] = (byte)(len_account + 1); // tag length
					for (int x = 0; x < len_account; x++)
						data[i++] = account[x];
					data[i++] = (byte)0x00;
					
				/* password record */
					// password name length
					data[i++] = (byte)0x0F; // tag
					// Same layout as the account record: tag, length including the terminator, the
					// bytes, then a zero.
					data[i++] = (byte)(len_password + 1); // tag length
					for (int x = 0; x < len_password; x++)
						data[i++] = password[x];
					data[i++] = (byte)0x00;//set end of string		
					
				/* Schedule configuration record */
					data[i++] = (byte)Enumerations.GSS_VAR_SCHEDULE_EVENTS; // tag
					data[i++] = (byte)0xc4; // tag

					// count
					data[i++] = (byte)schedule_count[3];
					// Bytes of the htonl result are written from index 3 down to 0, the reverse of
					// the index order used for the toByteArray fields below.
					data[i++] = (byte)schedule_count[2];
					data[i++] = (byte)schedule_count[1];
					data[i++] = (byte)schedule_count[0];
					
					//s1 schedule entry
					data[i++] = (byte)s1action[0];//action
					// Each entry is 16 bytes: four action bytes, two zero bytes, one method byte,
					// one flag byte, then four start bytes and four end bytes, copied in index
					// order 0 to 3.
					data[i++] = (byte)s1action[1];
					data[i++] = (byte)s1action[2];
					data[i++] = (byte)s1action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					// Only element 3 of the method and flag arrays is sent, so just one byte of
					// each of those ints reaches the packet.
					data[i++] = (byte)s1_method_v[3];
					data[i++] = (byte)s1_flag_v[3];//Flags
					
					data[i++] = (byte)s1start[0];
					data[i++] = (byte)s1start[1];
					data[i++] = (byte)s1start[2];
					data[i++] = (byte)s1start[3];//Start
					
					data[i++] = (byte)s1end[0];
					data[i++] = (byte)s1end[1];
					data[i++] = (byte)s1end[2];
					data[i++] = (byte)s1end[3];//End
					
					//s2 schedule entry
					data[i++] = (byte)s2action[0];//action
					data[i++] = (byte)s2action[1];
					data[i++] = (byte)s2action[2];
					data[i++] = (byte)s2action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s2_method_v[3];
					data[i++] = (byte)s2_flag_v[3];//Flags
					
					data[i++] = (byte)s2start[0];
					data[i++] = (byte)s2start[1];
					data[i++] = (byte)s2start[2];
					data[i++] = (byte)s2start[3];//Start
					
					data[i++] = (byte)s2end[0];
					data[i++] = (byte)s2end[1];
					data[i++] = (byte)s2end[2];
					data[i++] = (byte)s2end[3];//End
					
					//s3 schedule entry
					data[i++] = (byte)s3action[0];//action
					data[i++] = (byte)s3action[1];
					data[i++] = (byte)s3action[2];
					data[i++] = (byte)s3action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s3_method_v[3];
					data[i++] = (byte)s3_flag_v[3];//Flags
					
					data[i++] = (byte)s3start[0];
					data[i++] = (byte)s3start[1];
					data[i++] = (byte)s3start[2];
					data[i++] = (byte)s3start[3];//Start
					
					data[i++] = (byte)s3end[0];
					data[i++] = (byte)s3end[1];
					data[i++] = (byte)s3end[2];
					data[i++] = (byte)s3end[3];//End
					
					//s4 schedule entry
					data[i++] = (byte)s4action[0];//action
					data[i++] = (byte)s4action[1];
					data[i++] = (byte)s4action[2];
					data[i++] = (byte)s4action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s4_method_v[3];
					data[i++] = (byte)s4_flag_v[3];//Flags
					
					data[i++] = (byte)s4start[0];
					data[i++] = (byte)s4start[1];
					data[i++] = (byte)s4start[2];
					data[i++] = (byte)s4start[3];//Start
					
					data[i++] = (byte)s4end[0];
					data[i++] = (byte)s4end[1];
					data[i++] = (byte)s4end[2];
					data[i++] = (byte)s4end[3];//End
					
					//s5 schedule entry
					data[i++] = (byte)s5action[0];//action
					data[i++] = (byte)s5action[1];
					data[i++] = (byte)s5action[2];
					data[i++] = (byte)s5action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s5_method_v[3];
					data[i++] = (byte)s5_flag_v[3];//Flags
					
					data[i++] = (byte)s5start[0];
					data[i++] = (byte)s5start[1];
					data[i++] = (byte)s5start[2];
					data[i++] = (byte)s5start[3];//Start
					
					data[i++] = (byte)s5end[0];
					data[i++] = (byte)s5end[1];
					data[i++] = (byte)s5end[2];
					data[i++] = (byte)s5end[3];//End
					
					//s6 schedule entry
					data[i++] = (byte)s6action[0];//action
					data[i++] = (byte)s6action[1];
					data[i++] = (byte)s6action[2];
					data[i++] = (byte)s6action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s6_method_v[3];
					data[i++] = (byte)s6_flag_v[3];//Flags
					
					data[i++] = (byte)s6start[0];
					data[i++] = (byte)s6start[1];
					data[i++] = (byte)s6start[2];
					data[i++] = (byte)s6start[3];//Start
					
					data[i++] = (byte)s6end[0];
					data[i++] = (byte)s6end[1];
					data[i++] = (byte)s6end[2];
					data[i++] = (byte)s6end[3];//End
					
					//s7 schedule entry
					data[i++] = (byte)s7action[0];//action
					data[i++] = (byte)s7action[1];
					data[i++] = (byte)s7action[2];
					data[i++] = (byte)s7action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s7_method_v[3];
					data[i++] = (byte)s7_flag_v[3];//Flags
					
					data[i++] = (byte)s7start[0];
					data[i++] = (byte)s7start[1];
					data[i++] = (byte)s7start[2];
					data[i++] = (byte)s7start[3];//Start
					
					data[i++] = (byte)s7end[0];
					data[i++] = (byte)s7end[1];
					data[i++] = (byte)s7end[2];
					data[i++] = (byte)s7end[3];//End
					
					//s8 schedule entry
					data[i++] = (byte)s8action[0];//action
					data[i++] = (byte)s8action[1];
					data[i++] = (byte)s8action[2];
					data[i++] = (byte)s8action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s8_method_v[3];
					data[i++] = (byte)s8_flag_v[3];//Flags
					
					data[i++] = (byte)s8start[0];
					data[i++] = (byte)s8start[1];
					data[i++] = (byte)s8start[2];
					data[i++] = (byte)s8start[3];//Start
					
					data[i++] = (byte)s8end[0];
					data[i++] = (byte)s8end[1];
					data[i++] = (byte)s8end[2];
					data[i++] = (byte)s8end[3];//End
					
					//s9 schedule entry
					data[i++] = (byte)s9action[0];//action
					data[i++] = (byte)s9action[1];
					data[i++] = (byte)s9action[2];
					data[i++] = (byte)s9action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s9_method_v[3];
					data[i++] = (byte)s9_flag_v[3];//Flags
					
					data[i++] = (byte)s9start[0];
					data[i++] = (byte)s9start[1];
					data[i++] = (byte)s9start[2];
					data[i++] = (byte)s9start[3];//Start
					
					data[i++] = (byte)s9end[0];
					data[i++] = (byte)s9end[1];
					data[i++] = (byte)s9end[2];
					data[i++] = (byte)s9end[3];//End
					
					//s10 schedule entry
					data[i++] = (byte)s10action[0];//action
					data[i++] = (byte)s10action[1];
					data[i++] = (byte)s10action[2];
					data[i++] = (byte)s10action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s10_method_v[3];
					data[i++] = (byte)s10_flag_v[3];//Flags
					
					data[i++] = (byte)s10start[0];
					data[i++] = (byte)s10start[1];
					data[i++] = (byte)s10start[2];
					data[i++] = (byte)s10start[3];//Start
					
					data[i++] = (byte)s10end[0];
					data[i++] = (byte)s10end[1];
					data[i++] = (byte)s10end[2];
					data[i++] = (byte)s10end[3];//End
					
					//s11 schedule entry
					data[i++] = (byte)s11action[0];//action
					data[i++] = (byte)s11action[1];
					data[i++] = (byte)s11action[2];
					data[i++] = (byte)s11action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s11_method_v[3];
					data[i++] = (byte)s11_flag_v[3];//Flags
					
					data[i++] = (byte)s11start[0];
					data[i++] = (byte)s11start[1];
					data[i++] = (byte)s11start[2];
					data[i++] = (byte)s11start[3];//Start
					
					data[i++] = (byte)s11end[0];
					data[i++] = (byte)s11end[1];
					data[i++] = (byte)s11end[2];
					data[i++] = (byte)s11end[3];//End
					
					//s12 schedule entry
					data[i++] = (byte)s12action[0];//action
					data[i++] = (byte)s12action[1];
					data[i++] = (byte)s12action[2];
					data[i++] = (byte)s12action[3];
					
					data[i++] = (byte)0x00;//Method
					data[i++] = (byte)0x00;
					data[i++] = (byte)s12_method_v[3];
					data[i++] = (byte)s12_flag_v[3];//Flags
					
					data[i++] = (byte)s12start[0];
					data[i++] = (byte)s12start[1];
					data[i++] = (byte)s12start[2];
					data[i++] = (byte)s12start[3];//Start
					
					data[i++] = (byte)s12end[0];
					data[i++] = (byte)s12end[1];
					data[i++] = (byte)s12end[2];
					data[i++] = (byte)s12end[3];//End

					// Trailing end marker; after it, i equals send_total_len, so the buffer is
					// filled exactly with no unused bytes.
					data[i++] = (byte)0xFE;
					
					// Given as a literal address, so no name lookup is made, and the datagram goes
					// to a process on the same device listening on server_port.
					InetAddress destinationAddress = InetAddress.getByName("127.0.0.1");
					DatagramPacket packet = new DatagramPacket(data, send_total_len, destinationAddress, server_port);
					
					try
					{
						sock.send(packet);
						// Bounds the reply size; receive truncates a longer datagram to fit this
						// buffer.
						int buffer_len = 1514;
						// Setup buffer to receive incoming datagram
						byte[] receiveBuffer = new byte[buffer_len];
						DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
						sock.receive(receivePacket);
						sock.close();					
						// Returns the whole 1514-byte array rather than receivePacket.getLength()
						// bytes, so bytes past the reply stay zero and the reply length is not
						// carried with the array.
						return receiveBuffer;						
					}
					catch (InterruptedIOException iie) 
					{
						// Reached when no reply arrives within the 20-second timeout.
						Log.i("mCamView-OtherSettingsscheduleSchedule", "sock.receive timeout!!!");	
						if (sock != null)
							sock.close();	
						return null;
					} 
					catch (IOException ie) 
					{
						// Covers send and receive errors other than a timeout; a SocketException
						// thrown inside this inner try also lands here, not in the outer catch.
						Log.e("mCamView-OtherSettingsscheduleSchedule", "IOException, ie = " + ie.toString());
						if (sock != null)
							sock.close();	
						return null;						
					}
					
				} catch (SocketException e) {
					// Catches failures from socket creation or setSoTimeout; execution then falls
					// through the finally block to the last return null.
					Log.e("mCamView-OtherSettingsscheduleSchedule", "SocketException = " + e.toString());
				}
				finally
				{
					// Closes the socket on every exit path; on paths that already closed it this
					// is a repeat call, which DatagramSocket allows.
					if (sock != null)
						sock.close();
				}
			} catch (UnknownHostException uhe) {
				// Thrown by getByName; it is not a SocketException, so it passes the inner catch
				// and ends here.
				Log.e("mCamView-OtherSettingsscheduleSchedule", "UnknownHostException, uhe = " + uhe.toString());
			}
			// Reached only after one of the outer catches has logged its error.
			return null;					
        }

/*
 * Sends the camera's schedule-event settings in the background and handles the camera's binary
 * reply. When the reply arrives, the task closes its progress dialog, clears the list state, and
 * reloads the current schedule through a second task. It then decodes the reply into a failure
 * reason and shows a matching error dialog. Closing that dialog ends the screen.
 */
	// Sends the schedule settings, then reloads them and reports any error from the reply.
		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (!cancelled) {

				if (dialog.isShowing()) {
					dialog.dismiss();// 結束漏斗

					// The list and delete mode are reset and the reload is started before the
					// reply is checked, so the schedule is fetched again whether the update worked
					// or not.
					listAdapter.count = 0;
					delete_open = 0;

					final OtherSettingsscheduleScheduleinfoTask reload = new OtherSettingsscheduleScheduleinfoTask();
					reload.execute(new String[] { cd.camId });
					// 執行取得目前時間排程設定

					int failedReason;

					// A null reply means no answer was received, so a generic update-failed
					// message is shown.
					if (rxMsg == null) {
						MsgDialog md = new MsgDialog(
								OtherSettingsscheduleSchedule.this,
								R.string.error,
								R.string.settings_updated_failed, false,
								R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										reload.dialog.dismiss();
										finish();
									}
								});
						md.Show();
					} else {
						failedReason = parseReply(rxMsg);
						int errId = R.string.setsettings_set_video_settings_failed;
						// Zero means success, and no dialog is shown. Any code without a case,
						// including the negative parse errors, keeps the default message.
						if (failedReason != 0) {
							switch (failedReason) {
							case 1:
								errId = R.string.lvideo_password_error;
								break;
							case 2:
								errId = R.string.lvideo_user_full;
								break;
							case 3:
								errId = R.string.lvideo_camera_offline;
								break;
							case 4:
								errId = R.string.settings_updated_failed;
								break;
							case 5:
								errId = R.string.get_settings_failed;
								break;
							case 7:
								errId = R.string.lvideo_reject;
								break;
							case 8:
								errId = R.string.error;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;

							}
							Log.e("mCamView-OtherSettingsscheduleSchedule",
									"Faield reason = " + failedReason
											+ ". errId = " + errId);
							MsgDialog md = new MsgDialog(
									OtherSettingsscheduleSchedule.this,
									R.string.error, errId, false, R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											reload.dialog.dismiss();
											finish();
										}
									});
							md.Show();
						}
					}
				}
			}
		}

		/**
		 * Returns 0 on success. It returns -1 for a short packet or a bad magic id, -2 for a wrong
		 * format version and -3 for a wrong message type. Otherwise it returns the camera's
		 * failure reason, which is 1 unless variable 10 supplies one.
		 */
		int parseReply(byte[] pkt) {
			int success = -1;
			if (pkt.length < 6) {
				Log.e("mCamView-OtherSettingsscheduleSchedule",
						String.format("message too short, length = %d",
								pkt.length));
				return success;
			}
			// magic id 0xAB 0xCD
			if (pkt[0] == (byte) 0xAB
					&& pkt[1] == (byte) 0xCD) {
				if (1 != pkt[4]) {
					Log.e("mCamView-OtherSettingsscheduleSchedule",
							String.format(
									"message format version %d incorrect",
									pkt[4]));
					success = -2;
				} else {
					// 123: GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP
					if (Enumerations.GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP == pkt[5]) {
						success = 1; // this value indicates fail
						byte responseCode = 1;
						byte modelID = 0;
						// The length is big-endian in bytes 2 and 3. For example, 0x00 and 0x0C
						// give 12, and the result is capped at the packet size so reads stay in
						// bounds.
						int msgLen = Utility.toUnsigned(pkt[2]) << 8;
						msgLen += Utility.toUnsigned(pkt[3]);
						if (msgLen > pkt.length) {
							msgLen = pkt.length;
						}
						// variables are laid out as id, length, value
						for (int index = 6; index + 1 < msgLen;) {
							switch (pkt[index]) {
							case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
								if (index + 2 < msgLen) {
									modelID = pkt[index + 2];
								}
								break;
							case Enumerations.GSS_VAR_RESPONSE_CODE:
								if (index + 2 < msgLen) {
									responseCode = pkt[index + 2];
								}
								break;
							case Enumerations.GSS_VAR_FAILED_REASON:
								if (index + 2 < msgLen) {
									success = pkt[index + 2];
								}
								break;
							case 1:

								break;
							default:
								Log.e("mCamView-OtherSettingsscheduleSchedule",
										String.format(
												"unknown variable 0x%x",
												pkt[index]));
								break;
							}
							index += (Utility.toUnsigned(pkt[index + 1]) + 2);
						}

						Log.d("mCamView-OtherSettingsscheduleSchedule",
								"Parse done!");
						// Only a response code of 0 counts as success. The code defaults to 1, so
						// a reply without variable 9 is treated as a failure.
						if (responseCode == 0) {
							Log.i("mCamView-OtherSettingsscheduleSchedule",
									String.format(
											"Play success! modelID = %d",
											modelID));
							success = 0; // indicate success return success
						} else {
							Log.e("mCamView-OtherSettingsscheduleSchedule",
									String.format(
											"responseCode = %d, failedReason = %d",
											responseCode, success));
						}

					} else {
						Log.e("mCamView-OtherSettingsscheduleSchedule",
								String.format(
										"message type %d isn't GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP(%d)",
										pkt[5],
										Enumerations.GSS_MSG_SET_SCHEDULE_EVENTS_INFO_REP));
						success = -3;
					}
				}
			} else {
				Log.e("mCamView-OtherSettingsscheduleSchedule",
						String.format(
								"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
								pkt[0], pkt[1]));
				success = -1;
			}

			return success;
		}

		/**
		 * Packs the value big-endian, most significant byte first. For example, 258 gives {0, 0,
		 * 1, 2}.
		 */
		public byte[] toByteArray(int value) {
			int j = value;
			byte[] b = new byte[4];
			for (int i = 3; i > -1; i--) {
				b[i] = (byte) (j & 0xFF);
				j >>= 8;
			}
			return b;
		}
	}

}
