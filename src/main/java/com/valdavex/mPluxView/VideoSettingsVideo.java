/*
 * Shows a camera's video settings, lets the user change each one on its own screen, and hands the
 * edited settings back to the caller. onCreate fills the static label tables with localized text
 * and reads a serialized VideoSettingsData from the launching extras under "VideoSettingsData". It
 * then renders each value and hides the rows whose supported flag is 0. Tapping a row starts a
 * sub-activity for result and passes it the same object; onActivityResult maps the returned extra
 * to a label and writes the value into vsd_return. The two toggles edit vsd directly. Leaving
 * through the cancel button or the Back key returns vsd_return under "VideoSettingsVideo" with
 * RESULT_OK.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsVideo extends Activity implements View.OnClickListener {
	/**
	 * Extras of the launching intent. When it is null, none of the rendering or row registration
	 * in onCreate runs.
	 */
	Bundle bundle = null;
	
	TextView videocolor_tv = null;
	TextView brightness_tv = null;
	TextView sharpness_tv = null;
	TextView lowlightsensitivity_tv = null;
	TextView place_tv = null;
	TextView preference_tv = null;
	TextView timedisplayonvideo_tv = null;
	TextView videoflip_tv = null;
	
	ToggleButton timedisplayonvideo_tb = null;
	ToggleButton videoflip_tb = null;
	
	/**
	 * Indexed directly by the stored level 1–10. onCreate replaces indices 1, 5 and 10 with the
	 * number plus a localized word, and index 0 stays empty. The array is static, so every
	 * instance shares this text and each onCreate writes it again.
	 */
	static final String [] brightness = new String [] { "", "1", "2", "3", "4", "", "6", "7", "8", "9", "" };
	static final String [] sharpness = new String [] { "", "1", "2", "3", "4", "", "6", "7", "8", "9", "" };
	/**
	 * Indexed by the stored value 0–2 in the order high, normal, very high. The order is not
	 * ascending, so index and label must stay in step with the sub-screen that returns the index.
	 */
	static final String [] lowLightSensitivity = new String [3];
	/**
	 * Five labels for the combinations of indoorMode and lightFrequency. Slot 0 covers outdoor at
	 * any frequency, slots 1–2 are indoor at 60/50 Hz, and slots 3–4 are indoor plus sunlight at
	 * 60/50 Hz.
	 */
	static final String [] place = new String [5];
	/**
	 * Filled only in onActivityResult when a preference result arrives. The initial preference
	 * label is set from string resources instead.
	 */
	static final String [] preference = new String [4];
	
	/**
	 * After onCreate, vsd and vsd_return point to the same deserialized object. Toggle edits made
	 * through vsd and sub-screen results written through vsd_return therefore all end up in the
	 * returned result.
	 */
	VideoSettingsData vsd = null;
	VideoSettingsData vsd_return = null;
	
	/**
	 * Copy of vsd.preference, used only to pick the initial preference label.
	 */
	int preference_v;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_settings_video);
        
        videocolor_tv = (TextView) findViewById(R.id.videocolor_videoSettingsVideo);
		brightness_tv = (TextView) findViewById(R.id.brightness_videoSettingsVideo);
		sharpness_tv = (TextView) findViewById(R.id.sharpness_videoSettingsVideo);
		lowlightsensitivity_tv = (TextView) findViewById(R.id.lowlightsensitivity_videoSettingsVideo);
		place_tv = (TextView) findViewById(R.id.place_videoSettingsVideo);
		preference_tv = (TextView) findViewById(R.id.preference_videoSettingsVideo);
		timedisplayonvideo_tv = (TextView) findViewById(R.id.timedisplayonvideo_value_videoSettingsVideo);
		videoflip_tv = (TextView) findViewById(R.id.videoflip_value_videoSettingsVideo);
        
		timedisplayonvideo_tb = (ToggleButton) findViewById(R.id.timedisplayonvideo_ToggleButton);
		
		// A ToggleButton has already flipped its checked state when onClick fires, so isChecked()
		// reads the new state. The label text and timeOnVideo (0 off, 1 on) follow it.
		timedisplayonvideo_tb.setOnClickListener(
        		new View.OnClickListener() {
        			public void onClick(View v){
        				if(!timedisplayonvideo_tb.isChecked()){
        					timedisplayonvideo_tv.setText(R.string.off);
        					timedisplayonvideo_tb.setChecked(false);
        					timedisplayonvideo_tb.setText(R.string.off);
        					vsd.timeOnVideo=(byte)0;
        				}
        				else{
        					timedisplayonvideo_tv.setText(R.string.on);
        					timedisplayonvideo_tb.setChecked(true);
        					timedisplayonvideo_tb.setText(R.string.on);
        					vsd.timeOnVideo=(byte)1;
        				}
        			}
        		}
        	);
		
		// Return to Video Setting View
        Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
        // Returns RESULT_OK with vsd_return whatever was edited, so the caller always receives
        // every change made on this screen and its sub-screens.
        back_bt.setOnClickListener(
        	new View.OnClickListener() {
        		public void onClick(View v){
        			Bundle bundle_return = new Bundle();
        			bundle_return.putSerializable("VideoSettingsVideo", vsd_return);
        			Intent intent_return = new Intent();
        			intent_return.putExtras(bundle_return);
        			VideoSettingsVideo.this.setResult(Activity.RESULT_OK, intent_return);
                	finish();
        		}
        	}
        );
        
        videoflip_tb = (ToggleButton) findViewById(R.id.videoflip_ToggleButton);
        // Same pattern as the time toggle. The new checked state sets the label and writes
        // imageFlip as 0 for normal or 1 for flipped.
        videoflip_tb.setOnClickListener(
        		new View.OnClickListener() {
        			public void onClick(View v){
        				if(!videoflip_tb.isChecked()){
        					videoflip_tv.setText(R.string.normal);
        					videoflip_tb.setChecked(false);
        					videoflip_tb.setText(R.string.normal);
        					vsd.imageFlip=(byte)0;
        				}
        				else{
        					videoflip_tv.setText(R.string.flip);
        					videoflip_tb.setChecked(true);
        					videoflip_tb.setText(R.string.flip);
        					vsd.imageFlip=(byte)1;
        				}
        			}
        		}
        	);
        
        // Read after the listeners are attached. This works because the listeners only touch vsd
        // on later clicks, by which time it has been assigned.
        bundle=this.getIntent().getExtras();
        
        // For example, this yields "10 (" + the bright string + ")". The unfilled middle levels
        // show only their number.
        brightness[10] = "10 ("+this.getString(R.string.bright)+")";
        brightness[5] = "5 ("+this.getString(R.string.medium)+")";
        brightness[1] = "1 ("+this.getString(R.string.dark)+")";
        
        sharpness[10] = "10 ("+this.getString(R.string.sharp)+")";
        sharpness[5] = "5 ("+this.getString(R.string.medium)+")";
        sharpness[1] = "1 ("+this.getString(R.string.less_sharp)+")";
        
        lowLightSensitivity[0] = this.getString(R.string.high);
        lowLightSensitivity[1] = this.getString(R.string.normal);
        lowLightSensitivity[2] = this.getString(R.string.very_high);
        
        place[0] = this.getString(R.string.outdoor);
        // The Hz suffix tells the two indoor entries apart. lightFrequency 0 selects the 60 Hz
        // label and any other value the 50 Hz one.
        place[1] = this.getString(R.string.indoor)+" (60 Hz)";
        place[2] = this.getString(R.string.indoor)+" (50 Hz)";
        place[3] = this.getString(R.string.indoor_plus_sunlight)+" (60 Hz)";
        place[4] = this.getString(R.string.indoor_plus_sunlight)+" (50 Hz)";
        
        if(bundle != null){
        	vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
        	
        	if(vsd != null){
        		// Same reference, not a copy. See the note on the vsd field.
        		vsd_return = vsd;
        		
        		preference_v = vsd.preference;
    		
        		// A preference outside 0–3 matches no case and leaves the layout's default text.
        		switch(preference_v){
        			case 0:{
        				preference_tv.setText(R.string.video_motion);
        				break;
        			}
        			case 1:{
        				preference_tv.setText(R.string.image_quality);
        				break;
        			}
        			case 2:{
        				preference_tv.setText(R.string.better_quality);
        				break;
        			}
        			case 3:{
        				preference_tv.setText(R.string.best_quality);
        				break;
        			}
        		}
        		
        		// Only 0 means color; any other value is shown as black and white.
        		if(vsd.videoColor == 0){
        			videocolor_tv.setText(R.string.color);
        		}else{
        			videocolor_tv.setText(R.string.black_and_white);
        		}
        		
        		// The stored level is used as an array index, so it must lie in 0–10. A value of 0
        		// shows an empty label.
        		brightness_tv.setText(brightness[vsd.brightness]);
        		
        		// When unsupported, hides both the sharpness row and View02 so they take no space.
        		// The null checks allow for layouts that lack either view.
        		if(vsd.sharpnessSupported == 0){
        			RelativeLayout sharpness_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_sharpness);
        			View sharpness_v = findViewById(R.id.View02);
        			if(sharpness_rl!=null) sharpness_rl.setVisibility(View.GONE);
        			if(sharpness_v!=null) sharpness_v.setVisibility(View.GONE);
        		}else{
        			sharpness_tv.setText(sharpness[vsd.sharpness]);
        		}
        		
        		if(vsd.lowLightSensitivitySupported == 0){
        			RelativeLayout lowlightsensitivity_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_lowlightsensitivity);
        			View lowlightsensitivity_v = findViewById(R.id.View03);
        			if(lowlightsensitivity_rl!=null) lowlightsensitivity_rl.setVisibility(View.GONE);
        			if(lowlightsensitivity_v!=null) lowlightsensitivity_v.setVisibility(View.GONE);
        		}else{
        			// lowLightSensitivity must be 0–2 here, or the lookup throws.
        			lowlightsensitivity_tv.setText(lowLightSensitivity[vsd.lowLightSensitivity]);
        		}
        		
        		// Example: indoorMode 2 with lightFrequency 1 takes the last branch and shows
        		// place[4]. indoorMode 0 ignores lightFrequency entirely.
        		if(vsd.indoorMode == 0){
            		place_tv.setText(place[0]);
            	}else if(vsd.indoorMode == 1){
            		if(vsd.lightFrequency == 0){
            			place_tv.setText(place[1]);
            		}else{
            			place_tv.setText(place[2]);
            		}
            	}else{
            		if(vsd.lightFrequency == 0){
            			place_tv.setText(place[3]);
            		}else{
            			place_tv.setText(place[4]);
            		}
            	}
        		
        		// Brings the toggle's checked state and text in line with the stored value, so its
        		// first click flips from the real setting.
        		if(vsd.timeOnVideo == 0){
    				timedisplayonvideo_tv.setText(R.string.off);
    				timedisplayonvideo_tb.setChecked(false);
        			timedisplayonvideo_tb.setText(R.string.off);
        		}else{
        			timedisplayonvideo_tv.setText(R.string.on);
        			timedisplayonvideo_tb.setChecked(true);
        			timedisplayonvideo_tb.setText(R.string.on);
        		}
        		
        		// The flip row and View07 are hidden when unsupported. Otherwise the toggle is
        		// initialised like the time toggle.
        		if(vsd.imageFlipSupported == 0){
        			RelativeLayout videoflip_rl = (RelativeLayout)findViewById(R.id.RelativeLayout_videoflip);
        			View videoflip_v = findViewById(R.id.View07);
        			if(videoflip_rl!=null) videoflip_rl.setVisibility(View.GONE);
        			if(videoflip_v!=null) videoflip_v.setVisibility(View.GONE);
        		}else{
        			if(vsd.imageFlip == 0){
	        			videoflip_tv.setText(R.string.normal);
	        			videoflip_tb.setChecked(false);
	        			videoflip_tb.setText(R.string.normal);
	        		}else{
	        			videoflip_tv.setText(R.string.flip);
	        			videoflip_tb.setChecked(true);
	        			videoflip_tb.setText(R.string.flip);
	        		}
        		}
        		
        		// Rows become clickable only when settings data arrived. Without it, tapping a row
        		// does nothing.
        		registerOnClick();
        	}
        }
    }

    /**
     * Wires the icon, the label and the whole row of each setting to this activity's onClick, so
     * any of the three opens the setting's screen. Rows hidden with GONE receive no touches even
     * though they are registered.
     */
    private void registerOnClick(){
    	ImageView videoColor_iv = (ImageView) findViewById(R.id.videocolorBtn);
		videoColor_iv.setOnClickListener(this);
		TextView videoColor_tv = (TextView) findViewById(R.id.videocolor_label_videoSettingsVideo);
		videoColor_tv.setOnClickListener(this);
		RelativeLayout videoColor_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_videocolor);
		videoColor_rl.setOnClickListener(this);
		
		ImageView brightness_iv = (ImageView) findViewById(R.id.brightnessBtn);
		brightness_iv.setOnClickListener(this);
		TextView brightness_tv = (TextView) findViewById(R.id.brightness_label_videoSettingsVideo);
		brightness_tv.setOnClickListener(this);
		RelativeLayout brightness_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_brightness);
		brightness_rl.setOnClickListener(this);
		
		ImageView sharpness_iv = (ImageView) findViewById(R.id.sharpnessBtn);
		sharpness_iv.setOnClickListener(this);
		TextView sharpness_tv = (TextView) findViewById(R.id.sharpness_label_videoSettingsVideo);
		sharpness_tv.setOnClickListener(this);
		RelativeLayout sharpness_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_sharpness);
		sharpness_rl.setOnClickListener(this);
		
		ImageView lowLightSensitivity_iv = (ImageView) findViewById(R.id.lowlightsensitivityBtn);
		lowLightSensitivity_iv.setOnClickListener(this);
		TextView lowLightSensitivity_tv = (TextView) findViewById(R.id.lowlightsensitivity_label_videoSettingsVideo);
		lowLightSensitivity_tv.setOnClickListener(this);
		RelativeLayout lowLightSensitivity_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_lowlightsensitivity);
		lowLightSensitivity_rl.setOnClickListener(this);
		
		ImageView place_iv = (ImageView) findViewById(R.id.placeBtn);
		place_iv.setOnClickListener(this);
		TextView place_tv = (TextView) findViewById(R.id.place_label_videoSettingsVideo);
		place_tv.setOnClickListener(this);
		RelativeLayout place_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_place);
		place_rl.setOnClickListener(this);
		
		ImageView preference_iv = (ImageView) findViewById(R.id.preferenceBtn);
		preference_iv.setOnClickListener(this);
		TextView preference_tv = (TextView) findViewById(R.id.preference_label_videoSettingsVideo);
		preference_tv.setOnClickListener(this);
		RelativeLayout preference_rl = (RelativeLayout) findViewById(R.id.RelativeLayout_preference);
		preference_rl.setOnClickListener(this);
    }
	
	/**
	 * Only delegates to the superclass. No view state is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	public void onClick(View v) {
		// The empty label and row cases have no break and fall through to the icon case, so all
		// three ids start the same sub-activity. Each request code is the R.string id of the
		// setting's name, and onActivityResult matches on the same id.
		switch(v.getId()){
			case R.id.videocolor_label_videoSettingsVideo:{ ////////// VideoColor
			}
			case R.id.RelativeLayout_videocolor:{
			}
			case R.id.videocolorBtn:{
				Intent setVideoColor_intent = new Intent();
				setVideoColor_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetVideoColor.class);
				Bundle setVideoColor_bundle = new Bundle();
				// Passes the shared settings object so the sub-screen can show the current value.
				setVideoColor_bundle.putSerializable("VideoSettingsData", vsd);
				setVideoColor_intent.putExtras(setVideoColor_bundle);
				startActivityForResult(setVideoColor_intent, R.string.video_color);
				break;
			}
			case R.id.brightness_label_videoSettingsVideo:{ ////////// Brightness
			}
			case R.id.RelativeLayout_brightness:{
			}
			case R.id.brightnessBtn:{
				Intent setBrightness_intent = new Intent();
				setBrightness_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetBrightness.class);
				Bundle setBrightness_bundle = new Bundle();
				setBrightness_bundle.putSerializable("VideoSettingsData", vsd);
				setBrightness_intent.putExtras(setBrightness_bundle);
				startActivityForResult(setBrightness_intent, R.string.brightness);
				break;
			}
			case R.id.sharpness_label_videoSettingsVideo:{ ////////// Sharpness
			}
			case R.id.RelativeLayout_sharpness:{
			}
			case R.id.sharpnessBtn:{
				Intent setSharpness_intent = new Intent();
				setSharpness_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetSharpness.class);
				Bundle setSharpness_bundle = new Bundle();
				setSharpness_bundle.putSerializable("VideoSettingsData", vsd);
				setSharpness_intent.putExtras(setSharpness_bundle);
				startActivityForResult(setSharpness_intent, R.string.sharpness);
				break;
			}
			case R.id.lowlightsensitivity_label_videoSettingsVideo:{ ////////// LowLightSensitivity
			}
			case R.id.RelativeLayout_lowlightsensitivity:{
			}
			case R.id.lowlightsensitivityBtn:{
				Intent setLowLightSensitivity_intent = new Intent();
				setLowLightSensitivity_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetLowLightSensitivity.class);
				Bundle setLowLightSensitivity_bundle = new Bundle();
				setLowLightSensitivity_bundle.putSerializable("VideoSettingsData", vsd);
				setLowLightSensitivity_intent.putExtras(setLowLightSensitivity_bundle);
				startActivityForResult(setLowLightSensitivity_intent, R.string.low_light_sensitivity);
				break;
			}
			case R.id.place_label_videoSettingsVideo:{ ////////// Place
			}
			case R.id.RelativeLayout_place:{
			}
			case R.id.placeBtn:{
				Intent setPlace_intent = new Intent();
				setPlace_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetPlace.class);
				Bundle setPlace_bundle = new Bundle();
				setPlace_bundle.putSerializable("VideoSettingsData", vsd);
				setPlace_intent.putExtras(setPlace_bundle);
				startActivityForResult(setPlace_intent, R.string.place);
				break;
			}
			case R.id.preference_label_videoSettingsVideo:{ ////////// Preference
			}
			case R.id.RelativeLayout_preference:{
			}
			case R.id.preferenceBtn:{
				Intent setPreference_intent = new Intent();
				setPreference_intent.setClass(VideoSettingsVideo.this, com.valdavex.mPluxView.SetPreference.class);
				Bundle setPreference_bundle = new Bundle();
				setPreference_bundle.putSerializable("VideoSettingsData", vsd);
				setPreference_intent.putExtras(setPreference_bundle);
				startActivityForResult(setPreference_intent, R.string.preference);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch changes something only on RESULT_OK with a usable extra. A missing index
		// extra defaults to -1 and fails the > -1 check, leaving the label and value as they were.
		if(requestCode == R.string.preference){
			if(resultCode == RESULT_OK){
    			int data_preferenceIndex = data.getIntExtra("PreferenceIndex", -1);
    			
    			if(data_preferenceIndex > (-1)){
    				// Filled on every preference result so the labels follow the current locale.
    				// The returned index must be 0–3.
    				preference[0] = this.getString(R.string.video_motion);
	    			preference[1] = this.getString(R.string.image_quality);
	    			preference[2] = this.getString(R.string.better_quality);
	    			preference[3] = this.getString(R.string.best_quality);
	    			
	            	preference_tv.setText(preference[data_preferenceIndex]);
	            	vsd_return.preference = (byte)data_preferenceIndex;
            	}
			}
		}
		else if(requestCode == R.string.video_color){
			if(resultCode == RESULT_OK){
    			int data_videoColorIndex = data.getIntExtra("VideoColor", -1);
    			
    			if(data_videoColorIndex > (-1)){
    				// Mirrors onCreate: 0 shows color, and any other index shows black and white
    				// and is stored as given.
    				if(data_videoColorIndex == 0){
	        			videocolor_tv.setText(R.string.color);
	        		}else{
	        			videocolor_tv.setText(R.string.black_and_white);
	        		}
	            	
	            	vsd_return.videoColor = (byte)data_videoColorIndex;
            	}
			}
		}
		else if(requestCode == R.string.brightness){
			if(resultCode == RESULT_OK){
    			// The default of 0 together with the > 0 check means a missing extra, and level 0,
    			// are never applied. For example, Brightness 7 shows label "7" and stores byte 7.
    			int data_brightness = data.getIntExtra("Brightness", 0);
    			
    			if(data_brightness > 0){
    				brightness_tv.setText(brightness[data_brightness]);
	            	vsd_return.brightness = (byte)data_brightness;
            	}
			}
		}
		else if(requestCode == R.string.sharpness){
			if(resultCode == RESULT_OK){
    			// Same rule as brightness. Only levels above 0 are applied, and they must be at
    			// most 10 to index the label table.
    			int data_sharpness = data.getIntExtra("Sharpness", 0);
    			
    			if(data_sharpness > 0){
    				sharpness_tv.setText(sharpness[data_sharpness]);
	            	vsd_return.sharpness = (byte)data_sharpness;
            	}
			}
		}
		else if(requestCode == R.string.low_light_sensitivity){
			if(resultCode == RESULT_OK){
    			// The index must be 0–2 to match the lowLightSensitivity table's order.
    			int data_lowLightSensitivityIndex = data.getIntExtra("LowLightSensitivity", -1);
    			
    			if(data_lowLightSensitivityIndex > (-1)){
    				lowlightsensitivity_tv.setText(lowLightSensitivity[data_lowLightSensitivityIndex]);
	            	vsd_return.lowLightSensitivity = (byte)data_lowLightSensitivityIndex;
            	}
			}
		}
		else if(requestCode == R.string.place){
			if(resultCode == RESULT_OK){
    			// The array carries indoorMode in element 0 and lightFrequency in element 1. At
    			// least two elements are needed before anything is shown or stored.
    			int[] data_place = data.getIntArrayExtra("Place");
    			
    			if(data_place.length > 1){
    				// Same mapping as in onCreate. For example, {1, 0} shows place[1], the indoor
    				// 60 Hz label.
    				if(data_place[0] == 0){
	            		place_tv.setText(place[0]);
	            	}else if(data_place[0] == 1){
	            		if(data_place[1] == 0){
        					place_tv.setText(place[1]);
        				}else{
        					place_tv.setText(place[2]);
        				}
                    }else{
                    	if(data_place[1] == 0){
        					place_tv.setText(place[3]);
        				}else{
        					place_tv.setText(place[4]);
        				}
                    }
	            	
	            	// Both parts are stored so the returned settings match the label just shown.
	            	vsd_return.indoorMode = (byte)data_place[0];
	            	vsd_return.lightFrequency = (byte)data_place[1];
            	}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Bundle bundle_return = new Bundle();
			bundle_return.putSerializable("VideoSettingsVideo", vsd_return);
			Intent intent_return = new Intent();
			intent_return.putExtras(bundle_return);
			VideoSettingsVideo.this.setResult(Activity.RESULT_OK, intent_return);
	        finish();
	        result = true;
		}else result = super.onKeyDown(keyCode, event);
	    return result;
	}
}
