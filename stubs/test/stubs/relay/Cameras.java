/*
 * Stand-in for libGSSc and the cameras: the cameras the relay serves, read from the class-path
 * file /cameras.properties (stubs/data/cameras.properties), keys "<camId>.<key>".
 */
package stubs.relay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Cameras {
	static final String FILE = "/cameras.properties";
	private static final Cameras INSTANCE = new Cameras();

	private final Map<String, Camera> cameras = new TreeMap<String, Camera>();

	private Cameras() {
		load();
	}

	static Cameras instance() {
		return INSTANCE;
	}

	/** Forgets every change and goes back to the file's state. */
	public static void reload() {
		INSTANCE.load();
	}

	/** The camera with this ID, null if unknown. */
	public synchronized Camera get(String id) {
		return cameras.get(id);
	}

	/** Every camera, in ID order. */
	public synchronized List<Camera> all() {
		return new ArrayList<Camera>(cameras.values());
	}

	private synchronized void load() {
		Properties p = new Properties();
		try (InputStream in = Cameras.class.getResourceAsStream(FILE)) {
			if (in == null) {
				System.out.println("relay: " + FILE + " not on the class path, no cameras");
			} else {
				p.load(in);
			}
		} catch (IOException e) {
			System.out.println("relay: cannot read " + FILE + ": " + e);
		}
		cameras.clear();
		for (String name : p.stringPropertyNames()) {
			int dot = name.indexOf('.');
			if (dot <= 0) {
				continue;
			}
			String id = name.substring(0, dot);
			Camera c = cameras.get(id);
			if (c == null) {
				c = new Camera(id);
				cameras.put(id, c);
			}
			c.set(name.substring(dot + 1), p.getProperty(name).trim());
		}
	}
}
