package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

/**
 * The IR (night mode) settings from a GSS_MSG_GET_IR_SETTINGS_REP (40) reply. TLVs 0x36..0x3C
 * (IR mode, schedule start hour/min, stop hour/min, manual IR on, IR current state) carry 4-byte
 * values, little-endian as the set request (41) writes them.
 */
public class NightModeData implements Serializable {
	private static final long serialVersionUID = 1L;
	static final String _TAG = "mCamView-NightModeData";

	/** 0 auto, 1 schedule, 2 manual */
	public int ir_mode;
	public int ir_start_hour_time;
	public int ir_start_min_time;
	public int ir_end_hour_time;
	public int ir_end_min_time;
	/** 0 day, else night */
	public int ir_manual_status;
	/** 1 night, else day */
	public int ir_current_status;

	public int GetInt(byte[] pkt, int offset)
	{
		return (Utility.toUnsigned(pkt[offset + 3]) << 24) | (Utility.toUnsigned(pkt[offset + 2]) << 16)
				| (Utility.toUnsigned(pkt[offset + 1]) << 8) | Utility.toUnsigned(pkt[offset]);
	}

	public int Parse(byte[] pkt)
	{
		if (pkt == null || pkt.length < 6)
		{
			Log.e(_TAG, "message too short");
			return -1;
		}
		if (pkt[0] != (byte) 0xAB || pkt[1] != (byte) 0xCD)
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		if (1 != pkt[4])
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		if (Enumerations.GSS_MSG_GET_IR_SETTINGS_REP != pkt[5])
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_IR_SETTINGS_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_IR_SETTINGS_REP));
			return -3;
		}

		int msglen = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
		int offset = 6;
		while (offset < msglen && offset + 1 < pkt.length)
		{
			int len = Utility.toUnsigned(pkt[offset + 1]);
			if (len >= 4 && offset + 5 < pkt.length)
			{
				switch (pkt[offset])
				{
				case Enumerations.GSS_VAR_IR_MODE:
					ir_mode = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_SCHEDULE_START_HOUR:
					ir_start_hour_time = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_SCHEDULE_START_MIN:
					ir_start_min_time = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_SCHEDULE_STOP_HOUR:
					ir_end_hour_time = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_SCHEDULE_STOP_MIN:
					ir_end_min_time = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_MANUAL_IR_ON:
					ir_manual_status = GetInt(pkt, offset + 2);
					break;
				case Enumerations.GSS_VAR_IR_CURRENT_STATE:
					ir_current_status = GetInt(pkt, offset + 2);
					break;
				default:
					break;
				}
			}
			offset += len + 2;
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}
}
