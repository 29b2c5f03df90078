package com.valdavex.mPluxView;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.util.EncodingUtils;

public class CamIDOnlineStatusData {
	// Class name
	static final String _TAG = "mCamView-CamIDOnlineStatusData";
	static final int FUNCTION_BITS_SIZE = 7;

	public String camID = null;	
	public byte cam_color = 0;
	
	public int modelID = 0;
	public int function_version = 0;
	public int function_usage = 0;
	public byte[] function_bits = null;

	/*
	 * Packet layout:
	 *   [0..1] magic id (0xAB 0xCD)
	 *   [2..3] data length
	 *   [4]    message format version (1)
	 *   [5]    message type (20)
	 *   [6..]  sub-messages: type byte, length byte, content
	 *
	 * Returns 0 on success, -1 on bad magic id, -2 on bad format version,
	 * -3 on unexpected message type.
	 */
	public int Parse(byte[] pkt) {
		// Every field is reset first, so a failed or partial parse never leaves values from the
		// previous packet.
		camID = null;
		cam_color = 0;
		
		modelID = 0;
		function_version = 0;
		function_usage = 0;
		function_bits = null;
		
		// A packet shorter than 6 bytes is reported with the same -1 code as a bad magic id.
		if (pkt == null || pkt.length < 6) {
			Log.e(_TAG, "packet too short");
			return -1;
		}
		
		if (pkt[0] != (byte)0xAB || pkt[1] != (byte)0xCD) {
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		
		// Check message format version.
		if ( 1 != pkt[4] ) {
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
					
		// Message type of the CamID online status reply
		if ( Enumerations.GSS_MSG_GET_CAMID_ONLINE_STATUS_REP == pkt[5] ) {
			// The length is big-endian and unsigned. For example, bytes 0x01 0x02 give 1*256 + 2 =
			// 258. It is clamped to the array size so a larger stated length cannot read past the
			// end.
			int data_len = (pkt[2] & 0xFF) * 256 + (pkt[3] & 0xFF);
			if ( data_len > pkt.length ) {
				data_len = pkt.length;
			}

			int index = 6;
			// Each sub-message needs at least its type byte and length byte inside data_len.
			while ( index + 1 < data_len )
			{
				int var_len = pkt[index+1] & 0xFF;
				// A sub-message whose content would run past data_len stops the parse, and Parse
				// still returns 0 with whatever was filled in so far.
				if ( index + 2 + var_len > data_len ) {
					Log.e(_TAG, String.format("variable 0x%x length %d exceeds packet", pkt[index], var_len));
					break;
				}
				// An unknown type is skipped using its length byte, so later sub-messages are
				// still read.
				switch (pkt[index]) {
				case Enumerations.GSS_VAR_CAMID_ONLINE_STATUS:
				{
					byte[] var_data = new byte[var_len];
					
					// Copy string from 'pkt' by an iterator
					for (int i=0;i<var_len;i++) 
						var_data[i] = pkt[index+2+i];
					// Parse camID & bgColor.
					String camID_status = EncodingUtils.getAsciiString(var_data); 
					// The content is split on '-' in the order camID, color, model, version,
					// usage, function bits. Later fields are optional.
					String[] camID_status_list= TextUtils.split(camID_status, "-");
					int leng = camID_status_list.length;
					if ( leng > 0 ) {
						camID = camID_status_list[0];
						// convert color to 'byte'
						if ( 1 < leng && camID_status_list[1].length() > 0 ) {
							// Only the first character is used, as a decimal digit. For example,
							// "3" gives 3.
							cam_color = (byte) (camID_status_list[1].charAt(0) - '0');
						}
						if ( 2 < leng ) {
							// convert model ID to 'int'
							modelID = Integer.parseInt(camID_status_list[2]);
						}
						if ( 3 < leng ) {
							// convert version to 'int'
							function_version = Integer.parseInt(camID_status_list[3]); 
						}
						if ( 4 < leng ) {
							// convert function usage to 'int'
							function_usage = Integer.parseInt(camID_status_list[4]);
						}
						// convert function bit string to 'byte array', last character first
						if ( 5 < leng && camID_status_list[5].getBytes().length >= FUNCTION_BITS_SIZE ) {
							function_bits = new byte[FUNCTION_BITS_SIZE];
							byte[] t_function_bits = camID_status_list[5].getBytes();
							int k = 0;
							// Indexes 6 down to 0 are reversed into function_bits[0..6]. For
							// "0000001", function_bits[0] = 1. This assumes FUNCTION_BITS_SIZE is
							// 7.
							for ( int j=6; k<FUNCTION_BITS_SIZE; j-- ) {
								function_bits[k] = (byte) (t_function_bits[j] - '0');
								k++;
							}
							Log.d(_TAG, "[0] = " + function_bits[0] + ", [6] = " + function_bits[6]);
						}
					}
					index += var_len + 2;
				}
					break;
				default:
					Log.e(_TAG, String.format("unknown variable 0x%x", pkt[index]));
					index += var_len + 2;
					break;
				}
			}
		} else {
			Log.e(_TAG, String.format("message type 0x%x isn't GSS_MSG_GET_CAMID_ONLINE_STATUS_REP", pkt[5]));
			return -3;
		}
		Log.d(_TAG, "Parse done!");
		return 0;
	}
	
}
