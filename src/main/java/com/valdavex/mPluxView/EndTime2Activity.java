/*
 * Activity that lets the user pick a daylight-saving end rule as month, week of month and weekday
 * on three wheels. onCreate reads the initial positions from fields 3 to 5 of the "osadtd" extra's
 * dst_rung, and each wheel's scroll listener keeps a matching _v field current. OK returns the
 * three _v values as result extras, and Cancel just finishes.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenex.utility.OtherSettingsAdminDateTimeData;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EndTime2Activity extends Activity{
 private static final String _TAG = "mCamView-Time2Activity";
 Bundle bundle;
 CameraData cd;
 OtherSettingsAdminDateTimeData osadtd;

 /**
  * The _show fields are the starting positions parsed from dst_rung. The _v fields are the current
  * picks that OK returns, with week kept 1-based (1 to 4) and month and weekday kept as 0-based
  * wheel indices.
  */
 int dstEndWeek_show,dstEndMon_show,dstEndWDay_show,dstEndWeek_v,dstEndMon_v,dstEndWDay_v;
 
 
 void showToast(CharSequence msg) {
	 Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); 
 }
 
 @Override
 public void onCreate(Bundle savedInstanceState) {
 
	 super.onCreate(savedInstanceState);
	 MCamView.skip_check_network = true; 
	 bundle = this.getIntent().getExtras();
	 cd = (CameraData)bundle.getSerializable("CameraData");
	 setContentView(R.layout.star_time_layout);
	 
 TextView title_tv= (TextView) findViewById(R.id.time_select);
 title_tv.setText(R.string.admin_date_endtime);
	     if(bundle!=null){
		    	 osadtd = (OtherSettingsAdminDateTimeData)bundle.getSerializable("osadtd");

		    	 // dst_rung must have at least six "-" separated fields, or indexing array[3..5]
		    	 // throws. For example "a-b-c-10-2-0" gives month index 10 (Nov.), week 2 and
		    	 // weekday 0 (Sun.). A non-numeric field makes parseInt throw.
		    	 String[] array = osadtd.dst_rung.split("-");
		    	 Log.i(_TAG, "array length" + array.length);
		    	 for( int i = 0; i < array.length; i++){
		    		 dstEndMon_show = Integer.parseInt(array[3]);
		    		 dstEndWeek_show = Integer.parseInt(array[4]);
		    		 dstEndWDay_show = Integer.parseInt(array[5]);
		    	 }
     } else {
         Log.e(_TAG, "Error - bundle is NULL");
         // Return right after finish so that none of the view setup below runs without data.
         finish();
         return;
     }
	    
 	
	Button cancel_bt = (Button) findViewById(R.id.admin_cencel);
	cancel_bt.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
		}
	});
 
	Button ok_bt = (Button) findViewById(R.id.admin_ok);
	ok_bt.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
		 
           	// The caller reads the three picks back under these exact keys.
           	Bundle end_time_bundle_return = new Bundle();
           	end_time_bundle_return.putInt("dstEndWDay_v", dstEndWDay_v);
           	end_time_bundle_return.putInt("dstEndWeek_v", dstEndWeek_v);
           	end_time_bundle_return.putInt("dstEndMon_v", dstEndMon_v);
           	
           	Intent end_time_intent_return = new Intent();
           	end_time_intent_return.putExtras(end_time_bundle_return);
           	EndTime2Activity.this.setResult(Activity.RESULT_OK, end_time_intent_return);
           	EndTime2Activity.this.finish();
		}});

		// Weekday wheel: items 0 to 6 are Sun. to Sat., and the stored value is the item index.
		final WheelView dstEndWDay = (WheelView) findViewById(R.id.week);
        dstEndWDay.setVisibleItems(3);
        // Read again after setCurrentItem below, so an unscrolled wheel returns dstEndWDay_show.
        dstEndWDay_v = dstEndWDay.getCurrentItem();
		dstEndWDay.setViewAdapter(new WeekdayAdapter(EndTime2Activity.this));
    	
        dstEndWDay.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
	
		    }
			public void onScrollingFinished(WheelView wheel) {
				// Picks update only when a scroll finishes, so a value is read only after the
				// wheel settles.
				dstEndWDay_v=dstEndWDay.getCurrentItem();
			}
		});
        // The start position must be set before reading back, or an untouched wheel would return
        // item 0.
        dstEndWDay.setCurrentItem(dstEndWDay_show);
        dstEndWDay_v = dstEndWDay.getCurrentItem();

        final WheelView dstEndMon = (WheelView) findViewById(R.id.mons);
    	// The month value is the array index, 0 for Jan. through 11 for Dec., and no +1 is applied
    	// unlike the week wheel.
    	String[] mon = { "Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };
    	ArrayWheelAdapter<String>  dstEndMon_Adapter = new  ArrayWheelAdapter<String>(this, mon);
    	dstEndMon_Adapter.setItemResource(R.layout.wheel_text_item);
    	dstEndMon_Adapter.setItemTextResource(R.id.text);
    	dstEndMon.setViewAdapter(dstEndMon_Adapter);
    	dstEndMon_v = dstEndMon.getCurrentItem();
		dstEndMon.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			
			}
			public void onScrollingFinished(WheelView wheel) {
				dstEndMon_v=dstEndMon.getCurrentItem();
			}
		});
		dstEndMon.setCurrentItem(dstEndMon_show);
		dstEndMon_v = dstEndMon.getCurrentItem();
		
			  
	   final WheelView dstEndWeek = (WheelView) findViewById(R.id.time_week);

	   String[] mweek = { "1st", "2nd", "3rd", "4th" };
	   ArrayWheelAdapter<String> dstEndWeek_Adapter = new  ArrayWheelAdapter<String>(this, mweek);
       dstEndWeek_Adapter.setTextSize(18);
       dstEndWeek_Adapter.setItemResource(R.layout.wheel_text_item);
	   dstEndWeek_Adapter.setItemTextResource(R.id.text);
 	   dstEndWeek.setViewAdapter(dstEndWeek_Adapter);
 	   // The week wheel is 0-based but the value is 1-based: item 0 ("1st") gives 1.
 	   dstEndWeek_v = dstEndWeek.getCurrentItem()+1;
 	   dstEndWeek.addScrollingListener(new OnWheelScrollListener() {
		   
		public void onScrollingStarted(WheelView wheel) {
			 
		}
		public void onScrollingFinished(WheelView wheel) {
			dstEndWeek_v =dstEndWeek.getCurrentItem()+1;
			
		}
	   });
	   // This subtracts 1 to turn the stored week back into an item: _show 2 selects item 1
	   // ("2nd"), and then _v reads back 2. A stored 0 would give item -1.
	   dstEndWeek.setCurrentItem(dstEndWeek_show-1);
	   dstEndWeek_v = dstEndWeek.getCurrentItem()+1;
    
 }
	 
	 /**
	  * Supplies the seven weekday labels to the wheel, inflating wheel_text_item for each item and
	  * putting the label into its R.id.text view.
	  */
	 private class WeekdayAdapter extends AbstractWheelTextAdapter {
	 	// Weekday names
	 	private String weekdays[] = { "Sun.", "Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat."};
	 	/**
	 	 * Constructor.
	 	 */
	 	protected WeekdayAdapter(Context context) {
	 		super(context, R.layout.country_layout, 0);
	 		setItemResource(R.layout.wheel_text_item);
	 		setItemTextResource(R.id.text);
	 	}
	 
	 	@Override
	 	public View getItem(int index, View cachedView, ViewGroup parent) {
	 		// Delegates to the base adapter, which fills the text from getItemText.
	 		View view = super.getItem(index, cachedView, parent);
	 		
	 		
	 		return view;
	 	}
	 	
	 	@Override
	 	public int getItemsCount() {
	 		return weekdays.length;
	 	}
	 	
	 	@Override
	 	protected CharSequence getItemText(int index) {
	 		return weekdays[index];
	 	}
 }
}
