package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

/**
 * The date and time settings from a GSS_MSG_GET_DATE_TIME_INFO_REP (129) reply: TLV 112 time zone
 * ("GMT+08:00"), 113 daylight saving time on (1) or off (0), 114 DST range, 115 system up time in
 * seconds, 116 current time ("yyyy/MM/dd HH:mm:ss"). The DST range is
 * "startMon-startWeek-startWday-endMon-endWeek-endWday": month 0-11, week of the month 1-4,
 * weekday 0 (Sunday) to 6.
 */
public class OtherSettingsAdminDateTimeData implements Serializable 

{
	static final String _TAG = "mCamView-OtherSettingsAdminDateTimeData";
	private static final long serialVersionUID = 1L;
	public String time_zone;
	public int dst;
	public String dst_rung;
	public int system_up_time;
	public String current_time;
	
	public int GetInt(byte [] pkt, int startIndex)
	{
		int tmp = 0;
		tmp |= ((pkt[startIndex] & 0xff) << 24);
		tmp |= ((pkt[startIndex+1] & 0xff) << 16);
		tmp |= ((pkt[startIndex+2] & 0xff) << 8);
		tmp |= (pkt[startIndex+3] & 0xff);
		return tmp;
	}

	/* Reads the NUL-terminated string of the TLV at offset; returns it and moves past its NUL. */
	private transient int offset;
	private String GetString(byte [] pkt)
	{
		String s = "";
		int i = 0;
		while(offset+2+i < pkt.length && pkt[offset+2+i] != 0)
		{
			s += (char)pkt[offset+2+i];
			i++;
		}
		offset += 2+i+1;
		return s;
	}

	/* Returns 0 on success, -1 on a bad magic id, -2 on a bad version, -3 on a wrong type. */
	public int Parse(byte [] pkt)
	{
		if(pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD) //magic id
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}

		//message format version
		if(pkt[4] != (byte)0x01)	
		{
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));	
			return -2;
		}

		//message type
		int rep_op = Utility.toUnsigned(pkt[5]);
		if(rep_op != Enumerations.GSS_MSG_GET_DATE_TIME_INFO_REP)
		{	
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_DATE_TIME_INFO_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_DATE_TIME_INFO_REP));
			return -3;	
		}		
		
		int datalen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
		offset = 6;
		
		while(offset < datalen && offset + 1 < pkt.length)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[offset], pkt[offset+1]));	
			
			switch(Utility.toUnsigned(pkt[offset]))
			{
				case Enumerations.GSS_VAR_TIME_ZONE:
					time_zone = GetString(pkt);
					break;
				case Enumerations.GSS_VAR_DST_RANGE:
					dst_rung = GetString(pkt);
					break;
				case Enumerations.GSS_VAR_CURRENT_TIME:
					current_time = GetString(pkt);
					break;
				case Enumerations.GSS_VAR_DAYLIGHT_SAVING_TIME:
					if(offset + 6 <= pkt.length)
						dst = GetInt(pkt, offset+2);
					offset += (2 + Utility.toUnsigned(pkt[offset+1]));
					break;
				case Enumerations.GSS_VAR_SYSTEM_UP_TIME:
					if(offset + 6 <= pkt.length)
						system_up_time = GetInt(pkt, offset+2);
					offset += (2 + Utility.toUnsigned(pkt[offset+1]));
					break;
				default:
					offset += (2 + Utility.toUnsigned(pkt[offset+1])	);	
					break;
			}
		}
		Log.d(_TAG, "Parse done!");		
		
		return 0;
	}

}
