/*
 * Stand-in for libGSSc and the cameras: a camera's event schedules, kept per camera under the key
 * "schedules" (entries "action-method-weekdays-start-end", ';' between them; start and end in
 * seconds). Get (120) answers 121 with the motion, DO, SD and speaker trigger settings (the keys
 * AlarmHandler keeps them under, 4 bytes big-endian) and one 0x9A text per entry, NUL-ended. Set
 * (122) stores the entries of its 0x9A record (a 4-byte count, then 12 entries of 16 bytes:
 * action BE32, 00 00, method, weekdays, start BE32, end BE32) that are not all zero, and answers
 * 123. Both need the camera online and its admin account and password.
 */
package stubs.relay;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ScheduleHandler implements Handler {
	static final String KEY = "schedules";
	static final int ENTRIES = 12, ENTRY_LEN = 16;

	public boolean handle(Relay relay, Request req) throws Exception {
		if (req.type != 120 && req.type != 122) {
			return false;
		}
		Camera cam = req.camera(relay);
		Reply r = new Reply(req.type + 1);
		if (cam == null || !cam.online()) {
			r.rc(1).reason(3);
		} else if (!cam.adminOk(req)) {
			r.rc(1).reason(1);
		} else if (req.type == 122) {
			byte[] v = req.tlv(0x9A);
			if (v == null || v.length < 4 + ENTRIES * ENTRY_LEN) {
				r.rc(1).reason(4);
			} else {
				cam.set(KEY, String.join(";", entries(v)));
				r.rc(0);
			}
		} else {
			r.rc(0);
			r.bytes(0x6C, int32(cam.getInt("email_trigger", 0)));
			r.bytes(0x93, int32(cam.getInt("do_trigger", 0)));
			r.bytes(0x95, int32(cam.getInt("sd_recording", 0)));
			r.bytes(0xB5, int32(cam.getInt("spk_trigger", 0)));
			String stored = cam.get(KEY);
			if (stored != null && !stored.isEmpty()) {
				for (String entry : stored.split(";")) {
					r.str(0x9A, entry);
				}
			}
		}
		relay.reply(req, r.build());
		return true;
	}

	/** The non-zero entries of a set's 0x9A record, as texts. */
	static List<String> entries(byte[] v) {
		List<String> l = new ArrayList<String>();
		ByteBuffer b = ByteBuffer.wrap(v, 4, ENTRIES * ENTRY_LEN);
		for (int n = 0; n < ENTRIES; n++) {
			int action = b.getInt();
			b.getShort();
			int method = b.get() & 0xFF;
			int weekdays = b.get() & 0xFF;
			int start = b.getInt();
			int end = b.getInt();
			if (action != 0 || method != 0 || weekdays != 0 || start != 0 || end != 0) {
				l.add(action + "-" + method + "-" + weekdays + "-" + start + "-" + end);
			}
		}
		return l;
	}

	static byte[] int32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}
}
