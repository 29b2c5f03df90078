/*
 * Shows the app's versionName from PackageManager, cached in a static field so the lookup runs
 * once per process. Pressing Back first asks the parent MCamView to free its resources and then
 * does the normal back handling.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class Information extends Activity {
	// Class name for Log tag
	static final String _TAG = "mCamView-Information";
	/**
	 * Null until the first successful lookup, and a failed lookup leaves it null, so the next
	 * onCreate tries again.
	 */
	static String versionNumber = null;
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState); 
        setContentView(R.layout.information); 
        
        if ( versionNumber == null ) {
        	versionNumber = getSoftwareVersion();
        }
    	TextView tv = (TextView)findViewById(R.id.version_number);
    	tv.setText(versionNumber);
    }
  
    @Override
    public void onBackPressed() { 
    	Log.e( _TAG, "Information-onBackPressed, get BACK key!!!" );
        ((MCamView)getParent()).FreeResource();
    	super.onBackPressed();
    	return;
    }     
    private String getSoftwareVersion() {
        String versionName = null;
        try {
        	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
             Log.e(_TAG,"Package name not found", e);
        }
        // Null when the package cannot be found, and then the TextView shows nothing.
        return( versionName );
    }

}
