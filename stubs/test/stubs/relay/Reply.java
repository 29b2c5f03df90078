/*
 * Stand-in for libGSSc and the cameras: builds a reply frame
 * AB CD len_hi len_lo 01 type TLVs... FE, where the length is the TOTAL datagram length
 * including the FE (the app's parsers use it as an absolute end offset).
 */
package stubs.relay;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Reply {
	private final int type;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	public Reply(int type) {
		this.type = type;
	}

	/** Response code, TLV 9 (0 = success). */
	public Reply rc(int v) {
		return u8(0x09, v);
	}

	/** Failure reason, TLV 10. */
	public Reply reason(int v) {
		return u8(0x0A, v);
	}

	public Reply u8(int tag, int v) {
		return bytes(tag, new byte[] { (byte) v });
	}

	/** UTF-8 and a NUL; the length counts the NUL. */
	public Reply str(int tag, String s) {
		byte[] a = s.getBytes(StandardCharsets.UTF_8);
		byte[] v = new byte[a.length + 1];
		System.arraycopy(a, 0, v, 0, a.length);
		return bytes(tag, v);
	}

	public Reply bytes(int tag, byte[] v) {
		body.write(tag);
		body.write(v.length);
		body.write(v, 0, v.length);
		return this;
	}

	/** Appends raw bytes, for the TLVs some parsers frame their own way. */
	public Reply raw(byte[] b) {
		body.write(b, 0, b.length);
		return this;
	}

	/** The exact length field: the total datagram length, header and 0xFE included. */
	public byte[] build() {
		int total = 6 + body.size() + 1;
		byte[] f = new byte[total];
		f[0] = (byte) 0xAB;
		f[1] = (byte) 0xCD;
		f[2] = (byte) (total >> 8);
		f[3] = (byte) total;
		f[4] = 0x01;
		f[5] = (byte) type;
		System.arraycopy(body.toByteArray(), 0, f, 6, body.size());
		f[total - 1] = (byte) 0xFE;
		return f;
	}
}
