/*
 * Shows an expandable menu of camera settings screens in three groups (network, schedule and
 * admin) and opens the chosen screen, passing it the camera record and the admin credentials.
 * Credentials come from the CameraData passed in, or from an authentication dialog when none are
 * saved. A login task checks typed credentials over UDP. On success it starts a support query
 * task, whose reply fills SupportModelData and the support_* flags. Those flags decide both which
 * child rows the adapter lists and which activity a click starts, so the two must stay in step.
 * Admin_data is shared by both tasks and copied into every launched screen, and every exit returns
 * the CameraData with RESULT_OK.
 */
package com.valdavex.mPluxView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminLogData;
import com.cydenex.utility.SupportModelData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * The activity is also the click listener for the info text and the info icon, and onClick treats
 * both ids the same way.
 */
public class OtherSettings extends ExpandableListActivity implements View.OnClickListener{
	
	ExpandableListAdapter mAdapter;
	/**
	 * Set by the adapter's constructor, then used by the adapter to inflate rows and build views.
	 */
	Context mContext;
	/**
	 * bundle first holds the incoming extras and is later replaced by the result bundle on each
	 * exit path.
	 */
	Bundle bundle,bundle_return;
	/**
	 * Camera record read from the "CameraData" extra; it is sent back to the caller on every exit
	 * and handed to every child screen.
	 */
	CameraData cd;
	/**
	 * Stays null until the support query reply is parsed, and the email and schedule screens
	 * receive whatever it holds at click time.
	 */
	SupportModelData smd;
	OtherSettingsAdminLogData osald;
	/**
	 * Each flag is 0 or 1; showSupportType only ever raises a flag, so a flag never drops back to
	 * 0 while this activity lives.
	 */
	int support_pir=0,support_speaker=0,support_sd=0,support_wifi=0,support_dido=0;
	
	static final String DATABASE_FILE_NAME = "mCamView.db";
	private MySQLiteOpenHelper dbHelper = null;
	/**
	 * Schema version handed to MySQLiteOpenHelper together with the table, column and type lists
	 * below.
	 */
	private final int version = 3;
	private final String[] tables = {"camList"};
	/**
	 * Column order here must match, position for position, the value array built in
	 * updateCamera2DB, because the update pairs them by index.
	 */
	private static final String[] camEntryFieldsInDB = { "f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
														 "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId","f_push_trigger",
														 "f_support_sdCard","f_support_speaker","f_speaker_volume"};
	public static final String[][] v1_fieldNames = { {"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"} };
	
	/**
	 * One row of column names per entry in tables; fieldTypes gives each column's SQL type at the
	 * same index, so f_camId is the text primary key.
	 */
	private final String[][] fieldNames = { {"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
											 "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId","f_push_trigger",
											 "f_support_sdCard","f_support_speaker","f_speaker_volume"} };
	private final String[][] fieldTypes = { {"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
											 "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer"} };
	private static final String _TAG = "mCamView-OtherSettings";
	/**
	 * Id passed to showDialog; onCreateDialog builds the credential prompt for it.
	 */
	private static final int Authentication_dialog = 0 ;
	
