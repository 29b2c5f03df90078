/*
 * Decodes a push-alarm settings reply packet into public int fields. Parse checks a six-byte
 * header: two magic bytes, a two-byte big-endian length, a version byte and a message type. It
 * then walks type-length-value records from offset 6, decodes each known type's value with GetInt
 * and stores it in the matching field. Fields absent from the packet keep their initial values,
 * which is -1 for the three initialised fields and 0 for the rest. Parse returns 0 on success, or
 * -1, -2 or -3 for a bad magic, version or message type.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class PushSettingsInfo implements Serializable 
{
	static final String _TAG = "mCamView-PushSettingsInfo";
	private static final long serialVersionUID = 1L;
	/** type = 0x90 */
    public int di_current = -1;
    
    /** type = 0xA9 */
    public int pir_startus = -1;

    /** type = 0xA8 */
    public int sound_alarm;

    /** type = 0xAD */
    public int temperature_type;

    /** type = 0xAA */
    public int current_temperature;
    
    /** type = 0xAE */
    public int temperature_alarm = -1;
    
    /** type = 0xAB */
    public int high_temperature;
    
    /** type = 0xAC */
    public int low_temperature;
    
    public String push_camera_name;

	/**
	 * Reads four bytes as a big-endian signed int. The first byte needs no mask because shifting
	 * left by 24 pushes its sign-extension bits out of the int. For example, 00 00 01 2C gives 300
	 * and FF FF FF FF gives -1.
	 */
	public int GetInt(byte [] pkt, int startIndex)
	{
		int tmp = 0;
		tmp |= (pkt[startIndex] << 24);
		tmp |= ((pkt[startIndex+1] & 0xff) << 16);
		tmp |= ((pkt[startIndex+2] & 0xff) << 8);
		tmp |= (pkt[startIndex+3] & 0xff);
		return tmp;
	}
	public int Get6Int(byte [] pkt, int startIndex)
	{
		int tmp = 0;
		tmp |= (pkt[startIndex] << 40);
		tmp |= (pkt[startIndex+1] << 32);
		tmp |= (pkt[startIndex+2] << 24);
		tmp |= (pkt[startIndex+3] << 16);
		tmp |= (pkt[startIndex+4] << 8);
		tmp |= (pkt[startIndex+5] );
		return tmp;
	}	
	/**
	 * Strips the sign to give 0..255, the same as b & 0xFF; for example, (byte)0xC8, which is -56,
	 * gives 0x80 + 0x48 = 200. Parse calls the identical Utility.toUnsigned rather than this copy.
	 */
	int toUnsigned(byte b) {
		return (b & 0x80) + (b & 0x7F);
	}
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
		if(rep_op != Enumerations.GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP)
		{	
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_PUSH_ALARM_SETTINGS_REP));
			return -3;	
		}		
		// The header's length field is read big-endian from bytes 2 and 3. The loop compares it
		// with the absolute offset, so it bounds records counted from the start of the packet,
		// header included.
		int datalen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
		int TLV_offset = 6;
		// Both limits apply. The second makes sure the type byte, the length byte and a four-byte
		// value all lie inside the array before GetInt reads them, so a record too short for a
		// four-byte value ends parsing. Example: with a 14-byte packet, offset 6 passes (12 <= 14)
		// but offset 12 does not (18 > 14).
		while(TLV_offset < datalen && TLV_offset + 6 <= pkt.length)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[TLV_offset], pkt[TLV_offset+1]));	
			// Case labels are cast to byte because pkt holds signed bytes; a type byte of 0x90
			// reads back as -112 and only matches a label cast the same way. Every known type
			// reads four value bytes whatever its length byte says. Unknown types fall to default
			// and are only skipped.
			switch(pkt[TLV_offset])
			{
			case (byte) Enumerations.GSS_VAR_DI_CURRENT_STATUS:
				di_current = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "di_current = " + di_current);
				break;
			
			case (byte) Enumerations.GSS_VAR_SOUND_ALARM_SENSITIVITY:
				sound_alarm = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "sound_alarm = " + sound_alarm);
				break;

			case (byte) Enumerations.GSS_VAR_PIR_STATUS:
				pir_startus = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "pir_startus = " + pir_startus);
				break;

			case (byte) Enumerations.GSS_VAR_CURRENT_TEMPERATURE:
				current_temperature = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "current_temperature = " + current_temperature);
				break;

			case (byte) Enumerations.GSS_VAR_HIGH_TEMPERATURE:
				high_temperature = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "high_temperature = " + high_temperature);
				break;
				
			case (byte) Enumerations.GSS_VAR_LOW_TEMPERATURE:
				low_temperature = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "low_temperature = " + low_temperature);
				break;	
				
			case (byte) Enumerations.GSS_VAR_TEMPERATURE_TYPE:
				temperature_type = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "temperature_type = " + temperature_type);
				break;
				
			case (byte) Enumerations.GSS_VAR_TEMPERATURE_ALARM:
				temperature_alarm = GetInt(pkt, TLV_offset+2);
				Log.d(_TAG, "temperature_alarm = " + temperature_alarm);
				break;			
			default:
				break;
			}
			// Advances past the record by its length byte, read unsigned, plus two for the type
			// and length bytes. A length of 0 still moves forward by 2, so the loop cannot stall.
			TLV_offset += (2 + Utility.toUnsigned(pkt[TLV_offset+1])	);	
		}
		Log.d(_TAG, "Parse done!");		
		
		return 0;
	}
}
