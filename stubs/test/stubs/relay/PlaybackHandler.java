/*
 * Stand-in for libGSSc and the cameras: playing back the recordings on a camera's SD card.
 * 78 asks for the list: answered by 79 on 6038 (the app listens there, the request socket is closed).
 * 80 starts playing one file: 81 back to the request socket (bound to 6038); when the recording has
 * played to its end, 84 to 6038. 82 stops it. The recordings are the camera's sd.recordings (start
 * times, GMT), each sd.length seconds long (see cameras.properties). While one plays, the camera has
 * LiveHandler's session on: the renderer draws its frames and its sound goes to 6666.
 */
package stubs.relay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class PlaybackHandler implements Handler {
	static final int EVENT_PORT = 6038;
	/** Time stamps per 79 datagram (its length must stay below 256). */
	static final int PER_REPLY = 50;
	/** The camera's answer comes back over the network; the app starts listening just after it asks. */
	static final long NETWORK_MS = 300;

	static final Timer timer = new Timer("relay-playback", true);
	/** camId -> the end of the recording being played. */
	static final Map<String, TimerTask> playing = new HashMap<String, TimerTask>();

	public boolean handle(Relay relay, Request req) throws Exception {
		switch (req.type) {
		case 78:
			list(relay, req);
			return true;
		case 80:
			start(relay, req);
			return true;
		case 82:
			stop(req.camera(relay));
			return true;
		default:
			return false;
		}
	}

	/** Start times in seconds since 1970, sorted; null if the camera has no SD card. */
	static List<Long> recordings(Camera c) throws ParseException {
		String v = c.get("sd.recordings");
		if (v == null)
			return null;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		List<Long> l = new ArrayList<Long>();
		for (String s : v.split(","))
			l.add(f.parse(s.trim()).getTime() / 1000);
		Collections.sort(l);
		return l;
	}

	/** The name the app asks for: yyyyMMdd/HHmmss.crf of the start time, GMT. */
	static String fileName(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd/HHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(t * 1000) + ".crf";
	}

	/**
	 * 79: 09 rc | 68 end flag | 66 the list's length in bytes (BE16) | 67 00 then 4-byte
	 * little-endian time stamps; the end flag is 1 in the last datagram only. The camera answers
	 * after sd.answer_ms (default NETWORK_MS).
	 */
	void list(final Relay relay, Request req) throws ParseException {
		Camera c = req.camera(relay);
		final List<byte[]> frames = new ArrayList<byte[]>();
		List<Long> times = c == null || !c.online() || !c.viewerOk(req) ? null : recordings(c);
		if (times == null || times.isEmpty()) {
			frames.add(new Reply(79).rc(1).reason(c == null || !c.online() ? 3 : c.viewerOk(req) ? 5 : 1)
					.u8(0x68, 1).build());
		}
		for (int i = 0; times != null && i < times.size(); i += PER_REPLY) {
			List<Long> part = times.subList(i, Math.min(times.size(), i + PER_REPLY));
			byte[] stamps = new byte[2 + 4 * part.size()];
			stamps[0] = 0x67;
			for (int k = 0; k < part.size(); k++)
				for (int b = 0; b < 4; b++)
					stamps[2 + 4 * k + b] = (byte) (part.get(k) >> (8 * b));
			int len = stamps.length - 2;
			frames.add(new Reply(79).rc(0).u8(0x68, i + PER_REPLY >= times.size() ? 1 : 0)
					.bytes(0x66, new byte[] { (byte) (len >> 8), (byte) len }).raw(stamps).build());
		}
		timer.schedule(new TimerTask() {
			public void run() {
				for (byte[] f : frames)
					relay.sendTo(EVENT_PORT, f);
			}
		}, c == null ? NETWORK_MS : c.getInt("sd.answer_ms", (int) NETWORK_MS));
	}

	/** 81 (rc, model) to the request socket; the recording then plays for sd.length seconds, then 84. */
	void start(final Relay relay, Request req) throws ParseException {
		Camera c = req.camera(relay);
		List<Long> times = c == null ? null : recordings(c);
		int why = 0;
		if (c == null || !c.online())
			why = 3;
		else if (!c.viewerOk(req))
			why = 1;
		else if (times == null || !names(times).contains(req.str(0x69)))
			why = 8;
		if (why != 0) {
			relay.reply(req, new Reply(81).rc(1).reason(why).build());
			return;
		}
		stop(c);
		c.set("sd.playing", req.str(0x69));
		LiveHandler.open(relay, c);
		final Camera cam = c;
		TimerTask end = new TimerTask() {
			public void run() {
				stop(cam);
				relay.sendTo(EVENT_PORT, new Reply(84).build());
			}
		};
		synchronized (playing) {
			playing.put(c.id, end);
		}
		relay.reply(req, new Reply(81).rc(0).u8(0x28, c.getInt("model", 0)).build());
		timer.schedule(end, 1000L * c.getInt("sd.length", 60));
	}

	static List<String> names(List<Long> times) {
		List<String> l = new ArrayList<String>();
		for (long t : times)
			l.add(fileName(t));
		return l;
	}

	/** Ends what the camera plays, if anything. */
	static void stop(Camera c) {
		if (c == null)
			return;
		synchronized (playing) {
			TimerTask t = playing.remove(c.id);
			if (t != null)
				t.cancel();
		}
		c.set("sd.playing", null);
		LiveHandler.close(c);
	}
}
