package alma.common.sourcecatalog.utilities;

import java.util.StringTokenizer;

/**
 * Provide conversion functionality for coordinates.
 * 
 */
public final class Convert {
	/**
	 * MILLISECS_PER_UNIT is 3,600,000, which is one hour or one degree depending on the ra flag.
	 * MAX_MILLISECS_DEC is 324,000,000, which is 90 degrees. MAX_MILLISECS_RA is 1,295,999,985,
	 * which is 15 × (86,400,000 − 1).
	 */
	public static final int 
		DECIMAL_PLACES_ACCURACY		  = 3,
		MAX_MILLISECS_RA			  = (360 * 60 * 60 * 1000 - 15),
		MAX_MILLISECS_DEC			  = (90 * 60 * 60 * 1000),
		MILLISECS_PER_SEC			  = 1000,
		SECONDS_PER_MINUTE			  = 60,
		MINUTES_PER_DEGREE			  = 60,
		MINUTES_PER_HOUR			  = 60,
		DEC_MAX_DEGREES				  = 90,
		RA_MAX_HOURS				  = 24,
		MILLISECS_PER_MINUTE = MILLISECS_PER_SEC * SECONDS_PER_MINUTE,
		MILLISECS_PER_UNIT   = MILLISECS_PER_MINUTE * MINUTES_PER_HOUR;
	
	public static final int FW_BEFORE = 2;
	public static final int FW_AFTER = 3;
	
	/**
	 * 360 / 24 = 15 degrees per hour of right ascension.
	 */
	public static final double HOURS_TO_DEGREES = 360D/RA_MAX_HOURS;
	  	
	private Convert() {}
	
	private static void checkBoundsDDMMSS(
		int sign,
		int degrees, 
		int minutes,
		int seconds, 
		int milliSecs
	) throws InvalidCoordException {
		// Degrees arrive as a magnitude, with the sign passed separately. A value of 90 is
		// accepted only as exactly 90:00:00.000.
		if (degrees > DEC_MAX_DEGREES || minutes >= MINUTES_PER_DEGREE || seconds >= SECONDS_PER_MINUTE || milliSecs >= MILLISECS_PER_SEC) {
			throw new InvalidCoordException("Illegal DD:MM:SS value: " + valuesToString(sign, degrees, minutes, seconds, milliSecs));
		} else if (degrees == DEC_MAX_DEGREES && (minutes > 0 || seconds > 0 || milliSecs > 0)) {
			throw new InvalidCoordException("Illegal DD:MM:SS value: " + valuesToString(sign, degrees, minutes, seconds, milliSecs));
		}
	}
	
	private static void checkBoundsHHMMSS(
		int sign,
		int hours, 
		int minutes,
		int seconds, 
		int milliSecs
	) throws InvalidCoordException {
		// A right ascension may not be negative. Hours run from 0 to 23.
		if (sign < 0 || hours >= RA_MAX_HOURS || minutes >= MINUTES_PER_HOUR || seconds >= SECONDS_PER_MINUTE || milliSecs >= MILLISECS_PER_SEC) {
			throw new InvalidCoordException("Invalid HH:MM:SS.SSS value: " + valuesToString(sign, hours, minutes, seconds, milliSecs));
		}
	}
	
	/**
	 * @param n The value in millisecs.
	 * @return A string representation of a value encoded as XXMMSS.mmm  
	 */
	public static String convertToXXMMSS(long n) {
		// Splits a millisecond count into fields with no wrap on the leading field. For example,
		// 3,723,004 gives "010203.004", and a negative input gets a "-" prefix.
		String sign = "";
		long millisecs, secs, mins;
		if (n < 0) {
			sign = "-";
			n = -n;
		}
		millisecs = n % MILLISECS_PER_SEC;
		n /= MILLISECS_PER_SEC;
		secs = n % SECONDS_PER_MINUTE;
		n /= SECONDS_PER_MINUTE;
		mins = n % MINUTES_PER_HOUR;
		n /= MINUTES_PER_HOUR;
		return sign + TextUtils.zeroPadded(FW_BEFORE, n) + TextUtils.zeroPadded(FW_BEFORE, mins) +
			TextUtils.zeroPadded(FW_BEFORE, secs) +	"." + TextUtils.zeroPadded(FW_AFTER, millisecs);
	}
	
