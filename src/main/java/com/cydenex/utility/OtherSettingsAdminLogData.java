package com.cydenex.utility;

import android.util.Log;

import com.valdavex.mPluxView.Enumerations;

/**
 * The admin account, admin password and video password from a GSS_MSG_GET_ADMIN_LOGIN_INFO_REP
 * (125) reply: TLV 109 login user name, 110 login password, 3 IP camera (video) password.
 */
public class OtherSettingsAdminLogData {
	static final String _TAG = "mCamView-OtherSettingsAdminLogData";

	public String admin_user;
	public String adminPw;
	public String IPCPW;

	/* Reads the ASCII value of the TLV at offset, up to its NUL or its length. */
	private static String GetString(byte[] pkt, int offset) {
		int len = Utility.toUnsigned(pkt[offset + 1]);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && offset + 2 + i < pkt.length && 0 != pkt[offset + 2 + i]; i++)
			sb.append((char) pkt[offset + 2 + i]);
		return sb.toString();
	}

	/* Returns 0 on success, -1 on a bad magic id, -2 on a bad version, -3 on a wrong type. */
	public int Parse(byte[] pkt) {
		if (null == pkt || pkt.length < 6 || pkt[0] != (byte) 0xAB || pkt[1] != (byte) 0xCD) {
			Log.e(_TAG, "magic id incorrect");
			return -1;
		}
		if (1 != pkt[4]) {
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		if (Enumerations.GSS_MSG_GET_ADMIN_LOGIN_INFO_REP != Utility.toUnsigned(pkt[5])) {
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ADMIN_LOGIN_INFO_REP(125)", pkt[5]));
			return -3;
		}
		int msglen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
		int offset = 6;
		while (offset < msglen && offset + 1 < pkt.length && pkt[offset] != (byte) Enumerations.GSS_VAR_END) {
			switch (Utility.toUnsigned(pkt[offset])) {
			case Enumerations.GSS_VAR_LOGIN_USERNAME:
				admin_user = GetString(pkt, offset);
				break;
			case Enumerations.GSS_VAR_LOGIN_PASSWORD:
				adminPw = GetString(pkt, offset);
				break;
			case Enumerations.GSS_VAR_IPC_PASSWD:
				IPCPW = GetString(pkt, offset);
				break;
			default:
				break;
			}
			offset += Utility.toUnsigned(pkt[offset + 1]) + 2;
		}
		return 0;
	}
}
