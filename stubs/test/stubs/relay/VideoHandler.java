/*
 * Stand-in for libGSSc and the cameras: the stream, picture and night-mode settings and the camera
 * information. 11/13 video settings (answered by 12/14), 43/45 mobile (3GPP) stream (44/46),
 * 39/41 IR night mode (40/42), 94 camera information (95). Each camera keeps its records in its
 * keys (see cameras.properties); a set stores what a later get returns. An unknown or offline
 * camera gets failure reason 3 (offline); a set or the information request with a wrong admin
 * account gets reason 26, with a wrong admin password reason 1.
 */
package stubs.relay;

public class VideoHandler implements Handler {
	/** One-byte TLVs of the video record (types 12 and 13), their camera keys and defaults. */
	static final int[] VIDEO_TAGS = { 0x07, 0x12, 0x13, 0x16, 0x17, 0x18, 0x19, 0x24, 0x25, 0x26, 0x2B,
		0x34, 0x35, 0x3D, 0x3E, 0x3F, 0x40, 0x41, 0x56, 0x57, 0x62, 0x63, 0x64 };
	static final String[] VIDEO_KEYS = { "fps", "mic", "auto", "indoor", "lightfreq", "led", "brightness",
		"motion", "timeonvideo", "videosystem", "motor", "preference_supported", "preference", "flip_supported",
		"flip", "lowlight_supported", "lowlight", "color", "sharpness_supported", "sharpness", "users", "nas", "sd" };
	static final int[] VIDEO_DEFAULTS = { 15, 2, 0, 1, 0, 0, 5, 5, 1, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 5, 1, 0, 0 };

	/** One-byte TLVs of the mobile stream record (types 44 and 45). */
	static final int[] MOBILE_TAGS = { 0x07, 0x12, 0x13, 0x42 };
	static final String[] MOBILE_KEYS = { "m_fps", "m_mic", "m_auto", "m_3gpp_off" };
	static final int[] MOBILE_DEFAULTS = { 5, 1, 0, 0 };

	/** Four-byte little-endian TLVs of the IR record (types 40 and 41); 0x3C is the current state. */
	static final int[] IR_TAGS = { 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B };
	static final String[] IR_KEYS = { "ir_mode", "ir_start_hour", "ir_start_min", "ir_end_hour", "ir_end_min", "ir_manual" };
	static final int[] IR_DEFAULTS = { 0, 18, 0, 6, 0, 0 };

	public boolean handle(Relay relay, Request req) throws Exception {
		switch (req.type) {
		case 11:
			getVideo(relay, req);
			return true;
		case 13:
			setVideo(relay, req);
			return true;
		case 43:
			getMobile(relay, req);
			return true;
		case 45:
			setMobile(relay, req);
			return true;
		case 39:
			getIr(relay, req);
			return true;
		case 41:
			setIr(relay, req);
			return true;
		case 94:
			camInfo(relay, req);
			return true;
		default:
			return false;
		}
	}

	/**
	 * The camera of the request, or null after a failure reply: reason 3 if it is unknown or
	 * offline; with admin set, 26 for another admin account and 1 for another admin password.
	 */
	static Camera camera(Relay relay, Request req, int replyType, boolean admin) {
		Camera c = req.camera(relay);
		int reason = 0;
		if (c == null || !c.online()) {
			reason = 3;
		} else if (admin && !c.adminOk(req)) {
			reason = c.get("admin") != null && c.get("admin").equals(req.str(0x0E)) ? 1 : 26;
		}
		if (reason != 0) {
			relay.reply(req, new Reply(replyType).rc(1).reason(reason).build());
			return null;
		}
		return c;
	}

	/** 12: resolution little-endian, bitrate index 2 bytes big-endian, firmware string, the rest one byte each. */
	void getVideo(Relay relay, Request req) {
		Camera c = camera(relay, req, 12, false);
		if (c == null) {
			return;
		}
		Reply r = new Reply(12).rc(0).u8(0x28, c.getInt("model", 0))
				.bytes(0x04, le16(c.getInt("resx", 320))).bytes(0x05, le16(c.getInt("resy", 240)))
				.bytes(0x06, be16(c.getInt("bitrate", 2)));
		for (int i = 0; i < VIDEO_TAGS.length; i++) {
			r.u8(VIDEO_TAGS[i], c.getInt(VIDEO_KEYS[i], VIDEO_DEFAULTS[i]));
		}
		String fw = c.get("firmware");
		relay.reply(req, r.str(0x27, fw == null ? "1.0.0" : fw).build());
	}

	/** 13: admin checked, then every TLV it carries is stored (resolution big-endian, bitrate one byte). */
	void setVideo(Relay relay, Request req) {
		Camera c = camera(relay, req, 14, true);
		if (c == null) {
			return;
		}
		storeResolutionAndBitrate(c, req, "resx", "resy", "bitrate");
		store(c, req, VIDEO_TAGS, VIDEO_KEYS);
		relay.reply(req, new Reply(14).rc(0).build());
	}

