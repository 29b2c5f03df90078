/*
 * Lets the user pick which actions a camera schedule should trigger and how it repeats, then hands
 * the choice back to the calling screen. onCreate reads the camera, model and trigger settings
 * from the launching intent, and select_model_function builds the screen from them: it hides rows
 * the model or current triggers do not allow, pre-checks boxes from a bit mask and wires the
 * buttons. The day, week and fixed-time buttons open picker screens, and onActivityResult stores
 * the text they return in fields. The OK handler checks those fields, packs the schedule method,
 * an action bit mask and the week flags into the result intent, and finishes.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;

import java.io.Serializable;

/**
 * Holds the values read from the launching intent and the time strings returned by the picker
 * screens, so that the click listeners built in select_model_function can read them later.
 */
public class OtherSettingsAddScheduleing extends Activity {
	/**
	 * log tag
	 */
	private static final String _TAG = "mCamView-OtherSettings-OtherSettingsAddScheduleing";
	
	/**
	 * bundle
	 */
	Bundle bundle;
	Bundle bundle_return;
	
	/**
	 * supported value
	 */
	Serializable montion_trigger;
	Serializable do_alarm;
	Serializable action;
	Serializable schedule_method;
	Serializable sd_recording;
	Serializable support_pir;
	/**
	 * Unboxed copies of the trigger extras; select_model_function compares them against 4
	 * (speaker, motion, DO) or 1 (SD recording) and hides the matching checkboxes when they
	 * differ.
	 */
	int montion_value;
	int do_alarm_value;
	int sd_recording_value;
	int support_pir_value;
	/**
	 * Bit mask in the same layout the OK handler builds (for example 0x08 continuous SD, 0x40
	 * motion email), tested bit by bit to pre-check the boxes.
	 */
	int action_number_value;
	int start_time_return_v;
	int end_time_return_v;
	String schedule_info;
	String every_week_time_return;
	/**
	 * These stay null until the matching picker returns RESULT_OK, and the OK handler refuses to
	 * finish while the string for the chosen method is still null.
	 */
	String every_day_time_return;
	String fixed_time_return;
	/**
	 * Set only by the week picker's result; it stays 0 if that picker never returned, and becomes
	 * -1 if its result lacked the flag extra.
	 */
	int every_week_flag_return;
	/**
	 * Passed unchanged to the week picker as its starting weekday state.
	 */
	int weekday_flag_state_value;
	int model_id;
	/**
	 * Method code used both to choose the radio button shown as selected and as the returned
	 * value: 1 every day, 2 every week, 4 fixed time.
	 */
	int schedule_method_value = 0;
	/**
	 * Rebuilt from the checkboxes on every OK press, so a value from an earlier press never
	 * carries over.
	 */
	int action_number_value_return = 0;
	Serializable weekday_flag_state;
	
	/**
	 * mCamView Data
	 */
	CameraData selectedCD = null;
	CameraData cd;
	
	/**
	 * Model Data
	 */
	SupportModelData smd;
	
	/**
	 * other setting add schedule data
	 */
	OtherSettingsscheduleingData ossd;
	
	Serializable speaker_alarm_trigger;
	int speaker_value;
	
