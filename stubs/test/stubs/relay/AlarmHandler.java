/*
 * Stand-in for libGSSc and the cameras: a camera's alarm settings, kept per camera. Get and set of
 * the e-mail/FTP alarm (108/110), DI/DO (112/114), SD card (116/118) and speaker alarm (145/147);
 * each needs the camera online and its admin account and password. A get answers every field of
 * its record, a set stores the ones the app may change. Numbers are 4 bytes big-endian, texts UTF-8
 * with a NUL (the e-mail parser reads up to the NUL whatever the length says).
 */
package stubs.relay;

import java.util.HashMap;
import java.util.Map;

public class AlarmHandler implements Handler {
	/** One field: its TLV, its camera key, whether it is text, whether a set may change it. */
	static final class Field {
		final int tag;
		final String key;
		final boolean text;
		final boolean settable;

		Field(int tag, String key, boolean text, boolean settable) {
			this.tag = tag;
			this.key = key;
			this.text = text;
			this.settable = settable;
		}
	}

	/** Get type -> its fields; the set type is get + 2, the replies are one more. */
	static final Map<Integer, Field[]> RECORDS = new HashMap<Integer, Field[]>();
	static {
		RECORDS.put(108, new Field[] {
				new Field(0x87, "email_alarm", false, true),
				new Field(0x6C, "email_trigger", false, true),
				new Field(0x86, "email_sensitivity", false, true),
				new Field(0x88, "email1", true, true),
				new Field(0x89, "email2", true, true),
				new Field(0x8A, "email3", true, true),
				new Field(0x8B, "smtp_server", true, true),
				new Field(0x8C, "smtp_port", false, true),
				new Field(0x8D, "smtp_user", true, true),
				new Field(0x8E, "smtp_pw", true, true) });
		RECORDS.put(112, new Field[] {
				new Field(0x8F, "di_normal", false, true),
				new Field(0x90, "di_current", false, false),
				new Field(0x91, "do_normal", false, true),
				new Field(0x92, "do_current", false, false),
				new Field(0x93, "do_trigger", false, true),
				new Field(0x94, "do_duration", false, true) });
		RECORDS.put(116, new Field[] {
				new Field(0x95, "sd_recording", false, true),
				new Field(0x96, "sd_full", false, true),
				new Field(0x97, "sd_status", false, false),
				new Field(0x98, "sd_capacity", false, false),
				new Field(0x99, "sd_available", false, false) });
		RECORDS.put(145, new Field[] {
				new Field(0xB5, "spk_trigger", false, true),
				new Field(0xB6, "spk_loops", false, true) });
	}
	/** Speaker set: a non-zero 0xB7 has the camera play the alarm now; counted in "spk_played". */
	static final int SPK_PLAY = 0xB7;

	public boolean handle(Relay relay, Request req) throws Exception {
		boolean set = false;
		Field[] fields = RECORDS.get(req.type);
		if (fields == null) {
			fields = RECORDS.get(req.type - 2);
			set = true;
		}
		if (fields == null) {
			return false;
		}
		Camera cam = req.camera(relay);
		Reply r = new Reply(req.type + 1);
		if (cam == null || !cam.online()) {
			r.rc(1).reason(3);
		} else if (!cam.adminOk(req)) {
			r.rc(1).reason(1);
		} else if (set) {
			for (Field f : fields) {
				if (f.settable && req.tlv(f.tag) != null) {
					cam.set(f.key, f.text ? req.str(f.tag) : Integer.toString(int32(req.tlv(f.tag))));
				}
			}
			if (req.tlv(SPK_PLAY) != null && int32(req.tlv(SPK_PLAY)) != 0) {
				cam.set("spk_played", Integer.toString(cam.getInt("spk_played", 0) + 1));
			}
			r.rc(0);
		} else {
			r.rc(0);
			for (Field f : fields) {
				if (f.text) {
					String v = cam.get(f.key);
					r.str(f.tag, v == null ? "" : v);
				} else {
					int v = cam.getInt(f.key, 0);
					r.bytes(f.tag, new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
				}
			}
		}
		relay.reply(req, r.build());
		return true;
	}

	/** A big-endian value of up to 4 bytes. */
	static int int32(byte[] v) {
		int n = 0;
		for (byte b : v) {
			n = (n << 8) | (b & 0xFF);
		}
		return n;
	}
}
