/*
 * Shows and edits a camera's mobile streaming settings. It reads the CameraData passed in the
 * launching Intent and fetches the current settings over UDP from a listener on the device's
 * loopback port 6037. It fills the screen from the reply, and the Update button sends the edited
 * values back in a second request. GetMobileSettingsTask parses the reply into msd_get and points
 * msd_set at the same object; showSettings then fills the views and wires the toggles, and the
 * bandwidth, resolution and frame rate child activities write back through onActivityResult.
 * Update takes credentials either saved in CameraData or typed into the authentication dialog and
 * starts SetMobileSettingsTask, whose success path may store them in the camList table and the
 * cached CameraData. Closing the screen always returns the current CameraData with RESULT_OK.
 */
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
import android.os.Handler;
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

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.MsgDialog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Implements View.OnClickListener so the icon, label and row views registered in registerOnClick
 * all share one click handler.
 */
public class MobileSettings extends Activity implements View.OnClickListener
{
	private static final String _TAG = "mCamView-MobileSettings";
	
	/**
	 * bundle first holds the launching extras and is replaced by the outgoing result bundle when
	 * the screen closes through Cancel or Back.
	 */
	Bundle bundle, bundle_return;
	/**
	 * msd_get stays null until a settings reply is parsed. From then on, and after each
	 * child-activity result, msd_get and msd_set refer to the same object, so edits made through
	 * msd_set also change what later child activities receive through msd_get.
	 */
	MobileSettingsData msd_get, msd_set = new MobileSettingsData();
	/**
	 * The camera being edited, taken from the "CameraData" extra; it is returned when the screen
	 * closes, with credentials and path updated if a save succeeded.
	 */
	CameraData cd;
	/**
	 * Account at index 0 and password at index 1 for the next set request, filled from the saved
	 * CameraData credentials or from the authentication dialog; a successful save writes this same
	 * pair to the database.
	 */
	String[] Admin_data = new String[2];
	TextView bitRate_tv, auto_tv, resolution_tv, frameRate_tv, enable3GPP_tv, microphone_tv;
	ToggleButton auto_tb, enable3GPP_tb, microphone_tb;
	/**
	 * Id passed to showDialog; onCreateDialog builds the authentication dialog for it.
	 */
	private static final int Authentication_dialog = 0;
	
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	/**
	 * Labels indexed by MobileSettingsData.bitrateIndex and by the BandwidthIndex result, so valid
	 * indices run from 0 to 5.
	 */
	static final String[] bitrate = { "32 Kbps", "64 Kbps", "128 Kbps", "192 Kbps", "256 Kbps", "512Kbps" };
    /**
     * Schema version handed to MySQLiteOpenHelper together with the table and column definitions
     * below.
     */
    private final int version = 3;
    private final String[] tables = {"camList"};
    /**
     * Column names for each table in tables. Each row must keep the same length and order as the
     * matching row of fieldTypes, because the two are paired by index (13 columns for camList).
     */
    private final String[][] fieldNames =
    {	//	Fields
    	{	//	Camera List
    		"f_camId",
    		"f_camName",
    		"f_password",
    		"f_streamingType", 
    		"f_updateIcon",
    		"f_saveAdmin", 
    		"f_savaAccount",
    		"f_savaPassword", 
    		"f_registrationId", 
    		"f_push_trigger",
    		"f_support_sdCard",
    		"f_support_speaker",
    		"f_speaker_volume"
    	}
    };
    private final String[][] fieldTypes =	//	The data type. Ex: "text PRIMARY KEY"
    {	//	Field Types
    	{	//	Camera List
    		"text PRIMARY KEY",
    		"text",
    		"text",
    		"integer default 0",
    		"integer default 1",
    		"integer default 0",
    		"text",
    		"text",
    		"text",
    		"integer",
    		"integer",
    		"integer",
    		"integer"
    	}
    };
    /**
     * Created in onCreate before any settings request starts, so it exists whenever a set reply
     * reaches updateCamera2DB.
     */
    private MySQLiteOpenHelper dbHelper = null;
    
    /**
     * Column order for updates. updateCamera2DB builds its values array in exactly this order, so
     * a column added here needs a value at the same position there.
     */
    private static final String[] camEntryFieldsInDB =
    {
    	"f_camId",
    	"f_camName",
    	"f_password",
    	"f_streamingType",
    	"f_updateIcon",
    	"f_saveAdmin",
    	"f_savaAccount",
    	"f_savaPassword",
    	"f_registrationId",
    	"f_push_trigger",
    	"f_support_sdCard",
    	"f_support_speaker",
    	"f_speaker_volume"
    };
	
	/**
	 * The first five camList columns, in the same order as fieldNames.
	 */
	public static final String[][] v1_fieldNames =
    {	//	Fields
    	{	//	Camera List
    		"f_camId",
    		"f_camName",
    		"f_password",
    		"f_streamingType",
    		"f_updateIcon"
    	}
    };
    
