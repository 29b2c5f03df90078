package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;
import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.PushSettingsInfo;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

/**
 * Holds one camera, cd, for its lifetime. Admin_data, psi and the temperature, sound and trigger
 * fields are written on the UI thread and read by the background tasks when they build their
 * packets, so they must be set before a task is started.
 */
public class PushNotification extends Activity {

    static final String _TAG = "mCamView-PushNotification";
    private static final String UTF8 = "UTF-8";
    Bundle bundle;
    CameraData cd;
    /**
     * Bound fields; their text is read only when the update button is pressed, and parsed into
     * high_temperature and low_temperature.
     */
    EditText higher;
    EditText lower;
    /**
     * high_temperature and low_temperature start from the reply and are replaced by the parsed
     * bound fields on update; SetPushSettingsTask sends these ints, not the text.
     */
    int high_temperature;
    int low_temperature;
    /**
     * Sensitivity level from the spinner, 1 to 10; it stays 0 until the spinner's listener runs,
     * and SetPushSettingsTask sends whatever value it holds.
     */
    int new_sound_alarm;
    int temperature_type;
    int temperature_alarm;
    int sound_alarm;
    int current_temperature;
    /**
     * Trigger mask as stored for the camera when the screen opened; showSupportType sets the
     * toggles' starting states from it and resets push_trigger to it.
     */
    int push_event;
    /**
     * di_current and pir_status, like temperature_alarm, use -1 for an input the camera lacks,
     * which hides that row in showSupportType.
     */
    int di_current;
    int pir_status;
    int push_camera_name_len;
    String push_camera_name;
    RadioButton p_temp_unit_c;
    RadioButton p_temp_unit_f;
    ToggleButton p_motion_tb;
    ToggleButton p_sound_tb;
    ToggleButton p_di_tb;
    ToggleButton p_pir_tb;
    ToggleButton p_temp_tb;
    /**
     * Built from the raw reply by GetPushSettingsinfoTask just before showSupportType copies its
     * values into the fields above; it is null until then, so showSupportType can't run earlier.
     */
    PushSettingsInfo psi;
    Bundle bundle_return;
    String admin_account;
    String admin_pw;
    EditText camName_et;
	/**
	 * Live trigger mask, static, so one value is shared by every instance of this screen and kept
	 * after it closes. The toggles add and subtract flags, updateCamera2DB stores it and
	 * GetPushSettingstatusTask sends it.
	 */
	public static int push_trigger;

    /**
     * Id passed to showDialog; onCreateDialog builds the credential prompt for it.
     */
    private static final int Authentication_dialog = 0;

    // Fields for mCamView.db
    static final String DATABASE_FILE_NAME = "mCamView.db";

    /**
     * The first five columns of camEntryFieldsInDB, in the same order.
     */
    public static final String[][] v1_fieldNames = {
            {"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"}
    };

    private final int version = 3; // Need to change this if change field of the database
    /**
     * tables, fieldNames and fieldTypes are parallel: entry i of each describes one table, so
     * camList takes its names from camEntryFieldsInDB and its types from the same positions of
     * fieldTypes[0].
     */
    private final String[] tables = {"camList"};
    /**
     * Column order for every camList update; updateCamera2DB builds its value array in exactly
     * this order, so a column added here needs a matching value there and a type in fieldTypes.
     */
    private static final String[] camEntryFieldsInDB = {"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon",
            "f_saveAdmin", "f_savaAccount", "f_savaPassword", "f_registrationId",
            "f_push_trigger", "f_support_sdCard", "f_support_speaker", "f_speaker_volume"};
    private final String[][] fieldNames = {
            camEntryFieldsInDB
    };
    /**
     * Thirteen types matching camEntryFieldsInDB one for one; f_camId is declared the primary key,
     * and updateCamera2DB reports any SQLException from its update as a camera id already in use.
     */
    private final String[][] fieldTypes = {
            {"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1", // f_streamingType and f_updateIcon both are defined as INTEGER.
                    "integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer"}
    };
    /**
     * Credentials sent with every request, [0] the account and [1] the password. They come from
     * the saved account in onCreate or from the login dialog, and updateCamera2DB copies them into
     * the row when save_admin is 1.
     */
    String[] Admin_data = new String[2];
    /**
     * Created in onCreate; updateCamera2DB uses it, so no write can happen before onCreate has
     * run.
     */
    private MySQLiteOpenHelper dbHelper = null;