	/**
	 * Coverts a string in DD:MM:SS format to a double in degrees.
	 * @param value The coordinate string.
	 * @throws InvalidCoordException If the given coordinate string is invalid.
	 * @return double representation of value in degrees.
	 */
	public static double DDMMSSToDeg(String value) throws InvalidCoordException, NumberFormatException {
		int marcsec = DDMMSSToMilliarcsec(value);
		// There are 3.6E06 milliarcseconds per degree. For example, "-30:15:00" gives
		// −108,900,000, which is −30.25.
		return (double) marcsec / MILLISECS_PER_UNIT;
	}
	
	/**
	 * Converts a Dec string in DD:MM:SS[.mmm] format to an integer representing the value 
	 * in milliarcseconds.
	 * @param value The value to be converted.
	 * @return The converted value.  A Dec ranges from
	 * -<code>MAX_MILLISECS_DEC</code> to +<code>MAX_MILLISECS_DEC</code>
	 * @throws InvalidCoordException If the given coordinate string is invalid.
	 * @throws NumberFormatException If the given coordinate string contains unparsable info.
	 * @see #milliarcsecToDDMMSS(long)
	 */
	public static int DDMMSSToMilliarcsec(String value) throws InvalidCoordException, NumberFormatException {
		return stringToMilliarcsec(value, false /* ra */, false /* noCheck */);
	}


	
	public static double HHMMSSToDeg(String value) throws InvalidCoordException, NumberFormatException {
		// The parsed value already includes the ×15 factor, so this yields degrees. For example,
		// "01:00:00" gives 54,000,000, which is 15.0.
		int marcsec = HHMMSSToMilliarcsec(value);
		return (double) marcsec / MILLISECS_PER_UNIT;
	}

	public static int HHMMSSToMilliarcsec(String value) throws InvalidCoordException, NumberFormatException {
		return stringToMilliarcsec(value, true /* ra */, false /* noCheck */);
	}
	
	
	/**
	 * The parsed value already includes the ×15 factor, so the result is arcseconds of the angle.
	 * For example, "00:00:01" gives 15.0.
	 */
	public static double HHMMSSToSec(String value) throws InvalidCoordException, NumberFormatException {
		int marcsec = HHMMSSToMilliarcsec(value);
		return (double) marcsec / MILLISECS_PER_SEC;
	}
	
	/**
	 * Determines whether a given int value is a legal Dec.
	 * @param dec The value to be checked.
	 * @return Whether the given value is a legal Dec value. 
	 */
	public static boolean isValidDec(long dec) {
		// Both ends are inclusive, so ±90 degrees is valid.
		return -MAX_MILLISECS_DEC <= dec && dec <= MAX_MILLISECS_DEC;
	}
	
	/**
	 * Determines whether a given int value is a legal RA.
	 * @param ra The value to be checked.
	 * @return Whether the given value is a legal RA value. 
	 */
	public static boolean isValidRA(long ra) {
		// Both ends are inclusive, so 23:59:59.999 is valid.
		return 0 <= ra && ra <= MAX_MILLISECS_RA;
	}
	
	/**
	 * Converts a double representing degrees to a String representing the value as DD:MM:SS.mmm.
	 * @param value The value to be converted.
	 * @return String representing the given value as DD:MM:SS.mmm.
	 * @see #degToHHMMSS(double)
	 */
	public static String degToDDMMSS(double value) throws OutOfRangeException, InvalidCoordException {
		// Rounded to the nearest milliarcsecond before formatting.
		long msec = Math.round(value * MILLISECS_PER_UNIT);
		return milliarcsecToString(msec, false /* ra */, false /* noCheck */);		
	}
	
	/**
	 * Converts a double representing degrees to a String representing the value as HH:MM:SS.mmm.
	 * @param value The value to be converted.
	 * @return String representing the given value as HH:MM:SS.mmm.
	 * @see #degToDDMMSS(double)
	 */
	public static String degToHHMMSS(double value) throws OutOfRangeException, InvalidCoordException {
		long msec = Math.round(value * MILLISECS_PER_UNIT);
		return milliarcsecToString(msec, true /* ra */, false /* noCheck */);		
	}
		
	/**
	 * Converts an integer representing milliarcseconds to a String representing the value in
	 * DD:MM:SS.mmm format.
	 * @param value The value to be converted.
	 * @return String representing the given value as DD:MM:SS.mmm.
	 * @throws OutOfRangeException If the given value is outside the range of a <code>long</code>.
	 * @throws InvalidCoordException If the given value is an invalid Dec.
	 * @see #DDMMSSToMilliarcsec(String)
	 */
	public static String milliarcsecToDDMMSS(long value) throws OutOfRangeException, InvalidCoordException {
 		return milliarcsecToString(value, false /* ra */, false /* noCheck */);
	}
	