    /**
     * Writes newCD into the camList row whose f_camId is oldCamId and mirrors the change into the
     * cached CameraData. It returns true when the helper reports a non-negative update count.
     * Admin_data is copied into newCD first, so the stored account and password are those the last
     * set request used. A SQLException shows the camera-ID-exists alert and returns false; a
     * negative count shows a toast and also returns false.
     */
    private boolean updateCamera2DB(String oldCamId, CameraData newCD)
    {
    	boolean result = false;
    	int update = 0;
    	
    	newCD.save_account = Admin_data[0];
    	newCD.save_password = Admin_data[1];
    	
    	// Entries line up one to one with camEntryFieldsInDB. Integers are stored as decimal
    	// strings, so streamingType 0 becomes "0".
    	String values[] =
    	{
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
    		Integer.toString(newCD.speaker_volume)
    	};
    	String[] whereValue = {oldCamId};
    	Log.i(_TAG,"Old CamID = "+oldCamId+". New CamID = "+newCD.camId+". Name = "+newCD.name+".saveadmin = "+newCD.save_admin+".save_account = "+newCD.save_account+".push_event"+newCD.push_event);
		// The row is matched on oldCamId through the "f_camId=?" placeholder, so a changed camera
		// ID rewrites the key column of the existing row rather than adding a new row.
		try {update = dbHelper.update(tables[0], camEntryFieldsInDB, values, "f_camId=?", whereValue);}
		catch(SQLException sex){Log.e(_TAG, "Exception, " +sex.toString());AlertDialog.Builder ab = new AlertDialog.Builder(this); ab.setMessage(R.string.addcam_camid_already_exists); ab.setCancelable(false); ab.setPositiveButton(R.string.ok, null); AlertDialog alert = ab.create(); alert.setTitle(R.string.error); alert.show(); return result;}
		
		// Only a negative count is treated as failure. A count of 0, which happens when no row
		// matches oldCamId, still reaches the success branch.
		if(update < 0)
    	{
    		Log.e(_TAG, "addCamera2DB, insert failed");
    		Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
    	}
		else
    	{
    		result = true;
    		//	Update the cached CameraData
    		CameraData cd = null;
    		// The cache lookup uses oldCamId because the ID may change in this update. A failed
    		// lookup is only logged, so the database change still counts as success. Only name,
    		// ID, password, streaming type, icon flag, save flag, credentials and push flag are
    		// copied into the cached object.
    		try{cd = MCamView.actionOnCameraDataByCamID(oldCamId, Enumerations.FIND_CAMERA_DATA);}catch(Exception e){Log.e(_TAG, e.toString());}
			if(cd != null)
			{
				cd.name = newCD.name;
				cd.camId = newCD.camId;
				cd.password = newCD.password;
				cd.streamingType = newCD.streamingType;
				cd.updateIcon = newCD.updateIcon;
				cd.save_admin = newCD.save_admin;
				cd.save_account = Admin_data[0];
				cd.save_password = Admin_data[1];
				cd.push_event = newCD.push_event;
			}
			else
				Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
    	}

    	return result;
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_settings);
		
		MCamView.skip_check_network = true;
		
		microphone_tv = (TextView)findViewById(R.id.microphone_value_videoSettingsVideo);
		
		Intent intent = getIntent();
		bundle = intent.getExtras();

        // Built before the bundle checks so that the helper exists before either task can run.
        dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
		