	/**
     * Display a short toast message
     */
    void showToast(CharSequence msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            MCamView.skip_check_network = true;
            bundle = this.getIntent().getExtras();
            if (bundle != null) {
            	// CameraData is required, not optional: cd.model_id is read below without a null
            	// check.
            	cd= (CameraData) bundle.getSerializable("CameraData");
            	smd = (SupportModelData) bundle.getSerializable("SupportModelData");
            	montion_trigger = bundle.getSerializable("montion_trigger_type");
            	speaker_alarm_trigger = bundle.getSerializable("speaker_alarm");
            	support_pir = bundle.getSerializable("support_pir");
            	do_alarm = bundle.getSerializable("do_alarm_type");
            	action = bundle.getSerializable("action_number");
            	schedule_method = bundle.getSerializable("schedule_method");
            	sd_recording = bundle.getSerializable("sd_recording_type");
            	weekday_flag_state = bundle.getSerializable("weekday_flag_state");
            	schedule_info = (String) bundle.getSerializable("schedule_info");
            	// Unboxing a null Serializable throws NullPointerException, so the caller must
            	// supply these five extras as Integers; schedule_method, action_number and
            	// weekday_flag_state may be left out.
            	speaker_value = (Integer) speaker_alarm_trigger;
            	montion_value = (Integer) montion_trigger;
            	do_alarm_value = (Integer) do_alarm;
            	sd_recording_value = (Integer) sd_recording;
            	support_pir_value = (Integer) support_pir;
            	if (action != null) {
            		action_number_value = (Integer) action;
            	}
            	if (weekday_flag_state != null) {
            		weekday_flag_state_value = (Integer) weekday_flag_state;
            	}
            	// A missing method falls back to 4, so the fixed-time radio button is selected by
            	// default.
            	if (schedule_method == null) {
            		schedule_method_value = 4;
            	} else {
            		schedule_method_value = (Integer) schedule_method;
            	}
            	model_id = cd.model_id;
                // The layout must be set before select_model_function, because every findViewById
                // there depends on it.
                setContentView(R.layout.other_settings_scheduleing);
                select_model_function();
            } else {
                Log.e(_TAG,"Error - bundle is NULL");
                // Without extras there is nothing to build the screen from, so the activity closes
                // before any layout is set.
                finish();
            }        
    }
    