	/**
	 * Converts a long representing milliarcseconds to a String representing the value in
	 * HH:MM:SS.mmm format.
	 * @param value The value to be converted.
	 * @return String representing the given value as HH:MM:SS.mmm.
	 * @throws OutOfRangeException If the given value is outside the range of a <code>long</code>.
	 * @throws InvalidCoordException If the given value is an invalid RA.
	 * @see #HHMMSSToMilliarcsec(String)
	 */
	public static String milliarcsecToHHMMSS(long value) throws OutOfRangeException, InvalidCoordException {
		return milliarcsecToString(value, true /* ra */, false /* noCheck */);
	}
	
	/** 
	 * Converts a long representing milliarcseconds to a String representing the value in
	 * HH:MM:SS.mmm or DD:MM:SS.mmm format.
	 * @param value The value to be converted.
	 * @param ra <code>true</code> if the conversion should be done using hours and right ascension,
	 * <code>false</code> if done using degrees and declination.
	 * @param noCheck If true, does not check for proper range.
	 * @return String representing the given value.
	 * @throws OutOfRangeException If the given value is outside the range of a <code>long</code>.
	 * @throws InvalidCoordException If the given value is an invalid RA or Dec.
	 * @see #milliarcsecToHHMMSS(long)
	 * @see #milliarcsecToDDMMSS(long)
	 */
	public static String milliarcsecToString(long value, boolean ra, boolean noCheck) throws OutOfRangeException, InvalidCoordException {
		if (!noCheck) {
			if (value > Long.MAX_VALUE || value < Long.MIN_VALUE) {
				throw new OutOfRangeException("Out of range: " + value);
			} else if (ra) {
				if (! isValidRA(value)) {
					throw new InvalidCoordException("Invalid masec RA: " + value);
				}	
			} else if (! isValidDec(value)) {
				throw new InvalidCoordException("Invalid masec Dec: " + value);
			}
		}
		if (ra) {
			// Dividing by 15 turns arc into time milliseconds, and the integer division truncates.
			// For example, 54,000,015 becomes 3,600,001, which formats as "01:00:00.001".
			value /= 15l;
		}
		// Non-negative values get a leading space instead of a sign, so the width stays the same.
		// For example: " 01:00:00.000" and "-01:00:00.000".
		char sign = ' ';
		if (value < 0) {
			sign = '-';
			value = -value;
		}
		// begin calculation
		long units = value / MILLISECS_PER_UNIT;
		value -= units * MILLISECS_PER_UNIT;
		long minutes = value / MILLISECS_PER_MINUTE;
		value -= minutes * MILLISECS_PER_MINUTE;		
		return sign + TextUtils.zeroPadded(FW_BEFORE, units) + ":" + TextUtils.zeroPadded(FW_BEFORE, minutes) 
		+ ":" + TextUtils.zeroPadded(FW_BEFORE, value / MILLISECS_PER_SEC) + "." 
		+ TextUtils.zeroPadded(FW_AFTER, value % MILLISECS_PER_SEC);		
	}
	
	/**
	 * Converts a String representing a Dec in a variable number of formats to a valid Dec String in 
	 * DD:MM:SS.mmm format.
	 * @param dec The String representing a Dec.
	 * @return The String representing the given Dec.
	 * @throws OutOfRangeException If the given Dec is outside the range of a legal Dec.
	 * @throws InvalidCoordException If the given Dec is not a valid coordinate.
	 */
	public static String normalizeDec(String dec) throws OutOfRangeException, InvalidCoordException, NumberFormatException {
		// The round trip through milliarcseconds turns any accepted input form into padded
		// DD:MM:SS.mmm.
		int m = DDMMSSToMilliarcsec(dec);
		return milliarcsecToDDMMSS(m);
	}	
	
	/**
	 * Converts a String representing a RA in a variable number of formats to a valid RA String in 
	 * HH:MM:SS.mmm format.
	 * @param ra The String representing a RA.
	 * @return The String representing the given RA.
	 * @throws OutOfRangeException If the given RA is outside the range of a legal RA.
	 * @throws InvalidCoordException If the given RA is not a valid coordinate.
	 */
	public static String normalizeRa(String ra) throws OutOfRangeException, InvalidCoordException, NumberFormatException {
		int m = HHMMSSToMilliarcsec(ra);
		return milliarcsecToHHMMSS(m);
	}	
	
