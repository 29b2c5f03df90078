/*
 * Lets the user choose which Wi-Fi network a camera joins and whether its Wi-Fi is on. onCreate
 * takes the camera and admin account from the intent and starts GetOtherSettingsWifiTask. Its
 * reply fills osnwsd and the select_ fields before showSettings builds the list, so showSettings
 * must not run earlier. A tapped row, or a network returned by OtherSettingsnetworkWifiAddAP, goes
 * through choose, which may ask for a key, and then select, which records it. The update button
 * sends wifi_enabled and the select_ fields in SetOtherSettingsWifiTask, and a failed get or set
 * closes the screen once its error is dismissed.
 */
package com.valdavex.mPluxView;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsNetworkWiFiScanData;

import java.util.ArrayList;

/**
 * Wi-Fi of a camera: gets its settings and the networks it sees (type 100, reply 101), lists them
 * with their signal and lock, lets the user pick one (or name a hidden one through
 * OtherSettingsnetworkWifiAddAP) and give its key, then sends the choice (type 102, reply 103).
 */
public class OtherSettingsnetwork extends ListActivity {
	private static final String _TAG = "mCamView-OtherSettings-network-wifi";
	/**
	 * Five bar images, weakest first; getView picks one from the scanned strength.
	 */
	static final int[] level_icon = { R.drawable.icon_wifi_scan_1, R.drawable.icon_wifi_scan_2,
			R.drawable.icon_wifi_scan_3, R.drawable.icon_wifi_scan_4, R.drawable.icon_wifi_scan_5 };
	/**
	 * Parsed get reply, kept after showSettings because the set task reads its WEP and WPA
	 * encryption values.
	 */
	OtherSettingsNetworkWiFiScanData osnwsd;
	/**
	 * Scanned networks in display order; a row's list position equals its index here, and the
	 * footer row sits just past the end.
	 */
	ArrayList<OtherSettingsNetworkWiFiScanData.wifi_scan> ap_list = new ArrayList<OtherSettingsNetworkWiFiScanData.wifi_scan>();
	/** The network to join: SSID, security (0 none, 1 WEP, 2 WPA) and key. */
	String select_ssid = "", select_key = "";
	int select_security;
	/**
	 * Nonzero while the camera's Wi-Fi is on; set to 1 or 0 from the check box when update is
	 * pressed.
	 */
	int wifi_enabled;
	CameraData cd;
	Bundle bundle;
	/**
	 * Admin account name and password from the intent, passed with both requests.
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
				// Nothing is shown until the get task finishes and its onPostExecute calls
				// showSettings.
				new GetOtherSettingsWifiTask().execute(cd.camId);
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
		setContentView(R.layout.other_settings_network_wifiscan_view);
		// The reply holds up to 30 scan entries as separate fields; gathering them in an array
		// lets the loop take the first count of them.
		OtherSettingsNetworkWiFiScanData.wifi_scan[] w = { osnwsd.w1, osnwsd.w2, osnwsd.w3, osnwsd.w4, osnwsd.w5,
				osnwsd.w6, osnwsd.w7, osnwsd.w8, osnwsd.w9, osnwsd.w10, osnwsd.w11, osnwsd.w12, osnwsd.w13,
				osnwsd.w14, osnwsd.w15, osnwsd.w16, osnwsd.w17, osnwsd.w18, osnwsd.w19, osnwsd.w20, osnwsd.w21,
				osnwsd.w22, osnwsd.w23, osnwsd.w24, osnwsd.w25, osnwsd.w26, osnwsd.w27, osnwsd.w28, osnwsd.w29,
				osnwsd.w30 };
		// Bounded by both count and the array length, so a count above 30 from the camera cannot
		// index past the array.
		for (int i = 0; i < osnwsd.count && i < w.length; i++)
			ap_list.add(w[i]);

		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsnetwork.this.finish();
			}
		});
		final CheckBox state_cb = (CheckBox) findViewById(R.id.wifi_state_cb);
		state_cb.setChecked(wifi_enabled != 0);
		((TextView) findViewById(R.id.wifi_select_ap)).setText(select_ssid);

		// The last row opens the screen for a network that is not in the list.
		View more = getLayoutInflater().inflate(R.layout.other_settings_network_wifiscan_more, null);
		// The add screen's result comes back in onActivityResult under this same request code.
		more.findViewById(R.id.network_add_bt).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent add_intent = new Intent(OtherSettingsnetwork.this, OtherSettingsnetworkWifiAddAP.class);
				Bundle add_bundle = new Bundle();
				add_bundle.putSerializable("CameraData", cd);
				add_intent.putExtras(add_bundle);
				startActivityForResult(add_intent, R.string.network_add_wifi_ap);
			}
		});
		// The footer is added before setListAdapter, the order ListView expects on older
		// platforms.
		getListView().addFooterView(more);
		setListAdapter(new ApAdapter());

		Button update_bt = (Button) findViewById(R.id.network_wifi_scan_update);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The check box is read only here, so toggling it changes nothing on the camera
				// until update is pressed.
				wifi_enabled = state_cb.isChecked() ? 1 : 0;
				new SetOtherSettingsWifiTask().execute(cd.camId);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row has position ap_list.size(), so this bound keeps its click from reading
		// past the list.
		if (position < ap_list.size())
			choose(ap_list.get(position).w_ssid, ap_list.get(position).w_mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result with data counts; backing out of the add screen leaves the
		// current choice unchanged.
		if (requestCode == R.string.network_add_wifi_ap && resultCode == RESULT_OK && data != null)
			choose(data.getExtras().getString("wifiaddAP_ssid"), data.getExtras().getInt("wifiaddAP_security"));
	}

	/** Takes an open network at once; for WEP or WPA asks for the key first. */
	void choose(final String ssid, final int security) {
		// Security 0 needs no key, so the network is recorded at once with an empty key.
		if (security == 0) {
			select(ssid, 0, "");
			return;
		}
		final EditText key_et = new EditText(this);
		key_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Mode 1 asks for a WEP key; any other nonzero mode asks for a WPA key.
		new AlertDialog.Builder(this).setTitle(ssid)
				.setMessage(security == 1 ? R.string.network_wep_key : R.string.network_wpa_psk_key)
				.setView(key_et)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String key = key_et.getText().toString();
						// A rejected key keeps the previous choice; the dialog closes either way,
						// so the user taps the network again to retry.
						if (checkKey(security, key))
							select(ssid, security, key);
						else
							new MsgDialog(OtherSettingsnetwork.this, R.string.network_wifi_encrypt_error).Show();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * A WEP key is 5 or 13 characters, or 10 or 26 hex digits; a WPA pass phrase is 8 to 63
	 * characters, or 64 hex digits.
	 */
	static boolean checkKey(int security, String key) {
		int n = key.length();
		// An empty string also matches, but length 0 passes none of the tests below.
		boolean hex = key.matches("[0-9A-Fa-f]*");
		if (security == 1)
			return n == 5 || n == 13 || (hex && (n == 10 || n == 26));
		// Every mode other than 1 is checked as WPA: "password" passes at 8 characters, and a
		// 64-character key passes only if all of it is hex.
		return (n >= 8 && n <= 63) || (hex && n == 64);
	}

	/**
	 * Updates only the fields and the label; nothing reaches the camera until update is pressed.
	 */
	void select(String ssid, int security, String key) {
		select_ssid = ssid;
		select_security = security;
		select_key = key;
		((TextView) findViewById(R.id.wifi_select_ap)).setText(ssid);
	}

	class ApAdapter extends BaseAdapter {
		public int getCount() {
			return ap_list.size();
		}

		public Object getItem(int position) {
			return ap_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = (null != convertView) ? convertView
					: getLayoutInflater().inflate(R.layout.other_settings_network_wifiscan_item, parent, false);
			// The strength picks the bar icon: 57 gives 57 / 20 = 2, the third icon; 100 gives 5,
			// clamped to 4; a negative value clamps to 0.
			OtherSettingsNetworkWiFiScanData.wifi_scan ap = ap_list.get(position);
			((TextView) row.findViewById(R.id.network_name)).setText(ap.w_ssid);
			((TextView) row.findViewById(R.id.network_settings)).setText(
					ap.w_mode == 0 ? R.string.network_none : ap.w_mode == 1 ? R.string.network_wep : R.string.network_wpa);
			// Strength is a percentage: each fifth lights one more bar.
			((ImageView) row.findViewById(R.id.network_wifi_lavel)).setImageResource(
					level_icon[Math.max(0, Math.min(4, ap.w_strength / 20))]);
			row.findViewById(R.id.network_wifi_lock).setVisibility(ap.w_mode == 0 ? View.INVISIBLE : View.VISIBLE);
			return row;
		}
	}

	/**
	 * Shows errId in an error dialog whose OK button closes the screen.
	 */
	void showError(int errId) {
		new MsgDialog(this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				OtherSettingsnetwork.this.finish();
			}
		}).Show();
	}

	/**
	 * Fetches the current Wi-Fi settings and a scan in one request and, on success, fills the
	 * select_ fields and shows the screen.
	 */
	private class GetOtherSettingsWifiTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork.this);
		/**
		 * Set when back closes the progress dialog, so a late reply is dropped instead of building
		 * views on a finishing activity.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.network_scaning));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back press acts: it closes the dialog and the screen; the
					// request keeps running, but its result is ignored.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetwork.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// Wi-Fi enabled, SSID, security mode, WEP encryption and key, WPA encryption and key,
			// each asked with 4 zero bytes, then the scan request set to 1.
			byte[] vars = new byte[48];
			// Entry i is 6 bytes at offset 6 * i: tag GSS_VAR_WIFI_ENABLED + i, length 4 and four
			// value bytes, so the seven tags are taken as consecutive.
			for (int i = 0; i < 7; i++) {
				vars[6 * i] = (byte) (Enumerations.GSS_VAR_WIFI_ENABLED + i);
				vars[6 * i + 1] = 4;
			}
			// The scan entry fills bytes 42 to 47 of the 48, with its value 1 in the last byte.
			vars[42] = (byte) Enumerations.GSS_VAR_WIFI_SCAN;
			vars[43] = 4;
			vars[47] = 1;
			return GssRequest.request(params[0], Admin_data,
					Enumerations.GSS_MSG_GET_WIFI_NETWORK_INFO_REQ, vars, 10000);
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			if (cancelled || !dialog.isShowing())
				return;
			dialog.dismiss();
			if (result == null) {
				showError(R.string.get_settings_failed);
				return;
			}
			int fail_reason = GssRequest.parseReply(result,
					Enumerations.GSS_MSG_GET_WIFI_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason,
						R.string.getsettings_get_Other_settings_failed));
				return;
			}
			osnwsd = new OtherSettingsNetworkWiFiScanData();
			osnwsd.Parse(result);
			// The security mode comes as 4 bytes shown dotted; its last byte is the mode.
			String mode = osnwsd.wifi_sercurity_mode == null ? "0" : osnwsd.wifi_sercurity_mode;
			wifi_enabled = osnwsd.wifi_enabled;
			select_ssid = osnwsd.wifi_ssid == null ? "" : osnwsd.wifi_ssid;
			select_security = Integer.parseInt(mode.substring(mode.lastIndexOf('.') + 1));
			// Mode 1 takes the WEP key; any other mode, including 0, takes the WPA key.
			String key = select_security == 1 ? osnwsd.wifi_wep_key : osnwsd.wifi_wpa_key;
			select_key = key == null ? "" : key;
			showSettings();
		}
	}

	/**
	 * Sends the enabled flag, the chosen network and its key; the encryption and key entries are
	 * left out when security is 0.
	 */
	private class SetOtherSettingsWifiTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetwork.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetwork.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// Enabled, SSID and security mode; then the WEP or the WPA encryption and key, with
			// the encryption the camera reported.
			byte[] ssid = OtherSettingsnetworkAdv.stringVar(Enumerations.GSS_VAR_WIFI_SSID, select_ssid);
			byte[] key = OtherSettingsnetworkAdv.stringVar(select_security == 1 ? Enumerations.GSS_VAR_WIFI_WEP_KEY
					: Enumerations.GSS_VAR_WIFI_WPA_KEY, select_key);
			// The key part is a 6-byte encryption entry plus the key variable, and is empty when
			// security is 0.
			int keyed = select_security == 0 ? 0 : 6 + key.length;
			// For example, SSID "home" gives a 7-byte variable and WPA key "password" an 11-byte
			// one, so vars is 12 + 7 + 6 + 11 = 36 bytes.
			byte[] vars = new byte[12 + ssid.length + keyed];
			vars[0] = (byte) Enumerations.GSS_VAR_WIFI_ENABLED;
			vars[1] = 4;
			// Only the low byte carries the value; bytes 2 to 4 stay zero.
			vars[5] = (byte) wifi_enabled;
			System.arraycopy(ssid, 0, vars, 6, ssid.length);
			// k is where the security-mode entry starts, just after the SSID variable.
			int k = 6 + ssid.length;
			vars[k] = (byte) Enumerations.GSS_VAR_WIFI_SECURITY_MODE;
			vars[k + 1] = 4;
			vars[k + 5] = (byte) select_security;
			if (select_security != 0) {
				vars[k + 6] = (byte) (select_security == 1 ? Enumerations.GSS_VAR_WIFI_WEP_ENCRYPT
						: Enumerations.GSS_VAR_WIFI_WPA_ENCRYPT);
				vars[k + 7] = 4;
				// The encryption is the value from the get reply, so osnwsd must already be parsed
				// when this task runs.
				vars[k + 11] = (byte) (select_security == 1 ? osnwsd.wifi_wep_encrypt : osnwsd.wifi_wpa_encrypt);
				System.arraycopy(key, 0, vars, k + 12, key.length);
			}
			return GssRequest.request(params[0], Admin_data,
					Enumerations.GSS_MSG_SET_WIFI_NETWORK_INFO_REQ, vars, 20000);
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
			int fail_reason = GssRequest.parseReply(result,
					Enumerations.GSS_MSG_SET_WIFI_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason,
						R.string.setsettings_set_video_settings_failed));
			}
		}
	}
}
