/*
 * Decodes a DI/DO info reply packet into six int fields for normal and current DI and DO states,
 * the DO alarm trigger and the alarm duration. Parse validates the six-byte header, then walks
 * type-length-value records. Each value is read as a big-endian signed 32-bit int by GetInt.
 * Fields start at 0 and change only when their record appears.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsScheduleDiDoData implements Serializable {
	/**
	 * Log output from this class carries this tag text, so log filters must match it rather than
	 * the class name.
	 */
	static final String _TAG = "mCamView-OtherSettingsScheduleEmailAlarmData";
	private static final long serialVersionUID = 1L;
    public int di_current = 0;
    public int di_normal = 0;
    public int do_alarm_trigger = 0;
    public int do_current = 0;
    public int do_normal = 0;
    public int do_alarm_duration = 0;
	

	/**
	 * Reads four bytes big-endian as a signed int; 00 00 00 05 gives 5 and 80 00 00 00 gives
	 * Integer.MIN_VALUE.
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
	 * Returns -1, -2 or -3 for a short or mis-tagged packet, a wrong version or a wrong message
	 * type, before touching any field; otherwise returns 0.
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

		// Check message type (1 byte) : GSS_MSG_GET_DI_DO_INFO_REP
		if (Enumerations.GSS_MSG_GET_DI_DO_INFO_REP != pkt[5]) {
			Log.e(_TAG,
					String.format(
							"message type %d isn't GSS_MSG_GET_DI_DO_INFO_REP(%d)",
							pkt[5],
							Enumerations.GSS_MSG_GET_DI_DO_INFO_REP));
			return -3;
		}
		// Message View: AB CD (2) | Length (2) | Version (1) | Type (1)
		// | Data: [ Type(1) | Len(1) | Value ]... Data length = Length - 6
		int pkt_length = (Utility.toUnsigned(pkt[2]) << 8)
				+ Utility.toUnsigned(pkt[3]);

		int end = Math.min(pkt_length, pkt.length);

		// parse Content
		for (int pos = 6; pos + 1 < end;) {
			Log.d(_TAG,
					String.format("Type = 0x%x, Len = %d", pkt[pos],
							pkt[pos + 1]));
			// Each value needs bytes pos+2..pos+5 within end. A record that doesn't fit stops the
			// walk and leaves the fields of any later records unchanged.
			if (pos + 6 > end) {
				break;
			}
			switch (pkt[pos]) {
			case (byte) Enumerations.GSS_VAR_DI_NORMAL_STATUS:
				di_normal = GetInt(pkt, pos + 2);
				break;
			case (byte) Enumerations.GSS_VAR_DI_CURRENT_STATUS:
				di_current = GetInt(pkt, pos + 2);
				break;
			case (byte) Enumerations.GSS_VAR_DO_NORMAL_STATUS:
				do_normal = GetInt(pkt, pos + 2);
				break;
			case (byte) Enumerations.GSS_VAR_DO_CURRENT_STATUS:
				do_current = GetInt(pkt, pos + 2);
				break;
			case (byte) Enumerations.GSS_VAR_DO_ALARM_TRIGGER:
				do_alarm_trigger = GetInt(pkt, pos + 2);
				break;
			case (byte) Enumerations.GSS_VAR_DO_ALARM_DURATION:
				do_alarm_duration = GetInt(pkt, pos + 2);
				break;
			default:
				break;
			}
			// Moves to the next record by the unsigned Len plus the two header bytes, which also
			// steps over record types not in the switch.
			pos += (toUnsigned(pkt[pos + 1]) + 2);
		}

		Log.d(_TAG, "Parse done!");
		return 0;
	}

	/**
	 * Yields the byte as 0..255, so a Len of 0x90 advances 144 + 2 bytes instead of moving pos
	 * backward.
	 */
	int toUnsigned(byte data) {
		int ret = data & 0x80;
		ret += (data & 0x7F);
		return ret;
	}
}