	/**
	 * Rounds half away from zero. For example, round(-1.25, 1) gives −13 tenths, which is −1.3.
	 */
	public static double round(double db, int places) {
		double base = 1;
		int  i, ip;
		
		for (i = 1; i <= places; i++) {
			base *= 10;
		}
		db *= base;
		if (db >= 0) {
			db += 0.5;
		} else {
			db -= 0.5;
		}
		ip = (int) db;
		db = ip/base;
		return db; 
	}
	
	/**
	 * Seconds are scaled by 1000 and formatted without the ÷15 step or range checks, so the hours
	 * field is not capped at 23. For example, 3661 gives " 01:01:01.000".
	 */
	public static String secToHHMMSS(long value) throws OutOfRangeException, InvalidCoordException {
		long millisecs = value*MILLISECS_PER_SEC;
		return milliarcsecToString(millisecs, false /* ra */, true /* noCheck*/);
	}
	
	//
	// ------------------- PRIVATE METHODS -------------------
	//
	
	/**
	 * A private method that does the bulk of the work for the String-to-masec methods.  See 
	 * <code>DDMMSSToMilliarcsec</code> and <code>HHMMSSToMilliarcsec</code> for more details.
	 * @param value The string to convert.
	 * @param ra <code>true</code> if the string is in the format for HH:MM:SS.mmm, <code>false</code>
	 * otherwise.
	 * @param noCheck If true, does not check for proper range.
	 * @return An int representing the given value in milliarcseconds.
	 * @throws InvalidCoordException If one of the values is illegal.
	 * @throws NumberFormatException If a <code>NumberFormatException</code> occurs.
	 * @see #DDMMSSToMilliarcsec(String)
	 * @see #HHMMSSToMilliarcsec(String)
	 */
	private static int stringToMilliarcsec(String value, boolean ra, boolean noCheck) 
	throws InvalidCoordException, NumberFormatException {
		int result = 0;
		try {
			value = value.trim();
			int sign;
			
			// A leading "+" is dropped here. A leading "-" stays on the first token and is read
			// below.
			if (value.startsWith("+")) {
				value = value.substring(1);				
			}
			// If there are no colons or spaces present, then we have to parse this as one whole unit
			if (value.indexOf(':') == -1 && value.indexOf(' ') == -1) {
				// NO colons present, so we parse this as hhmmss.mmm
				return stringToMilliarcsecNoColons(value, ra, noCheck);
			}
			result = 0;
			// Space and colon both separate fields, so "12:30 00" is accepted.
			StringTokenizer st = new StringTokenizer(value, " :");
			String unitsString = st.nextToken();
			// Missing minutes, seconds and milliseconds default to zero.
			int 
				minutes = 0,
				seconds = 0,
				milliSecs = 0;
			sign = 1;
			if (st.hasMoreTokens()) {
				minutes = new Integer(st.nextToken()).intValue();
				if (st.hasMoreTokens()) {
					// Adding "." and "," as delimiters makes the seconds token stop at the decimal
					// separator. The new delimiters also stay in force for the next nextToken
					// call.
					seconds = new Integer(st.nextToken(": ,.")).intValue();
					if (st.hasMoreTokens()) {
						// The fraction is padded with three zeros and then cut to three digits, so
						// it truncates rather than rounds. For example, ".5" gives 500 ms and
						// ".12345" gives 123 ms.
						String ms = st.nextToken(".,");
						for (int j =1; j <= DECIMAL_PLACES_ACCURACY; j++) {
							ms += "0";
						}
						ms = ms.substring(0, DECIMAL_PLACES_ACCURACY);
						milliSecs = new Integer(ms);
					}
				}
			}
			int units;
			// The sign is read from the text, not from the number. Otherwise "-00:30:00" would
			// parse to units 0 and lose its sign.
			if (unitsString.startsWith("-")) {
				sign = -1;
				units = -new Integer(unitsString).intValue();
			} else {
				units = new Integer(unitsString).intValue();
			}
			// Bounds are checked on the unsigned fields before the sign is applied.
			if (!noCheck) {
				if (ra) {
					checkBoundsHHMMSS(sign, units, minutes, seconds, milliSecs);
				} else {
					checkBoundsDDMMSS(sign, units, minutes, seconds, milliSecs);
				}
			}
			// Calculate the final milliArcSec value
			result = sign * (units * MILLISECS_PER_UNIT 
				+ minutes * MILLISECS_PER_MINUTE 
				+ seconds * MILLISECS_PER_SEC 
				+ milliSecs
			);
			if (ra) {
				// Right ascension time becomes arc by multiplying by 15. For example, "01:00:00"
				// gives 3,600,000 × 15 = 54,000,000.
				result *= 15;
			}
		} catch (NumberFormatException e) {
			// Rethrown with the original message quoted.
			throw new NumberFormatException("Invalid number: '" + e.getMessage() + "'");
		}
		return result;
	}
	
