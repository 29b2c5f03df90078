/*
 * Stand-in for libGSSc and the cameras: the push alarm messages. 138 get / 140 set the camera's push
 * alarm settings (answered by 139 / 141 on the request socket; admin account and password checked),
 * 136 / 137 register / unregister this phone's push token at the camera (one-way). All of it is kept
 * per camera, under the keys push.* (see cameras.properties).
 */
package stubs.relay;

public class PushHandler implements Handler {
	/** The settings 139 carries, each as a 4-byte big-endian int; -1 for di/pir/temp_alarm hides that row. */
	static final int[] TAGS = { 0x90, 0xA8, 0xA9, 0xAA, 0xAB, 0xAC, 0xAD, 0xAE };
	static final String[] KEYS = { "push.di", "push.sound", "push.pir", "push.temp", "push.temp_high",
			"push.temp_low", "push.temp_unit", "push.temp_alarm" };
	/** What 140 sets. */
	static final int[] SET_TAGS = { 0xA8, 0xAB, 0xAC, 0xAD };

	public boolean handle(Relay relay, Request req) throws Exception {
		switch (req.type) {
		case 138:
			get(relay, req);
			return true;
		case 140:
			set(relay, req);
			return true;
		case 136:
			token(req.camera(relay), req, true);
			return true;
		case 137:
			token(req.camera(relay), req, false);
			return true;
		default:
			return false;
		}
	}

	void get(Relay relay, Request req) {
		Camera c = req.camera(relay);
		int why = AdminHandler.check(c, req);
		Reply r = new Reply(139);
		if (why != 0) {
			relay.reply(req, r.rc(1).reason(why).build());
			return;
		}
		r.rc(0);
		for (int i = 0; i < TAGS.length; i++)
			r.bytes(TAGS[i], AdminHandler.int4(c.getInt(KEYS[i], 0)));
		relay.reply(req, r.build());
	}

	void set(Relay relay, Request req) {
		Camera c = req.camera(relay);
		int why = AdminHandler.check(c, req);
		if (why == 0) {
			for (int tag : SET_TAGS) {
				byte[] v = req.tlv(tag);
				if (v != null && v.length == 4)
					c.set(KEYS[indexOf(tag)], String.valueOf(AdminHandler.int4(v)));
			}
		}
		relay.reply(req, (why == 0 ? new Reply(141).rc(0) : new Reply(141).rc(1).reason(why)).build());
	}

	/**
	 * 136 keeps the phone's token (A5), device ID (D2) and the alarms it wants (A6, 4 bytes
	 * little-endian); 137 drops them. Credentials, when sent, must be the admin's.
	 */
	void token(Camera c, Request req, boolean register) {
		if (c == null || (req.tlv(0x0E) != null && !c.adminOk(req)))
			return;
		byte[] t = req.tlv(0xA6);
		c.set("push.token", register ? req.str(0xA5) : null);
		c.set("push.udid", register ? req.str(0xD2) : null);
		c.set("push.trigger", register && t != null && t.length == 4
				? String.valueOf((t[0] & 0xFF) | (t[1] & 0xFF) << 8 | (t[2] & 0xFF) << 16 | t[3] << 24) : null);
	}

	static int indexOf(int tag) {
		for (int i = 0; i < TAGS.length; i++)
			if (TAGS[i] == tag)
				return i;
		return -1;
	}
}
