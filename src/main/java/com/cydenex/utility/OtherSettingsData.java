package com.cydenex.utility;

import android.util.Log;

import com.valdavex.mPluxView.Enumerations;

/**
 * The camera information from a GSS_MSG_GET_CAM_INFO_REP (95) reply: TLV 155 registration status
 * (4 bytes, 1 = registered), 156 current IP address (4 bytes), 157 current network type, 158 MAC
 * address and 159 Wi-Fi MAC address (strings).
 */
public class OtherSettingsData {
	static final String _TAG = "mCamView-OtherSettingsData";

	public int registrationStatus;
	public String currentIpAddr;
	public String currentNetworkType;
	public String macAddr;
	public String wifiMacAddr;

	public int GetInt(byte[] pkt, int offset) {
		return ((pkt[offset] & 0xff) << 24) | ((pkt[offset + 1] & 0xff) << 16) | ((pkt[offset + 2] & 0xff) << 8)
				| (pkt[offset + 3] & 0xff);
	}

	/* Reads the ASCII value of the TLV at offset, up to its NUL or its length. */
	String GetString(byte[] pkt, int offset) {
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
		if (Enumerations.GSS_MSG_GET_CAM_INFO_REP != Utility.toUnsigned(pkt[5])) {
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_CAM_INFO_REP(95)", pkt[5]));
			return -3;
		}
		int msglen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
		int offset = 6;
		while (offset < msglen && offset + 1 < pkt.length && pkt[offset] != (byte) Enumerations.GSS_VAR_END) {
			switch (Utility.toUnsigned(pkt[offset])) {
			case Enumerations.GSS_VAR_REGISTRATION_STATUS:
				if (offset + 6 <= pkt.length)
					registrationStatus = GetInt(pkt, offset + 2);
				break;
			case Enumerations.GSS_VAR_CURRENT_IP_ADDR:
				if (offset + 6 <= pkt.length)
					currentIpAddr = Utility.toUnsigned(pkt[offset + 2]) + "." + Utility.toUnsigned(pkt[offset + 3]) + "."
							+ Utility.toUnsigned(pkt[offset + 4]) + "." + Utility.toUnsigned(pkt[offset + 5]);
				break;
			case Enumerations.GSS_VAR_CURRENT_NETWORK_TYPE:
				currentNetworkType = GetString(pkt, offset);
				break;
			case Enumerations.GSS_VAR_MAC_ADDR:
				macAddr = GetString(pkt, offset);
				break;
			case Enumerations.GSS_VAR_WIFI_MAC_ADDR:
				wifiMacAddr = GetString(pkt, offset);
				break;
			default:
				break;
			}
			offset += Utility.toUnsigned(pkt[offset + 1]) + 2;
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}
}
