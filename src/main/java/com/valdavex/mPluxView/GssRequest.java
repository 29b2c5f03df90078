/*
 * The UDP exchange the alarm and network settings screens share: an
 * admin-authenticated request to the relay on 127.0.0.1:6037 and its reply on the same socket.
 */
package com.valdavex.mPluxView;

import android.util.Log;

import com.cydenex.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.http.util.EncodingUtils;

final class GssRequest {
	private static final String _TAG = "mCamView-GssRequest";

	private GssRequest() {
	}

	/**
	 * Header, client type, camera id, admin account and password, then the body TLVs and 0xFE.
	 */
	static byte[] build(int type, String camid, String account, String password, ByteArrayOutputStream body) {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		msg.write(0xAB);//magic id
		msg.write(0xCD);//magic id
		msg.write(0);//payload len, filled in below
		msg.write(0);
		msg.write(1);//message format version
		msg.write(type);//message type
		putTLV(msg, 1, new byte[] { 1 });
		putString(msg, Enumerations.GSS_VAR_IPC_ID, camid);
		putString(msg, Enumerations.GSS_VAR_ADMIN_ACCOUNT, account);
		putString(msg, Enumerations.GSS_VAR_ADMIN_PASSWD, password);
		byte[] b = body.toByteArray();
		msg.write(b, 0, b.length);
		msg.write(0xFE);
		byte[] pkt = msg.toByteArray();
		pkt[2] = (byte) ((pkt.length - 4) >> 8);
		pkt[3] = (byte) (pkt.length - 4);
		return pkt;
	}

	static void putTLV(ByteArrayOutputStream out, int type, byte[] value) {
		out.write(type);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	/** ASCII followed by 0x00; the length counts the terminator. */
	static void putString(ByteArrayOutputStream out, int type, String s) {
		byte[] a = EncodingUtils.getAsciiBytes(s == null ? "" : s);
		byte[] v = new byte[a.length + 1];
		System.arraycopy(a, 0, v, 0, a.length);
		putTLV(out, type, v);
	}

	/** Four bytes, big-endian. */
	static void putInt(ByteArrayOutputStream out, int type, int value) {
		putTLV(out, type, new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	/** Builds the request from the camera id, the admin account and password and the body TLVs, sends it and returns the reply. */
	static byte[] request(String camid, String[] Admin_data, int type, byte[] vars, int timeout) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(vars, 0, vars.length);
		return exchange(build(type, camid, Admin_data[0], Admin_data[1], body), timeout);
	}

	/** Sends one request and returns the 1514-byte reply buffer, or null on timeout or error. */
	static byte[] exchange(byte[] pkt, int timeout) {
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sock.setSoTimeout(timeout);
			InetAddress deviceAddress = InetAddress.getByName("127.0.0.1");
			sock.send(new DatagramPacket(pkt, pkt.length, deviceAddress, 6037));
			byte[] rx_buffer = new byte[1514];
			DatagramPacket rx_packet = new DatagramPacket(rx_buffer, rx_buffer.length);
			sock.receive(rx_packet);//block mode
			return rx_buffer;
		} catch (InterruptedIOException e) {
			Log.i(_TAG, "sock.receive timeout!!!");
			return null;
		} catch (IOException ie) {
			Log.e(_TAG, "IOException" + ", ie = " + ie.toString());
			return null;
		} finally {
			if (sock != null) {
				sock.close();
			}
		}
	}

	/**
	 * Returns 0 when the reply of this type holds response code 0, else the failed reason (1 when
	 * absent), or -1, -2, -3 for a wrong magic id, version or type.
	 */
	static int parseReply(byte[] reply_byte, int type) {
		if (reply_byte[0] != (byte) 0xAB || reply_byte[1] != (byte) 0xCD) {
			return -1;
		}
		if (1 != reply_byte[4]) {
			return -2;
		}
		if (type != Utility.toUnsigned(reply_byte[5])) {
			return -3;
		}
		int responseCode = 1;
		int reason = 1;
		// The length counts the whole reply, header included.
		int end = Math.min((Utility.toUnsigned(reply_byte[2]) << 8) + Utility.toUnsigned(reply_byte[3]),
				reply_byte.length - 2);
		for (int i = 6; i < end; i = i + 2 + Utility.toUnsigned(reply_byte[i + 1])) {
			if (reply_byte[i] == Enumerations.GSS_VAR_RESPONSE_CODE) {
				responseCode = reply_byte[i + 2];
			} else if (reply_byte[i] == Enumerations.GSS_VAR_FAILED_REASON) {
				reason = reply_byte[i + 2];
			}
		}
		return responseCode == 0 ? 0 : reason;
	}

	/** The text for a failed reason, def for one without its own text. */
	static int errorText(int fail_reason, int def) {
		switch (fail_reason) {
		case 1:
			return R.string.lvideo_password_error;
		case 2:
			return R.string.lvideo_user_full;
		case 3:
			return R.string.lvideo_camera_offline;
		case 4:
			return R.string.settings_updated_failed;
		case 5:
			return R.string.get_settings_failed;
		case 7:
			return R.string.lvideo_reject;
		case 8:
			return R.string.error;
		case 15:
			return R.string.lvideo_access_denied;
		default:
			return def;
		}
	}
}
