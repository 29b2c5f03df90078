/*
 * Decodes an auto-search reply datagram into camera records. Parse checks the magic bytes, format
 * type 1 and message type, then walks type-length-value variables from offset 6. Each
 * GSS_VAR_IPCAM_FOUND value is read as dash-separated text and becomes a local_v if it has at
 * least nine fields and its numeric ones parse. The records are then copied in order into lo1 to
 * lo40, and their number into count. Parse returns 0, or -1 for a short packet or wrong magic, -2
 * for a wrong format and -3 for a wrong message type.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.valdavex.mPluxView.Enumerations;

public class LocalData implements Serializable{	
	
	static final String _TAG = "mCamView-LocalData";
	/**
	 * One camera's fields, filled from the nine dash-separated parts of an IPCAM_FOUND entry.
	 */
	public class local_v implements Serializable
	{
		public String ip;
		public String Model;
		public String webport;
		public String camID;
		public int mode;
		public int modeID;
		public int function_version;
		public int function_usage;
		public String function_bits;
	}
	/**
	 * Raw text of the last IPCAM_FOUND entry parsed; it persists between calls.
	 */
	public String local_info;
	public int count;
	/**
	 * Fixed slots for up to 40 cameras; Parse only overwrites the first count of them, so later
	 * slots keep whatever an earlier call put there.
	 */
	public local_v lo1,lo2,lo3,lo4,lo5,lo6,lo7,lo8,lo9,lo10,lo11,lo12,lo13,lo14,lo15,lo16,lo17,lo18,lo19,lo20;
	public local_v lo21,lo22,lo23,lo24,lo25,lo26,lo27,lo28,lo29,lo30,lo31,lo32,lo33,lo34,lo35,lo36,lo37,lo38,lo39,lo40;
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Big-endian; the lower three bytes are masked, so none sign-extends over the higher bytes.
	 */
	public int GetInt(byte[] pkt, int offset)
	{
		// For example, bytes 0x00 0x00 0x01 0x2C give 300; a first byte of 0x80 or above makes the
		// result negative.
		return ((pkt[offset + 0] << 24) | ((pkt[offset + 1] & 0xFF) << 16) | ((pkt[offset + 2] & 0xFF) << 8) | (pkt[offset + 3] & 0xFF));
	}
	public int Get6Int(byte[] pkt, int offset)
	{
		return ((pkt[offset + 0] << 40) | (pkt[offset +1] << 32) | (pkt[offset + 2] << 24) | (pkt[offset + 3] << 16 ) | (pkt[offset + 4] << 8) | pkt[offset + 5]);
	}
	public int Parse(byte[] pkt)
	{
		int ret = 0;
		List<local_v> li = new LinkedList<local_v>();
		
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
				if (Enumerations.GSS_MSG_AUTO_SEARCH_REP != pkt[5])
				{
					Log.e(_TAG, String.format("message type %d isn't GSS_MSG_AUTO_SEARCH_REP(%d)", pkt[5], Enumerations.GSS_MSG_AUTO_SEARCH_REP));
					ret = -3;
				}else
				{
					// Bytes 2 and 3 form a big-endian length that serves as an end offset into
					// pkt, capped at the array length; 0x00 0x40, for example, stops the walk at
					// offset 64.
					int len = ((Utility.toUnsigned(pkt[2])) << 8) + (Utility.toUnsigned(pkt[3]));
					int end = Math.min(len, pkt.length);
					int idx = 6;
					local_v mp = null;
					Log.d(_TAG, String.format("Parsing data, len = %d", len));
					// Each variable needs its type and length bytes before end. A variable whose
					// value would run past end stops the walk, and Parse still returns 0 with the
					// records collected so far.
					while (idx + 1 < end)
					{
						int vlen = toUnsigned(pkt[idx + 1]);
						Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pkt[idx], vlen));
						if (idx + 2 + vlen > end)
						{
							Log.e(_TAG, String.format("variable length %d exceeds message length %d", vlen, len));
							break;
						}
						switch (pkt[idx])
						{
							case Enumerations.GSS_VAR_IPCAM_FOUND://camerainfo
							{
								mp = new local_v();
								int c = 0;
								int count = 0;
								// An empty entry clears local_info, so it adds no camera.
								if(idx + 2 >= pkt.length || pkt[idx+2]==0)
								{
									count = 0;
									local_info = "";
								}
								else
								{
									// Copies up to 50 bytes from the start of the value, stopping
									// early only at the end of pkt; each byte becomes one char,
									// and zero bytes inside the copy are kept.
									while(50 != c && idx + 2 + c < pkt.length)//the label length is 50
									{
										if(count==0)
										{
											local_info = String.format("%c", pkt[idx+2+c]);
										}else
										{
											local_info = local_info + (char)pkt[idx+2+c];
										}
										c++;
										count++;
									}
								}
								String[] local_info_arr = (local_info != null) ? local_info.split("-") : new String[0];//camID, IP, Model, port, mode, mode ID, function version, function usage, function bits
								// Fields past the ninth are ignored; for example
								// A-B-M-80-1-2-3-4-F gives camID A, webport 80, mode 1 and
								// function_bits F.
								if (local_info_arr.length >= 9)
								{
									try
									{
										int i = 0;
										while(i<local_info_arr.length)
										{
											mp.camID = local_info_arr[0];
											mp.ip = local_info_arr[1];
											mp.Model = local_info_arr[2];
											mp.webport = local_info_arr[3];
											mp.mode = Integer.parseInt(local_info_arr[4]);
											mp.modeID = Integer.parseInt(local_info_arr[5]);
											mp.function_version = Integer.parseInt(local_info_arr[6]);
											mp.function_usage = Integer.parseInt(local_info_arr[7]);
											mp.function_bits = local_info_arr[8];
											i++;
										}
										li.add(mp);
									}
									catch (NumberFormatException e)
									{
										// Reached when the mode, mode ID, version or usage field
										// is not an integer; only this entry is dropped, and the
										// walk goes on with the next variable.
										Log.e(_TAG, "invalid camera info: " + e.toString());
									}
								}
								else
								{
									Log.e(_TAG, "incomplete camera info");
								}
								idx += (2 + vlen);
								break;
							}
							default:
							{
								idx += (2 + vlen);
								break;
							}
						}
					}
					// count is the number of records found, even above 40, but only indices 0 to
					// 39 match a case below and get a slot.
					count = li.size();
					for(int i=0;i<count;i++)
					{
						switch(i)
						{
							case 0:
								this.lo1 = li.get(0);
								break;
							case 1:
								this.lo2 = li.get(1);
								break;
							case 2:
								this.lo3 = li.get(2);
								break;
							case 3:
								this.lo4 = li.get(3);
								break;
							case 4:
								this.lo5 = li.get(4);
								break;
							case 5:
								this.lo6 = li.get(5);
								break;
							case 6:
								this.lo7 = li.get(6);
								break;
							case 7:
								this.lo8 = li.get(7);
								break;
							case 8:
								this.lo9 = li.get(8);
								break;
							case 9:
								this.lo10 = li.get(9);
								break;
							case 10:
								this.lo11 = li.get(10);
								break;
							case 11:
								this.lo12 = li.get(11);
								break;
							case 12:
								this.lo13 = li.get(12);
								break;
							case 13:
								this.lo14 = li.get(13);
								break;
							case 14:
								this.lo15 = li.get(14);
								break;
							case 15:
								this.lo16 = li.get(15);
								break;
							case 16:
								this.lo17 = li.get(16);
								break;
							case 17:
								this.lo18 = li.get(17);
								break;
							case 18:
								this.lo19 = li.get(18);
								break;
							case 19:
								this.lo20 = li.get(19);
								break;
							case 20:
								this.lo21 = li.get(20);
								break;
							case 21:
								this.lo22 = li.get(21);
								break;
							case 22:
								this.lo23 = li.get(22);
								break;
							case 23:
								this.lo24 = li.get(23);
								break;
							case 24:
								this.lo25 = li.get(24);
								break;
							case 25:
								this.lo26 = li.get(25);
								break;
							case 26:
								this.lo27 = li.get(26);
								break;
							case 27:
								this.lo28 = li.get(27);
								break;
							case 28:
								this.lo29 = li.get(28);
								break;
							case 29:
								this.lo30 = li.get(29);
								break;
							case 30:
								this.lo31 = li.get(30);
								break;
							case 31:
								this.lo32 = li.get(31);
								break;
							case 32:
								this.lo33 = li.get(32);
								break;
							case 33:
								this.lo34 = li.get(33);
								break;
							case 34:
								this.lo35 = li.get(34);
								break;
							case 35:
								this.lo36 = li.get(35);
								break;
							case 36:
								this.lo37 = li.get(36);
								break;
							case 37:
								this.lo38 = li.get(37);
								break;
							case 38:
								this.lo39 = li.get(38);
								break;
							case 39:
								this.lo40 = li.get(39);
								break;
						}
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
	int toUnsigned(byte b)
	{
		// b is sign-extended to int, so 0x80 & b yields 128 when the top bit is set and 0x7f & b
		// yields the low seven bits; (byte) 0xC8 gives 128 + 72 = 200.
		return (0x0080 & b) + (0x007f & b);
	}
	
}
