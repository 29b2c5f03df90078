/*
 * Fetches a camera's wired network settings, lets the user edit them and sends them back, using
 * two AsyncTasks that run one after the other. onCreate takes the camera and admin credentials
 * from the intent extras and starts GetOtherSettingsWiredTask. Only that task's onPostExecute
 * parses the reply into osnwd and calls showSettings, so no layout exists before a successful
 * read. The update button runs setSettings, which validates the fields and fills osnwd_set, and
 * SetOtherSettingsWiredTask then packs osnwd_set into a 36-byte field block. A failed read or
 * write goes through showError, whose OK closes the screen, and pressing Back during either
 * progress dialog also closes it.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiredData;



/**
 * Wired network of a camera: gets the DHCP flag and the fixed addresses (type 96, reply 97), shows
 * them, and sends the edited ones back (type 98, reply 99) with the admin credentials.
 */
public class OtherSettingsnetworkWired extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-network-wired";
	/**
	 * Null until the read succeeds; showSettings reads it, so showSettings must only run after
	 * GetOtherSettingsWiredTask has parsed a reply.
	 */
	OtherSettingsNetworkWiredData osnwd;
	/**
	 * One instance serves every update; after a successful set osnwd points at this same object,
	 * so a later setSettings changes both.
	 */
	OtherSettingsNetworkWiredData osnwd_set = new OtherSettingsNetworkWiredData();
	CameraData cd;
	Bundle bundle;
	/**
	 * Index 0 holds the account and index 1 the password; both go with every request.
	 */
	String[] Admin_data = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			if (cd != null) {
				Admin_data[0] = (String) bundle.getSerializable("admin_account");
				Admin_data[1] = (String) bundle.getSerializable("admin_pw");
				// Only the progress dialog shows until this task finishes, since the layout is set
				// in showSettings.
				new GetOtherSettingsWiredTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				this.finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			this.finish();
		}
	}

	public void showSettings() {
		setContentView(R.layout.other_settings_network_wir);
		final RadioButton dhcp_rb = (RadioButton) findViewById(R.id.network_dhcp_radio);
		RadioButton static_rb = (RadioButton) findViewById(R.id.network_static_radio);
		// The five fields come in the order IP, netmask, gateway, DNS 1, DNS 2. The address arrays
		// here, in setSettings and in SetOtherSettingsWiredTask all follow that order by index.
		final EditText[] address_et = addressFields();
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsnetworkWired.this.finish();
			}
		});

		// The fixed addresses can be edited only when DHCP is off.
		dhcp_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (EditText et : address_et)
					et.setEnabled(!isChecked);
			}
		});
		// The listener is registered before this check, so starting in DHCP mode already disables
		// the five fields through it. Any non-zero DHCP value counts as on.
		if (osnwd.DHCP != 0)
			dhcp_rb.setChecked(true);
		else
			static_rb.setChecked(true);
		// A null address shows as an empty field.
		String[] address = { osnwd.IPaddr, osnwd.netmask, osnwd.gateway, osnwd.DNS1, osnwd.DNS2 };
		for (int i = 0; i < address_et.length; i++)
			address_et[i].setText(address[i] == null ? "" : address[i]);

		Button update_bt = (Button) findViewById(R.id.network_wired_update);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// On invalid input nothing is sent; only the message dialog appears and the screen
				// stays editable.
				if (setSettings())
					new SetOtherSettingsWiredTask().execute(cd.camId);
				else
					new MsgDialog(OtherSettingsnetworkWired.this, R.string.network_ipaddress).Show();
			}
		});
	}

	EditText[] addressFields() {
		return new EditText[] { (EditText) findViewById(R.id.network_IPAddress_editText),
				(EditText) findViewById(R.id.network_sub_mask_textView_editText),
				(EditText) findViewById(R.id.network_Default_gateway_editText),
				(EditText) findViewById(R.id.network_PreDnsServer_editText),
				(EditText) findViewById(R.id.network_AltemateDnsServer_editText) };
	}

	/**
	 * Reads the screen into osnwd_set. Returns false when DHCP is off and an address is not four
	 * dotted numbers of 0 to 255.
	 */
	boolean setSettings() {
		RadioButton dhcp_rb = (RadioButton) findViewById(R.id.network_dhcp_radio);
		EditText[] address_et = addressFields();
		String[] address = new String[address_et.length];
		for (int i = 0; i < address.length; i++) {
			address[i] = address_et[i].getText().toString().trim();
			// Under DHCP any text is kept as typed. With a fixed address, the first bad field
			// returns false before osnwd_set is touched, so a rejected update leaves osnwd_set as
			// it was.
			if (!dhcp_rb.isChecked() && toAddress(address[i]) == null)
				return false;
		}
		osnwd_set.DHCP = dhcp_rb.isChecked() ? 1 : 0;
		osnwd_set.IPaddr = address[0];
		osnwd_set.netmask = address[1];
		osnwd_set.gateway = address[2];
		osnwd_set.DNS1 = address[3];
		osnwd_set.DNS2 = address[4];
		return true;
	}

	/** "a.b.c.d" as 4 bytes, or null if it is not an address. */
	static byte[] toAddress(String s) {
		// The -1 limit keeps trailing empty parts. "1.2.3.4." splits into five parts and is
		// rejected, where a plain split would drop the last empty part and accept it.
		String[] part = (s == null ? "" : s).split("\\.", -1);
		if (part.length != 4)
			return null;
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Allowing only one to three digits keeps signs and huge numbers out of parseInt.
			// Leading zeros pass, so "010" reads as 10, and "256" fails the range test.
			if (!part[i].matches("[0-9]{1,3}") || Integer.parseInt(part[i]) > 255)
				return null;
			// Values above 127 wrap to negative bytes with the same bits; for example, 200 becomes
			// -56, which is 0xC8.
			b[i] = (byte) Integer.parseInt(part[i]);
		}
		return b;
	}

	/**
	 * Used for read and write failures alike, so a failed update also closes the screen once OK is
	 * tapped.
	 */
	void showError(int errId) {
		new MsgDialog(this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				OtherSettingsnetworkWired.this.finish();
			}
		}).Show();
	}

	private class GetOtherSettingsWiredTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkWired.this);
		/**
		 * Set by Back, so a reply that comes in later is dropped instead of building the screen of
		 * a finished activity.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first press counts; held-key repeats fall through.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetworkWired.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// DHCP, IP address, netmask, gateway, DNS 1 and DNS 2, each asked with 4 zero bytes.
			byte[] vars = new byte[36];
			// Each field takes six bytes: the type, the length 4, then four value bytes left zero.
			// For i = 2 the type goes to vars[12] and the length to vars[13]. The six types are
			// taken as consecutive numbers starting at GSS_VAR_WIRED_DHCP.
			for (int i = 0; i < 6; i++) {
				vars[6 * i] = (byte) (Enumerations.GSS_VAR_WIRED_DHCP + i);
				vars[6 * i + 1] = 4;
			}
			return GssRequest.request(cd.camId, Admin_data, Enumerations.GSS_MSG_GET_WIRED_NETWORK_INFO_REQ, vars, 10000);
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			// Also skips the reply when the dialog was dismissed some other way.
			if (cancelled || !dialog.isShowing())
				return;
			dialog.dismiss();
			if (result == null) {
				showError(R.string.get_settings_failed);
				return;
			}
			// Any non-zero result is a failure reason; it is logged, and errorText picks the
			// message from the reason and the given string id.
			int fail_reason = GssRequest.parseReply(result, Enumerations.GSS_MSG_GET_WIRED_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason, R.string.getsettings_get_Other_settings_failed));
				return;
			}
			osnwd = new OtherSettingsNetworkWiredData();
			osnwd.Parse(result);
			showSettings();
		}
	}

	/**
	 * Back here finishes the screen and drops the reply, but the request already running in
	 * doInBackground still goes on.
	 */
	private class SetOtherSettingsWiredTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkWired.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetworkWired.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// DHCP as a big-endian int, then the four addresses; under DHCP an unreadable address
			// goes out as 0.0.0.0.
			byte[] vars = new byte[36];
			// DHCP goes out as four bytes with only the last one set, so 1 becomes 00 00 00 01.
			vars[0] = (byte) Enumerations.GSS_VAR_WIRED_DHCP;
			vars[1] = 4;
			vars[5] = (byte) osnwd_set.DHCP;
			String[] address = { osnwd_set.IPaddr, osnwd_set.netmask, osnwd_set.gateway, osnwd_set.DNS1,
					osnwd_set.DNS2 };
			for (int i = 0; i < 5; i++) {
				vars[6 * i + 6] = (byte) (Enumerations.GSS_VAR_WIRED_IP_ADDR + i);
				vars[6 * i + 7] = 4;
				byte[] b = toAddress(address[i]);
				if (b != null)
					System.arraycopy(b, 0, vars, 6 * i + 8, 4);
			}
			return GssRequest.request(cd.camId, Admin_data, Enumerations.GSS_MSG_SET_WIRED_NETWORK_INFO_REQ, vars, 20000);
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			if (cancelled || !dialog.isShowing())
				return;
			dialog.dismiss();
			// A successful set shows nothing and leaves the screen open.
			if (result == null) {
				showError(R.string.settings_updated_failed);
				return;
			}
			int fail_reason = GssRequest.parseReply(result, Enumerations.GSS_MSG_SET_WIRED_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason, R.string.setsettings_set_video_settings_failed));
			} else
				osnwd = osnwd_set;
		}
	}
}
