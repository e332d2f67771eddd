package alma.common.sourcecatalog.utilities;

/**
 * Padding helpers for the coordinate formatting in Convert and Convert4DP.
 */
public final class TextUtils {

	/**
	 * Static helpers only; no instances.
	 */
	private TextUtils() {}

	/**
	 * Left-pads the digits of a value with '0' to at least the given width. A longer number is
	 * not cut. For example, zeroPadded(2, 5) gives "05" and zeroPadded(2, 123) gives "123".
	 * @param width The minimum width.
	 * @param value The value to format.
	 * @return The padded digits.
	 */
	public static String zeroPadded(int width, long value) {
		return padded("0", width, Long.toString(value));
	}

	/**
	 * Left-pads a string with the characters of pad to the given width. A string already as long
	 * as width or longer comes back unchanged. For example, padded("000000", 6, "45") gives
	 * "000045".
	 * @param pad The characters to pad with, repeated as needed.
	 * @param width The width to pad to.
	 * @param s The string to pad.
	 * @return The padded string.
	 */
	public static String padded(String pad, int width, String s) {
		if (s.length() >= width) {
			return s;
		}
		// pad.repeat(width) gives at least width characters only when pad is not empty. For
		// example, padded("ab", 5, "x") takes "abab" from "ababababab" and gives "ababx".
		return pad.repeat(width).substring(0, width - s.length()) + s;
	}

	/**
	 * Right-pads a string with the characters of pad to the given width. A string already as long
	 * as width or longer comes back unchanged. For example, rightpadded("000000", 6, "12") gives
	 * "120000".
	 * @param pad The characters to pad with, repeated as needed.
	 * @param width The width to pad to.
	 * @param s The string to pad.
	 * @return The padded string.
	 */
	public static String rightpadded(String pad, int width, String s) {
		if (s.length() >= width) {
			return s;
		}
		// The same cut as in padded, placed after s.
		return s + pad.repeat(width).substring(0, width - s.length());
	}
}
