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
}
