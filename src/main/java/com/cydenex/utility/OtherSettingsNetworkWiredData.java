/*
 * Decodes a wired network-settings reply into a DHCP int and dotted-quad strings for the address,
 * netmask, gateway and two DNS servers. Parse checks the six-byte header, then walks
 * type-length-value records whose four value bytes are read by GetInt or joined through
 * toUnsigned. Fields whose record is absent keep their earlier value.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsNetworkWiredData implements Serializable {
	static final String _TAG = "mCamView-OtherSettingsNetworkWiredData";
	private static final long serialVersionUID = 1L;
	public int DHCP;
	public String IPaddr;
	public String netmask;
	public String gateway;
	public String DNS1;
	public String DNS2;
	/**
	 * Reads four bytes big-endian as a signed int; for example, 00 00 00 01 gives 1. Requires
	 * place+3 < msg.length.
	 */
	public int GetInt(final byte[] msg, final int place) {
		return msg[place] << 24 | (msg[place + 1] & 0xFF) << 16 | (msg[place + 2] & 0xFF) << 8
				| (msg[place + 3] & 0xFF);
	}

	public int Get6Int(final byte[] msg, final int place) {
		return msg[place] << 40 | msg[place + 1] << 32 | msg[place + 2] << 24
				| msg[place + 3] << 16 | msg[place + 4] << 8 | msg[place + 5];
	}

	/**
	 * Returns 0 after the walk, or -1 for a short packet or bad magic, -2 for a wrong version and
	 * -3 for a wrong type. No field changes before those checks pass.
	 */
	public int Parse(final byte[] pkt) {
		if (pkt.length < 6) {
			Log.e(_TAG, String.format("packet too short, length = %d", pkt.length));
			return -1;
		}
		// Check magic id (2 bytes)
		if ((pkt[0] != (byte) 0xAB) || (pkt[1] != (byte) 0xCD)) {
			Log.e(_TAG,
					String.format(
							"magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x",
							pkt[0], pkt[1]));
			return -1;
		}

		// Check message format version (1 byte)
		if (1 != pkt[4]) {
			Log.e(_TAG,
					String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}

		// Check message type (1 byte) : GSS_MSG_GET_WIRED_NETWORK_INFO_REP
		if (Enumerations.GSS_MSG_GET_WIRED_NETWORK_INFO_REP != pkt[5]) {
			Log.e(_TAG,
					String.format(
							"message type %d isn't GSS_MSG_GET_WIRED_NETWORK_INFO_REP(%d)",
							pkt[5],
							Enumerations.GSS_MSG_GET_WIRED_NETWORK_INFO_REP));
			return -3;
		}
		// Message View: AB CD (2) | Length (2) | Version (1) | Type (1)
		// | Data: [ Type(1) | Len(1) | Value ]... Data length = Length - 6
		int pkt_length = (Utility.toUnsigned(pkt[2]) << 8)
				+ Utility.toUnsigned(pkt[3]);

		// The declared length covers the header too, so it bounds pos directly. The minimum with
		// pkt.length keeps an overlong declared length inside the buffer.
		int end = Math.min(pkt_length, pkt.length);

		// parse Content
		for (int pos = 6; pos + 1 < end;) {
			Log.d(_TAG,
					String.format("Type = 0x%x, Len = %d", pkt[pos],
							pkt[pos + 1]));
			// Every record here is read as four bytes at pos+2..pos+5, so one that would pass end
			// ends the walk even if its Len is smaller.
			if (pos + 6 > end) {
				break;
			}
			switch (pkt[pos]) {
			case Enumerations.GSS_VAR_WIRED_DHCP:
				DHCP = GetInt(pkt, pos + 2);
				Log.i(_TAG,"DHCP = "+DHCP);
				break;
			case Enumerations.GSS_VAR_WIRED_IP_ADDR:
				IPaddr = String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case Enumerations.GSS_VAR_WIRED_NETMASK:
				netmask = String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case Enumerations.GSS_VAR_WIRED_GATEWAY:
				gateway = String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));

				break;
			case Enumerations.GSS_VAR_WIRED_DNS1:
				DNS1 = 				 String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case Enumerations.GSS_VAR_WIRED_DNS2:
				DNS2 = 				 String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			default:
				break;
			}
			// Skips the type and Len bytes plus Len value bytes, so extra bytes in a record longer
			// than four are passed over.
			pos += (toUnsigned(pkt[pos + 1]) + 2);
		}

		Log.d(_TAG, "Parse done!");
		return 0;
	}

	/**
	 * Yields 0..255; for example, 0xFF gives 128 + 127 = 255.
	 */
	int toUnsigned(byte data) {
		int ret = data & 0x80;
		ret += (data & 0x7F);
		return ret;
	}
}