	/**
	 * Index 0 holds the admin account and index 1 the password; both tasks encode them into their
	 * requests, and every child screen receives them as extras.
	 */
	String[] Admin_data =new String[2];
	String admin_account,admin_pw;

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.listtest);
        // The helper gets the column definitions at version 3, and every later database write in
        // this class goes through it.
        dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);

        mAdapter = new MyExpandableListAdapter(this);
        setListAdapter( mAdapter );
        registerForContextMenu(getExpandableListView());
        // Sets the static flag on MCamView while this screen is open.
        MCamView.skip_check_network = true;
        Intent intent = getIntent();
        // The extras must carry a CameraData under "CameraData"; the code below reads cd without a
        // null check.
        bundle = intent.getExtras();
        cd = (CameraData) bundle.getSerializable("CameraData");

        TextView tv = (TextView)findViewById(R.id.other_info);
		tv.setOnClickListener(this); 
		
		ImageView info_btn = (ImageView)findViewById(R.id.info_btn);
		info_btn.setOnClickListener(this); 

		// Starts from the credentials saved in the camera record, which may be null if none were
		// saved.
		Admin_data[0]=cd.save_account;
		Admin_data[1]=cd.save_password;

		Log.i(_TAG, "save admin account === "+Admin_data[0]);
		
		// With no saved account, the user types credentials and they go through the login check
		// first; with a saved account, the login check is skipped and the support query starts at
		// once.
		if(Admin_data[0]==null)
		{
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			showDialog(Authentication_dialog);	
		}
		else
		{
			new GetOtherSettingsSupportinfoTask().execute(cd.camId);
			Log.i(_TAG, "Admin_data[0] not null ");
		}
		
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		// The back button returns cd unchanged with RESULT_OK, the same way onBackPressed and the
		// dialog's cancel button do.
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putSerializable("CameraData", cd); 
				Intent OS_intent = new Intent();
				OS_intent.putExtras(bundle);
				setResult(RESULT_OK, OS_intent);
				finish();
				
			}
		});

    }
    
    /**
     * Writes every column of newCD into the row whose f_camId equals oldCamId, taking account and
     * password from Admin_data rather than from newCD. It then mirrors part of the change into the
     * in-memory record found by MCamView.actionOnCameraDataByCamID. It returns false only when the
     * update throws or reports a negative count; a failed in-memory lookup is logged but still
     * returns true.
     */
    private boolean updateCamera2DB(String oldCamId, CameraData newCD) {
    	newCD.save_account=Admin_data[0];
		newCD.save_password=Admin_data[1];
    	// Integers are stored as decimal strings, so a streamingType of 2 is written as "2"; the
    	// thirteen values line up with camEntryFieldsInDB.
    	String[] v = {newCD.camId, newCD.name, newCD.password, Integer.toString(newCD.streamingType), Integer.toString(newCD.updateIcon), 
				Integer.toString(newCD.save_admin),newCD.save_account,newCD.save_password, newCD.registerId, Integer.toString(newCD.push_event),Integer.toString(newCD.support_sdCard),
				Integer.toString(newCD.support_speaker),Integer.toString(newCD.speaker_volume)};
    	String[] whereValue = {oldCamId};
    	
    	Log.i(_TAG, "Old CamID = " + oldCamId + ". New CamID = " + newCD.camId + ". Name = " + newCD.name
    			+ ".saveadmin = " +newCD.save_admin +".save_account = "+newCD.save_account+".push_event"+newCD.push_event);
    	
    	long rowid;
		try {
			rowid = dbHelper.update(tables[0], camEntryFieldsInDB, v, camEntryFieldsInDB[0] + "=?", whereValue);
		} catch (SQLException sex) {
			Log.e(_TAG, "Exception, " + sex.toString());
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage(R.string.addcam_camid_already_exists);
			ab.setCancelable(false);
			ab.setPositiveButton(R.string.ok, null);
			AlertDialog alert = ab.create();
			alert.setTitle(R.string.error);
		    alert.show();
			return false;
		}

		if(0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast tst = Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT);
			tst.show();
			return false;
		}
		
		// Only name, id, password, streaming type, icon flag, save flag, credentials and push
		// setting are copied; the in-memory record keeps its old registration id, support and
		// volume fields.
		CameraData cd = null;
		try {
			cd = MCamView.actionOnCameraDataByCamID(oldCamId, Enumerations.FIND_CAMERA_DATA);
		} catch (Exception e) {
			Log.e(_TAG, e.toString());
		}
		if(null != cd) {
			cd.name = newCD.name;
			cd.camId = newCD.camId;
			cd.password = newCD.password;
			cd.streamingType = newCD.streamingType;
			cd.updateIcon = newCD.updateIcon;
			cd.save_admin = newCD.save_admin;
			cd.save_account =Admin_data[0];
			cd.save_password = Admin_data[1];
			cd.push_event = newCD.push_event;
		} else
			Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
		return true;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Handles only the request code R.string.other_admin. A returned admin_user replaces both
    // stored credentials, while a null user keeps the old pair even if a password came back.
    switch (requestCode) { 
    case R.string.other_admin:

    	if (RESULT_OK == resultCode) {
			if(null != cd){
				String user = data.getStringExtra("admin_user");
				String pw = data.getStringExtra("admin_pw");
				if(user!=null)
				{
					Admin_data[0]=user;
					Admin_data[1]=pw;
				}
				Log.i(_TAG, "new admin ==="+Admin_data[0]);
			}
			else Log.e(_TAG, "Error - CameraData is NULL");
		} 
    	break;
    }

  }
    
    /**
     * Turns the support data into the flags that the adapter and onChildClick read. Speaker
     * support comes from the camera record cd and the rest from smd, so smd must already be parsed
     * before this runs.
     */
    public void showSupportType()
	{
		if(smd.support_PIR==1)
			support_pir=1;
		
		if(cd.support_speaker==1)
			support_speaker=1;
		
		if(smd.support_SD==1)
			support_sd=1;
		
		if(smd.support_WIFI==1)
			support_wifi=1;
		
		if(smd.support_DI==1)
			support_dido=1;
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;

		switch (id) {
        case Authentication_dialog:
        {
        	
        	//Authentication
    		View textEntryView = LayoutInflater.from(this).inflate(R.layout.authentication_dialog, null);
        	final EditText admin_account = (EditText)textEntryView.findViewById(R.id.username_edit);
        	final EditText admin_pw = (EditText)textEntryView.findViewById(R.id.password_edit);
        	
    		dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.authentication)
			.setView(textEntryView)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) { 
					// The typed text is stored in Admin_data before any check, so even an empty
					// account replaces the saved values.
					Admin_data[0] = admin_account.getText().toString();
					Admin_data[1] = admin_pw.getText().toString();
					
					if(cd != null){
					
						// An empty account reopens this dialog from the error message's OK button
						// instead of contacting the camera; otherwise the login check starts.
						if((Admin_data[0] == null) || (Admin_data[0].equals(""))) {
					    	MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.authnotnull, false, R.string.ok, new DialogInterface.OnClickListener() {
					    		public void onClick(DialogInterface dialog, int id) {
					    			showDialog(Authentication_dialog);
					    		}
					    	});
					    	md.Show();
						}else
						{
							new GetOtherSettingsinfoTask().execute(cd.camId);
						}
						
						
					} 
					
					else Log.e(_TAG, "Error - CameraData is NULL");
					// Hides the keyboard that onCreate forced open, whichever branch ran above.
					InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(admin_account.getWindowToken(), 0);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				// Cancelling returns the camera record unchanged and closes the screen without any
				// network call.
				public void onClick(DialogInterface dialog, int whichButton) { 
					bundle = new Bundle();
					bundle.putSerializable("CameraData", cd); 
					Intent OS_intent = new Intent();//建立一個Intent物件
					OS_intent.putExtras(bundle);
					setResult(RESULT_OK, OS_intent);
					finish();
				}
			})
			.create();

        	break;
        }
		}
		return dialog;
	}

    /**
     * Both the info text and the info icon open the information screen with cd and the current
     * credentials.
     */
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.other_info:
    	case R.id.info_btn:
            { Intent info_intent = new Intent();//建立一個Intent物件
             info_intent.setClass(this, OtherSettingsinformation.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
             Bundle info_bundle = new Bundle();
 			 info_bundle.putSerializable("CameraData", cd);
 			 info_bundle.putSerializable("admin_account", Admin_data[0]);
 			 info_bundle.putSerializable("admin_pw", Admin_data[1]);
			 info_intent.putExtras(info_bundle);
             startActivity(info_intent);//啟動intent
             break; }

    	}
    }
    public void onBackPressed(){

		// The result is set before finish so the caller gets cd back even though this path skips
		// the back button's listener.
		bundle = new Bundle();
		bundle.putSerializable("CameraData", cd); 
		Intent OS_intent = new Intent();
		OS_intent.putExtras(bundle);
		setResult(RESULT_OK, OS_intent);
		finish();
	    super.onBackPressed();

    }
    
	/**
	 * Maps a group and child position to the screen it opens. It must follow the same support-flag
	 * cases as getChild so that the row clicked is the row shown. Every branch passes cd and
	 * Admin_data, and a few also pass smd and the flags. It always returns true, marking the click
	 * handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		int gpos=groupPosition;
		int cpos=childPosition;
		switch(gpos)
		{
		// Network group: without Wi-Fi the rows are wired and advanced, so child 1 opens the
		// advanced screen; with Wi-Fi the rows are wired, Wi-Fi and advanced.
		case 0:
				switch(cpos)
				{
				case 0:
					 { Intent wird_intent = new Intent();//建立一個Intent物件
		             wird_intent.setClass(this, OtherSettingsnetworkWired.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
		             Bundle wird_bundle = new Bundle();
		             wird_bundle.putSerializable("CameraData", cd);
		             wird_bundle.putSerializable("admin_account", Admin_data[0]);
	    			 wird_bundle.putSerializable("admin_pw", Admin_data[1]);
		             wird_intent.putExtras(wird_bundle);
		             startActivity(wird_intent);//啟動intent
		             break; }
	    
				case 1:
					 if(support_wifi!=0)
					 {
					 
					 { Intent wifi_intent = new Intent();//建立一個Intent物件
		             wifi_intent.setClass(this, OtherSettingsnetwork.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
		             Bundle wifi_bundle = new Bundle();
		             wifi_bundle.putSerializable("CameraData", cd);
		             wifi_bundle.putSerializable("admin_account", Admin_data[0]);
	    			 wifi_bundle.putSerializable("admin_pw", Admin_data[1]);
		             wifi_intent.putExtras(wifi_bundle);
		             startActivity(wifi_intent);//啟動intent
		         
		             break; }
					 }
				     else
				     {
				    	 { Intent advan_intent = new Intent();//建立一個Intent物件
				    	 advan_intent.setClass(this, OtherSettingsnetworkAdv.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
						 Bundle advan_bundle = new Bundle();
						 advan_bundle.putSerializable("CameraData", cd);
						 advan_bundle.putSerializable("admin_account", Admin_data[0]);
		    			 advan_bundle.putSerializable("admin_pw", Admin_data[1]);
						 advan_intent.putExtras(advan_bundle);
						 startActivity(advan_intent);//啟動intent
						 break; } 
				     }
				case 2:
					 
				{ Intent advan_intent = new Intent();//建立一個Intent物件
				advan_intent.setClass(this, OtherSettingsnetworkAdv.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
				Bundle advan_bundle = new Bundle();
				advan_bundle.putSerializable("CameraData", cd);
				advan_bundle.putSerializable("admin_account", Admin_data[0]);
				advan_bundle.putSerializable("admin_pw", Admin_data[1]);
				advan_intent.putExtras(advan_bundle);
				startActivity(advan_intent);//啟動intent
				break; } 
				}
				break; 
		// Schedule group: its row layout varies most with the flags, so several cases test flag
		// combinations instead of using a fixed position.
		case 1:
			switch(cpos)
			{
			case 0: { Intent email_intent = new Intent();//建立一個Intent物件
	               Bundle email_bundle = new Bundle();
	               email_bundle.putSerializable("CameraData", cd);
	               email_bundle.putSerializable("SupportModelData", smd);
	               email_bundle.putString("admin_account", Admin_data[0]);
    			   email_bundle.putString("admin_pw", Admin_data[1]);
	               email_intent.putExtras(email_bundle);
	               email_intent.setClass(this, OtherSettingsscheduleEmailAlarm.class);
		           startActivity(email_intent);//啟動intent
		           break; } 
			// With speaker support, or SD without DI/DO (both list the speaker table), the second row
			// is the speaker alarm. Otherwise it is the plain schedule screen, which also receives the
			// SD, DI/DO and PIR flags and smd.
			case 1:
				

					 if(support_speaker!=0||(support_sd!=0&&support_dido==0))
					 { 
						 Intent speaker_intent = new Intent();//建立一個Intent物件
						 speaker_intent.setClass(this, OtherSettingsscheduleSpeakerAlarm.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
						 Bundle speaker_bundle = new Bundle();
						 speaker_bundle.putSerializable("CameraData", cd);
						 speaker_bundle.putSerializable("admin_account", Admin_data[0]);
		    			 speaker_bundle.putSerializable("admin_pw", Admin_data[1]);
						 speaker_intent.putExtras(speaker_bundle);
						 startActivity(speaker_intent);//啟動intent
					 break; } 
					 
					 else
				{ Intent sc_intent = new Intent();//建立一個Intent物件
		             sc_intent.setClass(this, OtherSettingsscheduleSchedule.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
		             Bundle sc_bundle = new Bundle();
		             sc_bundle.putSerializable("CameraData", cd);
		             sc_bundle.putSerializable("admin_account", Admin_data[0]);
	    			 sc_bundle.putSerializable("admin_pw", Admin_data[1]);
		             sc_bundle.putSerializable("support_sd", support_sd);
			         sc_bundle.putSerializable("support_dido", support_dido);
			         sc_bundle.putSerializable("support_pir", support_pir);
			         sc_bundle.putSerializable("SupportModelData",smd);
		             sc_intent.putExtras(sc_bundle);
		             startActivity(sc_intent);//啟動intent
				break; 
				}
			// Picks a screen from the flags. Without speaker support, DI/DO without SD opens the
			// DI/DO screen and SD with DI/DO opens the SD screen, whatever the Wi-Fi flag; any other
			// case (the speaker table among them) opens the schedule screen. For example, sd 0 and
			// dido 1 list email, schedule and DI/DO, so row 2 opens DI/DO.
			case 2:
				 if(support_sd==0&&support_dido!=0&&support_speaker==0)
				 { Intent dd_intent = new Intent();//建立一個Intent物件
					 dd_intent.setClass(this, OtherSettingsscheduleDIDO.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
					 Bundle dd_bundle = new Bundle();
					 dd_bundle.putSerializable("CameraData", cd);
					 dd_bundle.putSerializable("admin_account", Admin_data[0]);
					 dd_bundle.putSerializable("admin_pw", Admin_data[1]);
					 dd_intent.putExtras(dd_bundle);
					 startActivity(dd_intent);//啟動intent
					 break; } 
				else if(support_wifi!=0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
						{ Intent d_intent = new Intent();//建立一個Intent物件
						 d_intent.setClass(this, OtherSettingsscheduleSD.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
			             Bundle d_bundle = new Bundle();
			             d_bundle.putSerializable("CameraData", cd);
			             d_bundle.putSerializable("admin_account", Admin_data[0]);
		    			 d_bundle.putSerializable("admin_pw", Admin_data[1]);
			             d_intent.putExtras(d_bundle);
			             startActivity(d_intent);//啟動intent
			             break;}
				else if(support_wifi==0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
				{ Intent d_intent = new Intent();//建立一個Intent物件
				 d_intent.setClass(this, OtherSettingsscheduleSD.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
	             Bundle d_bundle = new Bundle();
	             d_bundle.putSerializable("CameraData", cd);
	             d_bundle.putSerializable("admin_account", Admin_data[0]);
    			 d_bundle.putSerializable("admin_pw", Admin_data[1]);
	             d_intent.putExtras(d_bundle);
	             startActivity(d_intent);//啟動intent
	             break;}
				
				else
				{ Intent sc_intent = new Intent();//建立一個Intent物件
	             sc_intent.setClass(this, OtherSettingsscheduleSchedule.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
	             Bundle sc_bundle = new Bundle();
	             sc_bundle.putSerializable("CameraData", cd);
	             sc_bundle.putSerializable("admin_account", Admin_data[0]);
    			 sc_bundle.putSerializable("admin_pw", Admin_data[1]);
    			 sc_bundle.putSerializable("SupportModelData",smd);
	             sc_bundle.putSerializable("support_sd", support_sd);
		         sc_bundle.putSerializable("support_dido", support_dido);
		         sc_bundle.putSerializable("support_pir", support_pir);
	             sc_intent.putExtras(sc_bundle);
	             startActivity(sc_intent);//啟動intent
					break;
				}
			
			// When SD and DI/DO are both supported, without speaker, the fourth row is DI/DO: wifi 1,
			// sd 1 and dido 1 list email, schedule, SD and DI/DO. Otherwise this row opens the SD screen.
			case 3:
				 if(support_wifi!=0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
				 { Intent dd_intent = new Intent();//建立一個Intent物件
					 dd_intent.setClass(this, OtherSettingsscheduleDIDO.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
					 Bundle dd_bundle = new Bundle();
					 dd_bundle.putSerializable("CameraData", cd);
					 dd_bundle.putSerializable("admin_account", Admin_data[0]);
					 dd_bundle.putSerializable("admin_pw", Admin_data[1]);
					 dd_intent.putExtras(dd_bundle);
					 startActivity(dd_intent);//啟動intent
					 break; } 
				else if(support_wifi==0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
				{ Intent dd_intent = new Intent();//建立一個Intent物件
				dd_intent.setClass(this, OtherSettingsscheduleDIDO.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
				Bundle dd_bundle = new Bundle();
				dd_bundle.putSerializable("CameraData", cd);
				dd_bundle.putSerializable("admin_account", Admin_data[0]);
				dd_bundle.putSerializable("admin_pw", Admin_data[1]);
				dd_intent.putExtras(dd_bundle);
				startActivity(dd_intent);//啟動intent
				break; } 
				else
				{Intent sd_intent = new Intent();//建立一個Intent物件
				sd_intent.setClass(this, OtherSettingsscheduleSD.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
				Bundle sd_bundle = new Bundle();
				sd_bundle.putSerializable("CameraData", cd);
				sd_bundle.putSerializable("admin_account", Admin_data[0]);
		    	sd_bundle.putSerializable("admin_pw", Admin_data[1]);
				sd_intent.putExtras(sd_bundle);
				startActivity(sd_intent);//啟動intent
				break; 
				}
			case 4: { Intent dido_intent = new Intent();//建立一個Intent物件
			dido_intent.setClass(this, OtherSettingsscheduleDIDO.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
			Bundle dido_bundle = new Bundle();
			dido_bundle.putSerializable("CameraData", cd);
			dido_bundle.putSerializable("admin_account", Admin_data[0]);
			dido_bundle.putSerializable("admin_pw", Admin_data[1]);
			dido_intent.putExtras(dido_bundle);
			startActivity(dido_intent);//啟動intent
			break; 
			}
			
			}
			
			
			
			break;
			
			
			
		// Admin group: date and time, upgrade, reboot and the admin account sit at fixed positions in every flag
		// case.
		case 2:
				switch(cpos)
				{
				case 0: {Intent date_time_intent = new Intent();//建立一個Intent物件
				         date_time_intent.setClass(this, OtherSettingsadminTimeInfo.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
					     Bundle date_time_bundle = new Bundle();
					     date_time_bundle.putSerializable("CameraData", cd);
					     date_time_bundle.putSerializable("admin_account", Admin_data[0]);
    			         date_time_bundle.putSerializable("admin_pw", Admin_data[1]);
					     date_time_intent.putExtras(date_time_bundle);
					     startActivity(date_time_intent);//啟動intent
					      break; }
				case 1: { Intent up_intent = new Intent();//建立一個Intent物件
				           up_intent.setClass(this, OtherSettingsUpgrade.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
					       Bundle up_bundle = new Bundle();
					       up_bundle.putSerializable("CameraData", cd);
					       up_bundle.putSerializable("admin_account", Admin_data[0]);
	    			       up_bundle.putSerializable("admin_pw", Admin_data[1]);
					       up_intent.putExtras(up_bundle);
					       startActivity(up_intent);//啟動intent
					       break; }
				case 2: { Intent reb_intent = new Intent();//建立一個Intent物件
			       reb_intent.setClass(this, OtherSettingsReboot.class); //設定intent要啟動的元件，參數1是程式本身，參數2是要啟動的元件
				   Bundle reb_bundle = new Bundle();
				   reb_bundle.putSerializable("CameraData", cd);
				   reb_bundle.putSerializable("admin_account", Admin_data[0]);
	    		   reb_bundle.putSerializable("admin_pw", Admin_data[1]);
				   reb_intent.putExtras(reb_bundle);
				   startActivity(reb_intent);//啟動intent
				   break;}
				// The admin account row; onActivityResult takes the new account back.
				case 3: { Intent login_intent = new Intent(this, OtherSettingsAdminLogin.class);
				   Bundle login_bundle = new Bundle();
				   login_bundle.putSerializable("CameraData", cd);
				   login_bundle.putSerializable("admin_account", Admin_data[0]);
				   login_bundle.putSerializable("admin_pw", Admin_data[1]);
				   login_intent.putExtras(login_bundle);
				   startActivityForResult(login_intent, R.string.other_admin);
				   break;}
				
				}
			 
			}
		        
		
		return true;
	}
	
	public static class GroupHolder {
	    TextView title;
	    
	    
	}
	
	/**
	 * Lets other classes log under this screen's tag.
	 */
	public static String getTag(){
		return _TAG;
	}

    /**
     * Rebuilds its child lists from the support_* flags on every call instead of caching them, so
     * the rows follow whatever the flags hold when the list view asks.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter 
    {
		/**
		 * Group order must match the group numbers 0, 1 and 2 handled in onChildClick.
		 */
		private String[] groups = { getString(R.string.other_network), getString(R.string.other_schedule), getString(R.string.other_admin) };
    	
           public MyExpandableListAdapter(Context context) {
              // Stores the context in the outer activity's field, which the row-building methods
              // read.
              mContext = context;
           }

           /**
            * Picks a child table by the flag combination, and each case must have the same row
            * counts as the matching case in getChildrenCount. Any combination not listed,
            * including any with speaker support, falls to the last table, which has the speaker
            * alarm row, and Wi-Fi security when the camera has Wi-Fi. Positions outside the chosen
            * table throw an index exception.
            */
           public Object getChild(int groupPosition, int childPosition) {
    	if(support_wifi==0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule), getString(R.string.schedule_sdCard), getString(R.string.schedule_dido_settings) },
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	else if(support_wifi!=0&&support_sd==0&&support_dido==0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_wifiSecurity), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule)  },
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	else if(support_wifi!=0&&support_sd==0&&support_dido!=0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_wifiSecurity), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule), getString(R.string.schedule_dido_settings)  },
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	else if(support_wifi==0&&support_sd==0&&support_dido!=0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule), getString(R.string.schedule_dido_settings)  },
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	
    	else if(support_dido==0&&support_sd==0&&support_wifi==0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule)},
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	else if(support_wifi!=0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
	    {
	    	String[][] children = {
	            	{ getString(R.string.network_wired_network), getString(R.string.network_wifiSecurity), getString(R.string.network_advanced) },
	            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule), getString(R.string.schedule_sdCard), getString(R.string.schedule_dido_settings) },
	        			       
						       { getString(R.string.admin_date_time),
								 getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  			return children[groupPosition][childPosition];
  			
	    }
    	
    	else
    	{
    	// Default table: 3 network rows (2 without Wi-Fi), 4 schedule rows (with the speaker
    	// alarm) and 4 admin rows.
    	String[][] children = {
            	support_wifi!=0 ? new String[] { getString(R.string.network_wired_network), getString(R.string.network_wifiSecurity), getString(R.string.network_advanced) } : new String[] { getString(R.string.network_wired_network), getString(R.string.network_advanced) },
            	{ getString(R.string.schedule_Emailftp_alarm), getString(R.string.schedule_schedule_speaker_alarm), getString(R.string.schedule_schedule), getString(R.string.schedule_sdCard)  },
        			        { getString(R.string.admin_date_time),
	        			                   getString(R.string.admin_upgrade), getString(R.string.admin_reboot), getString(R.string.admin_login) }
        		  };
  		
  		return children[groupPosition][childPosition];
    	}
       }

           public long getChildId(int groupPosition, int childPosition) {
              // Ids equal the child position, so the same id repeats in every group.
              return childPosition;
           }

           /**
            * Uses arrays of empty strings only for their lengths. For example, wifi 0, sd 1, dido
            * 1 and speaker 0 give 2, 4 and 4 rows, which matches getChild's first table; the
            * branches are tested in a different order but cover the same cases.
            */
           public int getChildrenCount(int groupPosition) {
    	
    	if(support_wifi==0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "" }, 
	            	{ "","", "", "" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	else if(support_wifi!=0&&support_sd==0&&support_dido!=0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "", "" }, 
	            	{ "","", "" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	else if(support_wifi!=0&&support_sd==0&&support_dido==0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "", "" }, 
	            	{ "",""},
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	else if(support_dido==0&&support_sd==0&&support_wifi==0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "" }, 
	            	{ "","" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	else if(support_wifi==0&&support_sd==0&&support_dido!=0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "" }, 
	            	{ "","","" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	else if(support_wifi!=0&&support_sd!=0&&support_dido!=0&&support_speaker==0)
	    {
    		String[][] children = {
	            	{ "", "", "" }, 
	            	{ "","", "", "" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    		    	
	    }
    	
    	else
    	{
    		String[][] children = {
	            	support_wifi!=0 ? new String[] { "", "", "" } : new String[] { "", "" }, 
	            	{ "","", "", "" },
	            	{ "", "", "", "" }
    		};
    		return children[groupPosition].length; 
    	}
           }
         

           public Object getGroup(int groupPosition) {
              return groups[groupPosition];
           }

           public int getGroupCount() {
              return groups.length;
           }

           public long getGroupId(int groupPosition) {
              return groupPosition;
           }
       
           
           /**
            * Builds a full-width row 64 pixels tall, holding the list icon followed by a text view
            * showing the given string.
            */
           public LinearLayout getGenericView(String string) {
               // Layout parameters for the ExpandableListView
        	   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                      
        	              ViewGroup.LayoutParams.FILL_PARENT, 64);

               LinearLayout ll=new LinearLayout(mContext);
              ImageView icon =new ImageView(mContext);
              icon.setImageResource(R.drawable.icon_list_big);
              ll.addView(icon);//將ImageView的icon加入linearlayout
              TextView textView=new TextView(mContext);
              ll.setLayoutParams(lp);
              ll.addView(textView);//將新的tv加入linearlayout
              
               textView.setText(string);
               return ll;
               
           }
           
           
           /**
            * Builds a group header: full width, 64 pixels tall, text size 24, indented 60 pixels
            * and centred vertically.
            */
           public TextView getGenericView() {
               // Layout parameters for the ExpandableListView
        	   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                      
        	              ViewGroup.LayoutParams.FILL_PARENT, 64);

               TextView textView = new TextView(OtherSettings.this);
               textView.setLayoutParams(lp);
               // Center the text vertically
               textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
              
               // Set the text starting position
               textView.setPadding(60, 0, 0, 0);
               textView.setTextSize(24);
               
               return textView;
           }
      
           /**
            * Inflates a fresh listtestchild row on each call and fills its label from getChild, so
            * the label follows the current flags.
            */
           public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
              // Text for child
        	   LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                       Context.LAYOUT_INFLATER_SERVICE);
        	   
        	   View v = inflater.inflate(R.layout.listtestchild, null);
              
        	   TextView tt = (TextView) v.findViewById(R.id.listtx);
              
        	   String myText = getChild(groupPosition, childPosition).toString();
              tt.setText(myText);
              ImageView Iv=(ImageView) v.findViewById(R.id.listim);
              Iv.setImageResource(R.drawable.icon_list_big);

              return v;
              
              
           }
       
           /**
            * The group title comes from groups at the same position.
            */
           public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
              // Text for group title
              TextView textView = getGenericView();
              textView.setText(getGroup(groupPosition).toString());
              return textView;
           }
       
           public boolean hasStableIds() {
             return true;
           }
       
           /**
            * Returning true lets child rows be clicked, which is what delivers clicks to
            * onChildClick.
            */
           public boolean isChildSelectable(int groupPosition, int childPosition) {
              return true;
           }
        }

    
    /**
     * Sends the admin credentials for cd's camera as a type 124 request to port 6037 on this
     * device and waits up to 10 s for one reply, which must come back as type 125. On success
     * parseReply itself starts GetOtherSettingsSupportinfoTask and may save the credentials. On
     * failure an error dialog either reopens the credential prompt or closes the screen.
     */
    private class GetOtherSettingsinfoTask extends AsyncTask<String, Void, byte[]> {
    	/**
    	 * Progress dialog owned by the task; it is shown in onPreExecute and dismissed in
    	 * onPostExecute.
    	 */
    	private final ProgressDialog dialog = new ProgressDialog(OtherSettings.this);
    	/**
    	 * Set on the UI thread by the back key handler and read in onPostExecute.
    	 */
    	boolean cancelled = false;

		@Override
		protected void onPreExecute() {
	        dialog.setMessage(getString(R.string.get_settings));
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsumed = false;
					// A first back press, with repeat count 0, marks the task cancelled, closes
					// the dialog and finishes the activity. The network call keeps running, but
					// onPostExecute then does nothing.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						OtherSettings.this.finish();
						isConsumed = true;
					}
					return isConsumed;
				}
	        });
	        dialog.show();
		}
		
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket sock = null;
			String camid = args[0];
			
			try {
				// The socket gets its own local port, and receive gives up after 10 s.
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);//set the millisecond time
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				if(null != sock)
					sock.close();
				return null; 
			}

		 	try {
				//construct the UDP packet
			 	byte[] camid_array = EncodingUtils .getAsciiBytes(camid);
				byte[] myAccount_array = EncodingUtils .getAsciiBytes(Admin_data[0]);
				byte[] myPassword_array = EncodingUtils .getAsciiBytes(Admin_data[1]);
				
			 	// The body holds 5 header bytes after the length, 12 for the id field, 3 plus the
			 	// account length, 3 plus the password length, two 3-byte fields and the end byte,
			 	// which is 30 plus both lengths. For example, "admin" and "1234" give 39, so msg
			 	// is 43 bytes.
			 	int bodyLen =  (myAccount_array.length+ myPassword_array.length)+30;
			 	byte[] msg = new byte[4+bodyLen ];

			 	int byteIdx = 0;
			 	msg[byteIdx++] = (byte)0xab;//magic id
			 	msg[byteIdx++] = (byte)0xcd;
			 	msg[byteIdx++] = 0;
			 	// Only the low byte of the body length is written and the high byte is fixed at 0,
			 	// so the body must stay at or under 255 bytes, meaning account plus password at
			 	// most 225.
			 	msg[byteIdx++] = (byte)(msg.length-4);
			 	// After the header come tag-length-value fields, each a tag byte, a length byte
			 	// and that many value bytes, ending with 0xfe.
			 	msg[byteIdx++] = 1;//message format version
			 	msg[byteIdx++] = Enumerations.GSS_MSG_GET_ADMIN_LOGIN_INFO_REQ;//message type
			 	msg[byteIdx++] = 1;
			 	msg[byteIdx++] = 1;
			 	msg[byteIdx++] = 1;
			 	
			 	//camera id: 9 characters and end of string
			 	msg[byteIdx++] = 2;
			 	msg[byteIdx++] = 10;
			 	// The length byte 10 covers the 9 id bytes plus the terminating zero.
			 	for (int j=0 ; j<9 ; j++) msg[byteIdx++] = camid_array[j];
			 	msg[byteIdx++] = 0;//end of string

			 	//user name
			 	msg[byteIdx++] = 14;
			 	// The length counts the string plus its zero terminator, so "admin" gets 6.
			 	msg[byteIdx++] = (byte)(myAccount_array.length+1);
			 	for (int j=0 ; j<myAccount_array.length ; j++) msg[byteIdx++] = myAccount_array[j];
			 	msg[byteIdx++] = 0;//end of string

			 	//password
			 	msg[byteIdx++] = 15;
			 	msg[byteIdx++] = (byte)(myPassword_array.length+1);
			 	for (int j=0 ; j<myPassword_array.length ; j++) msg[byteIdx++] = myPassword_array[j];
			 	msg[byteIdx++] = 0;//end of string
			 	
			 	// Two fields with one value byte each, both set to zero.
			 	msg[byteIdx++] = 109;
			 	msg[byteIdx++] = 1;//1 byte long
			 	msg[byteIdx++] = 0;

			 	msg[byteIdx++] = 3;
			 	msg[byteIdx++] = 1;//1 byte long
			 	msg[byteIdx++] = 0;
			 	
			 	msg[byteIdx++] = (byte)0xfe;//end of message
			 	
		 		byte[] rxBuf;
		 	    InetAddress remoteAddr = InetAddress.getByName("127.0.0.1");

		 		DatagramPacket pkt = new DatagramPacket(msg, msg.length, remoteAddr, 6037);
			 	sock.send(pkt);
			 	
			 	// One reply of up to 1514 bytes is read. Bytes past the received length stay zero,
			 	// and the whole buffer is returned.
			 	rxBuf = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
				sock.receive(rxPkt);
				return rxBuf;

		 	} catch(InterruptedIOException iioe) {
		 		// A timeout and any other I/O error fall through to return null, which
		 		// onPostExecute reports as a failure and then closes the screen.
		 		Log.i(_TAG, "sock.receive timeout!!!");
		 	} catch (UnknownHostException uhe) {
		 		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		 	} catch (IOException ie) {
		 		Log.e(_TAG, "IOException, ie = " + ie.toString());
		 	} finally {
		 		// The socket is closed on every path, including the successful return above.
		 		if(null != sock)
		 			sock.close();
		 	}
		 	
		 	return null;
		}
		
	    @Override
	    protected void onPostExecute(byte[] rxMsg) {
	    	// Nothing is shown if back cancelled the task or the dialog is already gone, so no
	    	// dialog appears over a finishing activity.
	    	if(cancelled) return;
	        if (!dialog.isShowing()) {
	            return;
	        } else {
	        	dialog.dismiss();
	        }
	        
	        if(null == rxMsg) {
	        	MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			finish();
		    		}
		    	});
		    	md.Show();
	        } else {
	        	// parseReply returns 0 on success, a negative code for a bad header, or the failed
	        	// reason the reply reported.
	        	int failedReason = parseReply(rxMsg);

			 	if(failedReason != 0) {
			 		int errId2;
			 		// Negative header codes, and any reason not listed, get the generic "get other
			 		// settings failed" message.
			 		switch(failedReason) {
			 		case 8:
			 			errId2 = R.string.error;
			 			break;
			 		case 2:
			 			errId2 = R.string.lvideo_user_full;
			 			break;
			 		case 15:
			 			errId2 = R.string.lvideo_access_denied;
			 			break;
			 		case 3:
			 			errId2 = R.string.lvideo_camera_offline;
			 			break;
			 		case 1:
			 			errId2 = R.string.lvideo_password_error;
			 			break;
			 		case 7:
			 			errId2 = R.string.lvideo_reject;
			 			break;
			 		case 5:
			 			errId2 = R.string.get_settings_failed;
	                    break;
	            case 4:
                            errId2 = R.string.settings_updated_failed;
	                break;
	            case 26:
                           errId2 = R.string.usernameerror;
                   break;
			 		default:
			 			errId2 = R.string.getsettings_get_Other_settings_failed;
			 			break;
			 		}
			 		Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId2);
			 		
			 		// a wrong user name lets the user enter the credentials again
			 		if(failedReason == 26)
			 		{
			 			MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId2, false, R.string.ok, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			showDialog(Authentication_dialog);
				    		}
				    	});
				    	md.Show();
			 		}else
			 		{
			 			MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId2, false, R.string.ok, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			finish();
				    		}
				    	});
				    	md.Show();
			 		}

			 	}
	        	
	        	// The reply is handed to OtherSettingsAdminLogData whatever parseReply returned,
	        	// even after an error dialog was shown.
	        	osald = new OtherSettingsAdminLogData();
	        	osald.Parse(rxMsg);
	        	

	        }
	    }
	    
	    /**
	     * Checks the magic bytes, format version 1 and reply type 125, then walks the fields from
	     * index 6, keeping the value bytes of tags 40, 9 and 10 as model id, response code and
	     * failed reason. Each step moves past the length byte's value plus 2: tag 9 with length 1
	     * and value 0 sets responseCode to 0 and moves i on by 3.
	     */
	    int parseReply(byte[] pkt) {
	    	if(pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
	    		Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	    		return -1;
	    	}
	    	
	    	if(1 != pkt[4]) {
	    		Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
	    		return -2;
	    	}

	    	int rep_op = Utility.toUnsigned(pkt[5]);
	    	if(Enumerations.GSS_MSG_GET_ADMIN_LOGIN_INFO_REP != rep_op) {
	    		Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(%d)", pkt[5], 125));
	    		return -3;
	    	}

	    	int failedReason = 1;//in case the reason can't be found in the reply
	    	// responseCode starts nonzero, so a reply without tag 9 counts as a failure.
	    	byte responseCode = 1;
	    	byte modelID = 0;
	    	// The length is big-endian from bytes 2 and 3 and is capped at the buffer size minus
	    	// 2, so reading pkt[i+1] and pkt[i+2] stays inside the buffer.
	    	int len = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
	    	len = Math.min(len, pkt.length - 2);
	    	for(int i=6 ; i<len ; ) {
	    		// Tags compare as signed bytes, so only tag values below 128 can match these
	    		// cases.
	    		switch(pkt[i]) {
	    		case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
	    			modelID = pkt[i+2];
	    			break;
	    		case Enumerations.GSS_VAR_RESPONSE_CODE:
	    			responseCode = pkt[i+2];
	    			break;
	    		case Enumerations.GSS_VAR_FAILED_REASON:
	    			failedReason =  pkt[i+2];
	    			break;
	    		}
	    		i += Utility.toUnsigned(pkt[i+1]) + 2;
	    	}
	   
	    	Log.d(_TAG, "Parse done!");
	    	if(responseCode != 0) {
	    		Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
	    		return failedReason;
	    	} else  {
	    		// On success this starts the support query. When cd.save_admin is 1 it also writes
	    		// the checked credentials to the database, and a successful write sets cd.path to
	    		// the app's private file path named by the camera id.
	    		new GetOtherSettingsSupportinfoTask().execute(cd.camId);

                            if ((1 == cd.save_admin)  && updateCamera2DB(cd.camId, cd)) {
                                 cd.path = getFileStreamPath(cd.camId).toString();
                            }
	    		Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
	    	}
	    	
	    	return 0;
	    }
	}
    
    /**
     * Makes the same exchange as the login task, but with request type 88 and reply type 89, and
     * with two 4-byte zero fields in place of the one-byte ones. The reply is parsed into
     * SupportModelData, which sets the support flags and so the menu. It runs straight from
     * onCreate when credentials were saved, or from the login task's parseReply after a successful
     * check.
     */
    private class GetOtherSettingsSupportinfoTask extends AsyncTask<String, Void, byte[]> {
    	private final ProgressDialog dialog = new ProgressDialog(OtherSettings.this);
    	boolean cancelled = false;

		@Override
		protected void onPreExecute() {
	        dialog.setMessage(getString(R.string.get_settings));
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsumed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						OtherSettings.this.finish();
						isConsumed = true;
					}
					return isConsumed;
				}
	        });
	        dialog.show();
		}
		
		@Override
		protected byte[] doInBackground(String... args) {
			DatagramSocket sock = null;
			String camid = args[0];
			
			try {
				sock = new DatagramSocket();
				sock.setSoTimeout(10000);//set the millisecond time
			} catch (SocketException se) {
				Log.e(_TAG, "SocketException = " + se.toString());
				if(null != sock)
					sock.close();
				return null; 
			}

		 	try {
				//construct the UDP packet
			 	byte[] camid_array = EncodingUtils .getAsciiBytes(camid);
				byte[] myAccount_array = EncodingUtils .getAsciiBytes(Admin_data[0]);
				byte[] myPassword_array = EncodingUtils .getAsciiBytes(Admin_data[1]);
				
			 	// The body is the login request's 30, minus its two 3-byte fields, plus two 6-byte
			 	// fields, which is 36 plus both string lengths. For example, "admin" and "1234"
			 	// give 45 and a 49-byte msg.
			 	int bodyLen =  (myAccount_array.length+ myPassword_array.length)+36;
			 	byte[] msg = new byte[4+bodyLen ];

			 	int byteIdx = 0;
			 	msg[byteIdx++] = (byte)0xab;//magic id
			 	msg[byteIdx++] = (byte)0xcd;
			 	msg[byteIdx++] = 0;
			 	msg[byteIdx++] = (byte)(msg.length-4);
			 	msg[byteIdx++] = 1;//message format version
			 	msg[byteIdx++] = Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REQ;//message type
			 	msg[byteIdx++] = 1;
			 	msg[byteIdx++] = 1;
			 	msg[byteIdx++] = 1;
			 	
			 	//camera id: 9 characters and end of string
			 	msg[byteIdx++] = 2;
			 	msg[byteIdx++] = 10;
			 	for (int j=0 ; j<9 ; j++) msg[byteIdx++] = camid_array[j];
			 	msg[byteIdx++] = 0;//end of string

			 	//user name
			 	msg[byteIdx++] = 14;
			 	msg[byteIdx++] = (byte)(myAccount_array.length+1);
			 	for (int j=0 ; j<myAccount_array.length ; j++) msg[byteIdx++] = myAccount_array[j];
			 	msg[byteIdx++] = 0;//end of string

			 	//password
			 	msg[byteIdx++] = 15;
			 	msg[byteIdx++] = (byte)(myPassword_array.length+1);
			 	for (int j=0 ; j<myPassword_array.length ; j++) msg[byteIdx++] = myPassword_array[j];
			 	msg[byteIdx++] = 0;//end of string
			 	
			 	msg[byteIdx++] = (byte)0xa3;
			 	msg[byteIdx++] = 4;//4 bytes long
			 	// Skipping byteIdx leaves the four value bytes at zero, because a new Java array
			 	// starts zero-filled.
			 	byteIdx += 4;

			 	msg[byteIdx++] = (byte)0xa4;
			 	msg[byteIdx++] = 4;//4 bytes long
			 	byteIdx += 4;

			 	msg[byteIdx++] = (byte)0xfe;//end of message
			 	
		 		byte[] rxBuf;
		 	    InetAddress remoteAddr = InetAddress.getByName("127.0.0.1");

		 		DatagramPacket pkt = new DatagramPacket(msg, msg.length, remoteAddr, 6037);
			 	sock.send(pkt);
			 	
			 	rxBuf = new byte[1514];
				DatagramPacket rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
				sock.receive(rxPkt);
				return rxBuf;
				
		 	} catch(InterruptedIOException iioe) {
		 		Log.i(_TAG, "sock.receive timeout!!!");
		 	} catch (UnknownHostException uhe) {
		 		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		 	} catch (IOException ie) {
		 		Log.e(_TAG, "IOException, ie = " + ie.toString());
		 	} finally {
		 		if(null != sock)
		 			sock.close();
		 	}
		 	
		 	return null;
		}
		
	    @Override
	    protected void onPostExecute(byte[] rxMsg) {
	    	// Like the login task, this does nothing after a back-key cancel or once the progress
	    	// dialog is gone.
	    	if(cancelled) return;
	        if (!dialog.isShowing()) {
	            return;
	        } else {
	        	dialog.dismiss();
	        }
	        
	        if(null == rxMsg) {
	        	MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, R.string.get_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			finish();
		    		}
		    	});
		    	md.Show();
	        } else {
	        	// Any nonzero result shows an error dialog; reason 26 leads back to the credential
	        	// prompt, and every other reason closes the screen on OK.
	        	int failedReason = parseReply(rxMsg);

			 	if(failedReason != 0) {
			 		int errId2;
			 		switch(failedReason) {
			 		case 8:
			 			errId2 = R.string.error;
			 			break;
			 		case 2:
			 			errId2 = R.string.lvideo_user_full;
			 			break;
			 		case 15:
			 			errId2 = R.string.lvideo_access_denied;
			 			break;
			 		case 3:
			 			errId2 = R.string.lvideo_camera_offline;
			 			break;
			 		case 1:
			 			errId2 = R.string.lvideo_password_error;
			 			break;
			 		case 7:
			 			errId2 = R.string.lvideo_reject;
			 			break;
			 		case 5:
			 			errId2 = R.string.get_settings_failed;
	                    break;
	            case 4:
                   errId2 = R.string.settings_updated_failed;
	                break;
	            case 26:
	            	   errId2 = R.string.usernameerror;
                   break;
			 		default:
			 			errId2 = R.string.getsettings_get_Other_settings_failed;
			 			break;
			 		}
			 		Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId2);
			 		// a wrong user name lets the user enter the credentials again
			 		if(failedReason == 26)
			 		{
			 			MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId2, false, R.string.ok, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			showDialog(Authentication_dialog);
				    		}
				    	});
				    	md.Show();
			 		}else
			 		{
			 			MsgDialog md = new MsgDialog(OtherSettings.this, R.string.error, errId2, false, R.string.ok, new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				    			finish();
				    		}
				    	});
				    	md.Show();
			 		}

			 	}
	        	
	        	// SupportModelData parses the reply even when parseReply reported a failure, and
	        	// showSupportType then raises flags from it.
	        	smd = new SupportModelData();
	        	smd.Parse(rxMsg);
	        	
	        	// The flags change only after the adapter may already have drawn its rows, and
	        	// getChild and getChildrenCount read them afresh on each call.
	        	showSupportType();

	        }
	    }
	    
	    /**
	     * Runs the same header checks and field walk as the login reply parser but expects type
	     * 89. It has no side effects, and success only logs the model id.
	     */
	    int parseReply(byte[] pkt) {
	    	if(pkt[0] != (byte)0xab || pkt[1] != (byte)0xcd) {
	    		Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
	    		return -1;
	    	}
	    	
	    	if(1 != pkt[4]) {
	    		Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
	    		return -2;
	    	}

	    	int rep_op = Utility.toUnsigned(pkt[5]);
	    	if(Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP != rep_op) {
	    		Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP(%d)", pkt[5], 89));
	    		return -3;
	    	}

	    	int failedReason = 1;//in case the reason can't be found in the reply
	    	byte responseCode = 1;
	    	byte modelID = 0;
	    	int len = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
	    	len = Math.min(len, pkt.length - 2);
	    	for(int i=6 ; i<len ; ) {
	    		switch(pkt[i]) {
	    		case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
	    			modelID = pkt[i+2];
	    			break;
	    		case Enumerations.GSS_VAR_RESPONSE_CODE:
	    			responseCode = pkt[i+2];
	    			break;
	    		case Enumerations.GSS_VAR_FAILED_REASON:
	    			failedReason =  pkt[i+2];
	    			break;
	    		}
	    		i += Utility.toUnsigned(pkt[i+1]) + 2;
	    	}
	   
	    	Log.d(_TAG, "Parse done!");
	    	if(responseCode != 0) {
	    		Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
	    		return failedReason;
	    	} else
	    		Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
	    	
	    	return 0;
	    }
	}
}
