/*
 * Stand-in for libGSSc and the cameras: the messages of the app's start and camera lists:
 * 19 online status (answered by 20s on 6039), 37 update NIC, 229 check internet (answer on the
 * port it carries) and 15 local search (answered by 16).
 */
package stubs.relay;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListHandler implements Handler {
	static final int STATUS_PORT = 6039;
	static final int CHECK_PORT = 1300;
	/** LocalData.Parse copies 50 bytes of each 0x0C entry whatever its length says. */
	static final int FOUND_LEN = 50;
	/** Cameras per type-16 datagram (LocalData keeps up to 40). */
	static final int FOUND_PER_REPLY = 20;

	public boolean handle(Relay relay, Request req) throws Exception {
		switch (req.type) {
		case 19:
			onlineStatus(relay, req);
			return true;
		case 37:
			// Update NIC: nothing is read back.
			return true;
		case 229:
			checkInternet(relay, req);
			return true;
		case 15:
			search(relay, req);
			return true;
		default:
			return false;
		}
	}

	/**
	 * One type-20 datagram per camera asked about (all cameras if none is named), to 6039:
	 * 10 len "camId-colour-model-fver-fusage-bits", no NUL; exact length, the listener's buffer is
	 * reused. Unknown IDs are answered as offline.
	 */
	void onlineStatus(Relay relay, Request req) {
		List<String> ids = new ArrayList<String>();
		for (byte[] v : req.all(2)) {
			ids.add(Request.ascii(v));
		}
		if (ids.isEmpty()) {
			for (Camera c : relay.cameras().all()) {
				ids.add(c.id);
			}
		}
		for (String id : ids) {
			relay.sendTo(STATUS_PORT, status(relay.cameras().get(id), id));
		}
	}

	static byte[] status(Camera c, String id) {
		String text;
		if (c == null) {
			text = id + "-0-0-0-0-0000000";
		} else {
			text = id + "-" + c.getInt("online", 0) + "-" + c.getInt("model", 0)
					+ "-" + c.getInt("function_version", 0) + "-" + c.getInt("function_usage", 0)
					+ "-" + bits(c);
		}
		return new Reply(20).bytes(0x10, text.getBytes(StandardCharsets.US_ASCII)).build();
	}

	/** The 7 function bits, padded or cut so the parser always gets 7. */
	static String bits(Camera c) {
		String b = c.get("function_bits");
		b = (b == null ? "" : b) + "0000000";
		return b.substring(0, 7);
	}

	/**
	 * Any datagram to 127.0.0.1:<TLV 0x0D, 4 bytes little-endian> counts; 1300 if absent. The app
	 * starts its 1300 listener thread just before sending, so the answer is sent again 300 ms later
	 * in case the first one came before the bind.
	 */
	void checkInternet(final Relay relay, Request req) {
		int port = CHECK_PORT;
		byte[] v = req.tlv(0x0D);
		if (v != null && v.length == 4) {
			port = (v[0] & 0xFF) | (v[1] & 0xFF) << 8 | (v[2] & 0xFF) << 16 | (v[3] & 0xFF) << 24;
		}
		final int to = port;
		final byte[] frame = new Reply(229).rc(0).build();
		relay.sendTo(to, frame);
		Thread again = new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
				relay.sendTo(to, frame);
			}
		};
		again.setDaemon(true);
		again.start();
	}

	/**
	 * Type 16 to the request socket, listing every camera with local=1: one TLV
	 * 0C 32 "camId-ip-model-webport-mode-modelId-fver-fusage-bits-" NUL-padded to 50 bytes. The
	 * trailing '-' puts the padding in a tenth field, so function_bits stays exactly 7 chars.
	 */
	void search(Relay relay, Request req) {
		List<Camera> found = new ArrayList<Camera>();
		for (Camera c : relay.cameras().all()) {
			if (c.getInt("local", 0) == 1) {
				found.add(c);
			}
		}
		int i = 0;
		do {
			Reply r = new Reply(16);
			for (int n = 0; n < FOUND_PER_REPLY && i < found.size(); n++, i++) {
				r.bytes(0x0C, found(found.get(i)));
			}
			relay.reply(req, r.build());
		} while (i < found.size());
	}

	static byte[] found(Camera c) {
		int model = c.getInt("model", 0);
		String name = c.get("modelname");
		String text = c.id + "-" + c.get("ip") + "-" + (name == null ? String.valueOf(model) : name)
				+ "-" + c.getInt("webport", 80) + "-" + c.getInt("mode", 0) + "-" + model
				+ "-" + c.getInt("function_version", 0) + "-" + c.getInt("function_usage", 0)
				+ "-" + bits(c) + "-";
		byte[] a = text.getBytes(StandardCharsets.US_ASCII);
		if (a.length > FOUND_LEN) {
			System.out.println("relay: search entry longer than " + FOUND_LEN + " bytes, cut: " + text);
		}
		return Arrays.copyOf(a, FOUND_LEN);
	}
}
