/*
 * Converts bytes to lowercase hex, two characters per byte, high nibble first.
 */
package nl.obrorex.polertiek.utils;

public final class Hex {

	private Hex() {
	}

	public static String toHex(byte[] bytes) {
		final StringBuilder hex = new StringBuilder();

		for (final byte b : bytes) {
			// The shift sign-extends, and & 0xF keeps only the high nibble. For byte 0xA5 (-91)
			// this gives 10, then 5 on the second pass, producing "a5".
			int halfByte = b >>> 4 & 0xF;
			int nibbleIndex = 0;

			do {
				if (halfByte >= 0 && halfByte <= 9) {
					hex.append((char) (halfByte += 48));
				} else {
					// Maps 10 to 15 onto 'a' to 'f', since 10 - 10 + 97 is 'a'.
					hex.append((char) (halfByte += -10 + 97));
				}

				halfByte = b & 0xF;
			} while (nibbleIndex++ < 1);
		}

		return hex.toString();
	}
}