		// Without extras, or without a CameraData extra, the activity finishes at once and no
		// settings request is started.
		if(bundle != null)
		{
			cd = (CameraData) bundle.getSerializable("CameraData");
			if(cd != null)
			{
		        // The fetch starts before the buttons are wired. The settings rows get their
		        // listeners only after the reply arrives and showSettings runs.
		        new GetMobileSettingsTask().execute(cd.camId);

				Button update_bt = (Button)findViewById(R.id.update_mobileSettings);
				update_bt.setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View v) 
						{
							// Saved credentials are used only when save_admin is 1 and an account
							// is stored. Otherwise the authentication dialog collects them and
							// starts the request from its OK handler.
							if(1 == cd.save_admin)
		        				{
								if(cd.save_account ==null){showDialog(Authentication_dialog);}
								else{
									Admin_data[0] = cd.save_account;
									Admin_data[1] = cd.save_password;

									if(cd != null)new SetMobileSettingsTask().execute(cd.camId);
					        			else Log.e(_TAG, "Error - CameraData is NULL");
										}
		        				}
							else
		        				{
								showDialog(Authentication_dialog);
		        				}
							}
					}
				);
				
				Button cancel_bt = (Button)findViewById(R.id.cancel_mobileSettings);
				cancel_bt.setOnClickListener(
					new View.OnClickListener()
					{
						public void onClick(View bt) 
						{
							// Leaving without saving still returns RESULT_OK with cd under
							// "CameraData", the same result that onBackPressed produces.
							bundle = new Bundle();
		        			bundle.putSerializable("CameraData", cd);
		        			
		        			Intent ms_intent = new Intent();
		        			ms_intent.putExtras(bundle); 
			    			MobileSettings.this.setResult(RESULT_OK, ms_intent);
			    			MobileSettings.this.finish();
						}
					}
				);
				
				// The microphone toggle works only for the listed model_id values. For any other
				// model it is hidden and its label reads as not supported, so msd_set.micEnabled
				// keeps the fetched value.
				microphone_tb = (ToggleButton)findViewById(R.id.microphone_ToggleButton);
				if(cd.model_id == Enumerations.IC207w_MODEL_ID ||
					   cd.model_id == Enumerations.IC207_MODEL_ID ||
					   cd.model_id == Enumerations.IC502p_MODEL_ID ||
					   cd.model_id == Enumerations.IC502wp_MODEL_ID ||
					   cd.model_id == Enumerations.IC717_MODEL_ID ||
					   cd.model_id == Enumerations.IC717w_MODEL_ID ||
					   cd.model_id == Enumerations.IC737_MODEL_ID ||
					   cd.model_id == Enumerations.IC737w_MODEL_ID ||
					   cd.model_id == Enumerations.IC747_MODEL_ID ||
					   cd.model_id == Enumerations.IC747w_MODEL_ID)
				{
					microphone_tb.setOnClickListener(
						new View.OnClickListener()
						{
							public void onClick(View v) 
							{
								// isChecked already reflects the state after the click. micEnabled
								// becomes 1 for on and 0 for off and is sent in the next set
								// request.
								if(!microphone_tb.isChecked())
								{
									microphone_tv.setText(R.string.off);
									microphone_tb.setChecked(false);
									microphone_tb.setText(R.string.off);
									msd_set.micEnabled = 0;
								}
								else
								{
									microphone_tv.setText(R.string.on);
									microphone_tb.setChecked(true);
									microphone_tb.setText(R.string.on);
									msd_set.micEnabled = 1;
								}
							}
						});
				}
				else
				{
					microphone_tb.setVisibility(View.INVISIBLE);
					microphone_tv.setText(R.string.lvideo_not_supported);
				}
				
				// For this subset of the microphone models the whole 3GPP row is removed from the
				// layout.
				if(cd.model_id == Enumerations.IC502p_MODEL_ID ||
						   cd.model_id == Enumerations.IC502wp_MODEL_ID ||
						   cd.model_id == Enumerations.IC717_MODEL_ID ||
						   cd.model_id == Enumerations.IC717w_MODEL_ID ||
						   cd.model_id == Enumerations.IC737_MODEL_ID ||
						   cd.model_id == Enumerations.IC737w_MODEL_ID ||
						   cd.model_id == Enumerations.IC747_MODEL_ID ||
						   cd.model_id == Enumerations.IC747w_MODEL_ID)
					{
						RelativeLayout relativeLayout_enable3GPP = (RelativeLayout)findViewById(R.id.RelativeLayout_enable3GPP);
						relativeLayout_enable3GPP.setVisibility(View.GONE);
					}
			}
			else
			{
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		}
		else
		{
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}
	
    @Override
    public void onBackPressed()
    {
		// The result is set before the superclass handler runs, so the caller receives cd with
		// RESULT_OK instead of the default canceled result.
		bundle = new Bundle();
    		bundle.putSerializable("CameraData", cd);
    		
    		Intent ms_intent = new Intent();
    		ms_intent.putExtras(bundle); 
		MobileSettings.this.setResult(RESULT_OK, ms_intent);
		MobileSettings.this.finish();
    			
		super.onBackPressed();
    }
	
	/**
	 * Routes clicks on the icon, label and whole row of bandwidth, resolution and frame rate to
	 * this activity's onClick. It is called from showSettings, so these rows respond only after
	 * the settings have been fetched.
	 */
	private void registerOnClick()
	{
		//	Bandwidth
		ImageView bitRate_iv = (ImageView)findViewById(R.id.bandwidthMobileBtn);
		bitRate_iv.setOnClickListener(this);
		TextView bitRate_tv = (TextView)findViewById(R.id.bandwidth_label_mobileSettings);
		bitRate_tv.setOnClickListener(this);
		RelativeLayout bitRate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_bandwidth_mobile);
		bitRate_rl.setOnClickListener(this);
		
		//	Resolution
		ImageView resolution_iv = (ImageView)findViewById(R.id.resolutionMobileBtn);
		resolution_iv.setOnClickListener(this);
		TextView resolution_tv = (TextView)findViewById(R.id.resolution_label_mobileSettings);
		resolution_tv.setOnClickListener(this);
		RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution_mobile);
		resolution_rl.setOnClickListener(this);
		
		//	Frame rate
		ImageView framerate_iv = (ImageView)findViewById(R.id.framerateMobileBtn);
		framerate_iv.setOnClickListener(this);
		TextView framerate_tv = (TextView)findViewById(R.id.framerate_label_mobileSettings);
		framerate_tv.setOnClickListener(this);
		RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate_mobile);
		framerate_rl.setOnClickListener(this);
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
   	}
	
	/**
	 * All three views of a row open the same child activity. The request code is that row's string
	 * resource id, which onActivityResult switches on. Bandwidth and resolution also receive cd;
	 * frame rate receives only the settings.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
			//	Bandwidth
			case R.id.bandwidthMobileBtn:
			case R.id.RelativeLayout_bandwidth_mobile:
			case R.id.bandwidth_label_mobileSettings:
				Intent setBandwidth_intent = new Intent();
				setBandwidth_intent.setClass(MobileSettings.this, SetBandwidth.class);
				Bundle setBandwidth_bundle = new Bundle();
				setBandwidth_bundle.putSerializable("MobileSettingsData", msd_get);
				setBandwidth_bundle.putSerializable("CameraData", cd);
				setBandwidth_intent.putExtras(setBandwidth_bundle);
				startActivityForResult(setBandwidth_intent, R.string.bandwidth);
				break;
			case R.id.resolutionMobileBtn:
			case R.id.RelativeLayout_resolution_mobile:
			case R.id.resolution_label_mobileSettings:
				Intent setResolution_intent = new Intent();
				setResolution_intent.setClass(MobileSettings.this, SetResolution.class);
				Bundle setResolution_bundle = new Bundle();
				setResolution_bundle.putSerializable("MobileSettingsData", msd_get);
				setResolution_bundle.putSerializable("CameraData", cd);
				setResolution_intent.putExtras(setResolution_bundle);
				startActivityForResult(setResolution_intent, R.string.resolution);
				break;
			case R.id.framerateMobileBtn:
			case R.id.RelativeLayout_framerate_mobile:
			case R.id.framerate_label_mobileSettings:
				Intent setFrameRate_intent = new Intent();
				setFrameRate_intent.setClass(MobileSettings.this, SetFrameRate.class);
				Bundle setFrameRate_bundle = new Bundle();
				setFrameRate_bundle.putSerializable("MobileSettingsData", msd_get);
				setFrameRate_intent.putExtras(setFrameRate_bundle);
				startActivityForResult(setFrameRate_intent, R.string.frame_rate);
				break;
		}
	}
	
	/**
	 * Each case accepts only RESULT_OK with a usable value: a missing BandwidthIndex (-1) or a
	 * missing frame rate (0) is ignored. An accepted value goes into msd_set and the label, and
	 * msd_get is pointed at msd_set so the next child activity starts from the edited values.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		switch(requestCode)
		{
			case R.string.bandwidth:
				if(resultCode == RESULT_OK)
				{
					int data_bandwidthIndex = data.getIntExtra("BandwidthIndex", -1);
					if(data_bandwidthIndex > -1)
					{
						// The index goes straight into bitrate, so the child activity must return
						// a value from 0 to 5.
						bitRate_tv.setText(bitrate[data_bandwidthIndex]);
						msd_set.bitrateIndex = data_bandwidthIndex;
						msd_get = msd_set;
					}
				}
				break;
			case R.string.resolution:
				if(resultCode == RESULT_OK)
				{
					int[] data_resolution = data.getIntArrayExtra("Resolution");
					if(data_resolution.length > 0)
					{
						// Index 0 is the width and index 1 the height. For example, {320, 240} is
						// shown as "320 x 240 (QVGA)", while widths other than 160, 320 and 480
						// get no suffix.
						String resolution_tmp = data_resolution[0]+" x "+data_resolution[1];
						if(data_resolution[0] == 160)
						{
							resolution_tmp += " (Q2VGA)";
						} else if(data_resolution[0] == 320)
						{
							resolution_tmp += " (QVGA)";
						} else if(data_resolution[0] == 480)
						{
							resolution_tmp += " (HVGA)";
						}
						resolution_tv.setText(resolution_tmp);
						msd_set.resolutionX = data_resolution[0];
						msd_set.resolutionY = data_resolution[1];
						msd_get = msd_set;
					}
				}
				break;
			case R.string.frame_rate:
				if(resultCode == RESULT_OK)
				{
					int data_framerate = data.getIntExtra("FrameRate", 0);
					if(data_framerate > 0)
					{
						frameRate_tv.setText(data_framerate+" fps");
						// The byte cast keeps the low eight bits, which the set request sends
						// unchanged.
						msd_set.frameRate = (byte)data_framerate;
						msd_get = msd_set;
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Android calls this once per id and reuses the dialog on later showDialog calls, so the
	 * fields keep what was typed last time. OK stores the typed account and password in Admin_data
	 * and starts the set request, while an empty account shows an error whose OK reopens this
	 * dialog. Cancel only closes it.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog alertDialog = null;
		EditText userName_et, password_et; 
		
		switch(id)
		{
			case Authentication_dialog:
				LayoutInflater authentication_inflater = LayoutInflater.from(MobileSettings.this);
				View textEntryView = authentication_inflater.inflate(R.layout.authentication_dialog, null);
				userName_et = (EditText)textEntryView.findViewById(R.id.username_edit);
				password_et = (EditText)textEntryView.findViewById(R.id.password_edit);
				
				alertDialog = new AlertDialog.Builder(MobileSettings.this)
			    .setTitle(R.string.authentication)
			    .setView(textEntryView)
			    .setPositiveButton(R.string.ok, 
			        new DialogInterface.OnClickListener()
				    {
			    		public void onClick(DialogInterface dialog, int whichButton)
				        {
				        		Admin_data[0] = userName_et.getText().toString();
				        		Admin_data[1] = password_et.getText().toString();
				        		
				        		if(cd != null)
				        		{
				        			if(Admin_data[0] == null || Admin_data[0].equals(""))
				        			{
				        				MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, R.string.authnotnull, false, R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id)
				        				{
				        					showDialog(Authentication_dialog);
				        				}});
				        				md.Show();
				        			}
				        			else{
				        				new SetMobileSettingsTask().execute(cd.camId);
				        				}
				        		}
				        		else Log.e(_TAG, "Error - CameraData is NULL");
				        	}
				    })
			    .setNegativeButton(R.string.cancel, 
			        new DialogInterface.OnClickListener()
				    {	public void onClick(DialogInterface dialog, int whichButton)
				        {	}
				    })
			    .create();

			    dialog = alertDialog;
			    break;
		}
		
		return dialog;
	}
    
	/**
	 * Fills every settings view from msd_get and installs the toggle and row listeners; it does
	 * nothing while msd_get is null. The 3GPP block runs before the auto block, and
	 * set3GPPVisibility reads auto_tb before its state is set here. The auto block that follows
	 * therefore decides the final visibility of the resolution and frame rate rows from
	 * autoSelect.
	 */
	public void showSettings()
	{
		if(msd_get != null)
		{
			enable3GPP_tb = (ToggleButton)findViewById(R.id.enable3GPP_ToggleButton);
			enable3GPP_tv = (TextView)findViewById(R.id.enable3GPP_value_mobileSettings);
			bitRate_tv = (TextView)findViewById(R.id.bandwidth_mobileSettings);
			auto_tb = (ToggleButton)findViewById(R.id.auto_mobile_ToggleButton);
			auto_tv = (TextView)findViewById(R.id.auto_value_mobileSettings);
			resolution_tv = (TextView)findViewById(R.id.resolution_value_mobileSettings);
			frameRate_tv = (TextView)findViewById(R.id.framerate_value_mobileSettings);
			
			// Microphone state is shown only for streamingType 0 and the listed models; in every
			// other case the toggle keeps its layout state.
			if(cd.streamingType == Enumerations.STREAMING_TYPE_MOBILE)
			{
				if(cd.model_id == Enumerations.IC207w_MODEL_ID ||
					   cd.model_id == Enumerations.IC207_MODEL_ID ||
					   cd.model_id == Enumerations.IC502p_MODEL_ID ||
					   cd.model_id == Enumerations.IC502wp_MODEL_ID ||
					   cd.model_id == Enumerations.IC717_MODEL_ID ||
					   cd.model_id == Enumerations.IC717w_MODEL_ID ||
					   cd.model_id == Enumerations.IC737_MODEL_ID ||
					   cd.model_id == Enumerations.IC737w_MODEL_ID ||
					   cd.model_id == Enumerations.IC747_MODEL_ID ||
					   cd.model_id == Enumerations.IC747w_MODEL_ID)
				{
					if(msd_get.micEnabled == 0)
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
				}
			}
			
			// tgpp_disable is inverted: a value of 1 shows 3GPP as off.
			if(msd_get.tgpp_disable == 1)
			{
				enable3GPP_tv.setText(R.string.off);
				enable3GPP_tb.setChecked(false);
				enable3GPP_tb.setText(R.string.off);
				set3GPPVisibility(false);
			}
			else
			{
				enable3GPP_tv.setText(R.string.on);
				enable3GPP_tb.setChecked(true);
				enable3GPP_tb.setText(R.string.on);
				set3GPPVisibility(true);
			}
			
			// bitrateIndex from the camera is used as an index without a range check, so it must
			// be between 0 and 5.
			bitRate_tv.setText(bitrate[msd_get.bitrateIndex]);
			
			if(msd_get.autoSelect == 0)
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
			
			String resolution_tmp;
			resolution_tmp = msd_get.resolutionX+" x "+msd_get.resolutionY;
			if(msd_get.resolutionX == 160)
				resolution_tmp += " (Q2VGA)";
			else if(msd_get.resolutionX == 320)
				resolution_tmp += " (QVGA)";
			else if(msd_get.resolutionX == 480)
				resolution_tmp += " (HVGA)";
			resolution_tv.setText(resolution_tmp);
			
			frameRate_tv.setText(msd_get.frameRate+" fps");
			
			//	ToggleButton listeners
			enable3GPP_tb.setOnClickListener(
				new View.OnClickListener()
				{
					// The toggle writes the inverted flag: checked sends tgpp_disable 0 and
					// unchecked sends 1. The dependent rows are shown or hidden at once.
					public void onClick(View v) 
					{
						if(enable3GPP_tb.isChecked())
						{
							set3GPPVisibility(true);
							enable3GPP_tb.setText(R.string.on);
							msd_set.tgpp_disable = 0;
						}
						else
						{
							set3GPPVisibility(false);
							enable3GPP_tb.setText(R.string.off);
							msd_set.tgpp_disable = 1;
						}
					}
				});
			
			auto_tb.setOnClickListener(
				new View.OnClickListener()
				{
					// autoSelect is 1 when checked. Turning auto on hides the resolution and frame
					// rate rows, and turning it off shows them.
					public void onClick(View v) 
					{
						if(auto_tb.isChecked())
						{
							setAutoVisibility(true);
							auto_tb.setText(R.string.on);
							msd_set.autoSelect = 1;
						}
						else
						{
							setAutoVisibility(false);
							auto_tb.setText(R.string.off);
							msd_set.autoSelect = 0;
						}
					}
				});
			
			registerOnClick();
		}
	}
	
	/**
	 * Shows or hides the bandwidth and auto rows, with their dividers View01 and View02, for the
	 * 3GPP state. Off hides all four views, and if auto is also off it calls
	 * setAutoVisibility(true), which hides resolution and frame rate too. On, for the listed
	 * models, hides only the bandwidth divider. On, for other models, shows the four views and,
	 * with auto off, shows resolution and frame rate again. It needs enable3GPP_tv and auto_tb
	 * already assigned, which showSettings does first.
	 */
	private void set3GPPVisibility(boolean tgpp_on)
	{
		RelativeLayout bitRate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_bandwidth_mobile);
		RelativeLayout auto_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_auto_mobile);
		View bitRate_v = findViewById(R.id.View01);
		View auto_v = findViewById(R.id.View02);
		
		if(!tgpp_on)
		{
			enable3GPP_tv.setText(R.string.off);
			if(bitRate_rl != null)
				bitRate_rl.setVisibility(View.GONE);
			if(auto_rl != null)
				auto_rl.setVisibility(View.GONE);
			if(bitRate_v != null)
				bitRate_v.setVisibility(View.GONE);
			if(auto_v != null)
				auto_v.setVisibility(View.GONE);
			
			//	If auto is OFF => hide resolution and frame rate.
			if(!auto_tb.isChecked())
				setAutoVisibility(true);
		}
		else
		{
			enable3GPP_tv.setText(R.string.on);
			if(cd.model_id == Enumerations.IC502p_MODEL_ID ||
					cd.model_id == Enumerations.IC502wp_MODEL_ID ||
					cd.model_id == Enumerations.IC717_MODEL_ID ||
					cd.model_id == Enumerations.IC717w_MODEL_ID ||
					cd.model_id == Enumerations.IC737_MODEL_ID ||
					cd.model_id == Enumerations.IC737w_MODEL_ID ||
					   cd.model_id == Enumerations.IC747_MODEL_ID ||
					   cd.model_id == Enumerations.IC747w_MODEL_ID)
			{
				//	Hide the bandwidth divider only.
				bitRate_v.setVisibility(View.GONE);
			}
			else
			{
				if(bitRate_rl != null)
					bitRate_rl.setVisibility(View.VISIBLE);
				if(auto_rl != null)
					auto_rl.setVisibility(View.VISIBLE);
				if(bitRate_v != null)
					bitRate_v.setVisibility(View.VISIBLE);
				if(auto_v != null)
					auto_v.setVisibility(View.VISIBLE);
							
				//	If auto is OFF => show resolution and frame rate.
				if(!auto_tb.isChecked())
					setAutoVisibility(false);
			}
		}
	}
	
	/**
	 * auto_on true hides the resolution and frame rate rows with dividers View03 and View04, and
	 * false shows them. The auto label changes only when the toggle agrees with auto_on, so calls
	 * from set3GPPVisibility that pass the opposite of the toggle state change visibility only.
	 */
	private void setAutoVisibility(boolean auto_on)
	{
		RelativeLayout resolution_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_resolution_mobile);
    	RelativeLayout framerate_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_framerate_mobile);
    	View resolution_v = findViewById(R.id.View03);
    	View framerate_v = findViewById(R.id.View04);
    	
    	if(!auto_on)
		{
			if(!auto_tb.isChecked())
				auto_tv.setText(R.string.off);
			if(resolution_rl != null)
			resolution_rl.setVisibility(View.VISIBLE);
			if(framerate_rl != null)
				framerate_rl.setVisibility(View.VISIBLE);
			if(resolution_v != null)
				resolution_v.setVisibility(View.VISIBLE);
			if(framerate_v != null)
				framerate_v.setVisibility(View.VISIBLE);
		}
		else
		{
			if(auto_tb.isChecked())
				auto_tv.setText(R.string.on);
			if(resolution_rl != null)
			resolution_rl.setVisibility(View.GONE);
			if(framerate_rl != null)
				framerate_rl.setVisibility(View.GONE);
			if(resolution_v != null)
				resolution_v.setVisibility(View.GONE);
			if(framerate_v != null)
				framerate_v.setVisibility(View.GONE);
		}
	}
	
	//	Task to get settings.
	private class GetMobileSettingsTask extends AsyncTask<String, Void, byte[]>
	{
		/**
		 * Created with the task, so each fetch has its own progress dialog.
		 */
		private final ProgressDialog dialog = new ProgressDialog(MobileSettings.this);
		/**
		 * Set on the UI thread when Back dismisses the progress dialog. onPostExecute then skips
		 * all result handling because the activity is already finishing.
		 */
		boolean cancelled = false;
		
		//	can use UI thread here
		protected void onPreExecute()
		{
			this.dialog.setMessage(getString(R.string.getsettings_getting_video_settings___));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean result = false;
					// Only the first Back event is handled; repeats from a held key are passed on.
					if(    keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0)
					{
						cancelled = true;
						dialog.dismiss();
						finish();
						result = true;
					}
					return result;
				}
			});
			this.dialog.show();
			
		}
		
		//	automatically done on worker thread (separate from UI thread)
		protected byte[] doInBackground(final String... args)
		{
			// Sends one 25-byte request to a UDP listener on the loopback address and waits up to
			// 10 seconds for one reply. It returns the whole 1514-byte receive buffer, or null on
			// a timeout or socket error. The finally block closes the socket on every path; the
			// success path closes it itself and nulls it so it is not closed twice.
			int dstPort = 6037;
	        DatagramSocket sock = null;
	        byte[] rxBuf;
	        DatagramPacket rxPkt;
	        byte[] camid; 
			String camid_string = args[0];
			
			try {
	            sock = new DatagramSocket();
	            sock.setSoTimeout(10000);
				// Only the first nine ASCII bytes of the camera ID are sent, followed by a zero
				// byte, so camId must have at least nine characters.
				camid = EncodingUtils.getAsciiBytes(camid_string);
	            // Bytes 0 and 1 are the marker that parseReply checks on replies. Bytes 2 and 3
	            // hold the big-endian count of bytes after the first four: 21 here for a 25-byte
	            // packet, the same rule as pkt_len - 4 in the set request.
	            byte[] bytes = {(byte) 0xAB, (byte) 0xCD, 
						00, 21, 
						(byte) 0x01, 
						(byte) Enumerations.GSS_MSG_GET_3GPP_SETTINGS_REQ, 
						0x01, 0x01, 
						0x00, 0x02, 
						0x0A, 
						camid[0], camid[1], camid[2], camid[3], camid[4], 
						camid[5], camid[6], camid[7], camid[8], 0x00, 0x03,
						0x01, 0x00, (byte) 0xFE}; 
	            try
	            {
	            		InetAddress local = InetAddress.getByName("127.0.0.1");
	            	
	            		DatagramPacket p = new DatagramPacket(bytes, bytes.length, local, dstPort);
	            		try
	            		{
	            			sock.send(p);
	            			// The buffer is not trimmed to the received length; parseReply limits
	            			// its reads by the header's length and the buffer size instead.
	            			rxBuf = new byte[1514];
	            			rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
	            			sock.receive(rxPkt);
	            			sock.close();
	            			sock = null;
	            			return rxBuf;
	            		}
	            		catch(InterruptedIOException iox)
	            		{
	            			Log.i(_TAG, "sock.receive timeout!!!");
	            		}
	            		catch(IOException ie)
	            		{
	                    	Log.e(_TAG, "IOException, ie = " + ie.toString());
	            		}
	            }
	            catch(UnknownHostException uhe)
	            {
	            		Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
	            }
		    }
			catch (SocketException se)
			{
				Log.e(_TAG, "SocketException = " + se.toString());
	        }
			finally
			{
		    		if(sock != null)
		    			sock.close();
			}
			
			return null;
		}
	
		//	can use UI thread here
		protected void onPostExecute(final byte[] rxMsg) 
		{
			// A null reply shows an error whose OK closes the activity. Any other reply is parsed
			// into msd_get and displayed even when parseReply reports a failure; the failure
			// dialog appears on top, and its OK closes the activity.
			if(!cancelled && dialog.isShowing())
			{
				dialog.dismiss();
				
				if (rxMsg == null)
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(MobileSettings.this);
					ab.setMessage(R.string.getsettings_get_video_settings_failed);
					ab.setCancelable(false);
					ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id){MobileSettings.this.finish();}});
					AlertDialog alert = ab.create();
					alert.setTitle(R.string.error);
					alert.show();
				}
				else
				{
					TextView tv = (TextView) findViewById(R.id.enable3GPP_ToggleButton);
					tv.setOnClickListener(MobileSettings.this);
					tv = (TextView) findViewById(R.id.bandwidth_label_mobileSettings);
					tv = (TextView) findViewById(R.id.auto_label_mobileSettings);
					tv = (TextView) findViewById(R.id.resolution_label_mobileSettings);
					tv = (TextView) findViewById(R.id.framerate_label_mobileSettings);
					
					int failedReason = parseReply(rxMsg);
					if(0 != failedReason)
					{
						// Reason codes map to messages. The negative parse codes (-1 bad marker,
						// -2 bad format byte, -3 wrong message type) and any unlisted value fall
						// to the generic get failure.
						int errId = 0;
						switch(failedReason)
						{
							case 1:		errId = R.string.lvideo_password_error;				break;
							case 2:		errId = R.string.lvideo_user_full;					break;
							case 3:		errId = R.string.lvideo_camera_offline;				break;
							case 4:		errId = R.string.setsettings_set_video_settings_failed;	break;
							case 5:		errId = R.string.getsettings_get_video_settings_failed;	break;
							case 15:	errId = R.string.lvideo_access_denied;				break;
							case 8:		errId = R.string.error;								break;
							case 7:		errId = R.string.lvideo_reject;						break;
							default:
								errId = R.string.getsettings_get_video_settings_failed;
								break;
						}
						Log.e(_TAG, "Faield reason = "+failedReason+". errId = "+errId);
						MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id){MobileSettings.this.finish();}});
						md.Show();
					}
					
					msd_get = new MobileSettingsData();
					msd_get.Parse(rxMsg);
					// From here on msd_set and msd_get are the same object, so toggle edits are
					// visible through both.
					msd_set = msd_get;
					showSettings();
				}
			}
		}
		
		/**
		 * Returns 0 when the reply carries responseCode 0. Otherwise it returns the value of tag
		 * 10, or 1 if the reply has no tag 10. It returns -1, -2 or -3 when the marker, the format
		 * byte at offset 4 or the type byte 44 at offset 5 does not match. The body from offset 6
		 * is a run of tag, length and value entries; only the first value byte of tags 9, 10 and
		 * 40 is read, and every entry is skipped by its length.
		 */
		int parseReply(byte[] pkt)
		{
        		int failedReason = 1;
        		//	Check magic id
        		if(pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD)
        		{
        			//	Check msg format
        			if(1 == pkt[4])
        			{
        				if(Enumerations.GSS_MSG_GET_3GPP_SETTINGS_REP == pkt[5])
        				{
        					// Offsets 2 and 3 form a big-endian unsigned length. Masking with 0xFF
        					// stops sign extension: bytes 0x00 and 0xC8 give 200 rather than -56.
        					int dataLen = ((pkt[2] & 0xFF) << 8) | (pkt[3] & 0xFF);
        					byte responseCode = 1, modelID = 0;
        					int index = 6;
            				// The loop stops when the offset reaches that length or when fewer
            				// than three bytes remain in the buffer.
            				while(index < dataLen && index + 2 < pkt.length)
            				{
            					byte varType = pkt[index];
            					switch(varType)
            					{
            						case Enumerations.GSS_VAR_FAILED_REASON:	failedReason = pkt[index + 2];	break;
            						case Enumerations.GSS_VAR_RESPONSE_CODE:		responseCode = pkt[index + 2];	break;
            						case Enumerations.GSS_VAR_IPCAM_MODEL_ID:	modelID = pkt[index + 2];		break;
            						case 1:											break;
            						default:	Log.e(_TAG, String.format("unknown variable 0x%x", varType));	break;
            					}
            					// For example, entry 09 01 00 at offset 6 sets responseCode to 0
            					// and moves the offset to 6 + 2 + 1 = 9. The length byte is masked
            					// so that lengths up to 255 move forward.
            					index = index + 2 + (pkt[index + 1] & 0xFF);
            				}
            				Log.d(_TAG, "Parse done!");
            				
            				if(responseCode == 0)
            				{
							Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
							return 0;
						}
            				else
            				{
            					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
            					return failedReason;
            				}
        				}
        				else
        				{
        					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
        					failedReason = -3;
        				}
        			}
        			else
        			{
        				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
        				failedReason = -2;
        			}
        		}
        		else
        		{
        			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
        			failedReason = -1;
        		}
        		
        		return failedReason;
		}
	}
    
    //	Task to set settings.
	private class SetMobileSettingsTask extends AsyncTask<String, Void, byte[]> {
		/**
		 * Same Back handling as the fetch task: the first Back sets this flag, closes the progress
		 * dialog and finishes the activity, and onPostExecute then does nothing.
		 */
		boolean cancelled = false;
		private final ProgressDialog dialog = new ProgressDialog(MobileSettings.this);
		
		//	can use UI thread here
		protected void onPreExecute()
		{
			this.dialog.setMessage(getString(R.string.setsettings_setting_video_settings___));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						Log.d("xxxx", "recvd keycode_back, ignore it!");
						cancelled = true;
						dialog.dismiss();
						finish();
						result = true;
					}
					return result;
				}
			});
			this.dialog.show();
			
		}
		
		//	automatically done on worker thread (separate from UI thread)
		protected byte[] doInBackground(final String... args)
		{
			int dstPort = 6037;
	        DatagramSocket sock = null;
	        byte[] rxBuf;
	        DatagramPacket rxPkt;
	        
	        //  Prepare payload
			String camid_string = args[0];
			
    		try {
	            sock = new DatagramSocket();
	            sock.setSoTimeout(20000);
	            byte[] camid = EncodingUtils.getAsciiBytes(camid_string);
	            byte[] account = EncodingUtils.getAsciiBytes(Admin_data[0]);
	            byte[] password = EncodingUtils.getAsciiBytes(Admin_data[1]);
	            // For example, a 5-byte account and a 4-byte password give 60 bytes, and byte 3
	            // becomes 56. The 51 fixed bytes are 11 header bytes, 10 for the camera ID and its
	            // zero, 3 each for the account and password tag, length and zero, 4 each for
	            // resolution X and Y, 3 each for the five one-byte settings, and the closing 0xFE.
	            int pkt_len = 51 + account.length + password.length;
	            byte[] bytes = new byte[pkt_len];
	            int index = 0;
	            bytes[index++] = (byte) 0xAB;
	            bytes[index++] = (byte) 0xCD;
	            bytes[index++] = 00;
	            // The high length byte is always zero, so the count pkt_len - 4 is carried in byte
	            // 3 alone.
	            bytes[index++] = (byte) (pkt_len - 4);
	            bytes[index++] = (byte) 0x01;
	            bytes[index++] = (byte) Enumerations.GSS_MSG_SET_3GPP_SETTINGS_REQ;
	            bytes[index++] = 0x01;
	            bytes[index++] = 0x01;
	            bytes[index++] = 0x01;
		    		bytes[index++] = 0x02;
		    		bytes[index++] = 0x0A;
		    		bytes[index++] = camid[0]; bytes[index++] = camid[1]; bytes[index++] = camid[2]; bytes[index++] = camid[3]; bytes[index++] = camid[4];
		    		bytes[index++] = camid[5]; bytes[index++] = camid[6]; bytes[index++] = camid[7]; bytes[index++] = camid[8]; bytes[index++] = 0x00;
		    		
		    		
		    		//4.    Authentication
		    		bytes[index++] = (byte) 0x0E;
		    		// Each string entry's length byte counts its trailing zero, so a 5-byte
		    		// account gets 6.
		    		bytes[index++] = (byte) (account.length + 1);
		    		for(int i = 0; i < account.length; i++)
		    			bytes[index++] = account[i];
		    		bytes[index++] = 0x00;
		    		
		    		//5.    Password
		    		bytes[index++] = (byte) 0x0F;
		    		bytes[index++] = (byte) (password.length + 1);
		    		for(int i = 0; i < password.length; i++)
		    			bytes[index++] = password[i];
		    		bytes[index++] = 0x00;
		    		
		    		//6.    Resolution X
		    		byte resolution_x_ba[] = toByteArray(msd_set.resolutionX);
		    		bytes[index++] = 0x04;
		    		bytes[index++] = 0x02;
		    		bytes[index++] = resolution_x_ba[2];
		    		bytes[index++] = resolution_x_ba[3];
		    		
		    		//7.    Resolution Y
		    		byte resolution_y_ba[] = toByteArray(msd_set.resolutionY);
		    		bytes[index++] = 0x05;
		    		bytes[index++] = 0x02;
		    		bytes[index++] = resolution_y_ba[2];
		    		bytes[index++] = resolution_y_ba[3];
		    		
		    		//8.    Frame Rate
		    		bytes[index++] = 0x07;
		    		bytes[index++] = 0x01;
		    		bytes[index++] = msd_set.frameRate;
		    		
		    		//9.    Bit Rate index
		    		bytes[index++] = 0x06;
		    		bytes[index++] = 0x01;
		    		bytes[index++] = (byte) msd_set.bitrateIndex;
		    		
		    		//10.	Microphone enable
		    		bytes[index++] = 0x12;
		    		bytes[index++] = 0x01;
		    		bytes[index++] = msd_set.micEnabled;
		    		
		    		//11.    Auto selection
		    		bytes[index++] = 0x13;
		    		bytes[index++] = 0x01;
		    		bytes[index++] = msd_set.autoSelect;
		    		
		    		//12.    3GPP disable
		    		bytes[index++] = 0x42;
		    		bytes[index++] = 0x01;
		    		bytes[index++] = msd_set.tgpp_disable;
		    		
		    		// Closing byte. index now equals pkt_len, so every slot of the array has been
		    		// written.
		    		bytes[index++] = (byte) 0xFE;
		    		try
				{
			    			InetAddress local = InetAddress.getByName("127.0.0.1");
	            	
			    			DatagramPacket p = new DatagramPacket(bytes, bytes.length, local, dstPort);
			    			try
			    			{
			    				sock.send(p);
			    				rxBuf = new byte[1514];
			    				rxPkt = new DatagramPacket(rxBuf, rxBuf.length);
			    				sock.receive(rxPkt);
			    				sock.close();
			    				sock = null;
			    				return rxBuf;
			    			}
			    			catch(InterruptedIOException iox)
			    			{
			    				Log.i(_TAG, "sock.receive timeout!!!");
			    			}
			    			catch(IOException ie)
			    			{
			    				Log.e(_TAG, "IOException, ie = " + ie.toString());
			    			}
				}
				catch(UnknownHostException uhe)
				{
					Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
				}
		    }
			catch (SocketException se)
			{
				Log.e(_TAG, "SocketException = " + se.toString());
		    }
			finally
			{
		    		if(sock != null)
		    			sock.close();
			}
    		return null;
		}
		
		//	can use UI thread here
		protected void onPostExecute(final byte[] rxMsg)
		{
			if(!cancelled && dialog.isShowing())
			{
				// The progress dialog stays up for five more seconds after any reply and then
				// closes, or sooner with the screen when an error's OK closes it; the result
				// dialogs appear at once on top of it.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() { public void run() { dialog.dismiss(); } }, 5000);
				if(rxMsg == null)
				{
					MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, R.string.setsettings_set_video_settings_failed, false, R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id)
	    				{
	    					SetMobileSettingsTask.this.dialog.dismiss();
	    					MobileSettings.this.finish();
	    				}});
					md.Show();
				}
				else
				{
					// Reason 26 maps to the user name error, and its OK reopens the authentication
					// dialog instead of closing the activity. Other failures close the activity on
					// OK. Success shows nothing beyond the delayed dismissal and leaves the screen
					// open.
					int failedReason = parseReply(rxMsg);
					if(0 != failedReason)
					{
						int errId = 0;
						switch(failedReason)
						{
							case 1:		errId = R.string.lvideo_password_error;				break;
							case 2:		errId = R.string.lvideo_user_full;					break;
							case 3:		errId = R.string.lvideo_camera_offline;				break;
							case 4:		errId = R.string.setsettings_set_video_settings_failed;	break;
							case 5:		errId = R.string.getsettings_get_video_settings_failed;	break;
							case 15:	errId = R.string.lvideo_access_denied;				break;
							case 8:		errId = R.string.error;								break;
							case 7:		errId = R.string.lvideo_reject;						break;
							case (byte) 26:								errId = R.string.usernameerror;						break;
							default:
								errId = R.string.setsettings_set_video_settings_failed;
								break;
						}
						
						Log.e(_TAG, "Faield reason = "+failedReason+". errId = "+errId);
						if(failedReason == (byte) 26)
						{
		    				MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id)
		    				{
		    					showDialog(Authentication_dialog);
		    				}});
		    				md.Show();
						}
						else
						{
		    				MsgDialog md = new MsgDialog(MobileSettings.this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int id)
		    				{
		    					SetMobileSettingsTask.this.dialog.dismiss();
		    					MobileSettings.this.finish();
		    				}});
		    				md.Show();
						}
					}
				}
			}
		}
		
		/**
		 * Uses the same checks and entry walk as the fetch parser but expects type byte 46 at
		 * offset 5. On success with save_admin 1 it also stores Admin_data in the database and in
		 * cd through updateCamera2DB; if that succeeds, it sets cd.path from getFileStreamPath for
		 * the camera ID. It runs inside onPostExecute, so these writes happen on the UI thread.
		 */
		int parseReply(byte[] pkt)
		{
    		int failedReason = 1;
    		//	Check magic id
    		if(pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD)
    		{
    			//	Check msg format
    			if(1 == pkt[4])
    			{
    				if(Enumerations.GSS_MSG_SET_3GPP_SETTINGS_REP == pkt[5])
    				{
    					int dataLen = ((pkt[2] & 0xFF) << 8) | (pkt[3] & 0xFF);
    					byte responseCode = 1, modelID = 0;
    					int index = 6;
        				while(index < dataLen && index + 2 < pkt.length)
        				{
        					byte varType = pkt[index];
        					switch(varType)
        					{
        						case Enumerations.GSS_VAR_FAILED_REASON:	failedReason = pkt[index + 2];	break;
        						case Enumerations.GSS_VAR_RESPONSE_CODE:		responseCode = pkt[index + 2];	break;
        						case Enumerations.GSS_VAR_IPCAM_MODEL_ID:	modelID = pkt[index + 2];		break;
        						case 1:											break;
        						default:	Log.e(_TAG, String.format("unknown variable 0x%x", varType));	break;
        					}
        					index = index + 2 + (pkt[index + 1] & 0xFF);
        				}
        				Log.d(_TAG, "Parse done!");
        				
        				if(responseCode == 0)
                			{
        					if(1 == cd.save_admin)
        					{
        						if(updateCamera2DB(cd.camId,cd))
        							cd.path = getFileStreamPath(cd.camId).toString();
        					}
        					Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
        					return 0;
        				}
        				else
        				{
        					Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
        					return failedReason;
        				}
    				}
    				else
    				{
    					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_PLAY_REP(%d)", pkt[5], 4));
    					failedReason = -3;
    				}
    			}
    			else
    			{
    				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
    				failedReason = -2;
    			}
    		}
    		else
    		{
    			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
    			failedReason = -1;
    		}
    		
    		return failedReason;
		}
    	    	
    		/**
    		 * Splits number into four bytes, most significant first, by taking the low eight bits
    		 * and then shifting right by eight for each byte. For example, 480 gives {0, 0, 0x01,
    		 * 0xE0}. A negative number fills the upper bytes with 0xFF because >> keeps the sign.
    		 */
    		public byte[] toByteArray(int number)
    		{
    			int temp = number;
    			byte[] ba = new byte[4];
    			for (int i = ba.length - 1; i > -1; i --)
    			{
	    			ba[i] = new Integer(temp & 0xff).byteValue();
	    			temp = (temp >> 8);
    			}
    			return ba;
    		}
	}
}
