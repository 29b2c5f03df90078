/*
 * Decodes a 3GPP settings reply into its public fields. Parse makes the same header checks as the
 * auto-search parser, returning -1, -2 or -3 on failure. It then walks type-length-value variables
 * from offset 6 and copies each known value into its field; variables absent from the packet leave
 * their field as it was.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class MobileSettingsData implements Serializable{
	
	static final String _TAG = "mCamView-MobileSettingsData";

	public byte channelNum;
	public int resolutionX;
	public int resolutionY;
	public int bitrateIndex;
	public byte frameRate;
	public byte responseCode;
	public byte failedReason;
	public byte micEnabled;
	public byte autoSelect;
	public byte specialFeature;
	public byte tgpp_disable;
	
	private static final long serialVersionUID = 1L;
	
	public int Parse(byte[] pkt)
	{
		int ret = 0;
		
		if (pkt == null || pkt.length < 6)
		{
			Log.e(_TAG, "message too short");
			return (-1);
		}
		
		if (pkt[0] == (byte) 0xAB && pkt[1] == (byte) 0xCD)
		{
			if (1 != pkt[4]) // format type
			{
				Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
				ret = -2;
			}else
			{
				if (Enumerations.GSS_MSG_GET_3GPP_SETTINGS_REP != pkt[5])
				{
					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_3GPP_SETTINGS_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_3GPP_SETTINGS_REP));
					ret = -3;
				}else
				{
					int len = (toUnsigned(pkt[2]) << 8) + toUnsigned(pkt[3]);
					int end = Math.min(len, pkt.length);
					int idx = 6;
					while (idx + 1 < end)
					{
						int vlen = toUnsigned(pkt[idx + 1]);
						// The extra bound keeps the two-byte reads at idx + 2 and idx + 3 inside
						// pkt; it also stops the walk before a final one-byte variable whose value
						// is the packet's last byte.
						if (idx + 2 + vlen > end || idx + 3 >= pkt.length)
						{
							Log.e(_TAG, String.format("variable length %d exceeds message length %d", vlen, len));
							break;
						}
						switch (pkt[idx])
						{
							case Enumerations.GSS_VAR_CHANNEL:
							{
								channelNum = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_RESOLUTION_X:
							{
								// Low byte first: 0x80 then 0x07 give 0x0780, which is 1920.
								resolutionX = (toUnsigned(pkt[idx + 3]) << 8) + toUnsigned(pkt[idx + 2]);
								break;
							}
							case Enumerations.GSS_VAR_RESOLUTION_Y:
							{
								resolutionY = (toUnsigned(pkt[idx + 3]) << 8) + toUnsigned(pkt[idx + 2]);
								break;
							}
							case Enumerations.GSS_VAR_BIT_RATE:
							{
								// Unlike the resolutions, this value is high byte first: 0x00 then
								// 0x05 give 5.
								bitrateIndex = (toUnsigned(pkt[idx + 2]) << 8) + (toUnsigned(pkt[idx + 3]));
								break;
							}
							case Enumerations.GSS_VAR_FRAME_RATE:
							{
								frameRate = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_RESPONSE_CODE:
							{
								responseCode = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_FAILED_REASON:
							{
								failedReason = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_MIC_ENABLE:
							{
								micEnabled = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_AUTO_SELECT:
							{
								autoSelect = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_TGPP_DISABLE:
							{
								tgpp_disable = pkt[idx + 2];
								break;
							}
							case Enumerations.GSS_VAR_SPECIAL_FEATURE:
							{
								specialFeature = checkSpecial(pkt[idx + 2]);
								break;
							}
							default:
							{
								Log.e(_TAG, String.format("unknown variable 0x%x", pkt[idx]));
								break;
							}
						}
						// The step uses vlen for every id, so unknown variables are skipped as
						// well.
						idx += (2 + vlen);
					}
					Log.d(_TAG, "Parse done!");
				}
			}
		}else
		{
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			ret = -1;
		}
		return (ret);
	}
	byte checkSpecial(byte b1)
	{
		byte ret = (byte) 0;
		byte b2 = 0x00;
		byte b3 = 0x00;
		b2 = (byte)(b1 & 0xf0); 
		// Masking with 0xff before the shift keeps the sign bit from filling in: 0xF0 as a byte is
		// -16, masked it is 240, and shifted it is 15; unmasked, -16 >> 4 would be -1.
		b2 = (byte)((b2 & 0xff) >> 4);
		b3 = (byte)(b1 & 0x0f);
		// Returns 1 only when both nibbles are equal and have bits 0 and 1 set, which holds for
		// 0x33, 0x77, 0xBB and 0xFF; 0x31 gives 0.
		if ((b2==b3) && ((b3 & 0x01)==0x01) && ((b3 & 0x02)==0x02))
		{
			ret=1;
		}else
			ret=0;
		return (ret);
	}
	int toUnsigned(byte b)
	{
		return (0x0080 & b) + (0x007f & b);
	}
}
