/*
 * Lets the user enter an SSID and pick a security type for a Wi-Fi access point, then returns both
 * to the calling activity. onCreate wires the back button to close with no result and the add
 * button to setap, which reads the form, then setResult with the keys wifiaddAP_ssid and
 * wifiaddAP_security.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

public class OtherSettingsnetworkWifiAddAP extends Activity{
	private final static String _TAG = "mCamView-OtherSettingsnetworkWifiAddAP";
	EditText wifi_ssid;
	String ssid_value;
	Bundle bundle,bundle_return;
	CameraData cameraData;
	int wifi_security;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_settings_network_add_wifi);		
		MCamView.skip_check_network = true;
		// The activity must be started with extras, since getSerializable on a null bundle throws
		// NullPointerException.
		bundle = getIntent().getExtras();
		cameraData = (CameraData)bundle.getSerializable("CameraData");
		Button back_bt = (Button)findViewById(R.id.other_settings_back);
		back_bt.setText(R.string.network_wifiSecurity);
		back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Button update_bt = (Button)findViewById(R.id.network_wifi_add_bt); 
		update_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setap();
				// With no CameraData the tap only logs, and the activity stays open without
				// setting a result.
				if(cameraData != null)
				{
					Bundle add_wifi_ap_bundle_return = new Bundle();
					add_wifi_ap_bundle_return.putString("wifiaddAP_ssid", ssid_value);
					add_wifi_ap_bundle_return.putInt("wifiaddAP_security", wifi_security);
					
					Intent add_wifi_ap_intent_return = new Intent();
					add_wifi_ap_intent_return.putExtras(add_wifi_ap_bundle_return);
					
					setResult(RESULT_OK, add_wifi_ap_intent_return);
					finish();
				}
				else
				{
					Log.e(_TAG,"Error - CameraData is NULL");
				}
				
			}
		});
		
	}
	
	/**
	 * Maps the radio buttons to 0 for none, 1 for WEP and 2 for WPA.
	 */
	public void setap() {
		EditText ssid_set = (EditText) findViewById(R.id.network_wifi_ssid_et);
		ssid_value = ssid_set.getText().toString();
		
		RadioButton none = (RadioButton)findViewById(R.id.network_wifi_none_rb);
		RadioButton wep = (RadioButton)findViewById(R.id.network_wifi_wep_rb);
		RadioButton wpa = (RadioButton)findViewById(R.id.network_wifi_wpa_rb);
										
		// The checks are separate ifs, so with nothing checked wifi_security keeps its previous
		// value (0 at first), and a later checked button wins over an earlier one.
		if(none.isChecked())
			wifi_security = 0;
		if(wep.isChecked())
			wifi_security = 1;
		if(wpa.isChecked())
			wifi_security = 2;
	}
}