	/** 44: as 12, with the mobile stream's own keys and the 3GPP switch and special feature. */
	void getMobile(Relay relay, Request req) {
		Camera c = camera(relay, req, 44, false);
		if (c == null) {
			return;
		}
		Reply r = new Reply(44).rc(0)
				.bytes(0x04, le16(c.getInt("m_resx", 160))).bytes(0x05, le16(c.getInt("m_resy", 120)))
				.bytes(0x06, be16(c.getInt("m_bitrate", 1)));
		for (int i = 0; i < MOBILE_TAGS.length; i++) {
			r.u8(MOBILE_TAGS[i], c.getInt(MOBILE_KEYS[i], MOBILE_DEFAULTS[i]));
		}
		relay.reply(req, r.u8(0x6B, c.getInt("m_special", 0)).build());
	}

	void setMobile(Relay relay, Request req) {
		Camera c = camera(relay, req, 46, true);
		if (c == null) {
			return;
		}
		storeResolutionAndBitrate(c, req, "m_resx", "m_resy", "m_bitrate");
		store(c, req, MOBILE_TAGS, MOBILE_KEYS);
		relay.reply(req, new Reply(46).rc(0).build());
	}

	/** 40: the IR record and the current state: the manual choice, the schedule by the clock, or the light when auto. */
	void getIr(Relay relay, Request req) {
		Camera c = camera(relay, req, 40, false);
		if (c == null) {
			return;
		}
		int[] v = new int[IR_TAGS.length];
		Reply r = new Reply(40).rc(0);
		for (int i = 0; i < IR_TAGS.length; i++) {
			v[i] = c.getInt(IR_KEYS[i], IR_DEFAULTS[i]);
			r.bytes(IR_TAGS[i], le32(v[i]));
		}
		int night;
		if (v[0] == 2) {
			night = v[5] == 0 ? 0 : 1;
		} else if (v[0] == 1) {
			java.util.Calendar now = java.util.Calendar.getInstance();
			int m = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
			int start = v[1] * 60 + v[2];
			int end = v[3] * 60 + v[4];
			night = (start <= end ? (m >= start && m < end) : (m >= start || m < end)) ? 1 : 0;
		} else {
			night = c.getInt("ir_dark", 0);
		}
		relay.reply(req, r.bytes(0x3C, le32(night)).build());
	}

	void setIr(Relay relay, Request req) {
		Camera c = camera(relay, req, 42, true);
		if (c == null) {
			return;
		}
		for (int i = 0; i < IR_TAGS.length; i++) {
			byte[] v = req.tlv(IR_TAGS[i]);
			if (v != null && v.length == 4) {
				c.set(IR_KEYS[i], Integer.toString((v[0] & 0xFF) | (v[1] & 0xFF) << 8 | (v[2] & 0xFF) << 16 | v[3] << 24));
			}
		}
		relay.reply(req, new Reply(42).rc(0).build());
	}

	/**
	 * 95: answers each TLV the request asks for: 0x9B registration (4 bytes big-endian, 1 =
	 * registered), 0x9C current IP (4 bytes), 0x9D network type, 0x9E MAC and 0x9F Wi-Fi MAC
	 * (strings).
	 */
	void camInfo(Relay relay, Request req) {
		Camera c = camera(relay, req, 95, true);
		if (c == null) {
			return;
		}
		Reply r = new Reply(95).rc(0);
		if (req.tlv(0x9B) != null) {
			r.bytes(0x9B, new byte[] { 0, 0, 0, (byte) c.getInt("registered", 0) });
		}
		if (req.tlv(0x9C) != null) {
			byte[] ip = new byte[4];
			String[] parts = (c.get("ip") == null ? "0.0.0.0" : c.get("ip")).split("\\.");
			for (int i = 0; i < 4 && i < parts.length; i++) {
				ip[i] = (byte) Integer.parseInt(parts[i]);
			}
			r.bytes(0x9C, ip);
		}
		String[] keys = { "nettype", "mac", "wifimac" };
		for (int i = 0; i < keys.length; i++) {
			if (req.tlv(0x9D + i) != null) {
				r.str(0x9D + i, c.get(keys[i]) == null ? "" : c.get(keys[i]));
			}
		}
		relay.reply(req, r.build());
	}

	/** Resolution TLVs 4/5 come big-endian (hi, lo); the bitrate index TLV 6 as one byte. */
	static void storeResolutionAndBitrate(Camera c, Request req, String x, String y, String bitrate) {
		byte[] v = req.tlv(0x04);
		if (v != null && v.length == 2) {
			c.set(x, Integer.toString((v[0] & 0xFF) << 8 | (v[1] & 0xFF)));
		}
		v = req.tlv(0x05);
		if (v != null && v.length == 2) {
			c.set(y, Integer.toString((v[0] & 0xFF) << 8 | (v[1] & 0xFF)));
		}
		if (req.u8(0x06) >= 0) {
			c.set(bitrate, Integer.toString(req.u8(0x06)));
		}
	}

	/** Stores the one-byte TLVs of tags the request carries. */
	static void store(Camera c, Request req, int[] tags, String[] keys) {
		for (int i = 0; i < tags.length; i++) {
			if (req.u8(tags[i]) >= 0) {
				c.set(keys[i], Integer.toString(req.u8(tags[i])));
			}
		}
	}

	static byte[] le16(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8) };
	}

	static byte[] be16(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	static byte[] le32(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}
}
