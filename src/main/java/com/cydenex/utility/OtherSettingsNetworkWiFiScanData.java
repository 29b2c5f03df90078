/*
 * Decodes a Wi-Fi network-info reply packet into public fields that an instance carries as a
 * Serializable object. Parse checks the six-byte header: magic AB CD, a two-byte length, version 1
 * and the Wi-Fi reply type. It then walks type-length-value records. Fixed records carry four
 * bytes, read by GetInt or shown as dotted quads through toUnsigned; SSID, AP-info and key records
 * are zero-terminated strings. Each AP-info record becomes a wifi_scan entry, and after the walk
 * the entries are copied in order into w1 to w30 and their total into count. Fields whose record
 * is absent keep their earlier value.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsNetworkWiFiScanData implements Serializable {
	static final String _TAG = "mCamView-OtherSettingsNetworkWiFiScanData";
	private static final long serialVersionUID = 1L;
	/**
	 * Integer fields hold the signed big-endian 32-bit value of their record. String fields hold
	 * either zero-terminated text or a dotted quad such as 192.168.1.10.
	 */
	public int wifi_enabled;
	public String wifi_ssid;
	public String wifi_scan_info;
	public String wifi_sercurity_mode;
	public int wifi_wep_encrypt;
	public String wifi_wep_key;
	public int wifi_wpa_encrypt;
	public String wifi_wpa_key;
	public int wifi_dhcp;
	public String wifi_ip_addr;
	public String wifi_netmask;
	public String wifi_getway;
	public String wifi_dns1;
	public String wifi_dns2;
	/**
	 * Parse sets this to the number of AP-info entries found, which can exceed 30, the number of
	 * wN slots.
	 */
	public int count;
	public String wifi_list[] = new String[count];
	/**
	 * Scan entries in record order: w1 gets the first and w30 the thirtieth. A slot that Parse
	 * does not reach keeps its value from an earlier call, so only the first min(count, 30) slots
	 * belong to the latest packet.
	 */
	public wifi_scan w1, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13, w14, w15, w16,
	w17,w18,w19,w20,w21,w22,w23,w24,w25,w26,w27,w28,w29,w30;
	/**
	 * Big-endian signed 32-bit read of msg[place..place+3]. The first byte is left unmasked
	 * because its sign-extended bits are shifted out of the int. For example, 00 00 01 2C gives
	 * 300 and FF FF FF FF gives -1. Requires place+3 < msg.length.
	 */
	public int GetInt(final byte[] msg, final int place)
	{
		return msg[place] << 24|(msg[place+1]&0xFF)<<16|(msg[place+2]&0xFF)<<8|(msg[place+3]&0xFF);
	}
	public int Get6Int(final byte[] msg, final int place)
	{
		return msg[place] << 40|msg[place+1]<<32|msg[place+2]<<24|msg[place+3]<<16|msg[place+4]<<8|msg[place+5];
	}
	/**
	 * One access point from an AP-info record. Strength, mode and speed stay 0 and w_ssid stays
	 * null unless the record has at least four fields.
	 */
	public class wifi_scan
	{
		public String w_ssid;
		public int w_strength;
		public int w_mode;
		public int w_speed;
		

	}
	/**
	 * Returns 0 after the walk, -1 for a packet under six bytes or a wrong magic id, -2 for a
	 * version other than 1 and -3 for another message type. All header checks run before any field
	 * changes, so a rejected packet leaves the object untouched.
	 */
	public int Parse(final byte[] pkt){
		List<wifi_scan> w = new LinkedList<wifi_scan>();;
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

		// Check message type (1 byte) : GSS_MSG_GET_WIFI_NETWORK_INFO_REP
		if (Enumerations.GSS_MSG_GET_WIFI_NETWORK_INFO_REP != pkt[5]) {
			Log.e(_TAG,
					String.format(
							"message type %d isn't GSS_MSG_GET_WIFI_NETWORK_INFO_REP(%d)",
							pkt[5],
							Enumerations.GSS_MSG_GET_WIFI_NETWORK_INFO_REP));
			return -3;
		}
		// Message View: AB CD (2) | Length (2) | Version (1) | Type (1)
		// | Data: [ Type(1) | Len(1) | Value ]... Data length = Length - 6
		int pkt_length = (Utility.toUnsigned(pkt[2]) << 8)
				+ Utility.toUnsigned(pkt[3]);
		// The declared length counts the whole message from the magic id, so it bounds pos
		// directly. Taking the minimum with pkt.length stops an overlong declared length from
		// reading past the buffer; for example, a declared 0x0020 with a 20-byte buffer gives end
		// = 20.
		int end = Math.min(pkt_length, pkt.length);
		// parse Content
		for (int pos = 6; pos + 1 < end;) {
			Log.d(_TAG,
					String.format("Type = 0x%x, Len = %d", pkt[pos],
							pkt[pos + 1]));
			// The four string types ignore their Len byte and are read up to a zero byte, so they
			// skip the four-byte room check below.
			boolean zeroTerminated = pkt[pos] == Enumerations.GSS_VAR_WIFI_SSID
					|| pkt[pos] == (byte) Enumerations.GSS_VAR_WIFI_AP_INFO
					|| pkt[pos] == Enumerations.GSS_VAR_WIFI_WEP_KEY || pkt[pos] == Enumerations.GSS_VAR_WIFI_WPA_KEY;
			// Every other record is read as four value bytes at pos+2..pos+5, so a record that
			// would run past end stops the walk.
			if (!zeroTerminated && pos + 6 > end) {
				break;
			}
			switch (pkt[pos]) {
			case Enumerations.GSS_VAR_WIFI_ENABLED:
				wifi_enabled = GetInt(pkt, pos + 2);
				break;
			case Enumerations.GSS_VAR_WIFI_SSID: {
				int index = pos + 2;
				// The scan stops at a zero byte or at the buffer end, bounded by pkt.length rather
				// than end. An empty string leaves wifi_ssid unchanged.
				for (; index < pkt.length && pkt[index] != 0; ++index) {
					if (index == pos + 2) {
						wifi_ssid = String.format("%c", pkt[index] & 0xFF);
					} else
						wifi_ssid += (char) (pkt[index] & 0xFF);
				}
				// zero-terminated string: continue after the terminator
				pos = index + 1;
				continue;
			}
			case (byte) Enumerations.GSS_VAR_WIFI_AP_INFO:
			{
				int index = pos + 2;
				for (; index < pkt.length && pkt[index] != 0; ++index) {
					if (index == pos + 2) {
						// Each AP-info record overwrites wifi_scan_info, so after Parse it holds
						// the last record's text.
						wifi_scan_info = String.format("%c", pkt[index] & 0xFF);
					} else
						wifi_scan_info += (char) (pkt[index] & 0xFF);
				}
				wifi_scan ws = new wifi_scan();
				// A scan entry is "ssid|strength|mode|speed". With fewer than 4 fields, ws keeps
				// its defaults but is still added; an empty entry adds nothing. A non-numeric number
				// field throws NumberFormatException out of Parse.
				String []tmp = index == pos + 2 ? new String[0] : wifi_scan_info.split("\\|");
				// Only tmp[0] to tmp[3] are used, so any fields after the fourth are ignored.
				for(int i = 0; i < tmp.length && tmp.length >= 4; i++ )
				{
					ws.w_ssid = tmp[0];
					ws.w_strength = Integer.parseInt(tmp[1]);	
					ws.w_mode = Integer.parseInt(tmp[2]);	
					ws.w_speed = Integer.parseInt(tmp[3]);
					
				}
				if (index > pos + 2)
					w.add(ws);
				// zero-terminated string: continue after the terminator
				pos = index + 1;
				continue;
			}
			case Enumerations.GSS_VAR_WIFI_SECURITY_MODE:
				// The four value bytes appear as unsigned decimals joined by dots, the same form
				// as the address fields below; for example, 0A 00 00 01 gives 10.0.0.1.
				wifi_sercurity_mode =  String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case Enumerations.GSS_VAR_WIFI_WEP_ENCRYPT:
				wifi_wep_encrypt = GetInt(pkt, pos + 2);
				break;
			case Enumerations.GSS_VAR_WIFI_WEP_KEY:
				{
					int index = pos + 2;
					for (; index < pkt.length && pkt[index] != 0; ++index) {
						if (index == pos + 2) {
							wifi_wep_key = String.format("%c", pkt[index] & 0xFF);
						} else
							wifi_wep_key += (char) (pkt[index] & 0xFF);
					}
					// zero-terminated string: continue after the terminator
					pos = index + 1;
					continue;
				}
			case Enumerations.GSS_VAR_WIFI_WPA_ENCRYPT:
				wifi_wpa_encrypt = GetInt(pkt, pos + 2);
				break;
			case Enumerations.GSS_VAR_WIFI_WPA_KEY:
				{
					int index = pos + 2;
					for (; index < pkt.length && pkt[index] != 0; ++index) {
						if (index == pos + 2) {
							wifi_wpa_key = String.format("%c", pkt[index] & 0xFF);
						} else
							wifi_wpa_key += (char) (pkt[index] & 0xFF);
					}
					// zero-terminated string: continue after the terminator
					pos = index + 1;
					continue;
				}
			case Enumerations.GSS_VAR_WIFI_DHCP:
				wifi_dhcp = GetInt(pkt, pos + 2);
				break;
			case Enumerations.GSS_VAR_WIFI_IP_ADDR:
				wifi_ip_addr=  String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case Enumerations.GSS_VAR_WIFI_NETMASK:
				wifi_netmask =  String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case (byte) Enumerations.GSS_VAR_WIFI_GATEWAY:
				wifi_getway=  String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case (byte) Enumerations.GSS_VAR_WIFI_DNS1:
				wifi_dns1 = 		 String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
				break;
			case (byte) Enumerations.GSS_VAR_WIFI_DNS2:
				wifi_dns2 = 		 String.format(toUnsigned(pkt[pos+2])+"."+toUnsigned(pkt[pos+3])+"."+toUnsigned(pkt[pos+4])+"."+toUnsigned(pkt[pos+5]));
			break;
			default:
				break;
			}
			// Advances past the type and Len bytes plus the unsigned Len, so unknown types are
			// skipped too. Len 4 moves six bytes, and Len 0xFF moves 257 rather than going
			// backwards.
			pos += (toUnsigned(pkt[pos + 1]) + 2);
		}
		// count keeps the full list size even above 30, while the switch drops entries after the
		// thirtieth.
		count = w.size();
		for (int i = 0; i < count; i++)
		{
			switch(i)
			{
			case 0:
				w1 = w.get(0);
				break;
			case 1:
				w2 = w.get(1);
				break;
			case 2:
				w3 = w.get(2);
				break;
			case 3:
				w4 = w.get(3);
				break;
			case 4:
				w5 = w.get(4);
				break;
			case 5:
				w6 = w.get(5);
				break;
			case 6:
				w7 = w.get(6);
				break;
			case 7:
				w8 = w.get(7);
				break;
			case 8:
				w9 = w.get(8);
				break;
			case 9:
				w10 = w.get(9);
				break;
			case 10:
				w11 = w.get(10);
				break;
			case 11:
				w12 = w.get(11);
				break;
			case 12:
				w13 = w.get(12);
				break;
			case 13:
				w14 = w.get(13);
				break;
			case 14:
				w15 = w.get(14);
				break;
			case 15:
				w16 = w.get(15);
				break;
			case 16:
				w17 = w.get(16);
				break;
			case 17:
				w18 = w.get(17);
				break;
			case 18:
				w19 = w.get(18);
				break;
			case 19:
				w20 = w.get(19);
				break;
			case 20:
				w21 = w.get(20);
				break;
			case 21:
				w22 = w.get(21);
				break;
			case 22:
				w23 = w.get(22);
				break;
			case 23:
				w24 = w.get(23);
				break;
			case 24:
				w25 = w.get(24);
				break;
			case 25:
				w26 = w.get(25);
				break;
			case 26:
				w27 = w.get(26);
				break;
			case 27:
				w28 = w.get(27);
				break;
			case 28:
				w29 = w.get(28);
				break;
			case 29:
				w30 = w.get(29);
				break;
			default:
				break;
			}
		}
		
		
		Log.d(_TAG, "Parse done!");
		return 0;
	}

	/**
	 * Returns the byte as 0..255: the sign bit contributes 128 and the low seven bits their own
	 * value, so 0xC8 (-56) gives 128 + 72 = 200.
	 */
	int toUnsigned(byte data) {
		int ret = data & 0x80;
		ret += (data & 0x7F);
		return ret;
	}
}
