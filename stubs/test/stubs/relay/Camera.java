/*
 * Stand-in for libGSSc and the cameras: one camera the relay plays. Its settings start from
 * cameras.properties and live in memory: a set() is what a later get() returns.
 */
package stubs.relay;

import java.util.HashMap;
import java.util.Map;

public class Camera {
	/** The 9-digit camera ID. */
	public final String id;
	private final Map<String, String> values = new HashMap<String, String>();

	public Camera(String id) {
		this.id = id;
	}

	public synchronized String get(String key) {
		return values.get(key);
	}

	/** The value as a decimal int, def if absent or not a number. */
	public int getInt(String key, int def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public synchronized void set(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/** The "online" colour digit: 1 online, 0 offline. */
	public boolean online() {
		return getInt("online", 0) != 0;
	}

	/** TLV 3 (viewer password) equals the password; a missing one counts as "". */
	public boolean viewerOk(Request req) {
		return same(req.str(3), get("password"));
	}

	/** TLV 0x0E equals the admin account and 0x0F the admin password. */
	public boolean adminOk(Request req) {
		return req.str(0x0E) != null && req.str(0x0E).equals(get("admin"))
				&& req.str(0x0F) != null && req.str(0x0F).equals(get("adminpw"));
	}

	private static boolean same(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	public String toString() {
		return id + values;
	}
}
