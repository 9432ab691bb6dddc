/*
 * Converts between bytes and standard Base64 text with '+' and '/' as the extra characters and '='
 * padding. The static tables are filled once, when the class is loaded. encode turns each 3-byte
 * group into 4 characters and pads a 1- or 2-byte tail. decode removes whitespace, checks each
 * character against DECODE_TABLE, and returns null for malformed input.
 */
package com.obratix.android.utils;

public final class Base64Codec {
	/**
	 * Indexed by ASCII code. Characters outside the alphabet map to -1, which isBase64Char treats
	 * as invalid, so '=' also reads as invalid there.
	 */
	public static final byte[] DECODE_TABLE = new byte[128];
	public static final char[] ENCODE_TABLE = new char[64];

	static {
		int i;
		for (i = 0; i < 128; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// i keeps counting across the three loops, filling slots 0-25 with A-Z, 26-51 with a-z and
		// 52-61 with 0-9.
		i = 0;
		for (int j = 0; i <= 25; j++) {
			ENCODE_TABLE[i] = (char) ('A' + j);
			i++;
		}
		for (int j = 0; i <= 51; j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
			i++;
		}
		for (int j = 0; i <= 61; j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
			i++;
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * The ch < 128 test keeps the table index in range for non-ASCII input.
	 */
	public static boolean isBase64Char(char ch) {
		return (ch < 128) && (DECODE_TABLE[ch] != -1);
	}

	/**
	 * A null input gives null, and an empty array gives "". The output length is 4 characters per
	 * started 3-byte group.
	 */
	public static String encode(byte[] data) {
		String base64;
		if (data == null) {
			base64 = null;
		} else {
			int numberBits = data.length * 8;
			if (numberBits == 0) {
				base64 = "";
			} else {
				char[] base64Data = null;

				int bits = numberBits % 24;
				int characters = numberBits / 24;
				if (bits != 0) {
					base64Data = new char[(characters + 1) * 4];
				} else {
					base64Data = new char[characters * 4];
				}

				int index = 0;
				int dataCounter = 0;
				for (int i = 0; i < characters; i++) {
					byte dataByte1 = data[dataCounter++];
					byte dataByte2 = data[dataCounter++];
					byte dataByte3 = data[dataCounter++];
					byte dataPart1 = (byte) (dataByte2 & 0xf);
					byte dataPart2 = (byte) (dataByte1 & 0x3);
					byte m1;
					// Java's >> copies the sign bit into the gap, so for a negative byte the XOR
					// clears the high bits again. For example, byte 0xFF >> 2 is -1, and -1 ^
					// 0xFFFFFFC0 is 63.
					if ((dataByte1 & 0xffffff80) == 0) {
						m1 = (byte) (dataByte1 >> 2);
					} else {
						m1 = (byte) (dataByte1 >> 2 ^ 0xffffffc0);
					}
					byte m2;
					if ((dataByte2 & 0xffffff80) == 0) {
						m2 = (byte) (dataByte2 >> 4);
					} else {
						m2 = (byte) (dataByte2 >> 4 ^ 0xfffffff0);
					}
					byte m3;
					if ((dataByte3 & 0xffffff80) == 0) {
						m3 = (byte) (dataByte3 >> 6);
					} else {
						m3 = (byte) (dataByte3 >> 6 ^ 0xfffffffc);
					}

					// The bytes 77, 97, 110 ("Man") give 19, 6|1<<4=22, 1|1<<2=5 and 110&0x3F=46,
					// which is "TWFu".
					base64Data[index++] = ENCODE_TABLE[m1];
					base64Data[index++] = ENCODE_TABLE[(m2 | (dataPart2 << 4))];
					base64Data[index++] = ENCODE_TABLE[(m3 | (dataPart1 << 2))];
					base64Data[index++] = ENCODE_TABLE[(dataByte3 & 0x3f)];
				}
				// A tail of one byte yields two characters plus "==", and a tail of two bytes
				// yields three characters plus "=".
				if (bits == 8) {
					byte b = data[dataCounter];
					byte b0 = (byte) (b & 0x3);
					byte m1;
					if ((b & 0xffffff80) == 0) {
						m1 = (byte) (b >> 2);
					} else {
						m1 = (byte) (b >> 2 ^ 0xffffffc0);
					}
					base64Data[index++] = ENCODE_TABLE[m1];
					base64Data[index++] = ENCODE_TABLE[(b0 << 4)];
					base64Data[index++] = '=';
					base64Data[index++] = '=';
				} else if (bits == 16) {
					byte b1 = data[dataCounter];
					byte b2 = data[(dataCounter + 1)];
					byte b02 = (byte) (b2 & 0xf);
					byte b01 = (byte) (b1 & 0x3);
					byte m1;
					if ((b1 & 0xffffff80) == 0) {
						m1 = (byte) (b1 >> 2);
					} else {
						m1 = (byte) (b1 >> 2 ^ 0xffffffc0);
					}
					byte m2;
					if ((b2 & 0xffffff80) == 0) {
						m2 = (byte) (b2 >> 4);
					} else {
						m2 = (byte) (b2 >> 4 ^ 0xfffffff0);
					}

					base64Data[index++] = ENCODE_TABLE[m1];
					base64Data[index++] = ENCODE_TABLE[(m2 | (b01 << 4))];
					base64Data[index++] = ENCODE_TABLE[(b02 << 2)];
					base64Data[index++] = '=';
				}

				base64 = new String(base64Data);
			}
		}
		return base64;
	}

	/**
	 * Returns null for null input, for a length that is not a multiple of 4 after whitespace is
	 * removed, or for any character outside the alphabet. Whitespace is removed in place in a copy
	 * of the string's characters.
	 */
	public static byte[] decode(String s) {
		byte[] decodedBytes = null;
		if (s != null) {
			char[] base64Data = s.toCharArray();

			int len = stripWhitespace(base64Data);

			if (len % 4 != 0) {
				decodedBytes = null;
			} else {
				int numberQuadruple = len / 4;

				if (numberQuadruple == 0) {
					decodedBytes = new byte[0];
				} else {
					byte[] decodedData = new byte[numberQuadruple * 3];
					int lastData = 0;

					int i = 0;
					int quadruplePosition = 0;
					byte d1;
					byte d2;
					char ch0;
					char ch1;
					char ch2;
					char ch3;
					// Every group except the last must hold four alphabet characters. '=' in these
					// groups fails isBase64Char, so padding is accepted only in the final group.
					for (i = 0; i < numberQuadruple - 1; i++) {
						ch0 = base64Data[(quadruplePosition++)];
						ch1 = base64Data[(quadruplePosition++)];
						if ((!isBase64Char(ch0)) || (!isBase64Char(ch1))) {
							return null;
						}
						ch2 = base64Data[(quadruplePosition++)];
						ch3 = base64Data[(quadruplePosition++)];
						if ((!isBase64Char(ch2)) || (!isBase64Char(ch3))) {
							return null;
						}
						d1 = DECODE_TABLE[ch0];
						d2 = DECODE_TABLE[ch1];
						byte d3 = DECODE_TABLE[ch2];
						byte d4 = DECODE_TABLE[ch3];

						decodedData[lastData++] = ((byte) (d1 << 2 | d2 >> 4));

						decodedData[(lastData++)] = ((byte) (((d2 & 0xf) << 4 | (d3 >> 2 & 0xf))));

						decodedData[(lastData++)] = ((byte) (d3 << 6 | d4));
					}
					// last quadruple may carry '=' padding
					ch0 = base64Data[(quadruplePosition++)];
					ch1 = base64Data[(quadruplePosition++)];
					if ((!isBase64Char(ch0)) || (!isBase64Char(ch1))) {
						return null;
					}
					d1 = DECODE_TABLE[ch0];
					d2 = DECODE_TABLE[ch1];
					ch2 = base64Data[(quadruplePosition++)];
					ch3 = base64Data[(quadruplePosition++)];
					byte d3;
					byte d4;
					// In the last group, "xyz=" yields two bytes only when the low 2 bits of z are
					// zero, and "xy==" yields one byte only when the low 4 bits of y are zero. For
					// example, "TWE=" decodes to 77, 97 ("Ma").
					if ((isBase64Char(ch2)) && (isBase64Char(ch3))) {
						d3 = DECODE_TABLE[ch2];
						d4 = DECODE_TABLE[ch3];

						decodedData[lastData++] = ((byte) (d1 << 2 | d2 >> 4));

						decodedData[lastData++] = ((byte) (((d2 & 0xf) << 4 | (d3 >> 2 & 0xf))));

						decodedData[lastData++] = ((byte) (d3 << 6 | d4));

						decodedBytes = decodedData;
					} else if ((!isPadding(ch2)) || (!isPadding(ch3))) {
						if ((isBase64Char(ch2)) && (isPadding(ch3))) {
							d3 = DECODE_TABLE[ch2];
							if ((d3 & 0x3) == 0) {
								// After the loop, i equals numberQuadruple-1, so i*3 counts the
								// bytes already decoded.
								byte[] tmp = new byte[i * 3 + 2];
								System.arraycopy(decodedData, 0, tmp, 0, i * 3);

								tmp[(lastData++)] = ((byte) (d1 << 2 | d2 >> 4));

								tmp[(lastData++)] = ((byte) (((d2 & 0xf) << 4 | (d3 >> 2 & 0xf))));

								decodedBytes = tmp;
							} else {
								return null;
							}
						} else {
							return null;
						}
					} else {
						if ((d2 & 0xf) == 0) {
							byte[] tmp = new byte[i * 3 + 1];
							System.arraycopy(decodedData, 0, tmp, 0, i * 3);

							tmp[lastData] = ((byte) (d1 << 2 | d2 >> 4));

							decodedBytes = tmp;
						} else {
							decodedBytes = null;
						}
					}
				}
			}
		}
		return decodedBytes;
	}

	public static boolean isWhitespace(char ch) {
		return (ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t');
	}

	public static boolean isPadding(char ch) {
		return ch == '=';
	}

	/**
	 * Moves the non-whitespace characters to the front of the array in order and returns how many
	 * there are. Anything past that count is left over and is not read by decode.
	 */
	public static int stripWhitespace(char[] data) {
		int newSize;
		if (data == null) {
			newSize = 0;
		} else {
			newSize = 0;
			char[] arrayOfChar;
			int j = (arrayOfChar = data).length;
			for (int i = 0; i < j; i++) {
				char ch = arrayOfChar[i];
				if (!isWhitespace(ch))
					data[(newSize++)] = ch;
			}
		}
		return newSize;
	}
}