    /**
     * Builds the whole screen in one pass: finds the views, installs the back and OK handlers,
     * hides rows by model support and trigger settings, restores checkbox state from
     * action_number_value, and finally selects the starting schedule method.
     */
    public void select_model_function() {
		/**
		 * Initial screen settings
		 */
		TextView schedule_sd_continue = (TextView) findViewById(R.id.scheduleing_sd_continuous_txt);
		TextView schedule_sd_md = (TextView) findViewById(R.id.scheduleing_sd_montion_txt);
		TextView schedule_sd_di = (TextView) findViewById(R.id.scheduleing_sd_di_txt);
		TextView schedule_sd_pir = (TextView) findViewById(R.id.scheduleing_sd_pir_txt);
		TextView schedule_email_di = (TextView) findViewById(R.id.scheduleing_e_di_txt);
		TextView schedule_email_mon = (TextView) findViewById(R.id.scheduleing_e_montion_txt);
		TextView schedule_email_pir = (TextView) findViewById(R.id.scheduleing_pir_txt);
		TextView schedule_do_di = (TextView) findViewById(R.id.scheduleing_d_di_txt);
		TextView schedule_do_montion = (TextView) findViewById(R.id.scheduleing_d_montion_txt);
		TextView schedule_sd_title = (TextView) findViewById(R.id.textView7);
		TextView schedule_do_title = (TextView) findViewById(R.id.textView4);
		TextView schedule_sp_title = (TextView) findViewById(R.id.speaker_tx);
		TextView schedule_sp_mon_txt = (TextView) findViewById(R.id.scheduleing_sp_montion_txt);
		TextView schedule_sp_pir_txt = (TextView) findViewById(R.id.scheduleing_sp_pir_txt);
		
		// Declared final because the anonymous OK listener reads their checked state when it runs.
		final CheckBox schedule_email_di_cb = (CheckBox) findViewById(R.id.scheduleing_e_di_cb);
		final CheckBox schedule_email_mon_cb = (CheckBox) findViewById(R.id.scheduleing_e_montion_cb);
		final CheckBox schedule_email_pir_cb = (CheckBox) findViewById(R.id.scheduleing_e_pir_cb);
		final CheckBox schedule_speaker_mon_cb = (CheckBox) findViewById(R.id.scheduleing_sp_montion_cb);
		final CheckBox schedule_speaker_pir_cb = (CheckBox) findViewById(R.id.scheduleing_sp_pir_cb);		
		final CheckBox schedule_do_di_cb = (CheckBox) findViewById(R.id.scheduleing_d_di_cb);
		final CheckBox schedule_do_montion_cb = (CheckBox) findViewById(R.id.scheduleing_d_montion_cb);
		
		final CheckBox schedule_sd_continue_cb = (CheckBox) findViewById(R.id.scheduleing_sd_continuous_cb);
		final CheckBox schedule_sd_md_cb = (CheckBox) findViewById(R.id.scheduleing_sd_montion_cb);
		final CheckBox schedule_sd_di_cb = (CheckBox) findViewById(R.id.scheduleing_sd_di_cb);
		final CheckBox schedule_sd_pir_cb = (CheckBox) findViewById(R.id.scheduleing_sd_pir_cb);
		
		RadioButton schedule_fixed_rb = (RadioButton) findViewById(R.id.fixed_rb);
		RadioButton schedule_week_rb = (RadioButton) findViewById(R.id.week_rb);
		RadioButton schedule_day_rb = (RadioButton) findViewById(R.id.day_rb);
		
		RelativeLayout schedule_do_alarm_rl = (RelativeLayout) findViewById(R.id.do_alarm_rl);
		RelativeLayout schedule_sd_card_rl = (RelativeLayout) findViewById(R.id.sd_card_record);
		RelativeLayout schedule_sp_rl = (RelativeLayout) findViewById(R.id.speaker_alarm_rl);
		
		Button schedule_fix_bt = (Button) findViewById(R.id.fixed_bt);
		Button schedule_week_bt = (Button) findViewById(R.id.week_bt);
		Button schedule_day_bt = (Button) findViewById(R.id.day_bt);

		
		Button back_bt = (Button) findViewById(R.id.scheduleing_back);
		// Finishing without setResult gives the caller RESULT_CANCELED, so nothing selected here
		// is returned.
		back_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * Return the selected schedule data to the caller
		 */
		Button ok_bt = (Button) findViewById(R.id.scheduleing_OK);
		ok_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// At least one action box must be checked; the empty branch just falls through to
				// the schedule checks below.
				if (schedule_sd_continue_cb.isChecked() || schedule_sd_di_cb.isChecked() 
						|| schedule_sd_md_cb.isChecked() || schedule_sd_pir_cb.isChecked() || schedule_email_mon_cb.isChecked() 
						|| schedule_email_di_cb.isChecked() || schedule_email_pir_cb.isChecked() || schedule_do_montion_cb.isChecked()
						|| schedule_do_di_cb.isChecked() || schedule_speaker_pir_cb.isChecked() 
						|| schedule_speaker_mon_cb.isChecked()) {
					
                } else {
                	// The dialog's button listener does nothing beyond closing the dialog, and the
                	// return keeps this screen open so the user can correct the choice.
                	MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this,
                			R.string.error,R.string.schedule_schedule_action_error_info,false,R.string.ok,
                            new DialogInterface.OnClickListener() {
                            	public void onClick(DialogInterface dialog, int id) {
                            	}
                            });
                    md.Show();
                    return;
                }
				
