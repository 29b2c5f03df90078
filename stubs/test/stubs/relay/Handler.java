/*
 * Stand-in for libGSSc and the cameras: one kind of message the relay stand-in answers.
 */
package stubs.relay;

public interface Handler {
	/** Returns true if the request was this handler's (answered or deliberately ignored). */
	boolean handle(Relay relay, Request req) throws Exception;
}
