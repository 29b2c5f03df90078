/*
 * Decodes a supported-types reply into capability flags and a camera ID. Parse validates the
 * common six-byte header and walks records from offset 6. Each supported-type record carries a
 * single code byte that may set one of the flags to 1, so flags build up over many records while
 * support_T keeps only the last code. The ID record is read as a fixed nine characters. Flags
 * never set stay at their initial -1 or 0, depending on the field.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class SupportModelData implements Serializable 
{
	static final String _TAG = "mCamView-SupportModelData";
	private static final long serialVersionUID = 1L;
	
	public int support_speaker;
	public int support_night_mode;
	public int support_SD;
	public int support_T;
    public int support_DI = -1;
    public int support_DO = -1;
    public int support_WIFI = -1;
	public String support_camID;
	public int count;
    public int support_PIR = -1;
    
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
		if(pkt[5] != Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP)
		{	
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_ALL_SUPPORTED_TYPES_REP));
			return -3;	
		}		
		
		int datalen = (Utility.toUnsigned(pkt[2])<<8) + Utility.toUnsigned(pkt[3]);
		int TLV_offset = 6;
		
		// Requires the type byte, the length byte and the first value byte to be inside the array,
		// which is all that the supported-type case reads.
		while(TLV_offset < datalen && TLV_offset + 2 < pkt.length)
		{
			switch(pkt[TLV_offset])
			{
				case (byte) Enumerations.GSS_VAR_CAMERA_SETTING_SUPPORTED_TYPE:
				{
					// The code is stored as a signed byte. Every code tested below is under 0x80,
					// so the sign does not affect these comparisons.
					support_T = pkt[TLV_offset+2];
					
					if(support_T==0x42) //0x42==B
						support_PIR = 1;					
					
					if(support_T == 0x32 || support_T == 0x33 || support_T == 0x34)
						support_SD = 1;

							
					if(support_T == 0x4A) //0x4A==J
						support_speaker = 1;		

					if(support_T == 0x4B) //0x4B ==K
						support_night_mode = 1;	

						
					if(support_T == 0x2D || support_T == 0x2E)
						support_DI = 1;
					if(support_T == 0x31)
						support_DO = 1;

                    if(support_T == 0x12 || support_T == 0x13)
                        support_WIFI = 1;
					
					Log.i(_TAG, "support types parse == " + support_T);
					TLV_offset += (2 + Utility.toUnsigned(pkt[TLV_offset+1])	);	
					break;
				}
				// This label has no byte cast, so the constant must lie within the byte range for
				// the switch to compile.
				case Enumerations.GSS_VAR_IPC_ID:
				{
					// Copies value bytes 0 through 8 as characters and stops early only at the
					// array end; neither the length byte nor a zero byte ends the copy.
					for(int i = 0; ; i++)
					{
						if(9 != i && TLV_offset+2+i < pkt.length){
							if(i==0)
								support_camID = String.format("%c", pkt[TLV_offset+2+i]);
							else
								support_camID += (char)pkt[TLV_offset+2+i];
						}
						else
							break;
					}
					Log.d(_TAG, String.format("support_camID = %s", support_camID));
					// Skips the type and length bytes, the nine ID bytes and one further byte, 12
					// in all, whatever the length byte says.
					TLV_offset += 9+2+1;
					break;
				}
				default:
					// Unknown types are skipped using their unsigned length byte.
					TLV_offset += (2 + Utility.toUnsigned(pkt[TLV_offset+1])	);	
					break;
			}
		}
		Log.d(_TAG, "Parse done!");		
		
		return 0;
	}
}
