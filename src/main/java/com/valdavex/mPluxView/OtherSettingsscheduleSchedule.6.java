/*
 * Shows up to twelve schedule rows and opens an editor screen for the row whose text is tapped,
 * passing the row's schedule fields plus camera and capability data to it. Row n (0 to 11) takes
 * its text from schedule_event(n+1) when that is non-null, otherwise from schedule_return(n+1).
 * The inner adapter reads and writes the activity's fields directly. schedule_delete_select
 * switches rows into delete mode, delete_open decides whether the radio buttons reflect
 * selete_position, and a radio click writes selete_position and redraws the list.
 * scheduling_update, cd, ossd and the other values the adapter reads must be set before rows are
 * drawn or tapped.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.cydenex.utility.OtherSettingsscheduleingData;
import com.cydenex.utility.SupportModelData;
import java.io.Serializable;

// Schedule list screen: the list adapter fills each row and opens the schedule editor
// for the chosen row.
public class OtherSettingsscheduleSchedule extends ListActivity implements AbsListView.OnScrollListener
{
	/**
	 * The delete radio handler calls notifyDataSetChanged on this instance, so a redraw only
	 * happens for views built from it.
	 */
	ListAdapter listAdapter = new ListAdapter();
	/**
	 * Supplies action, method and weekday_flag from slots b1 to b12 for any tapped row whose
	 * schedule_return string is null; it must be non-null at that point, or the tap throws.
	 */
	OtherSettingsscheduleingData ossd;
	int weekday_flag;
	
	/**
	 * Reassigned in every getView call, so it always refers to the image of the most recently
	 * built row, not to any particular row.
	 */
	ImageView schedule_pic;
	/**
	 * Like schedule_pic, this is overwritten per row; each row's click listener and checked state
	 * are set through it before the next getView replaces it.
	 */
	RadioButton schedule_delete;
	
	/**
	 * Its text is changed to R.string.delete whenever any row is drawn in delete mode; it must
	 * already be assigned then. The non-delete branch never sets the text back.
	 */
	Button scheduling_update;
	
	/**
	 * Fallback row texts, one per slot. When one is non-null, tapping that row sends it as
	 * schedule_info together with the three shared add_*_return values instead of the ossd slot
	 * values.
	 */
	String schedule_return1, schedule_return2, schedule_return3, schedule_return4;
	String schedule_return5, schedule_return6, schedule_return7, schedule_return8;
	String schedule_return9, schedule_return10, schedule_return11, schedule_return12;
	
	/**
	 * Preferred row texts, one per slot. They win for display, but on tap they are sent only when
	 * the matching return string is null. Example: with both schedule_event3 and schedule_return3
	 * set, row 2 shows schedule_event3 yet the editor receives schedule_return3.
	 */
	String schedule_event1, schedule_event2, schedule_event3, schedule_event4;
	String schedule_event5, schedule_event6, schedule_event7, schedule_event8;
	String schedule_event9, schedule_event10, schedule_event11, schedule_event12;
	
	/**
	 * One set of values shared by all twelve rows: every row whose return string is non-null sends
	 * these same three numbers, whatever its index.
	 */
	int add_action_number_value_return, add_schedule_method_return, add_weekday_flag_return;
	/**
	 * Passed to the editor under the key "CameraData" on every tap.
	 */
	CameraData cd;

	/**
	 * The value 3 puts every row into delete mode: the radio is shown, the image hidden and the
	 * button relabelled. Any other value shows the image and hides the radio.
	 */
	int schedule_delete_select;
	/**
	 * This int and the three below are autoboxed to Integer when put into the bundle with
	 * putSerializable.
	 */
	int montion_trigger;
	int do_alarm;
	int sd_recording;
	SupportModelData smd;
	/**
	 * Forwarded unchanged under "support_pir".
	 */
	Serializable support_pir;
	int speaker_alarm;
	/**
	 * Only the value 1 makes rows set their radio's checked state from selete_position; otherwise
	 * the radio keeps the checked state it was inflated with.
	 */
	int delete_open = 0;
	/**
	 * Index of the row whose radio was last clicked. It starts at 0, so with delete_open at 1, row
	 * 0 shows as checked before any click.
	 */
	int selete_position;
	
	
	
	/**
	 * Row builder reading the activity's fields; it keeps no state of its own.
	 */
	class ListAdapter extends BaseAdapter
	{		
		/**
		 * Builds a fresh row for position, fills its text, sets delete-mode visibility and
		 * attaches two click listeners that both capture the row index.
		 */
		@Override
		public View getView( final int position,View convertView,ViewGroup parent )
		{
			// A new view is inflated on every call and convertView is ignored, so no checked state
			// or text survives from a recycled row. Passing a null root means the layout's root
			// parameters are not applied against the parent.
			View view = LayoutInflater.from( OtherSettingsscheduleSchedule.this ).inflate( R.layout.other_listview_item, null );
			
			TextView listtv = (TextView)view.findViewById( R.id.tv );
			
			schedule_pic = (ImageView)view.findViewById( R.id.imageView1 );
			
			schedule_delete = (RadioButton)view.findViewById( R.id.schedule_delete_rb );
			
			// Runs per row, so the button text is reset to R.string.delete each time a row is
			// drawn while delete mode is on.
			if( 3 == schedule_delete_select )
			{
				schedule_delete.setVisibility( View.VISIBLE );
				
				schedule_pic.setVisibility( View.GONE );
				
				scheduling_update.setText( R.string.delete );
			}
			else
			{
				schedule_delete.setVisibility( View.GONE );
				
				schedule_pic.setVisibility( View.VISIBLE );
			}
			
			// Each row's listeners capture this index, so a click acts on that row even after
			// other rows have been built.
			final int q = position;
			
			// The click only records the index and triggers a redraw; the checked marks are then
			// recomputed in getView for all rows, which keeps at most one row checked when
			// delete_open is 1.
			schedule_delete.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					selete_position = q;
					
					// Without this redraw the previously checked row would keep its mark, since
					// the click itself does not uncheck other radios.
					listAdapter.notifyDataSetChanged();
				}
			} );
			
			// Both branches set the same text; the delete_open branch also sets each radio's
			// checked state. Positions above 11 match no case and keep the layout's default text.
			if( 1 != delete_open )
			{
				// Example: position 4 picks schedule_event5 if non-null, else schedule_return5,
				// which may itself be null and leave the text empty.
				switch( q )
				{
					case 0:
					{
						if( schedule_event1 != null )
						{
							listtv.setText( schedule_event1 );
						}
						else
						{
							listtv.setText( schedule_return1 );
						}
						
						break;
					}
					
					case 1:
					{
						if( schedule_event2 != null )
						{
							listtv.setText( schedule_event2 );
						}
						else
						{
							listtv.setText( schedule_return2 );
						}
						
						break;
					}
					
					case 2:
					{
						if( schedule_event3 != null )
						{
							listtv.setText( schedule_event3 );
						}
						else
						{
							listtv.setText( schedule_return3 );
						}
						
						break;
					}
					
					case 3:
					{
						if( schedule_event4 != null )
						{
							listtv.setText( schedule_event4 );
						}
						else
						{
							listtv.setText( schedule_return4 );
						}
						
						break;
					}
					
					case 4:
					{
						if( schedule_event5 != null )
						{
							listtv.setText( schedule_event5 );
						}
						else
						{
							listtv.setText( schedule_return5 );
						}
						
						break;
					}
					
					case 5:
					{
						if( schedule_event6 != null )
						{
							listtv.setText( schedule_event6 );
						}
						else
						{
							listtv.setText( schedule_return6 );
						}
						
						break;
					}
					
					case 6:
					{
						if( schedule_event7 != null )
						{
							listtv.setText( schedule_event7 );
						}
						else
						{
							listtv.setText( schedule_return7 );
						}
						
						break;
					}
					
					case 7:
					{
						if( schedule_event8 != null )
						{
							listtv.setText( schedule_event8 );
						}
						else
						{
							listtv.setText( schedule_return8 );
						}
						
						break;
					}
					
					case 8:
					{
						if( schedule_event9 != null )
						{
							listtv.setText( schedule_event9 );
						}
						else
						{
							listtv.setText( schedule_return9 );
						}
						
						break;
					}
					
					case 9:
					{
						if( schedule_event10 != null )
						{
							listtv.setText( schedule_event10 );
						}
						else
						{
							listtv.setText( schedule_return10 );
						}
						
						break;
					}
					
					case 10:
					{
						if( schedule_event11 != null )
						{
							listtv.setText( schedule_event11 );
						}
						else
						{
							listtv.setText( schedule_return11 );
						}
						
						break;
					}
					
					case 11:
					{
						if( schedule_event12 != null )
						{
							listtv.setText( schedule_event12 );
						}
						else
						{
							listtv.setText( schedule_return12 );
						}
						
						break;
					}
				}
			}
			else
			{
				// Same text choice as above, preceded by syncing the radio with selete_position.
				switch( q )
				{
					case 0:
					{
						// Example: after the radio on row 2 is clicked, selete_position is 2, so
						// on redraw only case 2 is checked and every other row is unchecked.
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event1 != null )
						{
							listtv.setText( schedule_event1 );
						}
						else
						{
							listtv.setText( schedule_return1 );
						}
						
						break;
					}
					
					case 1:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event2 != null )
						{
							listtv.setText( schedule_event2 );
						}
						else
						{
							listtv.setText( schedule_return2 );
						}
						
						break;
					}
					
					case 2:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event3 != null )
						{
							listtv.setText( schedule_event3 );
						}
						else
						{
							listtv.setText( schedule_return3 );
						}
						
						break;
					}
					
					case 3:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event4 != null )
						{
							listtv.setText( schedule_event4 );
						}
						else
						{
							listtv.setText( schedule_return4 );
						}
						
						break;
					}
					
					case 4:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event5 != null )
						{
							listtv.setText( schedule_event5 );
						}
						else
						{
							listtv.setText( schedule_return5 );
						}
						
						break;
					}
					
					case 5:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event6 != null )
						{
							listtv.setText( schedule_event6 );
						}
						else
						{
							listtv.setText( schedule_return6 );
						}
						
						break;
					}
					
					case 6:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event7 != null )
						{
							listtv.setText( schedule_event7 );
						}
						else
						{
							listtv.setText( schedule_return7 );
						}
						
						break;
					}
					
					case 7:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event8 != null )
						{
							listtv.setText( schedule_event8 );
						}
						else
						{
							listtv.setText( schedule_return8 );
						}
						
						break;
					}
					
					case 8:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event9 != null )
						{
							listtv.setText( schedule_event9 );
						}
						else
						{
							listtv.setText( schedule_return9 );
						}
						
						break;
					}
					
					case 9:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event10 != null )
						{
							listtv.setText( schedule_event10 );
						}
						else
						{
							listtv.setText( schedule_return10 );
						}
						
						break;
					}
					
					case 10:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event11 != null )
						{
							listtv.setText( schedule_event11 );
						}
						else
						{
							listtv.setText( schedule_return11 );
						}
						
						break;
					}
					
					case 11:
					{
						if( q == selete_position )
						{
							schedule_delete.setChecked( true );
						}
						else
						{
							schedule_delete.setChecked( false );
						}
						
						if( schedule_event12 != null )
						{
							listtv.setText( schedule_event12 );
						}
						else
						{
							listtv.setText( schedule_return12 );
						}
						
						break;
					}
				}
			}
			
			// Tapping the text, not the radio, opens the editor; this listener is attached in both
			// normal and delete modes.
			listtv.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// A new Intent and Bundle are built per tap, so values reflect the activity's
					// fields at tap time, not at draw time.
					Intent schedule_intent = new Intent();
					
					schedule_intent.setClass( OtherSettingsscheduleSchedule.this,OtherSettingsScheduleing.class );
					
					Bundle schedule_bundle = new Bundle();
					
					// These entries are the same for every row; only position and the four
					// schedule entries below vary by row.
					schedule_bundle.putSerializable( "CameraData",cd );
					
					schedule_bundle.putSerializable( "montion_trigger_type",montion_trigger );
					schedule_bundle.putSerializable( "do_alarm_type",do_alarm );
					schedule_bundle.putSerializable( "sd_recording_type",sd_recording );
					schedule_bundle.putSerializable( "speaker_alarm",speaker_alarm );
					schedule_bundle.putSerializable( "support_pir",support_pir );
					
					schedule_bundle.putSerializable( "SupportModelData",smd );
					
					// Lets the editor know which of the twelve slots it is editing; stored with
					// putInt, unlike the other values.
					schedule_bundle.putInt( "position",q );
					
					// The null test here looks at the return string, the reverse of the display
					// rule, which tests the event string first.
					switch( q )
					{
						case 0:
						{
							// Example: if schedule_return1 is non-null, row 0 sends
							// add_action_number_value_return, add_schedule_method_return,
							// add_weekday_flag_return and schedule_return1; otherwise it sends
							// ossd.b1's three values and schedule_event1.
							if( schedule_return1 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return1 );
							}
							else
							{
								// Reached only when schedule_return1 is null; schedule_event1 may
								// also be null here, in which case schedule_info is sent as null.
								schedule_bundle.putSerializable( "action_number",ossd.b1.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b1.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b1.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event1 );
							}
							
							break;
						}
						
						case 1:
						{
							if( schedule_return2 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return2 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b2.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b2.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b2.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event2 );
							}
							
							break;
						}
						
						case 2:
						{
							if( schedule_return3 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return3 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b3.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b3.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b3.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event3 );
							}
							
							break;
						}
						
						case 3:
						{
							if( schedule_return4 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return4 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b4.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b4.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b4.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event4 );
							}
							
							break;
						}
						
						case 4:
						{
							if( schedule_return5 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return5 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b5.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b5.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b5.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event5 );
							}
							
							break;
						}
						
						case 5:
						{
							if( schedule_return6 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return6 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b6.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b6.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b6.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event6 );
							}
							
							break;
						}
						
						case 6:
						{
							if( schedule_return7 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return7 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b7.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b7.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b7.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event7 );
							}
							
							break;
						}
						
						case 7:
						{
							if( schedule_return8 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return8 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b8.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b8.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b8.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event8 );
							}
							
							break;
						}
						
						case 8:
						{
							if( schedule_return9 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return9 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b9.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b9.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b9.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event9 );
							}
							
							break;
						}
						
						case 9:
						{
							if( schedule_return10 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return10 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b10.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b10.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b10.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event10 );
							}
							
							break;
						}
						
						case 10:
						{
							if( schedule_return11 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return11 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b11.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b11.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b11.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event11 );
							}
							
							break;
						}
						
						case 11:
						{
							// Last slot; a position beyond 11 matches no case and the editor gets
							// only the shared entries and the position.
							if( schedule_return12 != null )
							{
								schedule_bundle.putSerializable( "action_number",add_action_number_value_return );
								schedule_bundle.putSerializable( "schedule_method",add_schedule_method_return );
								schedule_bundle.putSerializable( "weekday_flag_state",add_weekday_flag_return );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_return12 );
							}
							else
							{
								schedule_bundle.putSerializable( "action_number",ossd.b12.action );
								schedule_bundle.putSerializable( "schedule_method",ossd.b12.method );
								schedule_bundle.putSerializable( "weekday_flag_state",ossd.b12.weekday_flag );
								
								schedule_bundle.putSerializable( "schedule_info",schedule_event12 );
							}
							
							break;
						}
					}
					
					// The bundle is copied into the intent's extras here, so later changes to the
					// bundle would not reach the editor.
					schedule_intent.putExtras( schedule_bundle );
					
					// The resource id R.string.other_schedule serves as the request code, so the
					// result comes back tagged with that number.
					startActivityForResult( schedule_intent,R.string.other_schedule );
				}
			} );
			
			// The returned row already has its text, visibility and listeners set; nothing is
			// cached for reuse.
			return view;
		}
	}
}
