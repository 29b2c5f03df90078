/*
 * Decodes a recorded-file-list reply packet, keeping one text value in sdCard_time. Parse
 * validates the same six-byte header used by the other parsers here. It then walks records from
 * offset 6 until the header's length value or the end of the array is reached. Records of types
 * 0x66, 0x67 and 0x68 are read as zero-terminated text, and each one overwrites sdCard_time, so
 * the last such record wins. Other records are skipped by their length byte.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class SdCardPlayBackTimeData implements Serializable 

{
	static final String _TAG = "mCamView-OtherSettingsAdminDateTimeData";
	private static final long serialVersionUID = 1L;
	public String sdCard_time;
	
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
		if(rep_op != Enumerations.GSS_MSG_RECORDED_FILE_LIST_REP)
		{	
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_RECORDED_FILE_LIST_REP(%d)", pkt[5], Enumerations.GSS_MSG_RECORDED_FILE_LIST_REP));
			return -3;	
		}		
		
		int datalen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
		int TLV_offset = 6;
		
		// Only the type and length bytes are required to be present here, because the text cases
		// check each byte they read against pkt.length themselves.
		while(TLV_offset < datalen && TLV_offset + 1 < pkt.length)
		{
			Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[TLV_offset], pkt[TLV_offset+1]));	
			
			switch(pkt[TLV_offset])
			{
				// The text is read byte by byte until a zero byte or the array end, ignoring the
				// length byte; the offset then moves past the text and one terminator byte.
				// Example: two nonzero bytes followed by 00 give i = 2 at the zero, so sdCard_time
				// holds two characters and the offset grows by 2 + 2 + 1 = 5. If the text runs to
				// the array end, the offset passes pkt.length and the loop ends. If the first
				// value byte is zero, sdCard_time keeps whatever it held before.
				case (byte)0x66:
					for(int i = 0; ; i++)					{
						if(TLV_offset+2+i < pkt.length && pkt[TLV_offset+2+i] != 0)
						{
							if(i==0)
								sdCard_time = String.format("%c", pkt[TLV_offset+2+i]);							
							else
								sdCard_time += (char)pkt[TLV_offset+2+i];
							Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));								
						}
						else{
							TLV_offset += 2+i+1;
							break;
							}
					}

					break;
				// Handled exactly as the previous case, and it writes the same field.
				case (byte)0x67:
					for(int i = 0; ; i++){
						if(TLV_offset+2+i < pkt.length && pkt[TLV_offset+2+i] != 0){
							if(i==0)
								sdCard_time = String.format("%c", pkt[TLV_offset+2+i]);
							else
								sdCard_time += (char)pkt[TLV_offset+2+i];
							Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));
						}
						else{
							TLV_offset += 2+i+1;
							break;
						}
					}
						
					break;
				// Same text read as the two cases above; it also overwrites sdCard_time.
				case (byte)0x68:
					{
						for(int i = 0; ; i++){
							if(TLV_offset+2+i < pkt.length && pkt[TLV_offset+2+i] != 0){
								if(i==0)
									sdCard_time = String.format("%c", pkt[TLV_offset+2+i]);							
								else
									sdCard_time += (char)pkt[TLV_offset+2+i];
								Log.d(_TAG, String.format("sdCard_time = %s", sdCard_time));
								}
							else{
								TLV_offset += 2+i+1;
								break;}
						}

						}
						
					break;
				default:
					// Only records of other types advance by their length byte, because the three
					// text cases have already moved the offset themselves.
					TLV_offset += (2 + Utility.toUnsigned(pkt[TLV_offset+1])	);	
					break;
			}
		}
		Log.d(_TAG, "Parse done!");		
		
		return 0;
	}

}
