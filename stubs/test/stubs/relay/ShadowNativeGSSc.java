/*
 * Stand-in for libGSSc and the cameras: the Robolectric shadow of NativeGSSc. entryPoint() runs
 * the UDP relay on 127.0.0.1:6037 (see Relay) until stop() or endThread().
 */
package stubs.relay;

import com.cydenex.GSSc.NativeGSSc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeGSSc.class)
public class ShadowNativeGSSc {

	/** Blocks while the relay serves, like the native service; returns 0 once stopped. */
	@Implementation
	public static int entryPoint() {
		return Relay.get().run();
	}

	@Implementation
	public static void stop() {
		Relay.get().stop();
	}

	@Implementation
	public static void endThread() {
		Relay.get().stop();
	}
	// The video calls: the renderer stand-in (see Renderer).

	@Implementation
	public static void native_start() {
		Renderer.start();
	}

	@Implementation
	public static void native_end() {
		Renderer.end();
	}

	@Implementation
	public static void native_gl_create() {
		Renderer.create();
	}

	@Implementation
	public static void native_gl_resize(int w, int h) {
		Renderer.resize(w, h);
	}

	@Implementation
	public static int native_gl_render() {
		return Renderer.render();
	}

	@Implementation
	public static void native_gl_scale(float scale) {
		Renderer.scale(scale);
	}

	@Implementation
	public static void native_gl_move(float x, float y) {
		Renderer.move(x, y);
	}

	@Implementation
	public static int native_get_width() {
		return Renderer.width();
	}

	@Implementation
	public static int native_get_height() {
		return Renderer.height();
	}

	@Implementation
	public static float native_get_x_shift() {
		return Renderer.xShift();
	}

	@Implementation
	public static float native_get_y_shift() {
		return Renderer.yShift();
	}

	@Implementation
	public static int saveRGB565ToDisk(String path) {
		return Renderer.saveRGB565(path);
	}
}
