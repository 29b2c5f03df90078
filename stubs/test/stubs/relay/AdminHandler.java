/*
 * Stand-in for libGSSc and the cameras: the camera administration messages. Each needs the
 * camera's admin account and password (TLVs 0x0E/0x0F):
 * 124/125 admin account (get), 126/127 admin account and video password (set),
 * 88/89 supported types (no check when the request carries no account, as after a local search),
 * 128/129 and 130/131 date and time, 132/133 reboot,
 * 25 firmware upgrade, answered on 6038 by a 26 and a short run of 27s to "finished, 100 %".
 * Camera keys: admin, adminpw, password (see cameras.properties) and
 *   supported   support codes of the 89 reply, e.g. 0x12,0x32 (Wi-Fi, SD)
 *   timezone    "GMT+08:00";  dst  1 on, 0 off;  dst_range  "startMon-startWeek-startWday-endMon-endWeek-endWday"
 *   uptime      seconds the camera has been up when first asked;  boot  (kept here) its start, ms
 *   clock       (kept here) camera clock minus host clock, ms;  firmware  the last file upgraded to
 */
package stubs.relay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AdminHandler implements Handler {
	static final int UPGRADE_PORT = 6038;
	/** Failure reasons the app shows: wrong password, camera offline, wrong user name. */
	static final int PASSWORD_ERROR = 1, OFFLINE = 3, USER_ERROR = 26;

	public boolean handle(Relay relay, Request req) throws Exception {
		switch (req.type) {
		case 124:
		case 126:
		case 88:
		case 128:
		case 130:
		case 132:
			answer(relay, req);
			return true;
		case 25:
			upgrade(relay, req);
			return true;
		default:
			return false;
		}
	}

	/** 0 if the camera is there and the admin account fits, else the failure reason. */
	static int check(Camera c, Request req) {
		if (c == null || !c.online())
			return OFFLINE;
		if (req.type == 88 && req.tlv(0x0E) == null)
			return 0;
		if (!c.adminOk(req))
			return c.get("admin").equals(req.str(0x0E)) ? PASSWORD_ERROR : USER_ERROR;
		return 0;
	}

	void answer(Relay relay, Request req) throws ParseException {
		Camera c = req.camera(relay);
		Reply r = new Reply(req.type + 1);
		int reason = check(c, req);
		if (reason != 0) {
			relay.reply(req, r.rc(1).reason(reason).build());
			return;
		}
		r.rc(0);
		switch (req.type) {
		case 124:
			r.str(0x6D, c.get("admin")).str(0x6E, c.get("adminpw")).str(0x03, c.get("password"));
			break;
		case 126:
			c.set("admin", req.str(0x6D));
			c.set("adminpw", req.str(0x6E));
			c.set("password", req.str(0x03));
			break;
		case 88:
			r.str(0x02, c.id);
			String codes = c.get("supported");
			if (codes != null && !codes.isEmpty())
				for (String code : codes.split(","))
					r.u8(0xA4, Integer.decode(code.trim()));
			break;
		case 128:
			r.str(0x70, c.get("timezone")).bytes(0x71, int4(c.getInt("dst", 0))).str(0x72, c.get("dst_range"))
					.bytes(0x73, int4((int) ((System.currentTimeMillis() - boot(c)) / 1000)))
					.str(0x74, clock(c).format(new Date(System.currentTimeMillis()
							+ Long.parseLong(c.get("clock") == null ? "0" : c.get("clock")))));
			break;
		case 130:
			boot(c);
			if (!req.str(0x70).equals(c.get("timezone")))
				c.set("boot", Long.toString(System.currentTimeMillis()));	// restarts with the new zone
			c.set("timezone", req.str(0x70));
			c.set("dst", Integer.toString(int4(req.tlv(0x71))));
			c.set("dst_range", req.str(0x72));
			long t = clock(c).parse(req.str(0x74)).getTime();
			c.set("clock", Long.toString(t - System.currentTimeMillis()));
			break;
		case 132:
			c.set("boot", Long.toString(System.currentTimeMillis()));
			break;
		}
		relay.reply(req, r.build());
	}

	/** The camera's start in ms, from its "uptime" the first time. */
	static long boot(Camera c) {
		if (c.get("boot") == null)
			c.set("boot", Long.toString(System.currentTimeMillis() - 1000L * c.getInt("uptime", 0)));
		return Long.parseLong(c.get("boot"));
	}

	/** The camera's clock format, in its time zone. */
	static SimpleDateFormat clock(Camera c) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone(c.get("timezone")));
		return f;
	}

	static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static int int4(byte[] b) {
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/**
	 * 25: nothing on the request socket. A 26 and then 27s go to 6038 (the download takes 2 s, the
	 * other steps 200 ms each) with the status (TLV 0x1E: 1 downloading, 2 erasing, 3 writing, 4 finished, 5 failed, 6 file error)
	 * and percent (0x1F), one byte each. After "finished" the camera has the new firmware and restarts.
	 */
	void upgrade(final Relay relay, Request req) {
		final Camera c = req.camera(relay);
		final String file = req.str(0x1D);
		final int[][] steps;
		if (check(c, req) != 0)
			steps = new int[][] { { 5, 0 } };
		else if (file == null || file.isEmpty())
			steps = new int[][] { { 6, 0 } };
		else
			steps = new int[][] { { 1, 0 }, { 1, 50 }, { 1, 100 }, { 2, 100 }, { 3, 50 }, { 3, 100 }, { 4, 100 } };
		final int[] delays = { 200, 1000, 1000, 200, 200, 200, 200 };
		new Thread("relay-upgrade") {
			public void run() {
				for (int i = 0; i < steps.length; i++) {
					try {
						Thread.sleep(delays[i]);
					} catch (InterruptedException e) {
						return;
					}
					if (steps[i][0] == 4) {
						c.set("firmware", file);
						c.set("boot", Long.toString(System.currentTimeMillis()));
					}
					relay.sendTo(UPGRADE_PORT, new Reply(i == 0 ? 26 : 27).u8(0x1E, steps[i][0]).u8(0x1F, steps[i][1])
							.build());
				}
			}
		}.start();
	}
}
