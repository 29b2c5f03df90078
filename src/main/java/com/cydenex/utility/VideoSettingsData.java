/*
 * Decodes a get-settings reply packet into the video, image and status fields below. Parse
 * validates the six-byte header shared by the sibling parsers, then walks type-length-value
 * records from offset 6. Each known type copies its value bytes into one field, and unknown types
 * are logged. Every record, known or not, is then skipped using its own length byte after the
 * switch. Most values are single signed bytes, resolution and bit rate are two-byte values, and
 * the firmware version is text. Fields whose records are absent keep Java defaults of 0 or null.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class VideoSettingsData implements Serializable 
{
	static final String _TAG = "mCamView-VideoSettingsData";
	private static final long serialVersionUID = 1L;
	public byte channelNum;
	public int resolutionX;
	public int resolutionY;
	public int bitrateIndex;
	public byte frameRate;
	public byte responseCode;
	public byte failedReason;
	public byte micEnabled;
	public byte autoSelect;
	public byte indoorMode;
	public byte lightFrequency;
	public byte ledMode;
	public byte brightness;
	public byte motionSensitivity;
	public byte timeOnVideo;
	public byte videoSystem;
	public String firmwareVersion;
	public int modelId;
	public byte remoteMotorControllable; //motor control
	public byte preferenceSupported;
	public byte preference;
	public byte imageFlipSupported;
	public byte imageFlip;
	public byte lowLightSensitivitySupported;
	public byte lowLightSensitivity;
	public byte videoColor;
	public byte sharpnessSupported;
	public byte sharpness;
	public int connected_user;
	public int nas_recording;
	public int sd_card_recording;
	
	/**
	 * Gives the byte as 0..255; for example, (byte)0xFF becomes 0x80 + 0x7F = 255.
	 */
	int toUnsigned(byte b)
	{
	       return (b & 0x80) + (b & 0x7F);
	}
	public int Parse(byte [] pkt){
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
		if(pkt[5] != Enumerations.GSS_MSG_GET_SETTINGS_REP)
		{
			Log.e(_TAG, String.format("message type %d isn't GSS_MSG_GET_SETTINGS_REP(%d)", pkt[5], Enumerations.GSS_MSG_GET_SETTINGS_REP));
			return -3;
		}

		// Record length from byte 2 (high) and byte 3 (low). As in the other parsers, it is
		// compared against the absolute offset, header included.
		int datalen = (toUnsigned(pkt[2])<<8) + toUnsigned(pkt[3]);
		int TLV_offset = 6;

		// Checks only the type byte, the length byte and the first value byte. The two-byte cases
		// check offset + 3 separately before reading it.
		while(TLV_offset < datalen && TLV_offset + 2 < pkt.length)
		{
			switch(pkt[TLV_offset])
			{
			// Case labels here have no byte cast, so each constant must lie within the byte range
			// for the switch to compile, and it is compared with the signed type byte.
			case Enumerations.GSS_VAR_CHANNEL:
				channelNum = pkt[TLV_offset+2];
				break;

			// Resolution values are little-endian, with offset + 2 as the low byte; bytes 80 02
			// give 0x0280 = 640.
			case Enumerations.GSS_VAR_RESOLUTION_X:
				if(TLV_offset + 3 < pkt.length)
					resolutionX = (toUnsigned(pkt[TLV_offset+3])<<8) + toUnsigned(pkt[TLV_offset+2]);
				break;

			case Enumerations.GSS_VAR_RESOLUTION_Y:
				if(TLV_offset + 3 < pkt.length)
					resolutionY = (toUnsigned(pkt[TLV_offset+3])<<8) + toUnsigned(pkt[TLV_offset+2]);
				break;

			// Unlike the resolutions, the bit rate is big-endian; bytes 01 F4 give 0x01F4 = 500.
			case Enumerations.GSS_VAR_BIT_RATE:
				if(TLV_offset + 3 < pkt.length)
					bitrateIndex = (toUnsigned(pkt[TLV_offset + 2]) << 8) + toUnsigned(pkt[TLV_offset + 3]);
				break;

			case Enumerations.GSS_VAR_FRAME_RATE:

				frameRate = pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_RESPONSE_CODE:

				responseCode = pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_FAILED_REASON:

				failedReason = pkt[TLV_offset+2 ];
				break;

				//audio(mic)
			case Enumerations.GSS_VAR_MIC_ENABLE:
				micEnabled = pkt[TLV_offset+2 ];
				break;

				//light frequency
			case Enumerations.GSS_VAR_AUTO_SELECT:

				autoSelect	= pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_INDOOR_MODE:

				indoorMode	= pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_LIGHT_FREQ:

				lightFrequency	= pkt[TLV_offset+2 ];
				break;
				//led mode
			case Enumerations.GSS_VAR_LED_MODE:

				ledMode	= pkt[TLV_offset+2 ];
				break;

				//brightness
			case Enumerations.GSS_VAR_BRIGHTNESS:

				brightness	= pkt[TLV_offset+2 ];
				break;

				//motion detection
			case Enumerations.GSS_VAR_MD_SENSITIVITY:

				motionSensitivity = pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_TIME_ON_VIDEO:

				timeOnVideo	= pkt[TLV_offset+2 ];
				break;

				//video system
			case Enumerations.GSS_VAR_VIDEO_SYSTEM:

				videoSystem	= pkt[TLV_offset+2 ];
				break;

			case Enumerations.GSS_VAR_IPCAM_FW_VERSION:
			{
				// Copies at most the record's length in characters and stops at a zero byte or the
				// array end. If the first value byte is zero, firmwareVersion keeps its earlier
				// value.
				for(int i = 0; i<toUnsigned(pkt[TLV_offset+1]) && TLV_offset+2+i < pkt.length; i++)
				{
					if(pkt[TLV_offset+2+i] != 0)
					{
						if(i==0)
							firmwareVersion = String.format("%c", pkt[TLV_offset+2+i]);
						else
							firmwareVersion += (char)pkt[TLV_offset+2+i];
					}
					else
						break;
				}
			}
			break;

			case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
			{
				// Read unsigned, so the model ID falls in 0..255, unlike the signed byte fields.
				modelId = toUnsigned(pkt[TLV_offset + 2]);
			}
			break;

			case Enumerations.GSS_VAR_REMOTE_MOTOR_CONTROL:
				remoteMotorControllable = pkt[TLV_offset + 2];
				break;

			case Enumerations.GSS_VAR_PREFERENCE_SUPPORTED:
			{
				preferenceSupported	= pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_PREFERENCE:
			{
				preference	= pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_IMAGE_REVERSAL_SUPPORTED:
			{
				imageFlipSupported = pkt[TLV_offset+2 ];
			}
			break;
			case Enumerations.GSS_VAR_IMAGE_REVERSAL_VALUE:
			{
				imageFlip = pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_LOW_LIGHT_SUPPORTED:
			{
				lowLightSensitivitySupported = pkt[TLV_offset+2];
			}
			break;

			case Enumerations.GSS_VAR_LOW_LIGHT_SENSITIVITY:
			{
				lowLightSensitivity	= pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_VIDEO_COLOR:
			{
				videoColor	= pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_SHARPNESS_SUPPORTED:
			{
				sharpnessSupported = pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_SHARPNESS:
			{
				sharpness = pkt[TLV_offset+2 ];
			}
			break;

			case Enumerations.GSS_VAR_CONNECTED_USERS:
			{
				// The signed byte is widened to int, so a value byte of 0xFF stores -1 here. The
				// same holds for the two recording fields below.
				connected_user = pkt[TLV_offset + 2];
			}
			break;
			case Enumerations.GSS_VAR_NAS_RECORDING_IN_PROGRESS:
			{
				nas_recording = pkt[TLV_offset + 2 ];
			}
			break;
			case Enumerations.GSS_VAR_SD_RECORDING_IN_PROGRESS:
			{
				sd_card_recording = pkt[TLV_offset + 2];
			}
			break;
			default:
				Log.e(_TAG, String.format("unknown variable 0x%x", pkt[TLV_offset]));
				break;
			}
			// One advance serves all cases: two for the type and length bytes plus the unsigned
			// length byte. Even a length of 0 moves the offset forward by 2.
			TLV_offset += (2 + toUnsigned(pkt[TLV_offset+1]));
		}

		Log.d(_TAG, "Parse done!");

		return 0;
	}

}
