/*
 * Stand-in for libGSSc and the cameras (part of the relay stand-in): a camera's network settings,
 * kept per camera. Get/set of the wired (96/97, 98/99), Wi-Fi (100/101, 102/103) and advanced
 * (PPPoE, 104/105, 106/107) settings, each with the admin credentials. A Wi-Fi get that asks for a
 * scan (TLV 0x7B not 0) also lists the networks of the camera's key wifi_aps, one A1 entry each.
 */
package stubs.relay;

import java.nio.charset.StandardCharsets;

public class NetworkHandler implements Handler {
	static final int INT = 0, ADDR = 1, STR = 2;

	/** Per get type: tag, kind and camera key of each setting; a set stores the same tags. */
	static final Object[][] WIRED = { { 0x75, INT, "wired_dhcp" }, { 0x76, ADDR, "wired_ip" },
			{ 0x77, ADDR, "wired_netmask" }, { 0x78, ADDR, "wired_gateway" }, { 0x79, ADDR, "wired_dns1" },
			{ 0x7A, ADDR, "wired_dns2" } };
	static final Object[][] WIFI = { { 0x5A, INT, "wifi_enabled" }, { 0x5B, STR, "wifi_ssid" },
			{ 0x5C, INT, "wifi_security" }, { 0x5D, INT, "wifi_wep_encrypt" }, { 0x5E, STR, "wifi_wep_key" },
			{ 0x5F, INT, "wifi_wpa_encrypt" }, { 0x60, STR, "wifi_wpa_key" } };
	static final Object[][] ADVANCED = { { 0x83, INT, "pppoe_enable" }, { 0x84, STR, "pppoe_user" },
			{ 0x85, STR, "pppoe_pw" } };

	public boolean handle(Relay relay, Request req) throws Exception {
		if (req.type < 96 || req.type > 107 || req.type % 2 != 0) {
			return false;
		}
		Object[][] table = req.type < 100 ? WIRED : req.type < 104 ? WIFI : ADVANCED;
		boolean set = req.type % 4 == 2;
		Reply r = new Reply(req.type + 1);
		Camera cam = req.camera(relay);
		if (cam == null || !cam.online()) {
			relay.reply(req, r.rc(1).reason(3).build());
			return true;
		}
		if (!cam.adminOk(req)) {
			boolean user = req.str(0x0E) != null && req.str(0x0E).equals(cam.get("admin"));
			relay.reply(req, r.rc(1).reason(user ? 1 : 26).build());
			return true;
		}
		r.rc(0);
		for (Object[] e : table) {
			int tag = (Integer) e[0];
			String key = (String) e[2];
			if (set) {
				byte[] v = req.tlv(tag);
				if (v != null) {
					cam.set(key, decode((Integer) e[1], v));
				}
			} else {
				r.bytes(tag, encode((Integer) e[1], cam.get(key)));
			}
		}
		byte[] scan = req.tlv(0x7B);
		if (!set && table == WIFI && scan != null && scan.length == 4 && scan[3] != 0 && cam.get("wifi_aps") != null) {
			// Each entry "ssid|strength|mode|speed" (mode 0 open, 1 WEP, 2 WPA), NUL-terminated.
			for (String ap : cam.get("wifi_aps").split(",")) {
				r.str(0xA1, ap.trim());
			}
		}
		relay.reply(req, r.build());
		return true;
	}

	/** INT: 4 bytes big-endian; ADDR: "a.b.c.d" as 4 bytes; STR: ASCII and a NUL. */
	static byte[] encode(int kind, String value) {
		String s = value == null ? "" : value;
		byte[] v = new byte[4];
		if (kind == STR) {
			byte[] a = s.getBytes(StandardCharsets.US_ASCII);
			v = new byte[a.length + 1];
			System.arraycopy(a, 0, v, 0, a.length);
		} else if (kind == INT) {
			int n = s.isEmpty() ? 0 : Integer.parseInt(s);
			v = new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
		} else if (!s.isEmpty()) {
			String[] p = s.split("\\.");
			for (int i = 0; i < 4; i++) {
				v[i] = (byte) Integer.parseInt(p[i]);
			}
		}
		return v;
	}

	static String decode(int kind, byte[] v) {
		if (kind == STR) {
			return Request.ascii(v);
		}
		if (kind == INT) {
			return String.valueOf((v[0] & 0xFF) << 24 | (v[1] & 0xFF) << 16 | (v[2] & 0xFF) << 8 | (v[3] & 0xFF));
		}
		return (v[0] & 0xFF) + "." + (v[1] & 0xFF) + "." + (v[2] & 0xFF) + "." + (v[3] & 0xFF);
	}
}
