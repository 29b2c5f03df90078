/*
 * Stand-in for libGSSc and the cameras: one request datagram the app sent to 6037.
 * Framed by the datagram size only: bytes 2-3 of a request hold total-4 in the low byte and wrap,
 * so they are never read.
 */
package stubs.relay;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
	/** Message type (byte 5, unsigned), -1 if the datagram is too short. */
	public final int type;
	/** The datagram, exactly as received. */
	public final byte[] raw;
	/** Datagram length (= raw.length). */
	public final int length;
	/** Where it came from; the app waits for the reply on that socket. */
	public final InetSocketAddress from;

	private final List<Integer> tags = new ArrayList<Integer>();
	private final List<byte[]> values = new ArrayList<byte[]>();

	public Request(DatagramPacket p) {
		this(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()),
				(InetSocketAddress) p.getSocketAddress());
	}

	public Request(byte[] raw, InetSocketAddress from) {
		this.raw = raw;
		this.length = raw.length;
		this.from = from;
		this.type = length > 5 ? raw[5] & 0xFF : -1;
		int i = 6;
		while (i + 1 < length && (raw[i] & 0xFF) != 0xFE) {
			int tag = raw[i] & 0xFF;
			int len = raw[i + 1] & 0xFF;
			// Audio data (0x90): B2 says 0 but 800 bytes of u-law follow.
			if (type == 0x90 && tag == 0xB2 && len == 0) {
				len = Math.min(800, length - i - 2);
			}
			if (i + 2 + len > length) {
				break;
			}
			tags.add(tag);
			values.add(Arrays.copyOfRange(raw, i + 2, i + 2 + len));
			i += 2 + len;
		}
	}

	/** True if it starts with AB CD and has a type byte. */
	public boolean valid() {
		return length >= 6 && raw[0] == (byte) 0xAB && raw[1] == (byte) 0xCD;
	}

	/** Value of the first TLV with this tag, null if absent. */
	public byte[] tlv(int tag) {
		int k = tags.indexOf(tag);
		return k < 0 ? null : values.get(k);
	}

	/** Values of every TLV with this tag, in order. */
	public List<byte[]> all(int tag) {
		List<byte[]> l = new ArrayList<byte[]>();
		for (int k = 0; k < tags.size(); k++) {
			if (tags.get(k) == tag) {
				l.add(values.get(k));
			}
		}
		return l;
	}

	/** The TLV as ASCII up to the first NUL, null if absent. */
	public String str(int tag) {
		byte[] v = tlv(tag);
		return v == null ? null : ascii(v);
	}

	/** First value byte, unsigned; -1 if the TLV is absent or empty. */
	public int u8(int tag) {
		byte[] v = tlv(tag);
		return v == null || v.length == 0 ? -1 : v[0] & 0xFF;
	}

	/** The camera ID (TLV 2), null if absent. */
	public String camId() {
		return str(2);
	}

	/** The camera of TLV 2, null if there is none or it is unknown. */
	public Camera camera(Relay relay) {
		String id = camId();
		return id == null ? null : relay.cameras().get(id);
	}

	public static String ascii(byte[] v) {
		int n = 0;
		while (n < v.length && v[n] != 0) {
			n++;
		}
		return new String(v, 0, n, StandardCharsets.US_ASCII);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("type " + type + " (" + length + " bytes):");
		for (int k = 0; k < tags.size(); k++) {
			sb.append(String.format(" %02X/%d", tags.get(k), values.get(k).length));
		}
		return sb.toString();
	}
}
