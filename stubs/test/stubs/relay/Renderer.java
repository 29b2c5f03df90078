/*
 * Stand-in for libGSSc and the cameras: the video half of libGSSc (decoder and GL renderer) for
 * NativeGSSc's native_* calls. The "decoded" picture is a frame of FRAME_W x FRAME_H in one solid
 * RGB565 colour per camera. It is drawn only while LiveHandler has a play session on (live or a
 * recording played back); the size is known (native_get_width/height) once a frame was drawn.
 */
package stubs.relay;

import java.io.FileOutputStream;
import java.io.IOException;

public class Renderer {
	public static final int FRAME_W = 320;
	public static final int FRAME_H = 240;

	private static boolean created;		// native_gl_create was called on the "GL thread"
	private static int viewW, viewH;		// viewport from native_gl_resize
	private static LiveHandler.Session drawing;	// the session whose frame was drawn last; null = none
	private static LiveHandler.Session ended;	// the session native_end ended
	private static float scale = 1;
	private static float moveX, moveY;

	/** The frame colour of a camera: RGB565 derived from its ID, never black. */
	public static int colour(Camera c) {
		return (c.id.hashCode() * 0x9E37 & 0xFFFF) | 0x0821;
	}

	public static synchronized void create() {
		created = true;
		scale = 1;
		moveX = moveY = 0;
	}

	public static synchronized void resize(int w, int h) {
		viewW = w;
		viewH = h;
	}

	/** Draws the playing camera's frame; 1 if a frame was drawn, 0 if there is nothing to draw. */
	public static synchronized int render() {
		LiveHandler.Session s = LiveHandler.session();
		if (!created || s == null || s == ended) {
			return 0;
		}
		drawing = s;
		return 1;
	}

	/** Starts a decode session: nothing is known until the next frame. */
	public static synchronized void start() {
		drawing = null;
		ended = null;
	}

	/** Ends the decode session: the frame and its size are forgotten, nothing more is drawn. */
	public static synchronized void end() {
		ended = LiveHandler.session();
		drawing = null;
	}

	public static synchronized int width() {
		return drawing == null ? 0 : FRAME_W;
	}

	public static synchronized int height() {
		return drawing == null ? 0 : FRAME_H;
	}

	/** Horizontal margin (both sides together) of the frame fitted into the viewport. */
	public static synchronized float xShift() {
		if (drawing == null || viewW <= 0 || viewH <= 0) {
			return 0;
		}
		return viewW - FRAME_W * fit();
	}

	/** Vertical margin of the frame fitted into the viewport. */
	public static synchronized float yShift() {
		if (drawing == null || viewW <= 0 || viewH <= 0) {
			return 0;
		}
		return viewH - FRAME_H * fit();
	}

	private static float fit() {
		return Math.min((float) viewW / FRAME_W, (float) viewH / FRAME_H);
	}

	public static synchronized void scale(float f) {
		scale = f;
	}

	public static synchronized void move(float x, float y) {
		moveX += x;
		moveY += y;
	}

	/** The digital zoom factor last set. */
	public static synchronized float zoom() {
		return scale;
	}

	/** The digital pan offset, summed over the moves since the surface was created. */
	public static synchronized float[] offset() {
		return new float[] { moveX, moveY };
	}

	/** Writes the current frame as little-endian RGB565 to path; its byte count, 0 if none. */
	public static int saveRGB565(String path) {
		LiveHandler.Session s;
		synchronized (Renderer.class) {
			s = drawing;
		}
		if (s == null) {
			return 0;
		}
		int px = colour(s.camera);
		byte[] b = new byte[FRAME_W * FRAME_H * 2];
		for (int i = 0; i < b.length; i += 2) {
			b[i] = (byte) px;
			b[i + 1] = (byte) (px >> 8);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(b);
		} catch (IOException e) {
			System.out.println("relay: cannot write " + path + ": " + e);
			return 0;
		}
		return b.length;
	}
}
