package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.VideoSettingsData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Acts as the single click listener for the bandwidth, resolution and frame-rate rows, which
 * registerOnClick wires up only after settings have been read.
 */
public class NormalSettings extends Activity implements View.OnClickListener {
	private static final String _TAG = "mCamView-MobileSettings";
	/** 是否開啟麥克風 */
	ToggleButton microphone_tb;
	/** 麥克風開 關的狀態 */
	TextView microphone_tv;
	/** 是否自動最佳化影像 */
	ToggleButton auto_tb;
	/** 自動最佳化影像 開 關的狀態 */
	TextView auto_tv;
	/** 目前頻寬flag */
	TextView bitRate_tv;
	/** 目前解析度flag */
	TextView resolution_tv;
	/** 畫面更新率flag */
	TextView frameRate_tv;
	/** 是否開啟3GPP功能 */
	RelativeLayout enable3GPP;
	
	/**
	 * Settings as last read from the server; null until the get reply is parsed, and passed to the
	 * picker activities.
	 */
	VideoSettingsData vsd_get;
	/**
	 * Values sent by SetNormalSettingsTask. After the get reply, and after each picker result,
	 * this field and vsd_get refer to the same object, so edits through either are seen by both.
	 */
	VideoSettingsData vsd_set = new VideoSettingsData();
	Bundle bundle, bundle_return;
//	发送时要用
	CameraData cd;
//	请求验证的 帐号 密码
	String Admin_data[] = new String[2];
/**
 * Opened in onCreate with version 3 and the table, column and type arrays below; updateCamera2DB
 * uses it to write the camList row.
 */
private MySQLiteOpenHelper dbHelper = null;
	
	
	/**
	 * Writes newCD to the camList row whose f_camId equals oldCamId, then copies the new values
	 * into the in-memory entry for that id. Returns false when the database update fails, either
	 * by exception or by a negative result.
	 */
	private  boolean updateCamera2DB(String oldCamId,  CameraData newCD)
	{
		// The credentials just accepted in Admin_data are stored on the object first, so both the
		// database row and the in-memory copy hold them.
		newCD.save_account = Admin_data[0];
		newCD.save_password = Admin_data[1];
		// Values must stay in the same order as camEntryFieldsInDB, because the helper pairs them
		// by position: 13 columns, 13 values.
		String[] entryFieldValues = {
				newCD.camId,
				newCD.name,
				newCD.password,
				Integer.toString(newCD.streamingType),
				Integer.toString(newCD.updateIcon),
				Integer.toString(newCD.save_admin),			
				newCD.save_account,			
				newCD.save_password,
				newCD.registerId,
				Integer.toString(newCD.push_event),			
				Integer.toString(newCD.support_sdCard),			
				Integer.toString(newCD.support_speaker),			
				Integer.toString(newCD.speaker_volume),			
		};
		// Matching on the old id lets the update change f_camId itself.
		String[] whereArgs = {oldCamId};
		Log.i(_TAG, "Old CamID = " + oldCamId+". New CamID = "+newCD.camId +". Name = " + newCD.name +".saveadmin = " + newCD.save_admin +
				".save_account = "+newCD.save_account+".push_event"+newCD.push_event);
		long rowid = 0;
		try {
			rowid = dbHelper.update(tables[0], camEntryFieldsInDB,
						entryFieldValues, "f_camId=?", whereArgs);
		} catch( SQLException sex) {
			// f_camId is declared "text PRIMARY KEY" in fieldTypes, so an SQLException here is
			// reported to the user as an id that already exists.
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
		// The helper's result is treated as a count or row id; only a negative value counts as
		// failure.
		if (0 > rowid) {
			Log.e(_TAG, "addCamera2DB, insert failed");
			Toast.makeText(this, R.string.editcam_update_camera_failed,
						   Toast.LENGTH_SHORT).show();
					return false;
		} else {
			// Looks up the shared in-memory entry by the old id so that other screens see the new
			// values without reloading the database. A failed lookup is only logged.
			CameraData cd = null;
			try {
					cd = MCamView.actionOnCameraDataByCamID(oldCamId, Enumerations.FIND_CAMERA_DATA);
			} catch(Exception e) {
					Log.e(_TAG, e.toString());
			}
			if (null != cd) {
					cd.name = newCD.name;
					cd.camId = newCD.camId;
					cd.password = newCD.password;
					cd.streamingType = newCD.streamingType;
					cd.updateIcon = newCD.updateIcon;
					// The in-memory entry is always marked as having saved admin credentials,
					// whatever newCD.save_admin holds.
					cd.save_admin = 1;
					cd.save_account = Admin_data[0];
					cd.save_password = Admin_data[1];
			} else {
					Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! " +
						  "cd = null");
			}
			// Returns true once the database write succeeded, even if no in-memory entry was
			// found.
			return true;
		}
	}
	static final String DATABASE_FILE_NAME = "mCamView.db";
private final int version = 3;
	/**
	 * A single table; index 0 is used for both creation and updates.
	 */
	private final String[] tables = { "camList" };
	/**
	 * The first five columns of the schema; it is kept separate from fieldNames, which lists all
	 * 13.
	 */
	public static final String[][] v1_fieldNames = {
		{ "f_camId", "f_camName", "f_password", "f_streamingType",
			"f_updateIcon" }
	};
	/**
	 * Parallel to fieldTypes: entry i of each describes the same column. Both hold 13 entries, and
	 * these are passed to MySQLiteOpenHelper in onCreate.
	 */
	private final String[][] fieldNames = {
		{ "f_camId", "f_camName", "f_password", "f_streamingType",
		  "f_updateIcon", "f_saveAdmin", "f_savaAccount", "f_savaPassword",
		  "f_registrationId", "f_push_trigger", "f_support_sdCard", "f_support_speaker" ,"f_speaker_volume" }
	};
	private final String[][] fieldTypes = {
		{ "text PRIMARY KEY", "text", "text", "integer default 0",
		  "integer default 1", "integer default 0", "text", "text", "text", "integer","integer", "integer", "integer" }
	};
	/**
	 * Column order for updateCamera2DB; it must match the entryFieldValues array built there.
	 */
	private final static String[] camEntryFieldsInDB = {
		"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
		"f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger" , "f_support_sdCard", "f_support_speaker" ,"f_speaker_volume"
		
	};
	/**
	 * Display labels indexed by VideoSettingsData.bitrateIndex, so valid indexes are 0 to 9. For
	 * example, index 3 shows "512 Kbps".
	 */
	final static String bitrate[] = {
		"64 Kbps" ,"128 Kbps", "256 Kbps", "512 Kbps", "768 Kbps", "1 Mbps",
		"1.2 Mbps", "1.5 Mbps", "2 Mbps", "3 Mbps"
	};
	/**
	 * Dialog id for showDialog; showDialog(0) elsewhere reopens this same dialog.
	 */
	private static final int Authentication_dialog = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_settings);
		
		MCamView.skip_check_network = true;		
		microphone_tv = (TextView)findViewById(R.id.microphone_value_videoSettingsVideo);
		enable3GPP = (RelativeLayout)findViewById(R.id.RelativeLayout_enable3GPP);
		// The 3GPP row and its divider View01 are always hidden on this screen.
		enable3GPP.setVisibility(View.GONE);
		View view1 = findViewById(R.id.View01);
		view1.setVisibility(View.GONE);
		
		bundle = this.getIntent().getExtras();
		
		// open database
		dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null, version,
										  tables, fieldNames, fieldTypes);
		// Without a bundle or a CameraData the activity finishes at once, so every handler below
		// can assume cd was set at creation.
		if(bundle != null){
			cd = (CameraData) bundle.getSerializable("CameraData");
			if (cd != null)
			{
				// Must run before anything else can be edited, because showSettings and the row
				// click handlers are only set up from its reply.
				new GetNormalSettingsTask().execute(cd.camId);//要先get出來才會有設定
				
				Button update_bt = (Button)findViewById(R.id.update_mobileSettings);
				// With saved admin credentials, it sends at once using them. Without saved
				// credentials, or when the camera is not flagged as admin, it opens the
				// authentication dialog, whose OK button starts the same task.
				update_bt.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						//若为admin
						if(1 == cd.save_admin)
						{
							//若没有admin帐号,显示input框由使用者输入
							if(cd.save_account == null)
							{
								showDialog(Authentication_dialog);
							}
							else
								{
								// The send task reads the credentials from Admin_data, not from
								// cd, so they must be copied here first.
								Admin_data[0] = cd.save_account;
								Admin_data[1] = cd.save_password;
								if (cd != null)
								{
									new SetNormalSettingsTask().execute(cd.camId);
								}
								else
								{
									Log.e( _TAG, "Error - CameraData is NULL");
								}
								}
								
						}
						//不是用admin帐号
						else
						{
							showDialog(Authentication_dialog);
						}
					}
				});// end update_bt.setOnClickListener
				Button cancel_bt = (Button)findViewById(R.id.cancel_mobileSettings);
				cancel_bt.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View bt) {
						
						// Cancel returns RESULT_OK (-1) with the possibly updated CameraData,
						// exactly as the back key does.
						bundle = new Bundle();
						bundle.putSerializable("CameraData", cd);
						Intent ns_intent = new Intent();
						ns_intent.putExtras(bundle);
						setResult(-1, ns_intent);
						finish();
					}
				});// end cancel_bt.setOnClickListener
				microphone_tb = (ToggleButton)findViewById(R.id.microphone_ToggleButton);
				microphone_tb.setOnClickListener(new View.OnClickListener() {				
					public void onClick(View v) {
						// A ToggleButton has already flipped its checked state when onClick runs,
						// so isChecked gives the new state. The value 1 means off and 2 means on,
						// matching showSettings, which treats only 1 as off.
						if (!microphone_tb.isChecked())
						{
							microphone_tv.setText(R.string.off);
							microphone_tb.setChecked(false);
							microphone_tb.setText(R.string.off);
							vsd_set.micEnabled = 1;
						}
						else
						{
							microphone_tv.setText(R.string.on);
							microphone_tb.setChecked(true);
							microphone_tb.setText(R.string.on);
							vsd_set.micEnabled = 2;
						}
					}
				});// end microphone_tb.setOnClickListener
			}// end if cd != null
			else
			{
				Log.e( _TAG, "Error - CameraData is NULL"); 
				finish();
			}
		}// end if bundle != null
		else
		{
			Log.e( _TAG, "Error - bundle is NULL"); 
			finish();
		}
		
	}// end onCreate
	
	/**
	 * Returns RESULT_OK with cd so the caller gets any credential or id changes made by a
	 * successful update.
	 */
	@Override
	public void onBackPressed() {
		bundle = new Bundle();
		bundle.putSerializable("CameraData", cd);
		Intent ns_intent = new Intent();
		ns_intent.putExtras(bundle);
		setResult(-1, ns_intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Each row has an icon, a label and the layout around them; all three go to onClick, which
	 * groups them by id.
	 */
	private void registerOnClick(){
		ImageView bitRate_iv = (ImageView)findViewById(R.id.bandwidthMobileBtn);
		bitRate_iv.setOnClickListener(this);
		// This local is the row label (bandwidth_label_mobileSettings), not the value view held in
		// the bitRate_tv field.
		TextView bitRate_tv = (TextView)findViewById(R.id.bandwidth_label_mobileSettings);
		bitRate_tv.setOnClickListener(this);
		RelativeLayout bitRate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_bandwidth_mobile);
		bitRate_rl.setOnClickListener(this);

		ImageView resolution_iv = (ImageView)findViewById(R.id.resolutionMobileBtn);
		resolution_iv.setOnClickListener(this);
		TextView resolution_tv = (TextView)findViewById(R.id.resolution_label_mobileSettings);
		resolution_tv.setOnClickListener(this);
		RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution_mobile);
		resolution_rl.setOnClickListener(this);

		ImageView framerate_iv = (ImageView)findViewById(R.id.framerateMobileBtn);
		framerate_iv.setOnClickListener(this);
		TextView framerate_tv = (TextView)findViewById(R.id.framerate_label_mobileSettings);
		framerate_tv.setOnClickListener(this);
		RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate_mobile);
		framerate_rl.setOnClickListener(this);
	}

	@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
	}

	/**
	 * Each picker gets the current vsd_get. Its request code is the string resource id of the
	 * setting, which onActivityResult switches on.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		/**
		 *   跳转到设置频宽选项的页面
		 *   同时传入目前频宽是多少
		 */
			case R.id.bandwidthMobileBtn:
			case R.id.RelativeLayout_bandwidth_mobile:
			case R.id.bandwidth_label_mobileSettings:
				Intent setBandwidth_intent = new Intent();
				setBandwidth_intent.setClass(NormalSettings.this, SetBandwidth.class);
				Bundle setBandwidth_bundle = new Bundle();
				setBandwidth_bundle.putSerializable("VideoSettingsData", vsd_get);
				setBandwidth_intent.putExtras(setBandwidth_bundle);
				startActivityForResult(setBandwidth_intent,R.string.bandwidth);
				break;

			/**
		 	 *   跳转到设置解析度选项的页面
		 	 */
			case R.id.RelativeLayout_resolution_mobile:
			case R.id.resolution_label_mobileSettings:
			case R.id.resolutionMobileBtn:
				Intent setResolution_intent = new Intent();
				setResolution_intent.setClass(NormalSettings.this, SetResolution.class);
				Bundle setResolution_bundle = new Bundle();
				setResolution_bundle.putSerializable("VideoSettingsData", vsd_get);
				setResolution_intent.putExtras(setResolution_bundle);
				startActivityForResult(setResolution_intent,R.string.resolution);
				break;

			/**
		 	 *   跳转到设置画面更新率选项的页面
			 *   同时传入目前画面更新率是多少 
		 	 */
			case R.id.RelativeLayout_framerate_mobile:
			case R.id.framerate_label_mobileSettings:
			case R.id.framerateMobileBtn:
				Intent setFrameRate_intent = new Intent();
				setFrameRate_intent.setClass(NormalSettings.this, SetFrameRate.class);
				Bundle setFrameRate_bundle = new Bundle();
				setFrameRate_bundle.putSerializable("VideoSettingsData", vsd_get);
				setFrameRate_intent.putExtras(setFrameRate_bundle);
				startActivityForResult(setFrameRate_intent,R.string.frame_rate);
				break;

			default:
				break;
		}
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data){
			switch(requestCode)
			{
				/**
			 	 *  成功改变频宽选项
			 	 *  将选项取出并改变列表上ＴＯＧＧＬＥ的文字以通知目前频宽数值  
			 	 */
				case R.string.bandwidth:			
					if (resultCode == -1){
						// A missing extra yields -1 and is ignored; any other value is used
						// directly as an index into bitrate.
						int data_bandwidthIndex = data.getIntExtra("BandwidthIndex", -1);
						if (data_bandwidthIndex > -1)
						{
							bitRate_tv.setText(bitrate[data_bandwidthIndex]);// 改Flag
							vsd_set.bitrateIndex = data_bandwidthIndex;
							vsd_get = vsd_set;
						}
					}
					break;

				/**
			 	 *  成功改变解析度选项
			 	 *  将选项取出并改变列表上ＴＯＧＧＬＥ的文字以通知目前解析度数值  
				 */      
				case R.string.resolution:
					if (resultCode == -1){
						// Index 0 is the width and index 1 the height. For example, {320, 240}
						// shows "320 x 240 (QVGA)", while a width not listed gets no suffix.
						int data_resolution[] = data.getIntArrayExtra("Resolution");
						if (data_resolution.length > 0){
							String resolution_tmp = "";
							resolution_tmp = data_resolution[0] + " x " + data_resolution[1];
							if (data_resolution[0] == 160){
								resolution_tmp = resolution_tmp + " (Q2VGA)";
							}
							else if (data_resolution[0] == 320){
								resolution_tmp = resolution_tmp + " (QVGA)";
							}
							else if (data_resolution[0] == 480){
								resolution_tmp = resolution_tmp + " (HVGA)";
							}
							resolution_tv.setText(resolution_tmp);// 改Flag
							vsd_set.resolutionX = data_resolution[0];
							vsd_set.resolutionY = data_resolution[1];
							vsd_get = vsd_set;
						}
					}
					break;

				/**
			 	 *  成功改变画面更新率选项
			 	 *  将选项取出并改变列表上ＴＯＧＧＬＥ的文字以通知目前画面更新率数值  
				 */      
				case R.string.frame_rate:
					if (resultCode == -1){
						// A missing or zero frame rate is ignored. The value is stored as a byte,
						// so only 0 to 127 keeps its sign.
						int data_framerate = data.getIntExtra("FrameRate", 0);
						if (data_framerate > 0){
							frameRate_tv.setText(data_framerate+" fps");// 改Flag
							vsd_set.frameRate = (byte)data_framerate;
							vsd_get = vsd_set;
						}
					}
					break;

				default:
					break;
			}		
	}
	@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			switch (id) {
				case Authentication_dialog:
					LayoutInflater factory = LayoutInflater.from(this);
					View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
					final EditText userName_et = (EditText) textEntryView.findViewById(R.id.username_edit);
					final EditText password_et = (EditText) textEntryView.findViewById(R.id.password_edit);
					
					dialog = new AlertDialog.Builder(NormalSettings.this)
						.setTitle(R.string.authentication)
						.setView(textEntryView)
						
						.setPositiveButton(R.string.ok, 
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {								

										// Credentials typed here go only into Admin_data;
										// updateCamera2DB saves them to the database after the
										// server accepts an update.
										Admin_data[0] = userName_et.getText().toString();
										Admin_data[1] = password_et.getText().toString();
										
										if (cd != null)
										{									

											// An empty user name is not sent; the error dialog's
											// OK reopens this prompt through showDialog(0).
											if (Admin_data[0] != null && !Admin_data[0].equals("") )
											{										
												new SetNormalSettingsTask().execute(cd.camId);
											}
											else
											{
												MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, R.string.authnotnull,
														false, R.string.ok,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																showDialog(0);
															}
														});
												md.Show();
											}
										}
										else
										{
											Log.e( _TAG, "Error - CameraData is NULL"); 										
										}
									}// end onClick
								})
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									
									// Cancel only closes the prompt; nothing is sent and the
									// activity stays open.
									public void onClick(DialogInterface dialog, int whichButton) {

									}	
								})
								.create();
								break;// end of case Authentication_dialog
			}//end of switch
			return dialog;
	}// end onCreateDialog
	/**
	 * Fills every value view from vsd_get and then wires the auto toggle and the row handlers.
	 * Does nothing when vsd_get is null.
	 */
	public void showSettings()
	{
		if (vsd_get != null)
		{
			
			// These views are looked up here rather than in onCreate, so onActivityResult relies
			// on this having run. It always has, because the rows that start the pickers are
			// registered at the end of this method.
			bitRate_tv = (TextView)findViewById(R.id.bandwidth_mobileSettings);
			auto_tb = (ToggleButton)findViewById(R.id.auto_mobile_ToggleButton);
			auto_tv = (TextView)findViewById(R.id.auto_value_mobileSettings);
			resolution_tv = (TextView)findViewById(R.id.resolution_value_mobileSettings);
			frameRate_tv = (TextView)findViewById(R.id.framerate_value_mobileSettings);

			// Only micEnabled == 1 is shown as off; any other value is shown as on.
			if (vsd_get.micEnabled == 1)
			{
				microphone_tv.setText(R.string.off);
				microphone_tb.setChecked(false);
				microphone_tb.setText(R.string.off);
			}
			else
			{
				microphone_tv.setText(R.string.on);
				microphone_tb.setChecked(true);
				microphone_tb.setText(R.string.on);
			}

			// bitrateIndex must lie between 0 and 9 or this lookup throws.
			bitRate_tv.setText(bitrate[vsd_get.bitrateIndex]);// 频宽

			// With auto select on, the resolution and frame-rate rows are hidden, because those
			// values are not chosen by hand then.
			if (vsd_get.autoSelect == 0)
			{
				auto_tv.setText(R.string.off);
				auto_tb.setChecked(false);
				auto_tb.setText(R.string.off);
				setAutoVisibility(false);
			}
			else
			{
				auto_tv.setText(R.string.on);
				auto_tb.setChecked(true);
				auto_tb.setText(R.string.on);
				setAutoVisibility(true);
			}
			
			String resolution_tmp = "";
			// For example, 480 by 320 shows "480 x 320 (HVGA)"; only the widths 160, 320 and 480
			// get a suffix.
			resolution_tmp = vsd_get.resolutionX+" x "+vsd_get.resolutionY; // 解析度
			if (vsd_get.resolutionX == 160){
				resolution_tmp = resolution_tmp + " (Q2VGA)";
			}
			else if (vsd_get.resolutionX == 320){
				resolution_tmp = resolution_tmp + " (QVGA)";
			}
			else if (vsd_get.resolutionX == 480){
				resolution_tmp = resolution_tmp + " (HVGA)";
			}
			resolution_tv.setText(resolution_tmp);
			frameRate_tv.setText(vsd_get.frameRate+" fps"); // 画面速率

			// onclick
			auto_tb.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					// The toggle only changes vsd_set.autoSelect; the setting reaches the server
					// only when the update button sends it.
					if (auto_tb.isChecked())
					{
						setAutoVisibility(true);
						auto_tb.setText(R.string.on);
						vsd_set.autoSelect = 1;
					}
					else
					{
						setAutoVisibility(false);
						auto_tb.setText(R.string.off);
						vsd_set.autoSelect = 0;
					}
				}// end public void onClick
			});// end auto_tb.setOnClickListener				

			// Registered last so a row tap can never start a picker with a null vsd_get.
			registerOnClick();
		}// end if vsd_get != null
	}
	/**
	 * Shows or hides the resolution and frame-rate rows together with their View03 and View04
	 * dividers. Lookups that return null are skipped.
	 */
	private void setAutoVisibility(boolean auto_on)
	{
		RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution_mobile);
		RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate_mobile);
		View resolution_v = findViewById(R.id.View03);
		View framerate_v = findViewById(R.id.View04);
		// The auto label is only rewritten when it agrees with the toggle's current state.
		if (!auto_on)
		{
			if (!auto_tb.isChecked())
			{
				auto_tv.setText(R.string.off);
			}
			if (resolution_rl != null)
				resolution_rl.setVisibility(View.VISIBLE);	
			if (framerate_rl != null)
				framerate_rl.setVisibility(View.VISIBLE);	
			if (resolution_v != null)
				resolution_v.setVisibility(View.VISIBLE);	
			if (framerate_v != null)
				framerate_v.setVisibility(View.VISIBLE);	
		}
		else
		{
			if (auto_tb.isChecked())
			{
				auto_tv.setText(R.string.on);
			}
			if (resolution_rl != null)
				resolution_rl.setVisibility(View.GONE);
			if (framerate_rl != null)
				framerate_rl.setVisibility(View.GONE);
			if (resolution_v != null)
				resolution_v.setVisibility(View.GONE);
			if (framerate_v != null)
				framerate_v.setVisibility(View.GONE);
		}
	}
	/**
	 * Async Task to get video settings from the local mPlux server
	 */
	private class GetNormalSettingsTask extends AsyncTask<String, Void, byte[]> {

		/**
		 * Blocks the screen while the request is outstanding; onPostExecute checks isShowing to
		 * see whether the user backed out.
		 */
		private final ProgressDialog dialog = new ProgressDialog(NormalSettings.this);
		boolean cancelled = false;

		// can use UI thread here
		@Override
			protected void onPreExecute() {
				
				this.dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
				// The first press of back marks the task cancelled, dismisses the dialog and
				// closes the activity. The worker still waits for the reply or the timeout, but
				// its result is then dropped.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
							cancelled = true;
							dialog.dismiss();
							finish();
							return true;
						} else {								 
							return false;
						}
					}									
				});
				this.dialog.show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
			protected byte[] doInBackground(final String... args) {

				// Returns the raw reply buffer, or null on socket error, timeout or send failure.
				DatagramSocket socket;
				String camid = args[0];

				try {
					socket = new DatagramSocket();
					// receive blocks for at most 10 seconds and then throws, which the
					// InterruptedIOException branch catches.
					socket.setSoTimeout(10 * 1000);					
				} catch ( SocketException se ) {
					Log.e( _TAG, "SocketException = " + se.toString() );
					return( null );
				}

				// The camera id must have at least nine ASCII bytes; only the first nine are sent.
				byte[] camid_array = EncodingUtils.getAsciiBytes( camid );
				// A fixed 25-byte request, so the length byte is 25 - 4 = 21, written as 0x15 as
				// the inline comment says. The nine id bytes are followed by 0x00.
				byte[] msg = new byte[] { 
					(byte)0xAB, (byte)0xCD, 0x00, 0x15 /* 全長-4 */, 0x01,
					(byte)Enumerations.GSS_MSG_GET_SETTINGS_REQ, 0x01, 0x01, 0x01, 0x02,
					0x0A, camid_array[0], camid_array[1], camid_array[2], camid_array[3],
					camid_array[4], camid_array[5], camid_array[6], camid_array[7],
					camid_array[8],(byte)0x00, (byte)0x03,
					0x01, 0x00, (byte)0xFE
				};
				// mPlux server IP實際上為 127.0.0.1
				try {
					InetAddress sip_addr = InetAddress.getByName( "127.0.0.1" );
					// Send the packet
					DatagramPacket p = new DatagramPacket(msg, msg.length, sip_addr,  6037 );
					try {
						socket.send(p);
						// Receive the reply. timeout in 10 seconds
						byte[] bs = new byte [ 1514 ];
						DatagramPacket rxPkt = new DatagramPacket ( bs, bs.length );
						// The reply is read into a 1514-byte buffer; any bytes past the reply stay
						// zero.
						socket.receive(rxPkt);
						socket.close();
						// The whole buffer is returned, not just the received length; parseReply
						// limits itself using the length in the header.
						return bs;
					} catch ( InterruptedIOException ioe ) {
						Log.i(_TAG, "sock.receive timeout!!!");
					}
					
					catch (IOException ie) {
						Log.e( _TAG, "IOException, ie = " + ie.toString() );
					}
				} catch (UnknownHostException uhe) {
					Log.e( _TAG, "UnknownHostException, uhe = " + uhe.toString() );
				}
				return( null );
			}

		// can use UI thread here
		@Override
			protected void onPostExecute(final byte[] rxMsg) {
				// Drops the reply if the user backed out; the activity is already finishing then.
				if ( cancelled || !dialog.isShowing() ) {
					return;
				}
				dialog.dismiss();
								
				// A null result covers both a timeout and a socket failure; either one shows an
				// error whose OK closes the activity.
				if (  null == rxMsg ) {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								 							NormalSettings.this);
					ab.setMessage( R.string.getsettings_get_video_settings_failed );
					ab.setCancelable( false );
					ab.setPositiveButton( R.string.ok,
										  new DialogInterface.OnClickListener() {

											  public void onClick(DialogInterface dialog, int id) {
												  finish();
											  }
										  });
					AlertDialog alert = ab.create();
					alert.setTitle( R.string.error);
					alert.show();
				} else {
					int errId;
					int failedReason = parseReply(rxMsg);
					if ( 0 != failedReason ) {
						// Negative header errors from parseReply fall to the default message. A
						// reply carrying no failure field reports 1, which maps to the password
						// error.
						switch ( failedReason ) {
							case 1:
								errId = R.string.lvideo_password_error;
								break;

							case 5:
								errId = R.string.getsettings_get_video_settings_failed;
								break;

							case 2:
								errId = R.string.lvideo_user_full;
								break;

							case 3:
								errId = R.string.lvideo_camera_offline;
								break;

							case 4:
								errId = R.string.setsettings_set_video_settings_failed;
								break;

							case 8:
								errId = R.string.error;
								break;
							case 7:
								errId = R.string.lvideo_reject;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;
							default:
								errId = R.string.getsettings_get_video_settings_failed;
								break;
						}
						Log.e( _TAG, "Faield reason = " + failedReason +
											". errId = " + errId);
						MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, 
								errId, false, R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										finish();
									}});
						md.Show();
					}//end if

					// The reply is parsed into settings and shown even when a failure was
					// reported; the error dialog's OK then closes the activity.
					vsd_get = new VideoSettingsData();
					vsd_get.Parse(rxMsg);
					// From here vsd_get and vsd_set are one object, replacing the empty one
					// vsd_set was created with.
					vsd_set = vsd_get;
					showSettings();

				} // end get return value

			}

		/*
		 * 成功 return 0
		 */
		int parseReply( final byte[] pkt) 
		{
			// Returns 0 on success, -1, -2 or -3 for a bad header (magic bytes, format version 1,
			// message type 12), otherwise the failure-reason byte from the reply.
			if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD )
			{
				Log.e( _TAG, String.format(
									 "magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
									 pkt[0], pkt[1] ) );
				return -1;
			}
			if ( 1 != pkt[ 4 ] ) {
				Log.e( _TAG, String.format(
									 "message format version %d incorrect", 
									 pkt[ 4 ] ) );
				return -2;
			}
			
			// 12: reply to the get video settings request
			if ( Enumerations.GSS_MSG_GET_SETTINGS_REP != pkt[ 5 ] ) {
				Log.e(_TAG, String.format(
									"message type %d isn't GSS_MSG_PLAY_REP(%d)", 
									pkt[ 5 ], 4 ) );
				return -3;
			}
			
			byte responseCode;
			byte failedReason;
			byte modelID;
			int dataLen;
			int dataIdx;
	
			// Defaults: a reply with no response-code field counts as failed, and one with no
			// failure-reason field reports 1.
			responseCode = 1;
			failedReason = 1;
			modelID = 0;
			// The declared length (bytes 2 and 3) is capped at the buffer length minus 2 so the
			// loop cannot run past the end. For example, a length of 21 stops the scan before
			// index 21.
			dataLen = Math.min(((pkt[ 2 ] & 0xFF) << 8) + (pkt[ 3 ] & 0xFF), pkt.length - 2);
			// Walks type-length-value fields from index 6: the type byte, a length byte, then the
			// value. Each step skips length + 2 bytes. For example, field 9 with length 1 at index
			// 6 puts the next field at index 9.
			for (dataIdx = 6; dataIdx < dataLen; 
				 dataIdx += ((pkt[ (dataIdx + 1) ] & 0xFF) + 2) ) {
			
				// Only the first value byte of a field is read. Type 1 is skipped, and unknown
				// types are logged but still skipped by their length.
				switch ( pkt[ dataIdx ] ) {
					case Enumerations.GSS_VAR_RESPONSE_CODE:
					responseCode = pkt[ dataIdx + 2 ];
					break;
					
					case Enumerations.GSS_VAR_FAILED_REASON:
					failedReason = pkt[ dataIdx + 2 ];
					break;
					
					case 1:
					break;
					
					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
					modelID = pkt[ dataIdx + 2 ];			
					break;
					
					default:
					Log.e( _TAG, String.format("unknown variable 0x%x", pkt[ dataIdx ] ) );
				}//end switch
			}//end for
			
			Log.d( _TAG, "Parse done!" );
			// Only a response code of 0 counts as success; any other value returns the failure
			// reason.
			if ( 0 == responseCode ) {
				Log.i( _TAG, String.format(
									  "Play success! modelID = %d",  modelID ) );			
				return ( 0 );
			} else {
				Log.e( _TAG, String.format(
									  "responseCode = %d, failedReason = %d",
									  responseCode, failedReason ) );
				return ( failedReason );
			}
		} 
	}
	/**
	 * Async Task to set video settings on the local mPlux server
	 */
	private class SetNormalSettingsTask extends AsyncTask<String, Void, byte[]> {

		/**
		 * Same cancellation handling as GetNormalSettingsTask: once backed out, onPostExecute
		 * ignores the reply.
		 */
		private final ProgressDialog dialog = new ProgressDialog(NormalSettings.this);
		boolean cancelled = false;

		// can use UI thread here
		@Override
			protected void onPreExecute() {
				this.dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
							Log.d("xxxx", "recvd keycode_back, ignore it!");
							cancelled = true;
							dialog.dismiss();
							finish();
							return true;
						} else {
							return false;
						}
					}									
				});

				this.dialog.show();

		}

		/**
		 * Builds the set request from vsd_set, the camera id and Admin_data, sends it to the same
		 * local port and returns the raw reply, or null.
		 */
		@Override
			protected byte[] doInBackground(final String... args) {

				DatagramSocket socket = null;				
				String camid = args[0];
				
				try {
					socket = new DatagramSocket();
					// Allows 20 seconds for the reply, double the get request's timeout.
					socket.setSoTimeout(20 * 1000);					
				} catch ( SocketException se ) {
					Log.e( _TAG, "SocketException = " + se.toString() );
					if ( null != socket ) {
						socket.close( );
					}
					return( null );
				}

				try {

					// Only bytes 2 and 3 of these big-endian arrays are sent, so each resolution
					// goes out as a 16-bit value.
					byte resolution_x6[] = toByteArray(vsd_set.resolutionX);
					byte resolution_y6[] = toByteArray(vsd_set.resolutionY);
					byte[] account_array = EncodingUtils.getAsciiBytes( Admin_data[0] );
					byte[] password_array = EncodingUtils.getAsciiBytes( Admin_data[1] );					
					byte[] camid_array = EncodingUtils.getAsciiBytes( camid );
					// 54 fixed bytes plus the account and password bytes. For example, "admin" and
					// "1234" give 63 bytes, and the last field then ends exactly at index 62.
					int pkt_len = 54 + account_array.length + password_array.length;					
					byte[] msg = new byte[pkt_len];					
					msg[0] = (byte)0xAB;
					msg[1] = (byte)0xCD;
					msg[2] = (byte)0x00;
					// The length is written only into byte 3, with byte 2 set to 0, so it is meant
					// for totals up to 259 bytes. For example, 63 bytes gives 59.
					msg[3] = (byte)(pkt_len - 4);
					msg[4] = (byte)0x01;
					msg[5] =  (byte)Enumerations.GSS_MSG_SET_SETTINGS_REQ;
					msg[6] = 0x01; 
					msg[7] = 0x01; 
					msg[8] = 0x01; 
					msg[9] =0x02;
					msg[10] = (byte) 10;
					// As in the get request, the first nine ASCII bytes of the camera id are
					// copied, and the id must be at least nine bytes long.
					msg[11] = camid_array[0]; 
					msg[12] = camid_array[1]; 
					msg[13] = camid_array[2]; 
					msg[14] = camid_array[3]; 
					msg[15] = camid_array[4]; 
					msg[16] = camid_array[5]; 
					msg[17] = camid_array[6]; 
					msg[18] = camid_array[7]; 
					msg[19] = camid_array[8]; 
					msg[20] = (byte)0x00;
					msg[21] = 0x0E;//GSS_VIDEO_SETTINGS_USER_NAME
					// The account is a field whose length counts a trailing 0x00. For example,
					// "admin" gives length 6, filling bytes 23 to 28.
					msg[22] = (byte)(account_array.length + 1);					
					int account_offset = 23;
					for(int i =0 ;i< account_array.length; i++)
					{
						msg[account_offset + i] = account_array[i];
					}//end for
					msg[account_offset + account_array.length] = (byte)0x00; 
					// The password field header follows straight after the account's 0x00.
					msg[account_offset + account_array.length + 1] = 0x0F;//GSS_CAMERA_PASSWORD
					msg[account_offset + account_array.length + 2] = (byte)(password_array.length + 1);					
					// password_offset is 26, so the password bytes start at 26 plus the account
					// length.
					int password_offset = 3 + account_offset;
					for(int i =0 ;i < password_array.length; i++)
					{
						msg[password_offset + account_array.length + i] = password_array[i];
					}//end for
					msg[password_offset + account_array.length + password_array.length] = (byte)0x00;
					// Every later field starts here, at 27 plus the account and password lengths.
					// For example, with 5 and 4 bytes it starts at 36.
					int x_offset = password_offset + account_array.length + password_array.length + 1;  
					// Each setting is a type byte, a length byte and its value. For example, a
					// width of 640 sends 0x04, 0x02, 0x02, 0x80.
					msg[x_offset] = 0X04; //GSS_VIDEO_SETTINGS_RESOLUTIONX
					msg[x_offset + 1] = 0X02; 
					msg[x_offset + 2] = resolution_x6[2]; 
					msg[x_offset + 3] = resolution_x6[3];
					
					msg[x_offset + 4] = 0X05;//GSS_VIDEO_SETTINGS_RESOLUTIONY 
					msg[x_offset + 5] = 0X02; 
					msg[x_offset + 6] = resolution_y6[2]; 
					msg[x_offset + 7] = resolution_y6[3]; 
					msg[x_offset + 8] = (byte)0x07;//. GSS_VIDEO_SETTINGS_FRAMERATE
					msg[x_offset + 9] = (byte)0x01; 
					// Frame rate, bitrate index, microphone, auto select, time-on-video and motor
					// control each take a one-byte value.
					msg[x_offset + 10] = (byte)vsd_set.frameRate;
					msg[x_offset + 11] = (byte)0x06 /* GSS_VIDEO_SETTINGS_BITRATE_STATE */ ;
					msg[x_offset + 12] = (byte)0x01;
					msg[x_offset + 13] = (byte)vsd_set.bitrateIndex;
					msg[x_offset + 14] = (byte)0x12;/* GSS_VIDEO_SETTINGS_MICENABLED */
					msg[x_offset + 15] = 0X01;
					// Holds 1 for off and 2 for on, as set by the microphone toggle.
					msg[x_offset + 16] = vsd_set.micEnabled;
					msg[x_offset + 17] = (byte)0x13 /* GSS_VIDEO_SETTINGS_AUTO_RATE */;
					msg[x_offset + 18] = 0x01;
					msg[x_offset + 19] = vsd_set.autoSelect;
					msg[x_offset + 20] = (byte)0x25 /* GSS_VIDEO_SETTINGS_TIME_ON_VIDEO*/ ;
					msg[x_offset + 21] = 0x01;
					msg[x_offset + 22] = vsd_set.timeOnVideo;
					
					msg[x_offset +23] = 0x2B /* GSS_VIDEO_SETTINGS_REMOTE_MOTOR_CONTROL */;
					msg[x_offset + 24] = 0x01;
					msg[x_offset + 25] = vsd_set.remoteMotorControllable;
					
					// Ends the message with the same closing byte as the get request, at index
					// pkt_len - 1.
					msg[x_offset + 26] = (byte)0xFE;
								// mPlux server IP實際上為 127.0.0.1
					    try {
					    	InetAddress sip_addr = InetAddress.getByName( "127.0.0.1" );
							// Send the packet
					    	DatagramPacket p = new DatagramPacket(msg, msg.length, sip_addr,  6037 );
					    	try {
								socket.send(p);
								// Receive the reply. timeout in 20 seconds
								byte[] bs = new byte [ 1514 ];
								DatagramPacket rxPkt = new DatagramPacket ( bs, bs.length );
								socket.receive(rxPkt);
								socket.close();
								return bs;
					    	} catch ( InterruptedIOException ioe ) {
					    		Log.i(_TAG, "sock.receive timeout!!!");
					        }
					    	
					    	catch (IOException ie) {
					    		Log.e( _TAG, "IOException, ie = " + ie.toString() );
					        }
					    } catch (UnknownHostException uhe) {
					    	Log.e( _TAG, "UnknownHostException, uhe = " + uhe.toString() );
					    }
					}
					finally {
						// Closes the socket on every path after the packet is built, including the
						// return of the reply.
						if ( null != socket ) {
							socket.close( );
							socket = null;
						}
					}					
				
					return( null );
			}

		@Override
			protected void onPostExecute(final byte[] rxMsg) {
				// The reply is dropped if the user backed out, as in the get task.
				if ( cancelled || !dialog.isShowing() ) {
					return;
				}
				dialog.dismiss();
	
				// Any send or receive failure shows a set-failed error whose OK closes the
				// activity.
				if (  null == rxMsg ) {
					MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, 
							R.string.setsettings_set_video_settings_failed, false, R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}});
					md.Show();
				} else {
					int errId;
					// Runs on the UI thread, so a success can write the database and show dialogs
					// from inside parseReply.
					int failedReason = parseReply(rxMsg);
					if ( 0 != failedReason ) {

						switch ( failedReason ) {
							case 1:
								errId = R.string.lvideo_password_error;
								break;

							case 5:
								errId = R.string.getsettings_get_video_settings_failed;
								break;

							case 2:
								errId = R.string.lvideo_user_full;
								break;

							case 3:
								errId = R.string.lvideo_camera_offline;
								break;

							case 4:
								errId = R.string.setsettings_set_video_settings_failed;
								break;
							case 26:
								errId = R.string.usernameerror;
								break;

							case 8:
								errId = R.string.error;
								break;
							case 7:
								errId = R.string.lvideo_reject;
								break;
							case 15:
								errId = R.string.lvideo_access_denied;
								break;
							default:
								errId = R.string.setsettings_set_video_settings_failed;
								break;
						}
						Log.e( _TAG, "Faield reason = " + failedReason +
											". errId = " + errId);
						// Reason 26 shows the user-name error and then reopens the credential
						// prompt instead of closing the activity, so the user can retry.
						if (failedReason == 26)
						{						
							MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, 
									errId, false, R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											showDialog(0);
										}});
							md.Show();
						}
						else
						{
							MsgDialog md = new MsgDialog(NormalSettings.this, R.string.error, 
									errId, false, R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											finish();
										}});
							md.Show();
						}
					}//end if

				} // end get return value
			}

		/*
		 * 成功 return 0
		 */
		int parseReply( final byte[] pkt) 
		{
			if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD )
			{
				Log.e( _TAG, String.format(
									 "magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
									 pkt[0], pkt[1] ) );
				return -1;
			}
			if ( 1 != pkt[ 4 ] ) {
				Log.e( _TAG, String.format(
									 "message format version %d incorrect", 
									 pkt[ 4 ] ) );
				return -2;
			}
			
			// 14: reply to the set video settings request
			if ( Enumerations.GSS_MSG_SET_SETTINGS_REP != pkt[ 5 ] ) {
				Log.e(_TAG, String.format(
									"message type %d isn't GSS_MSG_PLAY_REP(%d)", 
									pkt[ 5 ], 4 ) );
				return -3;
			}
			
			byte responseCode;
			byte failedReason;
			byte modelID;
			int dataLen;
			int dataIdx;
	
			responseCode = 1;
			failedReason = 1;
			modelID = 0;
			// Bounds the field walk exactly as the get task's parseReply does; the only
			// differences are message type 14 and the database update on success.
			dataLen = Math.min(((pkt[ 2 ] & 0xFF) << 8) + (pkt[ 3 ] & 0xFF), pkt.length - 2);
			for (dataIdx = 6; dataIdx < dataLen; 
				 dataIdx += ((pkt[ (dataIdx + 1) ] & 0xFF) + 2) ) {
			
				switch ( pkt[ dataIdx ] ) {
					case Enumerations.GSS_VAR_RESPONSE_CODE:
					responseCode = pkt[ dataIdx + 2 ];
					break;
					
					case Enumerations.GSS_VAR_FAILED_REASON:
					failedReason = pkt[ dataIdx + 2 ];
					break;
					
					case 1:
					break;
					
					case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
					modelID = pkt[ dataIdx + 2 ];			
					break;
					
					default:
					Log.e( _TAG, String.format("unknown variable 0x%x", pkt[ dataIdx ] ) );
				}//end switch
			}//end for
			
			Log.d( _TAG, "Parse done!" );
			if ( 0 == responseCode ) {
				// 设定成功后更新数据库中的帐号密码
				if (1 == cd.save_admin)
				{				
					// Stores the accepted credentials for a camera flagged as admin. When the row
					// is written, cd.path is set to the camera id's file under the app's private
					// files directory.
					if(updateCamera2DB(cd.camId,cd))
					cd.path = getFileStreamPath(cd.camId).toString();
				}
				
				
				Log.i( _TAG, String.format(
									  "Play success! modelID = %d",  modelID ) );			
				return ( 0 );
			} else {
				Log.e( _TAG, String.format(
									  "responseCode = %d, failedReason = %d",
									  responseCode, failedReason ) );
				return ( failedReason );
			}
		} 
		/**
		 * Splits an int into four big-endian bytes, low byte last. For example, 640 gives {0, 0,
		 * 2, 0x80}.
		 */
		public byte[] toByteArray(int number) {
		int temp = number;
		byte[] b = new byte[4];
		// Fills the array from the end, taking the low 8 bits each pass and then shifting right by
		// 8.
		for (int i = b.length - 1; i > -1; i--) {
		b[i] = new Integer(temp & 0xff).byteValue();
		temp = temp >> 8;
		}
		return b;
		}
	}




}
