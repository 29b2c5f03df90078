/*
 * Opens the live view for the camera named in a push message. onCreate reads the pushed camera ID,
 * name and message from the launching intent, loads every camera row into the shared static list
 * and notes the row whose ID matches. It starts the native GSSc entry point on a background thread
 * if SplashScreen's flag says it is not running. It then passes the matching CameraData to
 * LiveVideoActivity and finishes itself.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.cydenex.GSSc.NativeGSSc;

import java.util.ArrayList;

public class MessageReceivedActivity extends Activity
{
	static final String _TAG = "mCamView-MessageReceivedActivity";
	
	static final String DATABASE_FILE_NAME = "mCamView.db";
	
	private final int version = 3;
	private final String [] tables = {"camList"};
	/**
	 * Column order matters: loadCamListFromDB2Array reads the cursor by index 0 to 12 in exactly
	 * this order.
	 */
	private final String [][] fieldNames = {

			{"f_camId", "f_camName", "f_password", 
			"f_streamingType", "f_updateIcon", "f_saveAdmin",
			"f_savaAccount", "f_savaPassword",  "f_registrationId",
			"f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"}

		};
	
	/**
	 * Each type pairs with the field name at the same index, so both arrays must keep 13 entries
	 * in step.
	 */
	private final String [][] fieldTypes = {

			{"text PRIMARY KEY", "text", "text",
			"integer default 0", "integer default 1",  "integer default 0",
			"text", "text", "text",
			"integer", "integer", "integer", "integer"} 
			
			
		};
	public static final String [][] v1_fieldNames = {
		{"f_camId", "f_camName", "f_password", 
			"f_streamingType", "f_updateIcon"}
	};
	 CameraData selectedCD = null;
	 CameraData push_cd;
	 /**
	  * Static, so it outlives this activity and is replaced with a new list on each load.
	  */
	 public static ArrayList<CameraData> push_camDataArray = null;
	 Bundle extras;
	 public static boolean NativeGSSc_is_running = false;
	 String camName = null;
	 String show_msg = null;
	  public static String CamID_message = null;
	  public static int push_open_close = -1;
	  String view_status;
	  /**
	   * Stays -1 when no row matches. Otherwise it holds the cursor position, which equals the
	   * list index because rows are appended in cursor order.
	   */
	  int selete_position = -1;
	  String selete_cam;
	  private MySQLiteOpenHelper dbHelper = null;
	  Intent intent;
	

	private void loadCamListFromDB2Array ()
	{ 
		if (dbHelper != null)
		{
			String [] f = 
				{"*"};
			// Selecting "*" makes the column indexes follow the table's defined field order.
			Cursor c = dbHelper.select (tables[0], f, null, null, null, null, null);
			
			Log.i (_TAG, "Alden-initCamList db count =" + c.getCount());
			
			push_camDataArray = new ArrayList<CameraData> ();
	
			while (c.moveToNext())
			{ 
				push_cd = new CameraData ();
				push_cd.camId = c.getString (0);
				push_cd.name = c.getString(1);
				push_cd.password = c.getString(2);
				push_cd.streamingType = c.getInt(3);
				push_cd.updateIcon = c.getInt(4);
				push_cd.save_admin = c.getInt(5);
				push_cd.save_account = c.getString(6);
				push_cd.save_password = c.getString(7);
				push_cd.registerId = c.getString(8);
				push_cd.push_event= c.getInt(9);
				push_cd.support_sdCard= c.getInt(10);
				push_cd.support_speaker= c.getInt(11);
				push_cd.speaker_volume= c.getInt(12);
				
				push_camDataArray.add(push_cd);
				
				push_cd.path = getFileStreamPath (push_cd.camId).toString();
				
				// remember the row of the camera that sent the push message
				if(push_cd.camId.equals(CamID_message))
				{
				// f_camId is the primary key, so at most one row can match. A null CamID_message
				// never matches.
				selete_position = c.getPosition();
				Log.i(_TAG, "+++++position " +  c.getPosition());
				}
				Log.i(_TAG, "+++++ camID === "+ push_cd.camId);
				
			}
		}
		else
		{
			Log.e (_TAG, "initCamList, error. either dbHelper or camDataArray is null");
		}
	}

	protected void onDestroy()
	{
		Log.i (_TAG, "onDestroy");
		super.onDestroy();
	}
	protected void onPause()
	{
		Log.i (_TAG, "onPause");
		// Finishing on pause keeps this pass-through activity out of the back stack.
		this.finish();
		super.onPause();
	}
	
	protected void onResume()
	{
		Log.i (_TAG, "onResume");
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i (_TAG, "onCreate");
		// The helper must exist before loadCamListFromDB2Array runs, or the list is never built
		// and the lookup below fails.
		dbHelper = new MySQLiteOpenHelper (this, DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
		extras = getIntent().getExtras();
		if (extras != null) {		
			
			// When the intent has no extras, CamID_message keeps whatever static value an earlier
			// launch left.
			CamID_message = extras.getString("pushCamID");
			 camName = extras.getString("camName");
			 show_msg = extras.getString("msg");
			
		}
		loadCamListFromDB2Array();	
		 
		super.onCreate(savedInstanceState);
		push_open_close = 1;
		
		 // start the native GSSc service if it is not running yet
		 if (!SplashScreen.NativeGSSc_is_running)
		    {
		        // entryPoint blocks until the native code returns; the flag is cleared afterwards
		        // so a later launch can start it again.
		        new Thread()
		        {
		            public void run()
		            {
		                Log.i("mCamView-MessageReceivedActivity","starting NativeGSSc.entryPoint() by MCamView");
		                SplashScreen.NativeGSSc_is_running = true;
		                NativeGSSc.entryPoint();
		                SplashScreen.NativeGSSc_is_running = false;
		                Log.e("mCamView-MessageReceivedActivity","NativeGSSc.entryPoint() finished! xxxxxxx by MCamView");
		            }
		        }.start();
		    }
		 Intent _intent = new Intent();
	     Bundle _bundle = new Bundle();
	     _bundle.putSerializable("push_status","open");
	     // If no row matches the pushed camera ID (it was deleted), selete_position stays -1 and
	     // no live view is opened.
	     if (0 > selete_position) {
	    	 finish();
	    	 return;
	     }
	     _bundle.putSerializable("CameraData",push_camDataArray.get(selete_position));
	     _intent.putExtras(_bundle);
		// If LiveVideoActivity is already in the task, the activities above it are cleared so the
		// new camera data reaches it.
		_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_intent.setClass(MessageReceivedActivity.this, LiveVideoActivity.class);
		startActivity(_intent);
		MessageReceivedActivity.this.finish();  
       
	}
	
	
	
}
