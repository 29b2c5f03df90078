/*
 * Lets the user pick a video resolution from a list of radio-button rows and hands the pick back
 * to the calling screen. onCreate reads a VideoSettingsData or a MobileSettingsData from the
 * intent extras and checks the button that matches its resolutionX. setResolutionItemVisibility
 * then hides the rows the current model does not offer, and onClick keeps one button checked and
 * records its width and height. The back button returns that width/height pair under the
 * "Resolution" key, and onSaveInstanceState carries it across a recreation.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

public class SetResolution extends Activity implements OnClickListener
{
	/**
	 * Holds the current pick, with the width at index 0 and the height at index 1. It starts as
	 * {0, 0} and stays that way if the incoming resolutionX matches no case and the user taps
	 * nothing, so the caller can receive {0, 0}.
	 */
	int[] returned_resolution = new int[2];
	
	VideoSettingsData vsd;
	MobileSettingsData msd;
	CameraData cd;
	Bundle bundle;
	/**
	 * Set to true on the video path and false on the mobile path. It also stays false when neither
	 * path runs, so setResolutionItemVisibility then takes the mobile branch.
	 */
	boolean not3gppSettings;

	RadioButton button_176x120;
	RadioButton button_352x240;
	RadioButton button_720x480;
	RadioButton button_160x120;
	RadioButton button_320x240;
	RadioButton button_640x480;
	RadioButton button_480x320;
	RadioButton button_1024x768;
	RadioButton button_1280x800;
	/**
	 * Each row layout pairs with the radio button of the same size. A tap on either one reaches
	 * the same case in onClick, and only the rows are hidden or shown by
	 * setResolutionItemVisibility.
	 */
	RelativeLayout relative_176x120;
	RelativeLayout relative_352x240;
	RelativeLayout relative_720x480;
	RelativeLayout relative_160x120;
	RelativeLayout relative_320x240;
	RelativeLayout relative_640x480;
	RelativeLayout relative_480x320;
	RelativeLayout relative_1024x768;
	RelativeLayout relative_1280x800;
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_resolution);
        
        // The extras can be null. In that case nothing is preselected and no option gets a click
        // listener, so only the back button responds.
        bundle = getIntent().getExtras();
        
        button_176x120 = (RadioButton)findViewById(R.id.RadioButton176x120);
        button_352x240 = (RadioButton)findViewById(R.id.RadioButton_352_240);
		button_720x480 = (RadioButton)findViewById(R.id.RadioButton_720x480);
		button_160x120 = (RadioButton)findViewById(R.id.RadioButton_160x120);
		button_320x240 = (RadioButton)findViewById(R.id.RadioButton_320x240);
		button_640x480 = (RadioButton)findViewById(R.id.RadioButton_640x480);
		button_480x320 = (RadioButton)findViewById(R.id.RadioButton_480x320);
		button_1024x768 = (RadioButton)findViewById(R.id.RadioButton_1024x768);
		button_1280x800 = (RadioButton)findViewById(R.id.RadioButton_1280x800);
		relative_176x120 = (RelativeLayout)findViewById(R.id.RelativeLayout_176x120);
		relative_352x240 = (RelativeLayout)findViewById(R.id.RelativeLayout_352x240);
		relative_720x480 = (RelativeLayout)findViewById(R.id.RelativeLayout_720x480);
		relative_160x120 = (RelativeLayout)findViewById(R.id.RelativeLayout_160x120);
		relative_320x240 = (RelativeLayout)findViewById(R.id.RelativeLayout_320x240);
		relative_640x480 = (RelativeLayout)findViewById(R.id.RelativeLayout_640x480);
		relative_480x320 = (RelativeLayout)findViewById(R.id.RelativeLayout_480x320);
		relative_1024x768 = (RelativeLayout)findViewById(R.id.RelativeLayout_1024x768);
		relative_1280x800 = (RelativeLayout)findViewById(R.id.RelativeLayout_1280x800);
		
        Button back_bt = (Button)findViewById(R.id.cancel_videoSettings);
        // Always reports RESULT_OK with the current returned_resolution, even when it is still {0,
        // 0}. A return through the system back key is not handled here.
        back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				Bundle bundle_return = new Bundle();
		        bundle_return.putIntArray("Resolution", returned_resolution);
			    Intent intent_return = new Intent();
			    intent_return.putExtras(bundle_return);
			    setResult(RESULT_OK, intent_return);
			    
				finish();
			}});

		if(bundle != null)
		{
			// Either object can be missing from the extras. Which one is present decides whether
			// the screen acts as the video or the mobile resolution chooser.
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			msd = (MobileSettingsData) bundle.getSerializable("MobileSettingsData");	
			cd = (CameraData) bundle.getSerializable("CameraData");
			
			//if video settings
			if(vsd != null && msd == null)
			{
				// Only the width is switched on, and each case fixes the height that goes with it;
				// for example, 352 checks the 352x240 button and stores {352, 240}. This path has
				// no case for 480, so a 480-wide video setting leaves the array at {0, 0} with
				// nothing checked.
				switch(vsd.resolutionX)
				{	
					case 176:
						button_176x120.setChecked(true);
						returned_resolution[0] = 176;
						returned_resolution[1] = 120;
					break;
					
					case 352:
						button_352x240.setChecked(true);
						returned_resolution[0] = 352;
						returned_resolution[1] = 240;
					break;
					
					case 720:
						button_720x480.setChecked(true);
						returned_resolution[0] = 720;
						returned_resolution[1] = 480;
					break;
					
					case 160:
						button_160x120.setChecked(true);
						returned_resolution[0] = 160;
						returned_resolution[1] = 120;
					break;
					
					case 320:
						button_320x240.setChecked(true);
						returned_resolution[0] = 320;
						returned_resolution[1] = 240;
					break;
					
					case 640:
						button_640x480.setChecked(true);
						returned_resolution[0] = 640;
						returned_resolution[1] = 480;
					break;		
					
					case 1024:
						button_1024x768.setChecked(true);
						returned_resolution[0] = 1024;
						returned_resolution[1] = 768;
					break;		
					
					case 1280:
						button_1280x800.setChecked(true);
						returned_resolution[0] = 1280;
						returned_resolution[1] = 800;
					break;
				}
				// The back button's label names the settings screen the user returns to, here the
				// video settings.
				back_bt.setText(R.string.vsettings_title);
				not3gppSettings = true;
			}
			
			//if mobile settings
			if(vsd == null && msd != null)
			{
				// Same mapping as the video path, except that 480 maps to 480x320 and there is no
				// case for 720.
				switch(msd.resolutionX)
				{	
					case 176:
						button_176x120.setChecked(true);
						returned_resolution[0] = 176;
						returned_resolution[1] = 120;
					break;
					
					case 352:
						button_352x240.setChecked(true);
						returned_resolution[0] = 352;
						returned_resolution[1] = 240;
					break;
					
					case 480:
						button_480x320.setChecked(true);
						returned_resolution[0] = 480;
						returned_resolution[1] = 320;
					
					break;
					
					case 160:
						button_160x120.setChecked(true);
						returned_resolution[0] = 160;
						returned_resolution[1] = 120;
					break;
					
					case 320:
						button_320x240.setChecked(true);
						returned_resolution[0] = 320;
						returned_resolution[1] = 240;
					break;
					
					case 640:
						button_640x480.setChecked(true);
						returned_resolution[0] = 640;
						returned_resolution[1] = 480;
					break;		
					
					case 1024:
						button_1024x768.setChecked(true);
						returned_resolution[0] = 1024;
						returned_resolution[1] = 768;
					break;		
					
					case 1280:
						button_1280x800.setChecked(true);
						returned_resolution[0] = 1280;
						returned_resolution[1] = 800;
					break;
				}
				back_bt.setText(R.string.msettings_title);
				not3gppSettings = false;
			}
			
			// Runs after not3gppSettings is set, because it uses that flag to choose its branch.
			// The mobile branch reads cd and msd, and the video branch reads vsd.
			setResolutionItemVisibility(not3gppSettings);

			// All option listeners are registered inside the null-bundle check, so taps only count
			// when extras were supplied.
			button_176x120.setOnClickListener(this);
			button_352x240.setOnClickListener(this);
			button_720x480.setOnClickListener(this);
			button_160x120.setOnClickListener(this);
			button_320x240.setOnClickListener(this);
			button_640x480.setOnClickListener(this);
			button_480x320.setOnClickListener(this);
			button_1024x768.setOnClickListener(this);
			button_1280x800.setOnClickListener(this);
			relative_176x120.setOnClickListener(this);
			relative_352x240.setOnClickListener(this);
			relative_720x480.setOnClickListener(this);
			relative_160x120.setOnClickListener(this);
			relative_320x240.setOnClickListener(this);
			relative_640x480.setOnClickListener(this);
			relative_480x320.setOnClickListener(this);
			relative_1024x768.setOnClickListener(this);
			relative_1280x800.setOnClickListener(this);
		}	
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_resolution = savedInstanceState.getIntArray("Resolution");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the pick under the same key that onCreate reads back once the radio buttons have
        // been rebuilt.
        outState.putIntArray("Resolution", returned_resolution);
    }
    
    /**
     * Hides or shows resolution rows and the views View01 to View08 depending on the path and the
     * model id. Each branch only changes visibility from the layout's starting state. Rows that no
     * branch touches keep whatever visibility the layout gives them.
     */
    private void setResolutionItemVisibility(boolean isNot3gppSettings)
    {
    	View view1 = findViewById(R.id.View01);
		View view2 = findViewById(R.id.View02);
		View view3 = findViewById(R.id.View03);
		View view4 = findViewById(R.id.View04);
		View view5 = findViewById(R.id.View05);
		View view6 = findViewById(R.id.View06);
		View view7 = findViewById(R.id.View07);
		View view8 = findViewById(R.id.View08);
    	
		// Mobile path, with the visible rows chosen by cd.model_id.
		if(isNot3gppSettings == false)
		{
			// For the IC207 group the 480x320 row is made visible only when msd.specialFeature is
			// 1. In every case the 1024, 1280, 176, 352 and 720 rows are hidden, which leaves 160,
			// 320 and 640.
			if((cd.model_id == Enumerations.IC207_MODEL_ID)||
					(cd.model_id == Enumerations.IC207w_MODEL_ID))
			{
				if(msd.specialFeature == 1)
				{
					view2.setVisibility(View.VISIBLE);
					
					relative_480x320.setVisibility(View.VISIBLE);
				}
				
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				view6.setVisibility(View.GONE);
				view7.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);					
				
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			
			else if((cd.model_id == Enumerations.IC737_MODEL_ID)||
					(cd.model_id == Enumerations.IC737w_MODEL_ID)||
					(cd.model_id == Enumerations.IC747_MODEL_ID)||
					(cd.model_id == Enumerations.IC747w_MODEL_ID))
			{
				// Hides the same rows as the IC207 group, but it never forces 480x320 visible, so
				// that row keeps its layout visibility.
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				view6.setVisibility(View.GONE);
				view7.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);
				
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			
			else if((cd.model_id == Enumerations.IC502p_MODEL_ID)||
					(cd.model_id == Enumerations.IC502wp_MODEL_ID)||
					(cd.model_id == Enumerations.IC717_MODEL_ID)||
					(cd.model_id == Enumerations.IC717w_MODEL_ID))
			{
				// Also hides 480x320, which leaves only the 160, 320 and 640 rows.
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				view6.setVisibility(View.GONE);
				view7.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);
				
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			
			else if((cd.model_id == Enumerations.VS316_MODEL_ID)||
					(cd.model_id == Enumerations.VS316_ALL_MODEL_ID)||
					(cd.model_id == Enumerations.VS316D_MODEL_ID)||
					(cd.model_id == Enumerations.VS306_MODEL_ID))
			{
				// For the VS316/VS306 group every row except 176x120 and 352x240 is hidden.
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);
				
				relative_720x480.setVisibility(View.GONE);
				relative_160x120.setVisibility(View.GONE);
				relative_320x240.setVisibility(View.GONE);
				relative_640x480.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			}
			
			else
			{
				// Any other model keeps only the 160x120 and 320x240 rows. It hides 640x480 along
				// with the rest.
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				view6.setVisibility(View.GONE);
				view7.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);
				
				relative_640x480.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			
			// Logs the special-feature byte as an int. The value is only written to the log here
			// and does not affect the screen.
			Log.i("aaaaaa",  "sf = " + (int) msd.specialFeature);
		}
		//video settings
		else
		{
			// On the video path the 480x320 row is always hidden and 640x480 is made visible
			// before the model checks run.
			view2.setVisibility(View.GONE);
			relative_480x320.setVisibility(View.GONE);
			
			view3.setVisibility(View.VISIBLE);
			relative_640x480.setVisibility(View.VISIBLE);
			
			// Models outside the VS316/VS306 group lose the 176, 352 and 720 rows. That keeps 160,
			// 320 and 640, plus whatever the next check adds.
			if((vsd.modelId != Enumerations.VS316_MODEL_ID)&&
					(vsd.modelId != Enumerations.VS316_ALL_MODEL_ID)&&
					(vsd.modelId != Enumerations.VS316D_MODEL_ID)&&
					(vsd.modelId != Enumerations.VS306_MODEL_ID))
			{
				view6.setVisibility(View.GONE);
				view7.setVisibility(View.GONE);
				view8.setVisibility(View.GONE);
				
				relative_176x120.setVisibility(View.GONE);
				relative_352x240.setVisibility(View.GONE);
				relative_720x480.setVisibility(View.GONE);
			}
			else
			{
				// The VS316/VS306 group keeps only 176, 352 and 720, and this undoes the 640 row
				// that was just made visible.
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				
				relative_160x120.setVisibility(View.GONE);
				relative_320x240.setVisibility(View.GONE);
				relative_640x480.setVisibility(View.GONE);
				relative_480x320.setVisibility(View.GONE);
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			}
			
			// Runs after the model-group choice and overrides it for the 1024 and 1280 rows. A
			// model id above 100 shows both rows whatever the group check hid, and 100 or below
			// hides them.
			if(vsd.modelId > 100)
			{
				view4.setVisibility(View.VISIBLE);
				view5.setVisibility(View.VISIBLE);
				
				relative_1024x768.setVisibility(View.VISIBLE);
				relative_1280x800.setVisibility(View.VISIBLE);
			}
			//if not modelId > 100
			else
			{
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				
				relative_1024x768.setVisibility(View.GONE);
				relative_1280x800.setVisibility(View.GONE);
			}
		}
    }
    
	
	/**
	 * Both the row layout and its radio button map to the same case. Every other button is set
	 * unchecked by hand, so exactly one stays checked. The new width and height then replace
	 * returned_resolution. A tap on a view with an unknown id changes nothing.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) {
			case R.id.RelativeLayout_176x120:
			case R.id.RadioButton176x120:
				button_176x120.setChecked(true);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);	
				button_1280x800.setChecked(false);	
				
				// These values are what the back button returns, for example {176, 120} after this
				// row is tapped.
				returned_resolution[0] = 176;
				returned_resolution[1] = 120;
			break;
			case R.id.RelativeLayout_352x240:
			case R.id.RadioButton_352_240:
				button_176x120.setChecked(false);
				button_352x240.setChecked(true);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 352;
				returned_resolution[1] = 240;
			break;
			case R.id.RelativeLayout_720x480:
			case R.id.RadioButton_720x480:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(true);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 720;
				returned_resolution[1] = 480;
			break;
			case R.id.RelativeLayout_160x120:
			case R.id.RadioButton_160x120:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(true);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 160;
				returned_resolution[1] = 120;
			break;
			case R.id.RelativeLayout_320x240:
			case R.id.RadioButton_320x240:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(true);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 320;
				returned_resolution[1] = 240;
			break;
			case R.id.RelativeLayout_480x320:
			case R.id.RadioButton_480x320:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(true);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 480;
				returned_resolution[1] = 320;
			break;
			case R.id.RelativeLayout_640x480:
			case R.id.RadioButton_640x480:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(true);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(false);	
				
				returned_resolution[0] = 640;
				returned_resolution[1] = 480;
			break;
			case R.id.RelativeLayout_1024x768:
			case R.id.RadioButton_1024x768:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(true);
				button_1280x800.setChecked(false);
				
				returned_resolution[0] = 1024;
				returned_resolution[1] = 768;
			break;
			case R.id.RelativeLayout_1280x800:
			case R.id.RadioButton_1280x800:
				button_176x120.setChecked(false);
				button_352x240.setChecked(false);
				button_720x480.setChecked(false);
				button_160x120.setChecked(false);
				button_320x240.setChecked(false);
				button_480x320.setChecked(false);
				button_640x480.setChecked(false);
				button_1024x768.setChecked(false);
				button_1280x800.setChecked(true);
				
				returned_resolution[0] = 1280;
				returned_resolution[1] = 800;
			break;
		}
	}
}