    /**
     * Writes cd_new over the camList row whose f_camId is str_original_key and mirrors the change
     * into the CameraData MCamView finds by that key. Returns false when the update throws
     * SQLException (error dialog) or gives a negative row id (toast); otherwise true, even if the
     * in-memory record isn't found. Whether credentials are copied depends on the field cd's
     * save_admin, not cd_new's.
     */
    private boolean updateCamera2DB(String str_original_key, CameraData cd_new){
        // With a saved admin login, the credentials just used replace the saved ones, so a login
        // typed into the dialog is what gets stored.
        if (1 == cd.save_admin){
            cd_new.save_account = Admin_data[0];
            cd_new.save_password = Admin_data[1];
        }

        // The trigger mask stored is the one currently shown in the toggles, not cd_new's own
        // value; until the toggles are built it is the camera's stored mask.
        cd_new.push_event = push_trigger;

        // camId, camName, password, streamingType, updateIcon, save_admin, save_account, save_password,
        // registrationId, push_trigger, support_sdCard, support_speaker, speaker_volume
        String[] v = {cd_new.camId,
                cd_new.name,
                cd_new.password,
                Integer.toString(cd_new.streamingType),
                Integer.toString(cd_new.updateIcon),
                Integer.toString(cd_new.save_admin),
                cd_new.save_account,
                cd_new.save_password,
                cd_new.registerId,
                Integer.toString(cd_new.push_event),
                Integer.toString(cd_new.support_sdCard),
                Integer.toString(cd_new.support_speaker),
                Integer.toString(cd_new.speaker_volume)};

        // Result of dbHelper.update; a negative value is treated as failure below.
        long rowid;
        String[] whereValue = {str_original_key};
        try {
            rowid = dbHelper.update(tables[0], camEntryFieldsInDB, v,
                    "f_camId=?", whereValue);
        } catch (SQLException sex) {
            // Any SQLException ends here with a modal error dialog and false; the in-memory record
            // is left unchanged.
            Log.e(_TAG, "Exception, " + sex.toString());
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage(R.string.addcam_camid_already_exists);
            ab.setCancelable(false);
            ab.setPositiveButton(R.string.ok, null);
            AlertDialog alert = ab.create();
            alert.setTitle(R.string.error);
            alert.show();
            return false;
        }
        // A negative rowid means the row was not written; the caller then leaves cd.path unset.
        if (0 > rowid) {
            Log.e(_TAG, "addCamera2DB, insert failed");
            Toast.makeText(this, R.string.editcam_update_camera_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Shadows the field cd: this is the record MCamView returns for the original key, which
        // must be the old id because cd_new.camId may differ from it.
        CameraData cd = null;
        try{
            // Exceptions from the lookup are only logged and leave cd null, which takes the else
            // branch below.
            cd = MCamView.actionOnCameraDataByCamID(str_original_key, Enumerations.FIND_CAMERA_DATA);
        }catch(Exception e){
            Log.e(_TAG, e.toString());
        }
        // Only the columns up to save_password plus registerId and push_event are copied; the
        // in-memory sdCard, speaker and volume values stay as they were.
        if (null != cd){
            // original column
            cd.name = cd_new.name;
            cd.camId = cd_new.camId;
            cd.password = cd_new.password;
            cd.streamingType = cd_new.streamingType;
            cd.updateIcon = cd_new.updateIcon;

            // newly added ones
            cd.save_admin = cd_new.save_admin;
            cd.save_account = cd_new.save_account;
            cd.save_password = cd_new.save_password;
            // registerId comes from C2DMessaging.first_registerID rather than cd_new, so the
            // in-memory value can differ from the registerId column just written.
            cd.registerId = C2DMessaging.first_registerID;
            cd.push_event = push_trigger;

            Toast.makeText(this, R.string.editcam_update_camera_success, Toast.LENGTH_SHORT).show();
        }else{
            Log.e(_TAG, "updateCamera2DB, findCameraDataByCamID failed! cd = null");
        }
        // True once the row is written; a failed in-memory lookup is only logged.
        return true;
    }

    /**
     * Static flag set to 1 when the user accepts the account prompt; it goes back to the caller
     * under the key set_gmail_account.
     */
    public static int set_account = 0;


    /**
     * Requires the starting Intent to carry a CameraData under the key CameraData, with a non-null
     * registerId. With no registration id on the camera or in C2DMessaging it shows an account
     * prompt that ends the activity either way. Otherwise it prepares credentials and the trigger
     * mask and either asks for a login or fetches the settings at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get cameraData from Intent.
        bundle = this.getIntent().getExtras();
        cd = (CameraData) bundle.getSerializable("CameraData");
        // Opened with version 3 and the table layout above; it must exist before updateCamera2DB
        // runs from either the update button or parseReply.
        dbHelper = new MySQLiteOpenHelper(this, DATABASE_FILE_NAME, null, version, tables, fieldNames, fieldTypes);
        // Check the Gmail account is setting or not
        if (cd.registerId.equals("") && C2DMessaging.first_registerID.equals("")){
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage(R.string.notification_false);
            ab.setCancelable(false);

            ab.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        // OK returns RESULT_OK with set_gmail_account = 1 and finishes; No, below,
                        // finishes without setting a result.
                        set_account = 1;
                        bundle = new Bundle();
                        bundle.putInt("set_gmail_account", set_account);
                        Intent pn_intent = new Intent();
                        pn_intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, pn_intent);
                        finish();
                        Log.i(_TAG, "set google account!!!");
                    }catch(Exception e){
                        Log.e(_TAG, e.toString());
                    }
                }
            });
            ab.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            AlertDialog alert = ab.create();
            alert.setIcon(R.drawable.alert_dialog_icon);
            alert.setTitle(R.string.warning);

            alert.show();

        }else{
            // Saved credentials become the ones sent with each request; when none were saved
            // Admin_data[0] stays null and the login dialog is shown instead.
            Admin_data[0] = cd.save_account;
            Admin_data[1] = cd.save_password;
            // A camera without its own registration id takes first_registerID, which the branch
            // test guarantees is non-empty here.
            if (cd.registerId.equals(""))
                cd.registerId = C2DMessaging.first_registerID;
            push_event = cd.push_event;
            // push_trigger must start equal to the stored mask, because updateCamera2DB reads it
            // even when parseReply calls it before any toggle exists.
            push_trigger = push_event;
            Log.i(_TAG, "save admin account === "+Admin_data[0]);
            Log.i(_TAG, "push_event === "+ push_event);
            Log.i(_TAG, "push_registerID === "+ cd.registerId);
            // Only null counts as no saved account; an empty saved account goes straight to the
            // request with empty credentials.
            if (Admin_data[0] == null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is forced open so the login fields can be typed into at once;
                // onCreateDialog hides it again on OK.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                showDialog(Authentication_dialog);
            }else{
                // The settings screen is built only when this task's reply arrives, through
                // showSupportType.
                new GetPushSettingsinfoTask().execute(cd.camId) ;
                Log.i(_TAG, "Admin_data[0] not null ");
            }
        }
    }

    /**
     * Builds the settings screen from psi and wires its controls, so it must run after psi is
     * filled. Listeners are attached before the controls are set from stored values, which is why
     * push_trigger is reset at the end.
     */
    public void showSupportType(){
        setContentView(R.layout.push_notification);
        sound_alarm = psi.sound_alarm;
        current_temperature = psi.current_temperature;
        high_temperature = psi.high_temperature;
        low_temperature = psi.low_temperature;
        di_current = psi.di_current;
        pir_status = psi.pir_startus;
        temperature_type = psi.temperature_type;
        temperature_alarm = psi.temperature_alarm;

        Log.i(_TAG, "sound_alarm = "+sound_alarm);
        Log.i(_TAG, "current_temperature = "+current_temperature);
        Log.i(_TAG, "di_current = "+di_current);
        Log.i(_TAG, "pir_status = "+pir_status);

        // back bt
        Button back_bt = (Button) findViewById(R.id.push_settings_back);
        // Back finishes at once; nothing is sent or stored from this button.
        back_bt.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // update bt
        Button push_update_bt = (Button) findViewById(R.id.push_update);
        // Order matters: the result Intent is set first, then the bounds are checked, the row is
        // written, and only then are the two send tasks started, both reading push_trigger,
        // Admin_data and the temperature fields from this activity.
        push_update_bt.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putSerializable("CameraData", cd);
                Intent pn_intent = new Intent();
                pn_intent.putExtras(bundle);
                // The result is set before validation, so the caller receives RESULT_OK with cd
                // even when the bounds are rejected and the user then leaves.
                setResult(Activity.RESULT_OK, pn_intent);

                if (cd != null){
                    cd.push_event = push_trigger;
                    // Empty or non-numeric text in either bound field saves nothing and keeps the
                    // screen open.
                    try {
                        // Integer.valueOf on the bound text: "35" and "5" pass, while "" or "3.5"
                        // throws NumberFormatException and goes to the error dialog.
                        high_temperature = Integer.valueOf(higher.getText().toString());
                        low_temperature = Integer.valueOf(lower.getText().toString());
                    } catch (NumberFormatException e) {
                        // A parse failure shows an error and returns before anything is stored or
                        // sent.
                        new MsgDialog(PushNotification.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok, null).Show();
                        return;
                    }

                    // Equal bounds are accepted: 30 and 30 proceed, while high 20 with low 30
                    // shows the bound error and sends nothing.
                    if (high_temperature < low_temperature){
                        MsgDialog md = new MsgDialog(PushNotification.this, R.string.higherBoundValueCannotLessThanLowerBoundValue);
                        md.Show();
                    }else{


                        // Key and new id are the same value here, since the camera id isn't edited
                        // on this screen, so only the other columns change.
                        boolean ret = updateCamera2DB(cd.camId, cd);
                        if (ret){ // construct value of cd
                            // cd.path is set only after a successful write; it is the app's
                            // private file named by the camera id.
                            cd.path = getFileStreamPath(cd.camId).toString();

                        }
                        // Both tasks start even when the write failed; GetPushSettingstatusTask
                        // waits for no reply, while SetPushSettingsTask shows progress and closes
                        // the screen afterwards.
                        new GetPushSettingstatusTask().execute(cd.camId);
                        new SetPushSettingsTask().execute(cd.camId);
                        Log.i(_TAG, "push save trigger == "+ cd.push_event);
                    }
                }else{
                    Log.e(_TAG, "Error - CameraData is NULL");
                }
            }
        });

