/*
 * Form for adding or editing one camera's name, 9-character ID, password, streaming type, icon
 * update and saved admin account. If a "CameraData" extra arrives, onCreate fills the form and
 * switches to edit mode. OK checks the name, then the ID length, then the password, and builds a
 * fresh CameraData. In edit mode it carries some old values over, keeps the per-camera folder
 * under the app's files directory in step with the ID, and returns the record with RESULT_OK.
 * Cancel returns RESULT_CANCELED.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.Directory;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminLogData;

import java.io.File;

public class IdPasswordSettings extends Activity {
	Intent intent;
	CameraData cd;
	OtherSettingsAdminLogData osald;
	Bundle bundle;
	/**
	 * True only when an incoming CameraData was shown. It decides which old values are copied into
	 * the result and whether the folder is rebuilt.
	 */
	boolean edit_entry = false;
	// To 'delete' its folder
	String old_camid = null;
	/**
	 * Passed through unchanged to the result, and stays -1 when adding a camera.
	 */
	int suport_SD = -1;
	private static final String _TAG = "mCamView-IdPasswordSettings"; 
	/**
	 * Copied from the incoming camera, and written to the result only if the save toggle is on at
	 * OK time.
	 */
	String cam_save_account ;
	String cam_save_pw;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
	   super.onCreate(savedInstanceState); 
	   MCamView.skip_check_network = true; 
	   setContentView(R.layout.id_password_settings);
	   
	   
    	EditText nameET = (EditText)findViewById(R.id.cameraName_editText);
    	nameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	public void onFocusChange(View v, boolean hasFocus) {
	    		if( hasFocus ) {
	    			// Forces the soft keyboard up whenever the name field gains focus, and the
	    			// requestFocus below triggers this as the form opens.
	    			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    		}
			}
		});
    	nameET.requestFocus();
    	
		intent = this.getIntent();
		bundle = intent.getExtras();
        final ToggleButton save_account_tb = (ToggleButton) findViewById(R.id.sava_admin_account_tb);
        
		// With no extras, or no CameraData among them, the form stays empty and edit_entry stays
		// false (add mode).
		if ( bundle != null )
	    {
    		cd = (CameraData)bundle.getSerializable("CameraData");
	    	if ( cd != null ) {
    		suport_SD = cd.support_sdCard;
    		
    		cam_save_account = cd.save_account;
    		cam_save_pw = cd.save_password;
    		Log.i(_TAG, "get save account ===" + cd.save_account);
    		
	    		TextView tv = (TextView)findViewById(R.id.textView1);
	    		tv.setText( R.string.conmenu_edit_camid_password );
	
	    		nameET.setText(cd.name);
	    		 	    		
	    		EditText ed = (EditText)findViewById(R.id.camId_editText);
	    		old_camid = cd.camId;
	    		ed.setText(old_camid);
	    		
	    		ed = (EditText)findViewById(R.id.password_editText);
	    		ed.setText(cd.password);
	    		
	    		ToggleButton ib = (ToggleButton)findViewById(R.id.streamingTypeBtn_idPasswd);
	    		TextView streamingType = (TextView)findViewById(R.id.streamingType_idPasswd);
	    		Log.d("ippassword == ", "ippassword ==%d "+ cd.model_id);
	    		// For these models the streaming-type toggle is hidden, and the same list at OK
	    		// time forces mobile streaming for them.
	    		if(cd.model_id == Enumerations.IC207w_MODEL_ID ||  cd.model_id == Enumerations.IC207_MODEL_ID 
	            || cd.model_id == Enumerations.IC502p_MODEL_ID || cd.model_id == Enumerations.IC502p_MODEL_ID 
	            || cd.model_id == Enumerations.IC502wp_MODEL_ID
	            || cd.model_id == Enumerations.IC717_MODEL_ID
	            || cd.model_id == Enumerations.IC717w_MODEL_ID
	            ||	cd.model_id == Enumerations.IC737_MODEL_ID
	            || cd.model_id == Enumerations.IC737w_MODEL_ID
	            || cd.model_id == Enumerations.IC747_MODEL_ID
	            || cd.model_id == Enumerations.IC747w_MODEL_ID){
	            	 ib.setVisibility(View.GONE);
	            	 streamingType.setVisibility(View.GONE);
	            }else{
	            	// Checked means mobile streaming and unchecked means normal.
	            	ib.setChecked(cd.streamingType == Enumerations.STREAMING_TYPE_MOBILE);
	            	// The icon update toggle is made visible only here, for models outside the
	            	// list, and it is checked when updateIcon is 1.
	            	ToggleButton di = (ToggleButton)findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
	            	if ( 1 == cd.updateIcon) {
						di.setChecked(true);
					} else {
						di.setChecked(false);
					}
	            	di.setVisibility(View.VISIBLE);
	            }
	        
            if(1==cd.save_admin)
            	save_account_tb.setChecked(true);
            else
            	save_account_tb.setChecked(false);
	    		edit_entry = true;
	    	}
    	}    	
    	
	   Button ok_btn = (Button)findViewById(R.id.ok_idPasswd);
	   ok_btn.setOnClickListener(new View.OnClickListener() {
	       	public void onClick(View v) {
	   		
	   	       EditText camName_et = (EditText)findViewById(R.id.cameraName_editText);
	   	       // Each failed check shows a dialog and leaves the form open, and later checks are
	   	       // skipped. Only the first error is reported.
	   	       if ( camName_et.getText().length() <= 0 )
	   	       {
	   	           MsgDialog md = new MsgDialog(IdPasswordSettings.this, R.string.cameraName_cannot_be_null);
	   	           md.Show();
	   	       } else {
	           	   // CAM_ID must be 9-digit.
				   EditText camID_et = (EditText)findViewById(R.id.camId_editText);
				   // Only the length is tested here, so any 9 characters pass and "12345678" is
				   // rejected.
				   if ( 9 != camID_et.getText().length() )
				   {
					   MsgDialog md = new MsgDialog(IdPasswordSettings.this, 
					                                           R.string.camId_must_be_9_digits_long_numeric_value);
					   md.Show();
				   } else {
		               EditText camPasswd_et = (EditText)findViewById(R.id.password_editText);
		               if ( camPasswd_et.getText().length() <= 0 )
		               {
		                   MsgDialog md = new MsgDialog(IdPasswordSettings.this, R.string.password_cannot_be_null); 
		                   md.Show();
		               } else {
						   ToggleButton streamingType_btn = (ToggleButton)findViewById(R.id.streamingTypeBtn_idPasswd);
						   ToggleButton dynamicIconUpdate_btn = (ToggleButton)findViewById(R.id.dynamicIconUpdateBtn_idPasswd);
						   // This shadows the field cd. An edited camera keeps its model_id, so the
						   // model list below matches it, and its alarm and speaker settings.
						   CameraData cd = new CameraData(); 
						   if ( edit_entry ) {
							   cd.model_id = IdPasswordSettings.this.cd.model_id;
							   cd.push_event = IdPasswordSettings.this.cd.push_event;
							   cd.support_speaker = IdPasswordSettings.this.cd.support_speaker;
							   cd.speaker_volume = IdPasswordSettings.this.cd.speaker_volume;
						   }
						   cd.name = camName_et.getText().toString();
						   cd.camId = camID_et.getText().toString();
						   cd.password = camPasswd_et.getText().toString();
						   // Uses the registration ID from C2DMRegistrationReceiver when it is
						   // non-null, otherwise MCamView's, which may itself be null.
						   String c2dm_registerid = C2DMRegistrationReceiver.registrationId;
				           if(c2dm_registerid!=null){
				        	   cd.registerId = c2dm_registerid;
				        	   Log.i(_TAG, "id add_ c2dm_registerid ==" + c2dm_registerid);
				           }
				           else{
				        	   cd.registerId = MCamView.registrationId;
				        	   Log.i(_TAG, "id add_ MCamView.registrationId ==" + MCamView.registrationId);
				           }
	           	           Log.i(_TAG, "get push_event ===" + cd.push_event);
		                   if(cd.model_id == Enumerations.IC207w_MODEL_ID ||  cd.model_id == Enumerations.IC207_MODEL_ID 
		                    || cd.model_id == Enumerations.IC502p_MODEL_ID || cd.model_id == Enumerations.IC502p_MODEL_ID 
		                    || cd.model_id == Enumerations.IC502wp_MODEL_ID
		                    || cd.model_id == Enumerations.IC717_MODEL_ID	
		                    || cd.model_id == Enumerations.IC717w_MODEL_ID
		                    ||	cd.model_id == Enumerations.IC737_MODEL_ID
		                    || cd.model_id == Enumerations.IC737w_MODEL_ID
		                    || cd.model_id == Enumerations.IC747_MODEL_ID
		                    || cd.model_id == Enumerations.IC747w_MODEL_ID){
		
		                    	cd.streamingType = Enumerations.STREAMING_TYPE_MOBILE;
		                    }else{	                    	
		                    	// Models outside the list take their streaming type from the
		                    	// toggle.
		                    	cd.streamingType = (streamingType_btn.isChecked()?Enumerations.STREAMING_TYPE_MOBILE:Enumerations.STREAMING_TYPE_NORMAL);
		                    }
		         
		           	 	// This is read even when the toggle was never shown for this model.
		           	 	cd.updateIcon = dynamicIconUpdate_btn.isChecked() ? 1 : 0;
	                   cd.support_sdCard = suport_SD;
	                   // The saved account values come from the incoming camera, so in add mode
	                   // save_admin can be 1 while the account and password are null.
	                   if(save_account_tb.isChecked()){                  	 
	                  	   cd.save_admin = 1;
	                  	   cd.save_account = cam_save_account;
	                  	   cd.save_password = cam_save_pw;   
	                  	   Log.i(_TAG, "cd.save_admin === " + cd.save_admin);
	                  	   Log.i(_TAG, "cd.save_account === " + cd.save_account);
	                     }
	                     else{
	                     	cd.save_admin = 0;
	                     	cd.save_account = null;
	                     	cd.save_password = null;
	                     }
		                   // When adding, a folder is always created. When editing, the old folder
		                   // is removed and a new one made only if the ID changed, and cd.path is
		                   // assigned only on that path.
		                   boolean createNewDirectory = false;
		                   if ( edit_entry )
		                   {               
		                       // If camID is changed, then old folder must be removed and new one should be built.
		                       if ( ! old_camid.equals(cd.camId) )
		                       {
		                           Directory.remove(getFileStreamPath(old_camid));
		                           
		                           createNewDirectory = true;
		                       }                  
		                   } else {
		                       createNewDirectory = true;
		                   }
		                   if( createNewDirectory )
		                   {
		                       // getFileStreamPath returns a File in the app's private files
		                       // directory named after the camera ID. mkdir creates only that last
		                       // level.
		                       File dir = getFileStreamPath(cd.camId);
		                       cd.path = dir.toString();
		                       dir.mkdir();                        
		                   }
		                         
		                   // The result is put back onto the incoming intent, replacing the bundle
		                   // field, and that same intent is returned to the caller.
		                   bundle = new Bundle();
		                   bundle.putSerializable("CameraData", cd);
		                   intent.putExtras(bundle);
		                   IdPasswordSettings.this.setResult(RESULT_OK, intent);
		                   IdPasswordSettings.this.finish();  
		               }
		           }
	           }
	        }
	    }); 
    
	  Button cancel_btn = (Button)findViewById(R.id.cancel_idPasswd);
	  cancel_btn.setOnClickListener(new View.OnClickListener() {
	   	   public void onClick(View v) {
	   		// Returns the incoming intent, extras unchanged, so the caller sees RESULT_CANCELED.
	   		IdPasswordSettings.this.setResult(RESULT_CANCELED, intent);
	   		IdPasswordSettings.this.finish();
	        }
	    }); 
        
    }  
    
    /**
     * Runs only when the activity handles configuration changes itself instead of being recreated.
     */
    @Override 
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        // Both branches show the buttons.
        if( Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation ) { // Landscape
        	LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
        	buttonlayout.setVisibility(View.VISIBLE);
        }
        else {
        	LinearLayout buttonlayout = (LinearLayout)findViewById(R.id.buttonlayout);
        	buttonlayout.setVisibility(View.VISIBLE);
        }           
    }
}
