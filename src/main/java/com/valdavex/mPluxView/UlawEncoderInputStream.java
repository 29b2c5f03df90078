package com.valdavex.mPluxView;

/** G.711 mu-law encoding of the microphone's 16-bit PCM for two-way audio. */
public class UlawEncoderInputStream {
	static final int BIAS = 0x84;
	static final int CLIP = 32635;

	/**
	 * Encodes length bytes of 16-bit little-endian PCM from pcm[pcmOffset] into length/2 mu-law
	 * bytes at ulaw[ulawOffset]. Each sample is first scaled so that max reaches full scale: a
	 * smaller max is louder.
	 */
	public static void encode(byte[] pcm, int pcmOffset, byte[] ulaw, int ulawOffset, int length, int max) {
		if (max <= 0) max = 1;
		for (int i = 0; i + 1 < length; i += 2) {
			int sample = (short) ((pcm[pcmOffset + i] & 0xFF) | (pcm[pcmOffset + i + 1] << 8));
			long scaled = (long) sample * 32767 / max;
			ulaw[ulawOffset + i / 2] = linearToUlaw((int) Math.max(-32768, Math.min(32767, scaled)));
		}
	}

	static byte linearToUlaw(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (0 != sign) sample = -sample;
		if (sample > CLIP) sample = CLIP;
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = (sample >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
