/*
 * Lets the user view and edit a camera's SMTP server, port, user and password, then hands the
 * values back to the calling activity as its result. onCreate reads the four values from the
 * launching intent's extras and fills the text fields. Both buttons return RESULT_OK under the
 * keys smtp_server, smtp_port, smtp_user and smtp_pw. Only the OK button first copies the edited
 * fields into the member variables through settings().
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydenex.utility.MsgDialog;

public class OtherSettingsSMTP extends Activity {
    
	private static final String _TAG = "mCamView-OtherSettingsSMTP";
    Bundle bundle, bundle_return;
    CameraData cd;
    
    EditText smtp_server, smtp_port, smtp_user, smtp_pw;
    String server, user, pw;
    /**
     * Start as the incoming extras and change only when settings() runs.
     */
    int port;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		MCamView.skip_check_network = true;
	     
	   	bundle = getIntent().getExtras();
	   	cd = (CameraData) bundle.getSerializable("CameraData");
	    
	   	setContentView(R.layout.other_settings_schedule_smtp);
	   	
	   	server = (String) bundle.getSerializable("smtpServer");
	   	user = (String) bundle.getSerializable("smtpUser");
	   	pw = (String) bundle.getSerializable("smtpPw");
	   	// Unboxing the Integer means a missing smtpPort extra throws NullPointerException here.
	   	port = (Integer) bundle.getSerializable("smtpPort");
	   	 
	   	if(bundle != null) {
	   		if(cd != null) {
	    	 	
	   			smtp_server = (EditText) findViewById(R.id.other_schedule_smtp_server_editText);
	   			smtp_port = (EditText) findViewById(R.id.other_schedule_smtp_port_editText);
	    	 	smtp_user = (EditText) findViewById(R.id.other_schedule_smtp_user_editText);
	    	 	smtp_pw = (EditText) findViewById(R.id.other_schedule_smtp_pw_editText);
			 	 		
	    	 	smtp_server.setText(server);
	    	 	smtp_port.setText(String.valueOf(port));
	    	 	smtp_user.setText(user);
	    	 	smtp_pw.setText(pw);
	    	 	
	    	 	Button back_bt = (Button) findViewById(R.id.cancel);
	    	 	back_bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
		    			Bundle smtp_return = new Bundle();
		    			Intent smtp_intent_return = new Intent();
    	        	
		    			// Returns the unchanged incoming values under the same keys and RESULT_OK,
		    			// so the caller cannot tell Cancel from OK except by comparing them.
		    			smtp_return.putString("smtp_server", server);
		    			smtp_return.putInt("smtp_port", port);
		    			smtp_return.putString("smtp_user", user);
		    			smtp_return.putString("smtp_pw", pw);
		    			smtp_intent_return.putExtras(smtp_return);
		    			setResult(Activity.RESULT_OK, smtp_intent_return);	    	 	
    	        		finish();
    	     		}
    	     	});         
				
	    	 	Button update_bt = (Button) findViewById(R.id.smtp_ok);
				update_bt.setOnClickListener(new View.OnClickListener() {
			
					public void onClick(View v) {
						try {
							settings();
						} catch (NumberFormatException e) {
							new MsgDialog(OtherSettingsSMTP.this, R.string.error, R.string.schedule_titp, false, R.string.ok, null).Show();
							return;
						}
						
		    			Bundle smtp_return = new Bundle();
		    			Intent smtp_intent_return = new Intent();
		    			
		    			smtp_return.putString("smtp_server", server);
		    			smtp_return.putInt("smtp_port", port);
		    			smtp_return.putString("smtp_user", user);
		    			smtp_return.putString("smtp_pw", pw);
		    			smtp_intent_return.putExtras(smtp_return);
		    			setResult(Activity.RESULT_OK, smtp_intent_return);
        	        
		    			finish();	
					}
				});
			
		    }
		 } else {
			 Log.e(_TAG, "Error - CameraData is NULL");
			 finish();
		 }
	}

	
	/**
	 * parseInt throws NumberFormatException for empty or non-digit port text before any field is
	 * overwritten, and the OK button refuses the port before any result is set.
	 */
	public void settings() {
		String sp = smtp_port.getText().toString();
		port = Integer.parseInt(sp);
		server = smtp_server.getText().toString();
		user = smtp_user.getText().toString();
		pw = smtp_pw.getText().toString();
	}
	

}
