/*
 * Stand-in for libGSSc and the cameras: the UDP relay on 127.0.0.1:6037. It plays both the
 * native relay and the cameras behind it; each message type is answered by one of HANDLERS.
 */
package stubs.relay;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class Relay {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 6037;

	/** Offered each request in turn until one returns true. Append one handler per line. */
	static final Handler[] HANDLERS = {
		new ListHandler(),
		new PushHandler(),
		new PlaybackHandler(),
		new NetworkHandler(),
		new AlarmHandler(),
		new AdminHandler(),
		new ScheduleHandler(),
		new VideoHandler(),
		new LiveHandler(),
	};

	private static final Relay INSTANCE = new Relay();

	public static Relay get() {
		return INSTANCE;
	}

	private boolean active;			// a run() is in progress (guarded by this)
	private Thread runner;			// the thread in run() (guarded by this)
	private volatile boolean stopping;
	private volatile DatagramSocket socket;	// set while bound

	/**
	 * Serves 6037 until stop(); returns 0. Returns -1 at once if another run() is in progress.
	 * Callable again after a stop.
	 */
	public int run() {
		synchronized (this) {
			if (active) {
				System.out.println("relay: already running");
				return -1;
			}
			active = true;
			runner = Thread.currentThread();
			stopping = false;
		}
		DatagramSocket s = null;
		try {
			s = new DatagramSocket(null);
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
			s.setSoTimeout(200);
			socket = s;
			System.out.println("relay: listening on " + HOST + ":" + PORT);
			byte[] buf = new byte[65536];
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			while (!stopping) {
				p.setLength(buf.length);
				try {
					s.receive(p);
				} catch (SocketTimeoutException e) {
					continue;
				}
				dispatch(new Request(p));
			}
		} catch (IOException e) {
			System.out.println("relay: " + e);
		} finally {
			socket = null;
			if (s != null) {
				s.close();
			}
			System.out.println("relay: stopped");
			synchronized (this) {
				active = false;
				runner = null;
				notifyAll();
			}
		}
		return 0;
	}

	/** Ends run() and waits (up to 2 s) until it has let go of the port. */
	public void stop() {
		stopping = true;
		synchronized (this) {
			long end = System.currentTimeMillis() + 2000;
			while (active && runner != Thread.currentThread()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				try {
					wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}

	/** True while the relay is bound to 6037 and serving. */
	public boolean isRunning() {
		return socket != null && !stopping;
	}

	public Cameras cameras() {
		return Cameras.instance();
	}

	/** Sends a reply to the request's source address and port, where the app waits. */
	public void reply(Request req, byte[] frame) {
		send(req.from, frame);
	}

	/** Sends a frame to 127.0.0.1:port (the app's listeners, e.g. 6038, 6039, 1300). */
	public void sendTo(int port, byte[] frame) {
		send(new InetSocketAddress(HOST, port), frame);
	}

	private void send(SocketAddress to, byte[] frame) {
		DatagramSocket s = socket;
		try {
			if (s != null) {
				s.send(new DatagramPacket(frame, frame.length, to));
			} else {
				try (DatagramSocket fresh = new DatagramSocket()) {
					fresh.send(new DatagramPacket(frame, frame.length, to));
				}
			}
		} catch (IOException e) {
			System.out.println("relay: send to " + to + " failed: " + e);
		}
	}

	void dispatch(Request req) {
		if (!req.valid()) {
			System.out.println("relay: not a GSS frame, " + req.length + " bytes, ignored");
			return;
		}
		// The camera takes in what one request sets at once: a reader sees all of it or none.
		Camera c = req.camera(this);
		synchronized (c != null ? c : new Object()) {
			for (Handler h : HANDLERS) {
				try {
					if (h.handle(this, req)) {
						return;
					}
				} catch (Throwable e) {
					System.out.println("relay: " + h.getClass().getSimpleName() + " failed on " + req + ": " + e);
					e.printStackTrace(System.out);
					return;
				}
			}
		}
		System.out.println("relay: unknown request " + req + ", ignored");
	}
}