        // c / f
        p_temp_unit_c = (RadioButton)findViewById(R.id.p_c);
        p_temp_unit_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 goes with the p_c button and 1 with p_f; showSupportType uses the same mapping
                // when it checks one of them, and SetPushSettingsTask sends the value.
                temperature_type = 0;
            }
        });

        p_temp_unit_f = (RadioButton)findViewById(R.id.p_f);
        p_temp_unit_f.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                temperature_type = 1;
            }
        });

        // motion push
        p_motion_tb = (ToggleButton)findViewById(R.id.push_motion_tb);
        // Each toggle adds its flag when checked and subtracts it when unchecked, so the sum
        // behaves as bit set and clear only while checks and unchecks alternate from the state
        // push_trigger was last reset to; a mask of 0 becomes the motion flag after a check and 0
        // again after an uncheck.
        p_motion_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    push_trigger += Enumerations.PNS_TRIGGERED_BY_MOTION;

                }else{
                    push_trigger -= Enumerations.PNS_TRIGGERED_BY_MOTION;
                }
            }
        });
		// di push
        p_di_tb = (ToggleButton)findViewById(R.id.push_di_tb);
        p_di_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    push_trigger += Enumerations.PNS_TRIGGERED_BY_DI;

                }else{
                    push_trigger -= Enumerations.PNS_TRIGGERED_BY_DI;
                }
            }
        });

        // sound push
        p_sound_tb = (ToggleButton)findViewById(R.id.push_sound_tb);
        p_sound_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    push_trigger += Enumerations.PNS_TRIGGERED_BY_SOUND;

                }else{
                    push_trigger -= Enumerations.PNS_TRIGGERED_BY_SOUND;
                }
            }
        });

        // pir push
        p_pir_tb = (ToggleButton)findViewById(R.id.push_pir_tb);
        p_pir_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    push_trigger += Enumerations.PNS_TRIGGERED_BY_PIR;

                }else{
                    push_trigger -= Enumerations.PNS_TRIGGERED_BY_PIR;

                }
            }
        });

        // temp bound push
        p_temp_tb = (ToggleButton)findViewById(R.id.push_temp_tb);
        // A hidden row's toggle is still set from push_event below, so its flag stays in the mask
        // and is sent with the others.
        p_temp_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    push_trigger += Enumerations.PNS_TRIGGERED_BY_TEMPERATURE;
                }else{
                    push_trigger -= Enumerations.PNS_TRIGGERED_BY_TEMPERATURE;
                }
            }
        });

		Spinner sound_sp =(Spinner)findViewById(R.id.push_sound_sp);

        // Entries come from R.array.sensitivity; the mapping below expects ten of them, one per
        // level 1 to 10.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sensitivity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_layout);

        sound_sp.setAdapter(adapter);
        // Stored levels run 1 to 10 and positions 0 to 9, so level 5 selects position 4.
        sound_sp.setSelection(sound_alarm-1);
        sound_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p stores level p + 1: position 0 gives 1 and position 9 gives 10; any
                // other position leaves new_sound_alarm unchanged.
                switch( position ){
                    case 0 :new_sound_alarm=1; break;
                    case 1 :new_sound_alarm=2; break;
                    case 2 :new_sound_alarm=3; break;
                    case 3 :new_sound_alarm=4; break;
                    case 4 :new_sound_alarm=5; break;
                    case 5 :new_sound_alarm=6; break;
                    case 6 :new_sound_alarm=7; break;
                    case 7 :new_sound_alarm=8; break;
                    case 8 :new_sound_alarm=9; break;
                    case 9 :new_sound_alarm=10; break;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        TextView current_t = (TextView) findViewById(R.id.push_current_temp);
        RelativeLayout cam_r = (RelativeLayout) findViewById(R.id.cam_name_rl);
        // The camera-name row is always hidden; this screen edits only push settings.
        cam_r.setVisibility(View.GONE);

        higher = (EditText) findViewById(R.id.push_higher_bound);
        // The bound fields start from the reply's values; their text is parsed again when the
        // update button is pressed.
        higher.setText(String.valueOf(high_temperature));

        lower = (EditText) findViewById(R.id.push_lower_bound);
        lower.setText(String.valueOf(low_temperature));

        RelativeLayout temp_r = (RelativeLayout) findViewById(R.id.temp_rl);
        // -1 from the reply marks a feature the camera lacks; its row is hidden, but
        // SetPushSettingsTask still sends the bound values.
        if (-1 == temperature_alarm){
            temp_r.setVisibility(View.GONE);
        }

        RelativeLayout pir_r = (RelativeLayout) findViewById(R.id.pir_rl);
        if (-1 == pir_status){
            pir_r.setVisibility(View.GONE);
        }

        RelativeLayout di_r = (RelativeLayout) findViewById(R.id.di_rl);
        if (-1 == di_current){
            di_r.setVisibility(View.GONE);
        }

        // 0 checks p_c and any other value checks p_f; the current temperature gets a different
        // suffix character for each case.
        if(temperature_type==0){
            p_temp_unit_c.setChecked(true);
            current_t.setText(String.valueOf(current_temperature)+"\uFE37");
        }else{
            p_temp_unit_f.setChecked(true);
            current_t.setText(String.valueOf(current_temperature)+"\u3015");
        }

        // Where setChecked changes a toggle it fires the listener above, adding the flag to
        // push_trigger once more; the reset at the end discards that so push_trigger equals the
        // stored mask again.
        if ((Enumerations.PNS_TRIGGERED_BY_MOTION & push_event) > 0 ){
            p_motion_tb.setChecked(true);
        }

        if ((Enumerations.PNS_TRIGGERED_BY_DI & push_event) > 0 ){
            p_di_tb.setChecked(true);
        }

        if ((Enumerations.PNS_TRIGGERED_BY_SOUND & push_event) > 0 ){
            p_sound_tb.setChecked(true);
        }

        if ((Enumerations.PNS_TRIGGERED_BY_PIR & push_event) > 0 ){
            p_pir_tb.setChecked(true);
        }

        if ((Enumerations.PNS_TRIGGERED_BY_TEMPERATURE & push_event) > 0 ){
            p_temp_tb.setChecked(true);
        }
        // Without this reset each flag in push_event would be counted twice: a stored mask holding
        // only a flag of value f would become 2f.
        push_trigger = push_event;
        Log.i(_TAG, "newmontionsen = "+new_sound_alarm);

    }


    /**
     * Builds the login prompt for Authentication_dialog and returns null for any other id.
     * Activity keeps the dialog built here and reuses it on later showDialog calls, so this runs
     * once and the fields keep what was last typed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id){
            case Authentication_dialog:
                LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.authentication_dialog, null);
                final EditText admin_account = (EditText) textEntryView.findViewById(R.id.username_edit);
                final EditText admin_pw = (EditText) textEntryView.findViewById(R.id.password_edit);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.authentication)
                        .setView(textEntryView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Whatever was typed replaces the credentials, including an empty
                                // password.
                                Admin_data[0] = admin_account.getText().toString();
                                Admin_data[1] = admin_pw.getText().toString();
                                if (cd != null){
                                    // An empty account reopens this dialog through an error
                                    // message; a non-empty one starts the settings request, whose
                                    // failure reason 0x1a also brings the dialog back.
                                    if (Admin_data[0] == null || Admin_data[0].equals("")){
                                        MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, R.string.authnotnull, false, R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        showDialog(Authentication_dialog);
                                                    }
                                                });
                                        md.Show();
                                    }else
                                        new GetPushSettingsinfoTask().execute(cd.camId);
                                }else{
                                    Log.e(_TAG, "Error - CameraData is NULL");
                                }
                                // The keyboard forced open in onCreate is hidden after either
                                // outcome of OK.
                                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow (admin_account.getWindowToken(), 0);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Cancel returns RESULT_OK with the unchanged CameraData and ends
                                // the screen without sending any request.
                                bundle = new Bundle();
                                bundle.putSerializable("CameraData", cd);
                                Intent OS_intent = new Intent();
                                OS_intent.putExtras(bundle);
                                setResult(Activity.RESULT_OK, OS_intent);
                                finish();
                            }
                        })
                        .create();
        }
        return null;
    }

    /**
     * Logs, then takes the default back action, which finishes the activity.
     */
    public void onBackPressed() {

        Log.e(_TAG, "PushNotification-onBackPressed, get BACK key!!!");
        super.onBackPressed();
    }

    // building byte from int
    public byte[] toByteArray(int number) {
        // Fills four bytes from the last index back, taking the low eight bits each time: 300
        // (0x12C) gives {0x00, 0x00, 0x01, 0x2C}; >> keeps the sign, so -1 gives four 0xFF bytes.
        int temp = number;
        byte[] ba = new byte[4];
        // Big endian: Least significant Byte(LSB) is at highest address
        for (int i = ba.length - 1; i > -1; i--) {
            ba[i] = new Integer(temp & 0xff).byteValue(); //Get LSB
            temp = temp >> 8; // remove LSB
        }
        return ba;
    }

    /**
     * Fetches the camera's push settings: shows a progress dialog, sends one request with the
     * camera id, credentials and nine requested items, waits up to 10 seconds, and on a reply
     * hands it to PushSettingsInfo and showSupportType.
     */
    private class GetPushSettingsinfoTask extends AsyncTask<String, Void, byte[]>{
        /**
         * Owned by this task; onPostExecute acts on the reply only while this dialog is still
         * showing.
         */
        private final ProgressDialog dialog = new ProgressDialog(PushNotification.this);
        /**
         * Set by the back key; doInBackground keeps running, and onPostExecute then ignores its
         * result.
         */
        boolean cancelled = false;

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.get_settings));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event counts (repeat count 0): it dismisses the dialog
                    // and finishes the activity.
                    if (keyCode==android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();

        }

        @Override
        protected byte[] doInBackground(String ... args) {
            DatagramSocket sock = null;
            String camid = args[0];
            try {
                try {
                    sock = new DatagramSocket();
                } catch (SocketException e) {
                    Log.e(_TAG, "SocketException = " + e.toString());
                    return null;
                }
                // A timeout on receive raises SocketTimeoutException, an InterruptedIOException,
                // which is caught below and returns null after 10 seconds.
                sock.setSoTimeout(10 * 1000);

                byte[] camid_array;
                // The camera id needs at least nine ASCII bytes; only the first nine are sent.
                camid_array = EncodingUtils.getAsciiBytes(camid);
                int index;

            byte[] account_array;
            account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
            byte[] password_array;
            password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
            // Used only to size the packet; the account and the password are each followed by a
            // zero byte.
            int account_and_password_len = account_array.length + password_array.length;

            // Start to set up GSS_MSG_GET_PUSH_ALARM_SETTINGS_CMD
            int pkt_len = 55 + account_and_password_len;
            // 55 fixed bytes plus both credentials: 6 header bytes, 4 bytes, 11 for the id item, 3
            // each around account and password, 27 for the nine requested items and the final
            // 0xFE; a 5-byte account and 4-byte password make 64 bytes.
            byte[] msg = new byte[pkt_len];

            // Start to set up msg
            index = 0;
            // magic id
            msg[index++] = (byte) 0xAB;
            msg[index++] = (byte) 0xCD;
            // message length - 4
            msg[index++] = 0;
            // Only the low byte carries pkt_len minus the four leading bytes, so 64 gives 60;
            // packets over 259 bytes would wrap it, as the high byte is always 0.
            msg[index++] = (byte) (pkt_len-4);

            // Message format version
            msg[index++] = 1;

            // gss message type
            msg[index++] = (byte) Enumerations.GSS_MSG_GET_PUSH_ALARM_SETTINGS_REQ;


            msg[index++] =(byte) 0x01;
            msg[index++] =(byte) 0x01;
            msg[index++] =(byte) 0x01;
            msg[index++] =(byte) 0x02;

            // 0x0a marks the camera id, written as exactly nine bytes with the zero byte after
            // them.
            msg[index++] =(byte) 0x0a;
		    msg[index++] = camid_array[0];
            msg[index++] = camid_array[1];
            msg[index++] = camid_array[2];
            msg[index++] = camid_array[3];
            msg[index++] = camid_array[4];
            msg[index++] = camid_array[5];
            msg[index++] = camid_array[6];
            msg[index++] = camid_array[7];
            msg[index++] = camid_array[8];

            msg[index++] = 0;
            msg[index++] = 0x0e;
            // The length byte counts the terminating zero, so a 5-byte account gives 6; an account
            // over 254 bytes would not fit this byte.
            msg[index++] = (byte) (account_array.length + 1);
            for (int i = 0; i < account_array.length; i ++)
                msg[index++] = account_array[i];
            msg[index++] = 0;

            msg[index++] = 0x0f;
            msg[index++] = (byte) (password_array.length + 1);
            for (int i = 0; i < password_array.length; i ++)
                msg[index++] = password_array[i];
            msg[index++] = 0;

            // requested settings: tag, length 1, value 0
		    msg[index++] =(byte)0x90;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xA8;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xA9;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xAA;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xAB;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xAC;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xAD;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xAE;
            msg[index++] =0x01;
            msg[index++] =0x00;

            msg[index++] =(byte)0xB0;
            msg[index++] =0x01;
            msg[index++] =0x00;

            // 0xFE closes the message; index now equals pkt_len.
            msg[index++] =(byte)0xFE;

            InetAddress local = null;
            int serverPort = 0;
            try {
                // Requests go to port 6037 on the loopback address, so they reach a process on
                // this device, not the camera directly.
                local = InetAddress.getByName("127.0.0.1");
                serverPort = 6037;
            } catch(UnknownHostException uhe) {
                Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                return null;
            }

            DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
            // 1514 bytes are allocated and returned whole; the reply's own length field, not the
            // received size, bounds parsing.
            byte[] reply = new byte[1514];
            DatagramPacket rxPkt = new DatagramPacket(reply, reply.length);
            try {
                sock.send(p);
                sock.receive(rxPkt);
            } catch (InterruptedIOException iioe) {
                Log.i(_TAG, "sock.receive timeout!!!");
                return null;
            } catch(IOException ie) {
                Log.e(_TAG, "IOException, ie = " + ie.toString());
                return null;
            }
            return reply;
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
                return null;
            } finally {
                // The socket is closed on every return path, including the early returns inside
                // the try block.
                if (sock != null) {
                    sock.close();
                }
            }
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // Acts only if the user hasn't backed out and the dialog is still up. A null reply,
            // from a timeout or socket error, shows an error whose OK finishes the activity.
            if ((cancelled == false) && dialog.isShowing()) {
                dialog.dismiss();
                if (rxMsg == null) {
                    MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, R.string.get_settings_failed, false, R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    md.Show();

                } else {
                    // parseReply can also write the camera row when the reply reports success and
                    // credentials are being saved.
                    int failedReason = parseReply(rxMsg);

                    // On a failure an error dialog is shown, and the code below still parses the
                    // reply and builds the settings screen behind it; the dialog's button then
                    // finishes the activity or, for 0x1a, reopens the login.
                    if (failedReason != 0) {
                        int errId;
                        // Maps failure codes to messages; the negative codes parseReply returns
                        // for a bad magic id, version or message type fall to the default message.
                        switch (failedReason) {
                            case 1:
                                errId = R.string.lvideo_password_error;
                                break;

                            case 2:
                                errId = R.string.lvideo_user_full;
                                break;

                            case 3:
                                errId = R.string.lvideo_camera_offline;
                                break;

                            case 4:
                                errId = R.string.settings_updated_failed;
                                break;

                            case 5:
                                errId = R.string.get_settings_failed;
                                break;

                            case 7:
                                errId = R.string.lvideo_reject;
                                break;

                            case 8:
                                errId = R.string.error;
                                break;

                            case 15:
                                errId = R.string.lvideo_access_denied;
                                break;

                            case 0x1a:
                                errId = R.string.usernameerror;
                                break;

                            default:
                                errId = R.string.getsettings_get_Other_settings_failed;
                                break;
                        }
                        Log.e(_TAG, "Faield reason = " + failedReason +
                                ". errId = " + errId);
                        // 0x1a is the only code that lets the user retry: its OK reopens the login
                        // dialog instead of finishing.
                        if (failedReason == 0x1a) {
                            MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, errId, false, R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            showDialog(Authentication_dialog);
                                        }
                                    });
                            md.Show();

                        } else {
                            MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, errId, false, R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            md.Show();
                        }
                    }

                    // PushSettingsInfo reads the item values from the raw reply; showSupportType
                    // then copies them into this activity's fields.
                    psi = new PushSettingsInfo();
                    psi.Parse(rxMsg);

                    showSupportType();

                }
            }
        }

        // 0 : success, others : fail reason
        int parseReply(byte[] pkt) {
            // Checks the header: bytes 0 and 1 must be 0xAB 0xCD, byte 4 the version 1 and byte 5
            // the reply type, returning -1, -2 or -3 for each failure.
            if (((pkt[0]==(byte)0xAB) && (pkt[1]==(byte)0xCD)) == false) {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
                return -1;
            }

            if (1 != pkt[4]) {
                Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                return -2;
            }

            int rep_op =  Utility.toUnsigned(pkt[5]);

            if (Enumerations.GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP != rep_op) {
                Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP(%d)",
                        pkt[5], 139));
                return -3;
            }
            // Both default to 1, so a reply without a response-code item counts as failure 1
            // (password error) unless a failed-reason item sets another code.
            byte failedReason = 1;
            byte responseCode = 1;
            byte modelID = 0;

            // Items start at byte 6, each a tag byte, a length byte and that many value bytes, of
            // which only the first is read; tag, 1, 0 at bytes 6 to 8 gives that tag the value 0
            // and moves index to 9.
            int index = 6;
            int length = 0;
            // Big-endian length from bytes 2 and 3; the loop stops when index reaches it or when
            // the next value byte would fall outside the buffer.
            int dataLen = (pkt[2] & 0xff) << 8;
            dataLen += (pkt[3] & 0xff);
            while (index < dataLen && index + 2 < pkt.length) {
                length = pkt[index + 1] & 0xff;
                switch (pkt[index]) {
                    case Enumerations.GSS_VAR_FAILED_REASON:
                        failedReason = pkt[index + 2];
                        break;

                    case Enumerations.GSS_VAR_RESPONSE_CODE:
                        responseCode = pkt[index + 2];
                        break;

                    case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
                        modelID = pkt[index + 2];
                        break;

                    default:
                        break;
                }
                index += (2 + length);
            }
            Log.d(_TAG, "Parse done!");
            // Success with a saved login writes the row again, storing the credentials just
            // accepted; this runs on the UI thread, called from onPostExecute.
            if (0 == responseCode) {
                if (1 == cd.save_admin) {
                    boolean ret = updateCamera2DB(cd.camId, cd);
                    if (ret)
                        cd.path = getFileStreamPath(cd.camId).toString();

                }
                Log.i(_TAG, String.format("Play success! modelID = %d", modelID));

                return 0;
            } else {
                Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
                        responseCode, failedReason));
                // A failure returns the camera's reason byte, such as 0x1a, which onPostExecute
                // maps to a message.
                return failedReason;
            }
        }

    }

    // Sends the push registration, device id and trigger mask; no reply is awaited.
    private class GetPushSettingstatusTask extends AsyncTask<String, Void, byte[]>{
        /**
         * Both ids are read when the task is constructed on the UI thread, so the registerId set
         * in onCreate is the one sent.
         */
        String push_register = cd.registerId;
        String deviced_ID = MCamView.deviceId;

        /**
         * Builds a message of type 0x88 with the camera id, credentials, registration id, device
         * id and trigger mask and sends it once. It always returns null and has no onPostExecute,
         * so any failure is only logged.
         */
        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            String camid = args[0];
            Log.i(_TAG, "push_register =====" + push_register);
            Log.i(_TAG, "push_deviced =====" + deviced_ID);
            try {
                try {
                    sock = new DatagramSocket();
                } catch (SocketException e) {
                    Log.e(_TAG, "SocketException = " + e.toString());
                    return null;
                }
                sock.setSoTimeout(10 * 1000);

                byte[] camid_array;
                camid_array = EncodingUtils.getAsciiBytes(camid);
                int index;

                byte[] account_array;
                account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte[] password_array;
                password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
                byte[] push_register_id_array;
                // Each id is sent as its ASCII bytes plus a zero byte, after a length byte that
                // counts the zero; ids over 254 bytes don't fit that byte.
                push_register_id_array = EncodingUtils.getAsciiBytes(push_register);
                byte[] push_deviced_id_array;
                push_deviced_id_array = EncodingUtils.getAsciiBytes(deviced_ID);

                int account_array_len = account_array.length;
                int password_array_len = password_array.length;
                int push_register_id_len = push_register_id_array.length;
                int push_deviced_id_len = push_deviced_id_array.length;
                int account_plus_password_len = account_array_len + password_array_len;
                int account_plus_pw_push_len = account_plus_password_len + push_register_id_len;
                int total_len = account_plus_pw_push_len + push_deviced_id_len;

                // 37 fixed bytes plus all four strings: account 5, password 4, registration id 20
                // and device id 16 make 82 bytes, with 78 in the length field.
                int pkt_len = 37 + total_len;
                byte[] msg = new byte[pkt_len];

                // Start to set up msg
                index = 0;
                // magic id
                msg[index++] = (byte) 0xAB;
                msg[index++] = (byte) 0xCD;
                // message length - 4
                msg[index++] = 0;
                msg[index++] = (byte) (pkt_len-4);

                // Message format version
                msg[index++] = 1;

                // gss message type
                msg[index++] = (byte) 0x88;

                // A single 0x02 byte here, where the other two requests put 01 01 01 02.
                msg[index++] =(byte) 0x02;

                msg[index++] =(byte) 0x0a;
                msg[index++] = camid_array[0];
                msg[index++] = camid_array[1];
                msg[index++] = camid_array[2];
                msg[index++] = camid_array[3];
                msg[index++] = camid_array[4];
                msg[index++] = camid_array[5];
                msg[index++] = camid_array[6];
                msg[index++] = camid_array[7];
                msg[index++] = camid_array[8];

                msg[index++] = 0;
                msg[index++] = 0x0e;
                msg[index++] = (byte) (account_array.length + 1);
                for (int i = 0; i < account_array.length; i ++)
                    msg[index++] = account_array[i];
                msg[index++] = 0;

                msg[index++] = 0x0f;
                msg[index++] = (byte) (password_array.length + 1);
                for (int i = 0; i < password_array.length; i ++)
                    msg[index++] = password_array[i];
                msg[index++] = 0;

                // push registration id
                msg[index++] = (byte)0xA5;
                msg[index++] = (byte) (push_register_id_array.length + 1);
                for (int i = 0; i < push_register_id_array.length; i ++) {
                    msg[index++] = push_register_id_array[i];
                    Log.i(_TAG, String.format("settext = %c(0x%x)",
                            push_register_id_array[i], push_register_id_array[i]));
                }
                msg[index++] = 0;

                // device id
                msg[index++] = (byte)0xD2;
                msg[index++] = (byte) (push_deviced_id_array.length + 1);
                for (int i = 0; i < push_deviced_id_array.length; i ++) {
                    msg[index++] = push_deviced_id_array[i];
                    Log.i(_TAG, String.format("settext udid = %c(0x%x)",
                            push_deviced_id_array[i], push_deviced_id_array[i]));
                }
                msg[index++] = 0;

                // push_trigger, least significant byte first
                msg[index++] = (byte)0xA6;
                msg[index++] = 4;
                // toByteArray is big-endian, so reading indexes 3 down to 0 sends the low byte
                // first: a mask of 0x0105 goes out as 05 01 00 00.
                byte[] push_trigger_value = toByteArray(push_trigger);
                msg[index++] = push_trigger_value[3];
                msg[index++] = push_trigger_value[2];
                msg[index++] = push_trigger_value[1];
                msg[index++] = push_trigger_value[0];

                msg[index++] =(byte)0xFE;

                InetAddress local = null;
                int serverPort = 0;
                try {
                    local = InetAddress.getByName("127.0.0.1");
                    serverPort = 6037;
                } catch(UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                    return null;
                }

                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                try {
                    // Only a send is done; the timeout set above only governs receive, so it has
                    // no effect here.
                    sock.send(p);
                } catch (InterruptedIOException iioe) {
                    Log.i(_TAG, "sock.receive timeout!!!");
                    return null;
                } catch(IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                    return null;
                }
                return null;
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
                return null;
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }
        }
    }

    /**
     * Sends the sound level, temperature bounds and unit, waits up to 20 seconds for the answer,
     * then closes the activity; the progress dialog stays up until the screen closes.
     */
    private class SetPushSettingsTask extends AsyncTask<String, Void, byte[]>{
        boolean cancelled = false;
        private final ProgressDialog dialog = new ProgressDialog(PushNotification.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.settings_updated));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // As in GetPushSettingsinfoTask, the first back press dismisses, finishes and
                    // makes onPostExecute ignore the reply, while the request itself still runs.
                    if (keyCode==android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Log.d("xxxx", "recvd keycode_back, ignore it!");
                        cancelled = true;
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }

        @Override
        protected byte[] doInBackground(String... args) {
            DatagramSocket sock = null;
            String camid = args[0];
            try {
                try {
                    sock = new DatagramSocket();
                } catch (SocketException e) {
                    Log.e(_TAG, "SocketException = " + e.toString());
                    return null;
                }
                // 20 seconds, twice the wait used when fetching.
                sock.setSoTimeout(20 * 1000);

                byte[] camid_array;
                camid_array = EncodingUtils.getAsciiBytes(camid);
                int index;

                byte[] account_array;
                account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
                byte[] password_array;
                password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);

                int account_array_len = account_array.length;
                int password_array_len = password_array.length;
                int account_plus_password_len = account_array_len + password_array_len;

                // 52 fixed bytes plus the credentials: 27 up to the password's zero byte, four
                // 6-byte items and 0xFE; a 5-byte account and 4-byte password make 61 bytes.
                int pkt_len = 52 + account_plus_password_len;
                byte[] msg = new byte[pkt_len];

                // Start to set up msg
                index = 0;
                // magic id
                msg[index++] = (byte) 0xAB;
                msg[index++] = (byte) 0xCD;
                // message length - 4
                msg[index++] = 0;
                msg[index++] = (byte) (pkt_len-4);

                // Message format version
                msg[index++] = 1;

                // gss message type
                msg[index++] = (byte) Enumerations.GSS_MSG_SET_PUSH_ALARM_SETTINGS_REQ;


                msg[index++] =(byte) 0x01;
                msg[index++] =(byte) 0x01;
                msg[index++] =(byte) 0x01;
                msg[index++] =(byte) 0x02;

                msg[index++] =(byte) 0x0a;
                msg[index++] = camid_array[0];
                msg[index++] = camid_array[1];
                msg[index++] = camid_array[2];
                msg[index++] = camid_array[3];
                msg[index++] = camid_array[4];
                msg[index++] = camid_array[5];
                msg[index++] = camid_array[6];
                msg[index++] = camid_array[7];
                msg[index++] = camid_array[8];

                msg[index++] = 0;
                msg[index++] = 0x0e;
                msg[index++] = (byte) (account_array.length + 1);
                for (int i = 0; i < account_array.length; i ++)
                    msg[index++] = account_array[i];
                msg[index++] = 0;

                msg[index++] = 0x0f;
                msg[index++] = (byte) (password_array.length + 1);
                for (int i = 0; i < password_array.length; i ++)
                    msg[index++] = password_array[i];
                msg[index++] = 0;

                // sound_alarm (ioctrl cmd)
                msg[index++] =(byte)0xa8;
                msg[index++] =4;
                // Unlike the trigger mask, these four values are sent in the order toByteArray
                // returns them, high byte first: level 5 goes out as 00 00 00 05.
                byte[] sound_t_value = toByteArray(new_sound_alarm);
                msg[index++] =sound_t_value[0];
                msg[index++] =sound_t_value[1];
                msg[index++] =sound_t_value[2];
                msg[index++] =sound_t_value[3];

                // high temperature
                msg[index++] =(byte)0xaB;
                msg[index++] = 4;
                // The bounds come from the text fields parsed by the update button; -5 is sent as
                // FF FF FF FB.
                byte[] high_temp_value = toByteArray(high_temperature);
                msg[index++] =high_temp_value[0];
                msg[index++] =high_temp_value[1];
                msg[index++] =high_temp_value[2];
                msg[index++] =high_temp_value[3];

                // low temperature
                msg[index++] =(byte)0xaC;
                msg[index++] = 4;
                byte[] low_temp_value = toByteArray(low_temperature);
                msg[index++] =low_temp_value[0];
                msg[index++] =low_temp_value[1];
                msg[index++] =low_temp_value[2];
                msg[index++] =low_temp_value[3];

                // temperature_type (ioctrl cmd)
                msg[index++] =(byte)0xaD;
                msg[index++] = 4;
                // 0 or 1 from the unit buttons, or the value the reply gave if neither button was
                // clicked.
                byte[] temp_type_value = toByteArray(temperature_type);
                msg[index++] =temp_type_value[0];
                msg[index++] =temp_type_value[1];
                msg[index++] =temp_type_value[2];
                msg[index++] =temp_type_value[3];

                msg[index++] =(byte)0xFE;

                InetAddress local = null;
                int serverPort = 0;
                try {
                    local = InetAddress.getByName("127.0.0.1");
                    serverPort = 6037;
                } catch(UnknownHostException uhe) {
                    Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
                    return null;
                }

                DatagramPacket p = new DatagramPacket(msg, pkt_len, local, serverPort);
                byte[] reply = new byte[1514];
                DatagramPacket rxPkt = new DatagramPacket(reply, reply.length);
                try {
                    sock.send(p);
                    sock.receive(rxPkt);
                } catch (InterruptedIOException iioe) {
                    Log.i(_TAG, "sock.receive timeout!!!");
                    return null;
                } catch(IOException ie) {
                    Log.e(_TAG, "IOException, ie = " + ie.toString());
                    return null;
                }
                return reply;
            } catch (SocketException e) {
                Log.e(_TAG, "SocketException = " + e.toString());
                return null;
            } finally {
                if (sock != null) {
                    sock.close();
                }
            }
        }

        @Override
        protected void onPostExecute(byte[] rxMsg) {
            // Past this guard, dismissal and finish are always scheduled 3 seconds ahead, so
            // success closes the screen after that delay and an error dialog's OK closes it
            // sooner.
            if ((cancelled == false) && dialog.isShowing()) {
                // Created on the UI thread, so the delayed Runnable runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //After 3 seconds
                        dialog.dismiss();
                        finish();
                    }
                }, 3000);

                // A null reply means a timeout or socket error; the error's OK closes the screen
                // at once.
                if (rxMsg == null) {
                    MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, R.string.settings_updated_failed, false, R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SetPushSettingsTask.this.dialog.dismiss();
                                    finish();
                                }
                            });
                    md.Show();
                } else {
                    // This parseReply only reports a result; unlike the fetch task's version it
                    // writes nothing to the database.
                    int failedReason = parseReply(rxMsg);

                    if (failedReason != 0) {
                        int errId;
                        // Same mapping as in the fetch task but without 0x1a; header failures and
                        // unlisted codes show the set-settings message.
                        switch (failedReason) {
                            case 1:
                                errId = R.string.lvideo_password_error;
                                break;
                            case 2:
                                errId = R.string.lvideo_user_full;
                                break;
                            case 3:
                                errId = R.string.lvideo_camera_offline;
                                break;
                            case 4:
                                errId = R.string.settings_updated_failed;
                                break;
                            case 5:
                                errId = R.string.get_settings_failed;
                                break;
                            case 7:
                                errId = R.string.lvideo_reject;
                                break;
                            case 8:
                                errId = R.string.error;
                                break;
                            case 15:
                                errId = R.string.lvideo_access_denied;
                                break;
                            default:
                                errId = R.string.setsettings_set_video_settings_failed;
                                break;
                        }
                        Log.e(_TAG, "Faield reason = " + failedReason +
                                ". errId = " + errId);
                        MsgDialog md = new MsgDialog(PushNotification.this, R.string.error, errId, false, R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        SetPushSettingsTask.this.dialog.dismiss();
                                        finish();
                                    }
                                });
                        md.Show();
                    }
                }
            }
        }

        // 0 : success, others : fail reason
        int parseReply(byte[] pkt) {
            // Same header checks as the fetch parser, but expecting the set-reply message type.
            if (((pkt[0]==(byte)0xAB) && (pkt[1]==(byte)0xCD)) == false) {
                Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
                        pkt[0], pkt[1]));
                return -1;
            }

            if (1 != pkt[4]) {
                Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
                return -2;
            }

            int rep_op =  Utility.toUnsigned(pkt[5]);

            if (Enumerations.GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP != rep_op) {
                Log.e(_TAG, String.format("message type %d isn't GSS_MSG_SET_PUSH_ALARM_SETTINGS_REP(%d)",
                        pkt[5], 141));
                return -3;
            }

            byte failedReason = 1;
            byte responseCode = 1;
            byte modelID = 0;

            int index = 6;
            int length = 0;
            int dataLen = (pkt[2] & 0xff) << 8;
            dataLen += (pkt[3] & 0xff);
            // Same item walk as the fetch parser; this one also logs tags it doesn't handle and
            // skips tag 1 without logging.
            while (index < dataLen && index + 2 < pkt.length) {
                length = pkt[index + 1] & 0xff;
                switch (pkt[index]) {
                    case Enumerations.GSS_VAR_FAILED_REASON:
                        failedReason = pkt[index + 2];
                        break;

                    case 1:
                        // Don't care
                        break;

                    case Enumerations.GSS_VAR_RESPONSE_CODE:
                        responseCode = pkt[index + 2];
                        break;

                    case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
                        modelID = pkt[index + 2];
                        break;

                    default:
                        Log.e(_TAG, String.format("unknown variable 0x%x", pkt[index]));
                        break;
                }
                index += (2 + length);
            }

            Log.d(_TAG, "Parse done!");

            // 0 means success; otherwise the camera's failed reason is returned, or 1 when the
            // reply carried none.
            if (0 == responseCode) {
		        Log.i(_TAG, String.format("Play success! modelID = %d", modelID));
                return 0;
            } else {
                Log.e(_TAG, String.format("responseCode = %d, failedReason = %d",
                        responseCode, failedReason));
                return failedReason;
            }
        }
    }
}