	/** 
	 * Parses a string representing an RA or Dec of the format HHMMSS.SSS or DDMMSS.SSS to get 
	 * a value in milliarcsecond (i.e., 1/1000th of an arcsecond).
	 * @param value The coordinate in the form HHMMSS.SSS or DDMMSS.SSS.
	 * @param ra <code>true</code> if the string is in the form HHMMSS.SSS.
	 * @param noCheck If true, does not check for proper range.
	 * @return int the masec representation of the coordinate.
	 * @throws InvalidCoordException If one of the values is illegal.
	 * @throws NumberFormatException If a <code>NumberFormatException</code> occurs.
	 */
	private static int stringToMilliarcsecNoColons(String value, boolean ra, boolean noCheck) 
	throws InvalidCoordException, NumberFormatException {
		int 
			length = DECIMAL_PLACES_ACCURACY + 3,
			units,
			minutes,
			seconds,
			iPoint = -1,
			result = 0,
			milliSecs;
		int
			iSign = -1,
			sign  = 1;
		String
			uu = null,
			mm = null,
			ss = null,
			main = null,
			zeros = "000000";
		String frac = "000";
		int t = 0, l = 0;
		value = value.trim();
		t = value.indexOf('.');
		l = value.length();
		if (t == -1) {
			iPoint = l;
		} else {
			iPoint = t;
		}
		if (value.startsWith("-")) {
			iSign = 1;
			sign = -1;
		} else {
			iSign = 0;
			sign = 1;
		}
		// main keeps only the digits between the optional "-" and the optional decimal point.
		main = value.substring(iSign, iPoint).trim();
		if (iPoint < l) {
			// Appending "000" lets a short fraction fill the milliseconds. For example, ".5" gives
			// "5000", which is cut to "500".
			frac = value.substring(iPoint + 1, l) + "000";
			main = TextUtils.padded(zeros, length, main);
		} else {
			// Without a decimal point, a single digit is read as the units field. For example, "5"
			// gives "05" before padding.
			if (main.length() == 1) {
				main = "0" + main;
			}
			main = TextUtils.rightpadded(zeros, length, main);
		}
		frac = frac.substring(0, DECIMAL_PLACES_ACCURACY);
		// At most six digits are allowed: two each for units, minutes and seconds. For example,
		// "123045.5" gives 12, 30, 45 and 500 ms.
		if (main.length() > length) {
			throw new InvalidCoordException("String too long: '" + value + "'");
		}
		uu = main.substring(0, 2);
		mm = main.substring(2, 4);
		ss = main.substring(4, 6);
		units = 0;
		try {
			units = new Integer(uu).intValue();
		} catch (NumberFormatException e) {
			throw new NumberFormatException(e.getMessage());
		}
		minutes = new Integer(mm).intValue();
		seconds = new Integer(ss).intValue();
		try {
			milliSecs = new Integer(frac).intValue();
		} catch (NumberFormatException e) {
			throw new NumberFormatException(e.getMessage());
		}
		if (!noCheck) {
			if (ra) {
				checkBoundsHHMMSS(sign, units, minutes, seconds, milliSecs);
			} else {
				checkBoundsDDMMSS(sign, units, minutes, seconds, milliSecs);
			}
		}
		result = sign * (units * MILLISECS_PER_UNIT 
						+ minutes * MILLISECS_PER_MINUTE 
						+ seconds * MILLISECS_PER_SEC 
						+ milliSecs); 
		if (ra) {
			result *= 15;
		}
		return result;
	}
	
	/**
	 * Private method for obtaining a String representation of the units value.
	 * @param sign
	 * @param degrees
	 * @param minutes
	 * @param seconds
	 * @param milliSecs
	 * @return A String of the form [-]D:M:S.m
	 */
	private static String valuesToString(int sign, int degrees, int minutes, int seconds, int milliSecs) {
		// Used only in error messages. The fields are not zero padded, for example "-5:3:0.7".
		String ret = null;
		if (sign < 0) {
			ret = "-";
		} else {
			ret = "";
		}
		ret = ret + degrees + ":" + minutes + ":" + seconds + "." + milliSecs;
		return ret;
	}
}
