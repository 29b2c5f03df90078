/*
 * Stand-in for libGSSc and the cameras: the live view's messages. 3 play (answered by 4 after a
 * 224 "located" on 6038), 9 stop, 32 pan/tilt, 33 optical zoom, 86 pan/tilt check (87 on 6038),
 * 142 two-way audio (143 on 6038) and 144 microphone frames. One camera plays at a time; while it
 * plays its sound goes as 16-bit PCM datagrams (a tone) to 6666, and if it goes offline the
 * channel is closed with 242 on 6038. Camera keys: ptz (1 = motor controllable), rs485 (1 = optical
 * zoom); what the app sent is stored as pan_tilt "direction,speed", optical_zoom, two_way and
 * mic_frames (a count).
 */
package stubs.relay;

public class LiveHandler implements Handler {
	static final int EVENT_PORT = 6038;
	static final int AUDIO_PORT = 6666;
	/** Samples per PCM datagram (1600 bytes). */
	static final int SAMPLES = 800;
	static final int TONE_HZ = 440;

	private static volatile Session session;

	/** The camera whose session is on, null if none. */
	public static Camera playing() {
		Session s = session;
		return s == null ? null : s.camera;
	}

	/** The session on, null if none. */
	static Session session() {
		return session;
	}

	/** Starts the camera's session, live or for a recording it plays back (PlaybackHandler): its frames and sound. */
	static void open(Relay relay, Camera c) {
		session = new Session(relay, c);
		session.start();
	}

	/** Ends the camera's session, if it is the one on. */
	static void close(Camera c) {
		Session s = session;
		if (s != null && s.camera == c) {
			session = null;
		}
	}

	public boolean handle(Relay relay, Request req) throws Exception {
		Camera c = playing();
		switch (req.type) {
		case 3:
			play(relay, req);
			return true;
		case 9:
			if (c != null && c.id.equals(req.camId())) {
				session = null;
			}
			return true;
		case 32:
			if (c != null) {
				c.set("pan_tilt", req.u8(0x29) + "," + req.u8(0x2A));
			}
			return true;
		case 33:
			if (c != null && req.u8(0x32) == 9) {
				c.set("optical_zoom", String.valueOf(req.u8(0x52)));
			}
			return true;
		case 86:
			if (c != null) {
				relay.sendTo(EVENT_PORT, new Reply(87).u8(0x28, c.getInt("model", 0))
						.u8(0x2B, c.getInt("ptz", 0) + 1).u8(0x48, c.getInt("rs485", 0)).build());
			}
			return true;
		case 142:
			if (c != null) {
				c.set("two_way", String.valueOf(req.u8(0xB1)));
				relay.sendTo(EVENT_PORT, new Reply(143).u8(0xB1, req.u8(0xB1)).build());
			}
			return true;
		case 144:
			if (c != null && req.tlv(0xB2) != null) {
				synchronized (c) {
					c.set("mic_frames", String.valueOf(c.getInt("mic_frames", 0) + 1));
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Unknown or offline camera: reason 3; wrong viewer password: reason 1 (after the 224, the
	 * camera was found); else success with the model, and the session starts.
	 */
	void play(Relay relay, Request req) {
		Camera c = req.camera(relay);
		Reply r = new Reply(4);
		if (c == null || !c.online()) {
			r.rc(1).reason(3);
		} else {
			relay.sendTo(EVENT_PORT, new Reply(224).build());
			if (!c.viewerOk(req)) {
				r.rc(1).reason(1);
			} else {
				r.rc(0).u8(0x28, c.getInt("model", 0));
				open(relay, c);
			}
		}
		relay.reply(req, r.build());
	}

	/** 8 kHz for the models the app plays at 8 kHz, 32 kHz for the others. */
	static int sampleRate(Camera c) {
		switch (c.getInt("model", 0)) {
		case 23: case 24: case 25: case 26: case 131: case 132: case 141: case 142:
			return 8000;
		default:
			return 32000;
		}
	}

	/** The camera's side of a session: its sound while it plays, 242 if it goes offline. */
	static class Session extends Thread {
		final Relay relay;
		final Camera camera;

		Session(Relay relay, Camera camera) {
			this.relay = relay;
			this.camera = camera;
			setDaemon(true);
		}

		public void run() {
			int rate = sampleRate(camera);
			long period = SAMPLES * 1000L / rate;
			byte[] pcm = new byte[SAMPLES * 2];
			long n = 0;
			while (session == this && relay.isRunning()) {
				if (!camera.online()) {
					session = null;
					relay.sendTo(EVENT_PORT, new Reply(242).build());
					return;
				}
				for (int i = 0; i < SAMPLES; i++, n++) {
					short s = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * n / rate));
					pcm[2 * i] = (byte) s;
					pcm[2 * i + 1] = (byte) (s >> 8);
				}
				relay.sendTo(AUDIO_PORT, pcm);
				try {
					Thread.sleep(period);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