				Intent add_time_intent_return = new Intent();
				Bundle add_time_bundle_return = new Bundle();
				// Each checked method records its code and requires the time text its picker
				// returned; for example, with "every day" selected but the day picker never
				// confirmed, every_day_time_return is null and the error dialog is shown instead.
				if (schedule_day_rb.isChecked()) {
					schedule_method_value = 1;
					if (every_day_time_return == null) {
		                	MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this,
		                			R.string.error,R.string.schedule_schedule_action_error_info,false,R.string.ok,
		                            new DialogInterface.OnClickListener() {
		                            	public void onClick(DialogInterface dialog, int id) {
		                            	}
		                            });
		                    md.Show();
							return;
	                }
					// Only the string for the selected method is put into the result, under a key
					// named after that method.
					add_time_bundle_return.putString("every_day_time_return", every_day_time_return);
				}
				
				if (schedule_fixed_rb.isChecked()) {
					schedule_method_value = 4;
					if (fixed_time_return == null) {
		                	MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this,
		                			R.string.error,R.string.schedule_schedule_action_error_info,false,R.string.ok,
		                            new DialogInterface.OnClickListener() {
		                            	public void onClick(DialogInterface dialog, int id) {
		                            	}
		                            });
		                    md.Show();
							return;
	                }
					add_time_bundle_return.putString("fixed_time_return", fixed_time_return);
				}
				
				if (schedule_week_rb.isChecked()) {
					schedule_method_value = 2;
					if (every_week_time_return == null) {
		                	MsgDialog md = new MsgDialog(OtherSettingsAddScheduleing.this,
		                			R.string.error,R.string.schedule_schedule_action_error_info,false,R.string.ok,
		                            new DialogInterface.OnClickListener() {
		                            	public void onClick(DialogInterface dialog, int id) {
		                            	}
		                            });
		                    md.Show();
							return;
	                }
					add_time_bundle_return.putString("every_week_time_return", every_week_time_return);
					
				}
				/**
				 * Bit flags for the selected schedule actions
				 */
				final int sd_continuous_bitwise = 0x08;
				final int sd_di_bitwise = 0x20;
				final int sd_motion_bitwise = 0x10;
				final int sd_email_notify_bitwise = 0x40;
				final int sd_email_notify_di_bitwise = 0x80;
				final int sd_do_alarm_motion_bitwise = 0x100;
				final int sd_do_alarm_di_bitwise = 0x200;
				final int sd_pir_motion_bitwise = 0x2000;
				final int sd_pir_email_bitwise = 0x8000;
				final int sd_pir_speaker_motion_bitwise = 0x100000;
				final int sd_pir_speaker_bitwise = 0x400000;
						
				int sd_continuous_checked = 0;
				int sd_di_checked = 0;
				int sd_motion_checked = 0;
				int sd_email_notify_checked = 0;
				int sd_email_notify_di_checked = 0;
				int sd_do_alarm_motion_checked = 0;
				int sd_do_alarm_di_checked = 0;
				int sd_pir_motion_checked = 0;
				int sd_pir_email_checked = 0;
				int sd_pir_speaker_motion_checked = 0;
				int sd_pir_speaker_checked = 0;
						
				if(schedule_sd_continue_cb.isChecked()) {
					sd_continuous_checked = sd_continuous_bitwise;
				}
				if(schedule_sd_di_cb.isChecked()) {
					sd_di_checked = sd_di_bitwise;
			    }
				if(schedule_sd_md_cb.isChecked()) {
					sd_motion_checked = sd_motion_bitwise;
				}
				if(schedule_email_mon_cb.isChecked()) {
					sd_email_notify_checked = sd_email_notify_bitwise;
			    }
				if(schedule_email_di_cb.isChecked()) {
					sd_email_notify_di_checked = sd_email_notify_di_bitwise;
			    }
				if(schedule_do_montion_cb.isChecked()) {
					sd_do_alarm_motion_checked = sd_do_alarm_motion_bitwise;
			    }
				if(schedule_do_di_cb.isChecked()) {
					sd_do_alarm_di_checked = sd_do_alarm_di_bitwise;
			    }
				if(schedule_sd_pir_cb.isChecked()) {
					sd_pir_motion_checked = sd_pir_motion_bitwise;
			    }
				if(schedule_email_pir_cb.isChecked()) {
					sd_pir_email_checked = sd_pir_email_bitwise;
			    }
				if(schedule_speaker_mon_cb.isChecked()) {
					sd_pir_speaker_motion_checked = sd_pir_speaker_motion_bitwise;
			    }
				if(schedule_speaker_pir_cb.isChecked()) {
					sd_pir_speaker_checked = sd_pir_speaker_bitwise;
			    }
				// Each flag is a distinct single bit, so the sum equals a bitwise OR; for example
				// continuous SD plus motion email gives 0x08 + 0x40 = 0x48, which is 72.
				action_number_value_return = sd_continuous_checked + sd_di_checked + sd_motion_checked + 
		                sd_email_notify_checked + sd_email_notify_di_checked + sd_do_alarm_motion_checked +
		                sd_do_alarm_di_checked + sd_pir_motion_checked + sd_pir_email_checked + sd_pir_speaker_motion_checked +
		                sd_pir_speaker_checked;
				add_time_bundle_return.putInt("schedule_method_value", schedule_method_value);
				add_time_bundle_return.putInt("action_number_value_return", action_number_value_return);
				// Always returned, even for day or fixed schedules, in which case it carries
				// whatever the week picker last set, or 0.
				add_time_bundle_return.putInt("every_week_flag_return", every_week_flag_return);
				add_time_intent_return.putExtras(add_time_bundle_return);
				// The caller reads these extras from the result intent only when the result code
				// is RESULT_OK.
				setResult(RESULT_OK, add_time_intent_return);
				finish();
			}
		});

		/**
		 * SD Card recording function
		 */
		if (smd.support_SD != 1) {
			schedule_sd_card_rl.setVisibility(View.GONE);
			schedule_sd_title.setVisibility(View.GONE);
		}
		
		/**
		 * Speaker alarm function
		 */
		if (smd.support_speaker != 1) {
			schedule_sp_title.setVisibility(View.GONE);
			schedule_sp_rl.setVisibility(View.GONE);
		}
		/**
		 * DO alarm function
		 */
		if (smd.support_DO != 1) {
			schedule_do_alarm_rl.setVisibility(View.GONE);
			schedule_do_title.setVisibility(View.GONE);
		}
		
		/**
		 * DI trigger function
		 */
		if (smd.support_DI != 1) {
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);
			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);
			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
		}
		
		/**
		 * Support PIR
		 */
		if(support_pir_value == 0) {
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
			
		}
		
		/**
		 * Speaker alarm trigger function
		 */
		if (4 != speaker_value) {
			schedule_speaker_mon_cb.setVisibility(View.GONE);
			schedule_speaker_pir_cb.setVisibility(View.GONE);
			schedule_sp_pir_txt.setVisibility(View.GONE);
			schedule_sp_mon_txt.setText(R.string.schedule_schedule_speaker_info);
			schedule_sp_mon_txt.setEnabled(false);
		}
		
		/**
		 * Montion Email trigger
		 */
		if (4 != montion_value) {
			schedule_email_di.setVisibility(View.GONE);
			schedule_email_di_cb.setVisibility(View.GONE);
			schedule_email_mon_cb.setVisibility(View.GONE);
			schedule_email_pir_cb.setVisibility(View.GONE);
			schedule_email_pir.setVisibility(View.GONE);
			schedule_email_mon.setText(R.string.schedule_schedule_email_info);
			schedule_email_mon.setEnabled(false);
		}
		
		/**
		 * DO alarm trigger function
		 */
		if (4 != do_alarm_value) {
			schedule_do_di.setVisibility(View.GONE);
			schedule_do_di_cb.setVisibility(View.GONE);
			schedule_do_montion_cb.setVisibility(View.GONE);
			schedule_do_montion.setText(R.string.schedule_schedule_do_info);
			schedule_do_montion.setEnabled(false);
		}
		
		/**
		 * SD Card record function
		 */
		if (1 != sd_recording_value) {
			schedule_sd_md.setVisibility(View.GONE);
			schedule_sd_md_cb.setVisibility(View.GONE);
			schedule_sd_di.setVisibility(View.GONE);
			schedule_sd_di_cb.setVisibility(View.GONE);
			schedule_sd_pir_cb.setVisibility(View.GONE);
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_continue_cb.setVisibility(View.GONE);
			schedule_sd_continue.setText(R.string.schedule_schedule_sd_card_info);
			schedule_sd_continue.setEnabled(false);
		}
		// Repeated after the SD block so the PIR SD row is hidden even when SD recording is
		// enabled.
		if(support_pir_value == 0) {
			schedule_sd_pir.setVisibility(View.GONE);
			schedule_sd_pir_cb.setVisibility(View.GONE);
		}
		
		// Restores each box whose bit is set in action_number_value; a box hidden above can still
		// be checked here and will then count in the OK handler.
		if ((action_number_value & 0x08) > 0) {
			schedule_sd_continue_cb.setChecked(true);
		}
		if ((action_number_value & 0x20) > 0) {
			schedule_sd_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x10) > 0) {
			schedule_sd_md_cb.setChecked(true);
		}
		if ((action_number_value & 0x40) > 0) {
			schedule_email_mon_cb.setChecked(true);
		}
		if ((action_number_value & 0x80) > 0) {
			schedule_email_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x100) > 0) {
			schedule_do_montion_cb.setChecked(true);
		}
		if ((action_number_value & 0x200) > 0) {
			schedule_do_di_cb.setChecked(true);
		}
		if ((action_number_value & 0x2000) > 0) {
			schedule_sd_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x8000) > 0) {
			schedule_email_pir_cb.setChecked(true);
		}
		if ((action_number_value & 0x100000) > 0) {
			schedule_speaker_mon_cb.setChecked(true);
		}
		if ((action_number_value & 0x400000) > 0) {
			schedule_speaker_pir_cb.setChecked(true);
		}
		
		/**
		 * Schedule method selection and default select
		 */
		schedule_day_rb.setOnClickListener(new RadioButton.OnClickListener() {
			public void onClick(View v) {
				schedule_day_bt.setVisibility(View.VISIBLE);
				schedule_fix_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				
			}
		});
		// The day button's listener is attached right away, while the week and fixed buttons only
		// get theirs when their radio button is clicked or when the switch below selects that
		// method.
		schedule_day_bt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent schedule_day_intnet = new Intent();
				schedule_day_intnet.setClass(OtherSettingsAddScheduleing.this ,OtherSettingsScheduleingsEveryDay.class);
				Bundle schedule_day_bundle = new Bundle();
				schedule_day_bundle.putSerializable("CameraData",cd);
				schedule_day_bundle.putSerializable("schedule_info",schedule_info);
				schedule_day_intnet.putExtras(schedule_day_bundle);
				// A string resource id serves as the request code, and onActivityResult matches on
				// the same ids to know which picker replied.
				startActivityForResult(schedule_day_intnet,R.string.schedule_schedule_every_day);
			}
			
		});
		schedule_week_rb.setOnClickListener(new RadioButton.OnClickListener() {
			public void onClick(View v) {
				schedule_week_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_fix_bt.setVisibility(View.GONE);
				// A new listener is set on every radio click, replacing the previous one, so the
				// button never opens the picker twice.
				schedule_week_bt.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						Intent schedule_week_intnet = new Intent();
						schedule_week_intnet.setClass(OtherSettingsAddScheduleing.this,OtherSettingsScheduleingsEveryWeek.class);
						Bundle schedule_week_bundle = new Bundle();
						schedule_week_bundle.putSerializable("CameraData",cd);
						schedule_week_bundle.putSerializable("schedule_info",schedule_info);
						// Only the week picker receives the stored weekday state, so it can start
						// from the earlier selection.
						schedule_week_bundle.putInt("weekday_flag_state_value",weekday_flag_state_value);
						schedule_week_intnet.putExtras(schedule_week_bundle);
						startActivityForResult(schedule_week_intnet,R.string.schedule_schedule_every_week);
					}
				});
			}
		});
		schedule_fixed_rb.setOnClickListener(new RadioButton.OnClickListener() {
			public void onClick(View v) {
				schedule_fix_bt.setVisibility(View.VISIBLE);
				schedule_day_bt.setVisibility(View.GONE);
				schedule_week_bt.setVisibility(View.GONE);
				schedule_fix_bt.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						Intent schedule_fixed_intnet = new Intent();
						schedule_fixed_intnet.setClass(OtherSettingsAddScheduleing.this,OtherSettingsScheduleingsFixedTime.class);
						Bundle schedule_fixed_bundle = new Bundle();
						schedule_fixed_bundle.putSerializable("CameraData",cd);
						schedule_fixed_bundle.putSerializable("schedule_info",schedule_info);
						schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
						startActivityForResult(schedule_fixed_intnet, R.string.schedule_schedule_fixed_time);
						
					}
				});
			}
		});

		// setChecked does not run a radio button's OnClickListener, so each case sets the button
		// visibility and listener itself to match the preselected method.
		switch (schedule_method_value) {
		case 1:
			schedule_day_rb.setChecked(true);
			schedule_day_bt.setVisibility(View.VISIBLE);
			schedule_day_bt.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Intent schedule_day_intnet = new Intent();
					schedule_day_intnet.setClass(OtherSettingsAddScheduleing.this ,OtherSettingsScheduleingsEveryDay.class);
					Bundle schedule_day_bundle = new Bundle();
					schedule_day_bundle.putSerializable("CameraData",cd);
					schedule_day_bundle.putSerializable("schedule_info",schedule_info);
					schedule_day_intnet.putExtras(schedule_day_bundle);
					startActivityForResult(schedule_day_intnet,R.string.schedule_schedule_every_day);
				}
			});
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		case 2:
			schedule_week_rb.setChecked(true);
			schedule_week_bt.setVisibility(View.VISIBLE);
			schedule_week_bt.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Intent schedule_week_intnet = new Intent();
					schedule_week_intnet.setClass(OtherSettingsAddScheduleing.this,OtherSettingsScheduleingsEveryWeek.class);
					Bundle schedule_week_bundle = new Bundle();
					schedule_week_bundle.putSerializable("CameraData",cd);
					// Same extras as the week radio listener's, so the picker opens identically
					// whichever path attached this listener.
					schedule_week_bundle.putInt("weekday_flag_state_value",weekday_flag_state_value);
					schedule_week_bundle.putSerializable("schedule_info",schedule_info);
					schedule_week_intnet.putExtras(schedule_week_bundle);
					startActivityForResult(schedule_week_intnet,R.string.schedule_schedule_every_week);
				}
			});
			schedule_fix_bt.setVisibility(View.GONE);
			schedule_day_bt.setVisibility(View.GONE);
			break;
		case 4:
			schedule_fixed_rb.setChecked(true);
			schedule_fix_bt.setVisibility(View.VISIBLE);
			schedule_fix_bt.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Intent schedule_fixed_intnet = new Intent();
					schedule_fixed_intnet.setClass(OtherSettingsAddScheduleing.this,OtherSettingsScheduleingsFixedTime.class);
					Bundle schedule_fixed_bundle = new Bundle();
					schedule_fixed_bundle.putSerializable("CameraData",cd);
					schedule_fixed_bundle.putSerializable("schedule_info",schedule_info);
					schedule_fixed_intnet.putExtras(schedule_fixed_bundle);
					startActivityForResult(schedule_fixed_intnet, R.string.schedule_schedule_fixed_time);
			}
			});
			schedule_day_bt.setVisibility(View.GONE);
			schedule_week_bt.setVisibility(View.GONE);
			break;
		// Any other method code leaves no radio button checked and the picker buttons as the
		// layout defines them.
		default:
			break;
		}
    	
    }
	/**
	 * Copies each picker's returned text into the field the OK handler validates; a cancelled
	 * picker leaves the previous value, possibly null, in place.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.string.schedule_schedule_fixed_time:
			if (resultCode == Activity.RESULT_OK) {
				// Every later OK press reuses this text until the fixed-time picker returns again.
				fixed_time_return = data.getStringExtra("fixed_time_show");
			}
			break;
		case R.string.schedule_schedule_every_week:
			if (resultCode == Activity.RESULT_OK) {
				every_week_time_return = data.getStringExtra("every_week_time_show");
				// The -1 default applies only when the week picker answered RESULT_OK but left out
				// the flag extra.
				every_week_flag_return = data.getIntExtra("weekday_flag_return_v", -1);
			}
			break;
		case R.string.schedule_schedule_every_day:
			if (resultCode == Activity.RESULT_OK) {
				// Stored as returned; the OK handler only checks it for null and passes it through
				// unchanged.
				every_day_time_return = data.getStringExtra("every_day_time_show");
			}
			break;
		}
	}
}
