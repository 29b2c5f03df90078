/*
 * Edits a camera's PPPoE switch and account. onCreate takes the camera and admin account from the
 * intent and starts GetOtherSettingsAdvTask, whose reply is parsed into pppoe_enable,
 * pppoe_username and pppoe_password before showSettings builds the form from them. Once the two
 * password fields match, the update button copies the form back into those fields and
 * SetOtherSettingsAdvTask sends them. stringVar also builds the SSID and key entries for
 * OtherSettingsnetwork.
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
import com.cydenex.utility.Utility;

import org.apache.http.util.EncodingUtils;

/**
 * Advanced network settings of a camera: PPPoE on or off with its user name and password. Gets
 * them with type 104 (reply 105, parsed here) and sets them with type 106 (reply 107).
 */
public class OtherSettingsnetworkAdv extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-network-advanced";
	/**
	 * Nonzero means PPPoE is on; read from four bytes but sent in one.
	 */
	int pppoe_enable;
	String pppoe_username = "", pppoe_password = "";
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
				new GetOtherSettingsAdvTask().execute(cd.camId);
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
		setContentView(R.layout.other_settings_network_adv);
		final RadioButton on_rb = (RadioButton) findViewById(R.id.pppoe_on_RB);
		RadioButton off_rb = (RadioButton) findViewById(R.id.pppoe_off_RB);
		final EditText username_et = (EditText) findViewById(R.id.network_username_editText);
		final EditText pw_et = (EditText) findViewById(R.id.network_pw_editText);
		final EditText pw_confirm_et = (EditText) findViewById(R.id.network_pw_confirm_editText);
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsnetworkAdv.this.finish();
			}
		});
		// The account can be edited only while PPPoE is on.
		final EditText[] account_et = { username_et, pw_et, pw_confirm_et };
		// Registered before the initial check, so checking on_rb below also enables the account
		// fields.
		on_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (EditText et : account_et)
					et.setEnabled(isChecked);
			}
		});
		if (pppoe_enable != 0)
			on_rb.setChecked(true);
		else
			off_rb.setChecked(true);
		// Sets the enabled state directly as well, since checking off_rb does not fire on_rb's
		// listener when on_rb was already unchecked.
		for (EditText et : account_et)
			et.setEnabled(pppoe_enable != 0);
		username_et.setText(pppoe_username);
		pw_et.setText(pppoe_password);
		pw_confirm_et.setText(pppoe_password);

		Button update_bt = (Button) findViewById(R.id.pppoe_update_button);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A mismatch sends nothing and keeps the stored values.
				if (!pw_et.getText().toString().equals(pw_confirm_et.getText().toString())) {
					new MsgDialog(OtherSettingsnetworkAdv.this, R.string.admin_login_pwConfirm_error).Show();
					return;
				}
				pppoe_enable = on_rb.isChecked() ? 1 : 0;
				pppoe_username = username_et.getText().toString();
				pppoe_password = pw_et.getText().toString();
				new SetOtherSettingsAdvTask().execute(cd.camId);
			}
		});
	}

	/**
	 * Reads the PPPoE values of a type-105 reply: 0x83 enable (4 bytes, big-endian), 0x84 user name
	 * and 0x85 password (ASCII up to the NUL, within the entry's length).
	 */
	void parseSettings(byte[] reply_byte) {
		// Bytes 2 and 3 give the reply length, high byte first; the loop stops at the smaller of
		// that and the array length less 2, so a stated 40 in a 36-byte array ends at 34.
		int end = Math.min((Utility.toUnsigned(reply_byte[2]) << 8) + Utility.toUnsigned(reply_byte[3]),
				reply_byte.length - 2);
		// Variables start at byte 6; each is tag, length and that many value bytes, so i moves by
		// 2 + length, and unknown tags are skipped.
		for (int i = 6; i < end; i = i + 2 + Utility.toUnsigned(reply_byte[i + 1])) {
			int len = Utility.toUnsigned(reply_byte[i + 1]);
			switch (Utility.toUnsigned(reply_byte[i])) {
			case Enumerations.GSS_VAR_PPPOE_ENABLE:
				pppoe_enable = reply_byte[i + 2] << 24 | reply_byte[i + 3] << 16 | reply_byte[i + 4] << 8
						| reply_byte[i + 5];
				break;
			case Enumerations.GSS_VAR_PPPOE_USERNAME:
				pppoe_username = text(reply_byte, i + 2, len);
				break;
			case Enumerations.GSS_VAR_PPPOE_PASSWORD:
				pppoe_password = text(reply_byte, i + 2, len);
				break;
			}
		}
	}

	/**
	 * Stops at the first NUL or after len bytes, whichever comes first, so a value without a NUL
	 * is still bounded by its entry.
	 */
	static String text(byte[] b, int from, int len) {
		int n = 0;
		while (n < len && b[from + n] != 0)
			n++;
		return EncodingUtils.getAsciiString(b, from, n);
	}

	/** A string variable: tag, length with the NUL, ASCII, NUL. */
	static byte[] stringVar(int tag, String s) {
		byte[] a = EncodingUtils.getAsciiBytes(s);
		// Three bytes beyond the text: tag, length and a trailing NUL left zero by the new array.
		// For example, "abc" gives 6 bytes with a length byte of 4.
		byte[] v = new byte[a.length + 3];
		v[0] = (byte) tag;
		v[1] = (byte) (a.length + 1);
		System.arraycopy(a, 0, v, 2, a.length);
		return v;
	}

	void showError(int errId) {
		new MsgDialog(this, R.string.error, errId, false, R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				OtherSettingsnetworkAdv.this.finish();
			}
		}).Show();
	}

	/**
	 * Reads the three PPPoE values and shows the form once they are parsed.
	 */
	private class GetOtherSettingsAdvTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkAdv.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetworkAdv.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// PPPoE enable, user name and password, each asked with 4 zero bytes.
			byte[] vars = new byte[18];
			// The three tags are taken as consecutive from GSS_VAR_PPPOE_ENABLE and sit at offsets
			// 0, 6 and 12.
			for (int i = 0; i < 3; i++) {
				vars[6 * i] = (byte) (Enumerations.GSS_VAR_PPPOE_ENABLE + i);
				vars[6 * i + 1] = 4;
			}
			return GssRequest.request(params[0], Admin_data,
					Enumerations.GSS_MSG_GET_ADVANCED_NETWORK_INFO_REQ, vars, 10000);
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
					Enumerations.GSS_MSG_GET_ADVANCED_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason,
						R.string.getsettings_get_Other_settings_failed));
				return;
			}
			// parseSettings must run before showSettings, which fills the form from the fields it
			// sets.
			parseSettings(result);
			showSettings();
		}
	}

	/**
	 * Sends the enable flag, user name and password in one request; the reply only reports success
	 * or failure.
	 */
	private class SetOtherSettingsAdvTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsnetworkAdv.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsnetworkAdv.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] user = stringVar(Enumerations.GSS_VAR_PPPOE_USERNAME, pppoe_username);
			byte[] pw = stringVar(Enumerations.GSS_VAR_PPPOE_PASSWORD, pppoe_password);
			// For example, user "ab" and password "xyz" give 5- and 6-byte variables, so vars is 6
			// + 5 + 6 = 17 bytes.
			byte[] vars = new byte[6 + user.length + pw.length];
			vars[0] = (byte) Enumerations.GSS_VAR_PPPOE_ENABLE;
			vars[1] = 4;
			// Only the low byte of the enable value is sent; bytes 2 to 4 stay zero.
			vars[5] = (byte) pppoe_enable;
			System.arraycopy(user, 0, vars, 6, user.length);
			System.arraycopy(pw, 0, vars, 6 + user.length, pw.length);
			return GssRequest.request(params[0], Admin_data,
					Enumerations.GSS_MSG_SET_ADVANCED_NETWORK_INFO_REQ, vars, 20000);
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
					Enumerations.GSS_MSG_SET_ADVANCED_NETWORK_INFO_REP);
			if (fail_reason != 0) {
				Log.e(_TAG, "Failed reason = " + fail_reason);
				showError(GssRequest.errorText(fail_reason,
						R.string.setsettings_set_video_settings_failed));
			}
		}
	}
}
