package alma.common.sourcecatalog.utilities;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class performs conversions among various coordinate representations. In
 * particular it is concerned with the conversion of sexagesimal strings of the
 * form XX:XX:XX.dddd to and from other representations.
 * 
 */
public final class Convert4DP {

    /**
     * Precision for the BigDecimal arithmetic in the degree conversions; 25 digits keeps every
     * decimilliarcsec of a full circle (about 1.3e10) exact.
     */
    private static MathContext workingPrecision = new MathContext(25);

    public final static int DECIMAL_PLACES_ACCURACY = 4;

    /**
     * The number of hours to the degree, or alternatively, the number of
     * degrees to the hour.
     */
    public final static double HOURS_TO_DEGREES = 15.0;

    /**
     * 90 degrees in decimilliarcsec: 90 * 36,000,000 = 3,240,000,000. It is both the maximum and
     * the minimum declination magnitude.
     */
    public final static long MAX_DECIMILLISECS_DEC = 3240000000L;

    /**
     * The largest RA held, in decimilliarcsec of arc. 24h * 15 = 360 degrees = 12,960,000,000,
     * less 15, which is 23:59:59.9999 multiplied by 15.
     */
    public final static long MAX_DECIMILLISECS_RA = 12959999985L;

    public final static long DECIMILLISECS_PER_SEC = 10000;

    public final static long MILLISECS_PER_SEC = 1000;

    /**
     * The number of seconds per minute.
     */
    public final static long SECONDS_PER_MINUTE = 60;

    /**
     * The number of minutes per degree.
     */
    public final static long MINUTES_PER_DEGREE = 60;

    /**
     * The number of minutes per hour.
     */
    public final static long MINUTES_PER_HOUR = 60;

    /**
     * Works out to 3,240,000,000 / 36,000,000 = 90.
     */
    public final static long DEC_MAX_DEGREES = MAX_DECIMILLISECS_DEC / (MINUTES_PER_DEGREE * SECONDS_PER_MINUTE * DECIMILLISECS_PER_SEC);

    public final static long RA_MAX_HOURS = 24;

    public final static long DECIMILLISECS_PER_MINUTE = (SECONDS_PER_MINUTE * DECIMILLISECS_PER_SEC);

    /**
     * Decimilliarcsec in one degree, or decimilliseconds in one hour: 60 * 60 * 10,000 =
     * 36,000,000.
     */
    public final static long DECIMILLISECS_PER_UNIT = (MINUTES_PER_DEGREE * SECONDS_PER_MINUTE * DECIMILLISECS_PER_SEC);

    /**
     * Field widths: two digits for the leading units, minutes and seconds, and four fraction
     * digits.
     */
    public final static int FW_BEFORE = 2;

    public final static int FW_AFTER = 4;

    public final static BigDecimal BD_DECIMILLISECS_PER_UNIT = BigDecimal
            .valueOf(DECIMILLISECS_PER_UNIT);

    public final static BigDecimal BD_DECIMILLISECS_PER_MINUTE = BigDecimal
            .valueOf(DECIMILLISECS_PER_MINUTE);

    public final static BigDecimal BD_DECIMILLISECS_PER_SEC = BigDecimal
            .valueOf(DECIMILLISECS_PER_SEC);

    /**
     * Checks the bounds of a dd:mm:ss.dddd value and throws an
     * {@link InvalidCoordException} if it is out of bounds. All numbers but sign
     * should be positive and MAKE SENSE in a dd:mm:ss.dddd scheme.
     * 
     * @param sign
     *            -1 if the value is negative
     * @param degrees
     *            the degree value. Like all values it has to be positive.
     * @param minutes
     *            the minute value.
     * @param seconds
     *            the second value.
     * @param deciMilliSecs
     *            the value for decimilliseconds.
     * 
     * @throws InvalidCoordException
     *             if degrees/minutes/seconds/deciMilliSecs are out of bounds.
     * @see #checkBoundsHHMMSS
     */
    @SuppressWarnings("boxing")
    private static void checkBoundsDDMMSS(final int sign, int degrees,
            int minutes, int seconds, int deciMilliSecs)
            throws InvalidCoordException {

        // Callers pass degrees already made non-negative, because the sign travels separately.
        // That is why only the upper bound is tested here.
        if (degrees > DEC_MAX_DEGREES
                || minutes >= MINUTES_PER_DEGREE
                || seconds >= SECONDS_PER_MINUTE
                || deciMilliSecs >= DECIMILLISECS_PER_SEC) {
            throw new InvalidCoordException("Illegal DD:MM:SS value: "
                    + valuesToString(sign, degrees, minutes, seconds,
                            deciMilliSecs));
        }

        // Exactly 90 degrees is allowed only as 90:00:00.0000, so a declination never passes a
        // pole.
        if (degrees == DEC_MAX_DEGREES
                && (minutes > 0 || seconds > 0 || deciMilliSecs > 0)) {
            throw new InvalidCoordException("Illegal DD:MM:SS value: "
                    + valuesToString(sign, degrees, minutes, seconds,
                            deciMilliSecs));
        }

        if (minutes < 0 || seconds < 0 || deciMilliSecs < 0) {
            throw new InvalidCoordException("Illegal DD:MM:SS value: "
                    + valuesToString(sign, degrees, minutes, seconds,
                            deciMilliSecs));
        }
    }

    /**
     * Checks the bounds of a hh:mm:ss.dddd value and throws an
     * {@link InvalidCoordException} if it is out of bounds. All numbers, sign
     * included, should be positive and MAKE SENSE in a hh:mm:ss scheme.
     * 
     * @param sign
     *            -1 if the value is negative
     * @param hours
     *            the hour value. Like all values it has to be positive.
     * @param minutes
     *            the minute value.
     * @param seconds
     *            the second value.
     * @param deciMilliSecs
     *            the value for decimilliseconds.
     * 
     * @throws InvalidCoordException
     *             if sign/hours/minutes/seconds/deciMilliSecs are out of bounds.
     * @see #checkBoundsDDMMSS
     */
    @SuppressWarnings("boxing")
    private static void checkBoundsHHMMSS(final int sign, int hours,
            int minutes, int seconds, int deciMilliSecs)
            throws InvalidCoordException {

        // RA has no sign. Hours must be in 0..23, and minutes and seconds in 0..59.
        if (sign < 0
                || hours >= RA_MAX_HOURS
                || minutes >= MINUTES_PER_HOUR
                || deciMilliSecs < 0
                || hours < 0
                || minutes < 0
                || seconds < 0
                || seconds >= SECONDS_PER_MINUTE
                || deciMilliSecs >= DECIMILLISECS_PER_SEC) {
            throw new InvalidCoordException("Invalid HH:MM:SS.SSSS value: "
                    + valuesToString(sign, hours, minutes, seconds,
                            deciMilliSecs));
        }
    }

    /**
     * Returns an optional sign followed by XXMMSS.dddd.
     * 
     * @param number
     *            the number in decimilliseconds; XX and MM are zero padded to
     *            at least 2 digits.
     * 
     * @return XXMMSS.dddd as a String
     */
    public static String convertToXXMMSS(long number) {

        String sign = "";

        // The sign is stripped first so that % and / act on a magnitude. Java's % keeps the
        // dividend's sign, which would make negative fields.
        if (number < 0) {
            sign = "-";
            number = -number;
        }

        // Example: 123456789 gives 6789 decimilliseconds, then 45 s, 25 min and 3 units, so the
        // result is "032545.6789". The leading field is not wrapped at 24 or 60.
        long decimilliSecs = number % DECIMILLISECS_PER_SEC;
        number /= DECIMILLISECS_PER_SEC;
        long secs = number % SECONDS_PER_MINUTE;
        number /= SECONDS_PER_MINUTE;
        long mins = number % MINUTES_PER_HOUR;
        number /= MINUTES_PER_HOUR;
        return sign + TextUtils.zeroPadded(FW_BEFORE, number)
                + TextUtils.zeroPadded(FW_BEFORE, mins)
                + TextUtils.zeroPadded(FW_BEFORE, secs) + "."
                + TextUtils.zeroPadded(FW_AFTER, decimilliSecs);
    }

    /**
     * Takes a dd:mm:ss.dddd string and returns the degree.
     * 
     * @param value
     *            a decl-type dd:mm:ss.dddd string.
     * 
     * @return the degree, a value, -90 <= value <= 90.
     * 
     * @throws InvalidCoordException
     * @throws NumberFormatException
     * 
     */
    @SuppressWarnings("boxing")
	public static double DDMMSSToDeg(String value)
			throws InvalidCoordException, NumberFormatException {

        // The parsed value is already in decimilliarcsec. Dividing by 36,000,000 per degree gives,
        // for example, -30:30:00 -> -30.5.
        long dmas = DDMMSSToDecimilliarcsec(value);
        return (double) dmas / DECIMILLISECS_PER_UNIT;
    }

    /**
     * Takes a dd:mm:ss.dddd string and returns the dec. milliarcsec
     * representation.
     * 
     * @param dec
     *            a decl-type dd:mm:ss.dddd string.
     * 
     * @return the decimilliarcsec value as a long.
     * 
     * @throws InvalidCoordException
     * @throws NumberFormatException
     * 
     */
    public static long DDMMSSToDecimilliarcsec(String dec) throws InvalidCoordException,
            NumberFormatException {

        return stringToDecimilliarcsec(dec, false, false);

    }

    /**
     * Takes a hh:mm:ss.dddd string and returns the degree.
     * 
     * @param ra
     *            a ra-type hh:mm:ss.dddd string.
     * 
     * @return the degree value as a double.
     * 
     * @throws InvalidCoordException
     * @throws NumberFormatException
     * 
     */
    public static double HHMMSSToDeg(String ra)
            throws InvalidCoordException, NumberFormatException {

        // The parsed RA is already multiplied by 15, so this division yields degrees and not
        // hours. For example, 01:00:00 -> 540,000,000 -> 15.0.
        long dmas = HHMMSSToDecimilliarcsec(ra);
        BigDecimal ret = new BigDecimal(dmas, workingPrecision);
        ret = ret.divide(BD_DECIMILLISECS_PER_UNIT, workingPrecision);
        return ret.doubleValue();
    }

    /**
     * Takes a hh:mm:ss.dddd string and returns the decimilliarcsec
     * representation.
     * 
     * @param ra
     *            a ra-type hh:mm:ss.dddd string.
     * 
     * @return the decimilliarcsec value as a long.
     * 
     * @throws InvalidCoordException
     * @throws NumberFormatException
     * 
     */
    public static long HHMMSSToDecimilliarcsec(String ra) throws InvalidCoordException,
            NumberFormatException {

        return stringToDecimilliarcsec(ra, true, false);
    }

    /**
     * Takes a hh:mm:ss.dddd string and transforms it into arcseconds.
     * 
     * @param ra
     *            a hh:mm:ss.dddd string.
     * 
     * @return the right ascension in arcseconds.
     * 
     * @throws InvalidCoordException
     * @throws NumberFormatException
     * 
     */
	@SuppressWarnings( { "boxing" })
	public static double HHMMSSToSec(String ra) throws InvalidCoordException, NumberFormatException {
        // Because of the ×15 applied in parsing, this yields arcseconds of arc. 00:00:01 gives
        // 15.0, not 1.0.
        long dmas = HHMMSSToDecimilliarcsec(ra);
        return (double) dmas / DECIMILLISECS_PER_SEC;
    }

    
    /**
     * Is a number legit for the limits of a declination,
     * in decimilliarcsec?
     * 
     * @param dec decimilliarcsec declination value.
     * 
     * @return <code>true</code> if the value is within the limits.
     */
    @SuppressWarnings("boxing")
	public static boolean isValidDec(long dec) {
        // Both ends are inclusive, so -90 and +90 degrees are valid.
        return -MAX_DECIMILLISECS_DEC <= dec && dec <= MAX_DECIMILLISECS_DEC;
    }

    
    /**
     * Is a number legit for the limits of a declination,
     * in decimilliarcsec?
     * 
     * @param dec decimilliarcsec declination value.
     * 
     * @return <code>true</code> if the value is within the limits.
     */
    public static boolean isValidDec(BigDecimal dec) {
        // compareTo is tested against 1 (greater), so equality at either bound counts as valid.
        return BigDecimal.valueOf(MAX_DECIMILLISECS_DEC).negate().compareTo(dec) != 1
            && dec.compareTo(BigDecimal.valueOf(MAX_DECIMILLISECS_DEC )) != 1;
    }

    /**
     * Is a number legit for the limits of a right ascension,
     * in decimilliarcsec?
     * 
     * @param ra decimilliarcsec right ascension value.
     * @return <code>true</code> if the value is within the limits.
     */
    @SuppressWarnings("boxing")
	public static boolean isValidRA(long ra) {
        // Both ends are inclusive, so 23:59:59.9999 is valid.
        return 0 <= ra && ra <= MAX_DECIMILLISECS_RA;
    }

    /**
     * Is a number legit for the limits of a right ascension,
     * in decimilliarcsec?
     * 
     * @param ra decimilliarcsec right ascension value.
     * @return <code>true</code> if the value is within the limits.
     */
    public static boolean isValidRA(BigDecimal ra) {
        return BigDecimal.ZERO.compareTo(ra) != 1
            && ra.compareTo(BigDecimal.valueOf(MAX_DECIMILLISECS_RA + 1)) != 1;
    }

    /**
     * Takes degrees and calculates the dd:mm:ss.dddd value for them as a
     * string.
     * 
     * @param degrees
     *            the degrees
     * @return the dd:mm:ss.dddd as a String.
     * 
     * @throws InvalidCoordException
     * @throws OutOfRangeException
     */
    public static String degToDDMMSS(double degrees) throws 
            OutOfRangeException, InvalidCoordException {

        // The double is taken at 25 significant digits before scaling to decimilliarcsec, and the
        // string conversion then truncates to four decimals.
        BigDecimal dmas = new BigDecimal(degrees, workingPrecision);
        dmas = dmas.multiply(BigDecimal.valueOf(DECIMILLISECS_PER_UNIT),
                workingPrecision);
        return decimilliarcsecToString(dmas, false, false);
    }

    /**
     * Takes degrees and calculates the hh:mm:ss.dddd value for them as a
     * string.
     * 
     * @param degrees
     *            the degrees
     * @return the hh:mm:ss.dddd as a String.
     * 
     * @throws InvalidCoordException
     * @throws OutOfRangeException
     */
    public static String degToHHMMSS(double degrees) throws 
            OutOfRangeException, InvalidCoordException {
        BigDecimal dmas = new BigDecimal(degrees, workingPrecision);
        dmas = dmas.multiply(BigDecimal.valueOf(DECIMILLISECS_PER_UNIT),
                workingPrecision);
        return decimilliarcsecToString(dmas, true, false);
    }

    /**
     * Converts a decimilliarcsec Dec value into a dd:mm:ss.dddd String.
     * 
     * @param value the declination in decimilliarcsec.
     * @return the dd:mm:ss.dddd representation.
     * @throws OutOfRangeException
     * @throws InvalidCoordException
     */
    public static String decimilliarcsecToDDMMSS(long value) throws OutOfRangeException,
            InvalidCoordException {

        return decimilliarcsecToString(BigDecimal.valueOf(value), false,
                false);
    }

    /**
     * Converts a decimilliarcsec RA value into a hh:mm:ss.dddd String.
     * 
     * @param value the right ascension in decimilliarcsec.
     * @return the hh:mm:ss.dddd representation.
     * @throws OutOfRangeException
     * @throws InvalidCoordException
     */
    public static String decimilliarcsecToHHMMSS(long value) throws OutOfRangeException, InvalidCoordException {
        return decimilliarcsecToString(BigDecimal.valueOf(value), true,
                false);
    }

    /**
     * Takes the decimilliarcesc RA or Dec value and returns a sexagesimal
     * representation of it.
     * 
     * @param dmas
     *            a RA or Dec given in dec. masec.
     * @param isRA
     *            whether it is a RA value. If so, the value is divided by
     *            {@link #HOURS_TO_DEGREES} and checked against the RA limits.
     * @param noCheck
     *            if it is true, then we do not check the value of the argument.
     * 
     * @return the equivalent string representation of this value, either as a
     *         dd:mm:ss.dddd or hh:mm:ss.dddd value, depending on the arguments.
     * 
     * @throws InvalidCoordException
     * @throws OutOfRangeException
     * 
     * @see #isValidRA(BigDecimal)
     * @see #isValidDec(BigDecimal)
     * 
     */
    public static String decimilliarcsecToString(BigDecimal dmas,
            boolean isRA, boolean noCheck) throws OutOfRangeException,
            InvalidCoordException {
        if (!noCheck) {
            if (isRA) {
                if (!isValidRA(dmas)) {
                    throw new InvalidCoordException(
                            "Invalid masec RA: " + dmas);
                }
            } else if (!isValidDec(dmas)) {
                throw new InvalidCoordException("Invalid masec Dec: "
                        + dmas);
            }
        }

        BigDecimal value;
        // Division precision follows the number of digits in the input, so integer inputs keep the
        // RA division by 15 to that many significant digits.
        MathContext mathContext = new MathContext(dmas.precision());

        DecimalFormat decimalFormat = new DecimalFormat();
        // The root locale's symbols keep the decimal point whatever the default locale.
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
        // At least two integer digits and four fraction digits, e.g. 5.5 s -> "05.5000".
        // RoundingMode.DOWN truncates, so the seconds field never rounds up to 60.
        decimalFormat.setMinimumIntegerDigits(FW_BEFORE);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.setMinimumFractionDigits(DECIMAL_PLACES_ACCURACY);

        // RA values arrive in arc units (×15). Dividing by 15 brings them back to time units
        // before they are split into h:m:s.
        if (isRA) {
            value = dmas.divide(BigDecimal.valueOf(HOURS_TO_DEGREES),
                    mathContext);
        } else {
            // For declinations this keeps the value as given, with its own scale.
            value = new BigDecimal(dmas.toString());
        }

        /*
         * Handling negatives.
         */
        char sign = ' ';

        if (value.compareTo(BigDecimal.ZERO) < 0) {
            sign = '-';
            value = value.negate();
        }

        // Only the integer quotient is used. The remainder is recomputed by subtraction so that
        // fractional decimilliseconds stay in value and reach the seconds field.
        BigDecimal[] dr = value.divideAndRemainder(
                BD_DECIMILLISECS_PER_UNIT, mathContext);
        BigDecimal units = dr[0];
        value = value
                .subtract(units.multiply(BD_DECIMILLISECS_PER_UNIT));

        dr = value.divideAndRemainder(BD_DECIMILLISECS_PER_MINUTE,
                mathContext);

        BigDecimal minutes = dr[0];
        value = value.subtract(minutes
                .multiply(BD_DECIMILLISECS_PER_MINUTE));


        // Seconds keep their fraction here; the DecimalFormat above limits it to four places.
        BigDecimal seconds = value.divide(
                BD_DECIMILLISECS_PER_SEC, mathContext);

        return sign
                + TextUtils.zeroPadded(FW_BEFORE, units.intValue()) + ":"
                + TextUtils.zeroPadded(FW_BEFORE, minutes.intValue()) + ":"
                + decimalFormat.format(seconds);
    }

    /**
     * Parses a dd:mm:ss(.sss) Dec value into a dd:mm:ss.dddd String.
     * 
     * @param dec
     *            the declination
     * @return a String representation conformed to the dd:mm:ss.dddd standard.
     * @throws NumberFormatException
     * @throws InvalidCoordException
     * @throws OutOfRangeException
     */
    public static String normalizeDec(String dec)
            throws OutOfRangeException, InvalidCoordException,
            NumberFormatException {
        // The string is parsed and re-formatted, so any accepted form (with or without colons, or
        // with a leading '+') comes back in the dd:mm:ss.dddd layout.
        long dmas = DDMMSSToDecimilliarcsec(dec);
        return decimilliarcsecToDDMMSS(dmas);
    }

    /**
     * Parses a hh:mm:ss(.sss) RA value into a hh:mm:ss.dddd String.
     * 
     * @param ra
     *            the RA.
     * @return a String representation conforms to the hh:mm:ss.dddd standard.
     * @throws NumberFormatException
     * @throws InvalidCoordException
     * @throws OutOfRangeException
     */
    public static String normalizeRa(String ra)
            throws OutOfRangeException, InvalidCoordException,
            NumberFormatException {
        long dmas = HHMMSSToDecimilliarcsec(ra);
        return decimilliarcsecToHHMMSS(dmas);
    }

    /**
     * Rounds a value half away from zero to the given number of decimal places.
     * 
     * @param db the value to round.
     * @param places the number of decimal places.
     * @return the rounded value.
     */
    public static double round(double db, int places) {
        // base = 10^places, built by repeated multiplication; places <= 0 leaves it at 1.
        double base = 1;
        for (int i = 1; i <= places; i++) {
            base *= 10;
        }
        double tmp = db * base;

        // The cast to int truncates toward zero, so adding or subtracting 0.5 gives
        // half-away-from-zero. For example, 1.25 at 1 place gives 12.5 + 0.5 -> 13 -> 1.3, and
        // -1.25 gives -1.3.
        if (tmp >= 0) {
            tmp += 0.5;
        } else {
            tmp -= 0.5;
        }
        // The scaled value must fit in an int.
        int ip = (int) tmp;
        tmp = ip / base;
        return tmp;
    }


    /**
     * Takes seconds and returns a hh:mm:ss.dddd representation as a string.
     * 
     * @param seconds the seconds.
     * 
     * @return a string representation.
     * @throws OutOfRangeException
     * @throws InvalidCoordException
     */
    public static String secToHHMMSS(long seconds) throws OutOfRangeException, 
            InvalidCoordException {
        BigDecimal dmas = BigDecimal.valueOf(seconds).multiply(BigDecimal.valueOf(DECIMILLISECS_PER_SEC));
        return decimilliarcsecToString(dmas, false, false);

    }

    /**
     * Returns a dec. milliarcsec representation (as a long) of a dd:mm:ss.dddd
     * string.
     * 
     * @param value
     *            the sexagesimal value.
     * @param isRA
     *            whether it is an ra value or decl value.
     * @param noCheck
     *            if <code>true</code> then the arguments are not checked.
     * 
     * @throws NumberFormatException
     *             if the value was not a number.
     * @throws InvalidCoordException
     *             if one of the values was not within bounds.
     * 
     */
    private static long stringToDecimilliarcsec(String value,
            final boolean isRA, boolean noCheck)
            throws InvalidCoordException, NumberFormatException {

        long result = 0l;
        try {
            // A leading '+' is dropped, so "+10:00:00" parses like "10:00:00".
            value = value.trim();
            if (value.startsWith("+")) {
                value = value.substring(1);
            }

            // Input without any colon or space goes to the fixed-width parser.
            if (value.indexOf(':') == -1 && value.indexOf(' ') == -1) {
                return stringToDecimilliarcsecNoColons(value, isRA, noCheck);
            }

            result = 0l;
            // Spaces count as separators too, so "12 30 45" parses like "12:30:45".
            StringTokenizer st = new StringTokenizer(value, " :");
            String unitsString = st.nextToken();

            int minutes = 0;
            int seconds = 0;
            int deciMilliSecs = 0;
            int sign = 1;
            
            if (st.hasMoreTokens()) {

                minutes = new Integer(st.nextToken());

                if (st.hasMoreTokens()) {

                    // The delimiter set is changed here so that '.' or ',' ends the seconds token
                    // and the fraction can follow.
                    seconds = new Integer(st.nextToken(": ,."));

                    if (st.hasMoreTokens()) {
                        /*
                         * We are going to try to load the deciMillisecs
                         * carefully, with all its digits.
                         */
                        String tms = st.nextToken(".,");

                        for (int j = 1; j <= FW_AFTER; j++) {
                            tms += "0";
                        }

                        tms = tms.substring(0, FW_AFTER);

                        deciMilliSecs = new Integer(tms);
                    }
                }

            }

            int units;
            // The sign is read from the text and not from the integer, so "-00:30:00" keeps its
            // negative sign even though -0 parses as 0.
            if (unitsString.startsWith("-")) {
                sign = -1;
                units = -new Integer(unitsString);
            } else {
                units = new Integer(unitsString);
            }

            if (!noCheck) {
                if (isRA) {
                    checkBoundsHHMMSS(sign, units, minutes, seconds,
                            deciMilliSecs);
                } else {
                    checkBoundsDDMMSS(sign, units, minutes, seconds,
                            deciMilliSecs);
                }

            }

            // Example: 12:30:45.5000 -> 12*36,000,000 + 30*600,000 + 45*10,000 + 5000 =
            // 450,455,000.
            result = sign
                    * (units * DECIMILLISECS_PER_UNIT + minutes
                            * DECIMILLISECS_PER_MINUTE + seconds
                            * DECIMILLISECS_PER_SEC + deciMilliSecs);

            // RA time is scaled by 15 into arc units, so RA and Dec share one decimilliarcsec
            // scale.
            if (isRA)
                result *= 15L;

            return result;
        } catch (NumberFormatException e) {
            // The message is rewrapped, but the exception type stays NumberFormatException for
            // callers.
            throw new NumberFormatException(
                    "Invalid number: '" + e.getMessage() + "'");
        }
    }

    /**
     * Parses a dd:mm:ss.dddd or hh:mm:ss.dddd string without colons and
     * returns the result as a long containing the dec. milliarcsec
     * representation.
     * 
     * @param value
     *            the string to be parsed.
     * @param isRA
     *            if it is a RA string (hh:mm:ss.dddd) or Dec
     *            (dd:mm:ss.dddd).
     * @param noCheck
     *            if it is true, then we do not check the bounds of the value.
     * @throws NumberFormatException
     *             if part of the value is not a number.
     * @throws InvalidCoordException
     *             if the value is out of bounds or it is badly constructed.
     * @see #checkBoundsDDMMSS(int, int, int, int, int)
     */
    private static long stringToDecimilliarcsecNoColons(
            String value, final boolean isRA, boolean noCheck)
            throws InvalidCoordException, NumberFormatException {

        // The integer part spans six digits: two each for units, minutes and seconds.
        int length = FW_BEFORE * 3;
        String zeros = "000000";
        long result = 0l;
        int iPoint = -1;
        int iSign = -1;
        String main = null;
        String frac = "0000";

        int t = 0;
        int l = 0;

        value = value.trim();

        t = value.indexOf('.');
        l = value.length();
        if (t == -1) {
            iPoint = l;
        } else {
            iPoint = t;
        }

        int sign;
        if (value.startsWith("-")) {
            iSign = 1;
            sign = -1;
        } else {
            iSign = 0;
            sign = 1;
        }

        // Takes the integer digits between the optional '-' and the '.' (or the end of the
        // string).
        main = value.substring(iSign, iPoint).trim();

        // With a fraction present, the integer digits are padded by TextUtils.padded to six.
        // Without one, a single digit first gets a leading zero and is then right-padded, so "12"
        // reads as 12:00:00.
        if (iPoint < l) {
            frac = value.substring(iPoint + 1, l) + "0000";
            main = TextUtils.padded(zeros, length, main);
        } else {

            if (main.length() == 1) {
                main = "0" + main;
            }

            main = TextUtils.rightpadded(zeros, length, main);
        }

        // As in the colon form, the fraction is left-aligned and cut to four digits: ".25" ->
        // "2500".
        frac = frac.substring(0, FW_AFTER);

        // More than six integer digits cannot be split into uu/mm/ss and is rejected.
        if (main.length() > length) {
            throw new InvalidCoordException("String too long: '"
                    + value + "'");
        }

        String uu = main.substring(0, FW_BEFORE);
        String mm = main.substring(FW_BEFORE, FW_BEFORE * 2);
        String ss = main
                .substring(FW_BEFORE * 2, FW_BEFORE * 3);

        int units = 0;

        try {
            units = new Integer(uu);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(
            e.getMessage());
        }

        int minutes = new Integer(mm);
        int seconds = new Integer(ss);
        int decimillisecs;

        try {
            decimillisecs = new Integer(frac);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(
            e.getMessage());
        }

        if (!noCheck) {
            if (isRA) {
                checkBoundsHHMMSS(sign, units, minutes, seconds,
                        decimillisecs);
            } else {
                checkBoundsDDMMSS(sign, units, minutes, seconds,
                        decimillisecs);
            }
        }

        // Same composition as the colon form. For example, "123045.5" -> 12:30:45.5000 ->
        // 450,455,000, multiplied by 15 for an RA.
        result = sign
                * (units * DECIMILLISECS_PER_UNIT + minutes
                        * DECIMILLISECS_PER_MINUTE + seconds
                        * DECIMILLISECS_PER_SEC + decimillisecs);

        if (isRA)
            result *= 15L;

        return result;
    }

    /**
     * Builds the text for error messages. Fields are not zero-padded, so 5 decimilliseconds shows
     * as ".5".
     */
    private static String valuesToString(final int sign, int degrees,
            int minutes, int seconds, int deciMilliSecs) {
        String ret = null;
        if (sign < 0) {
            ret = "-";
        } else {
            ret = "";
        }
        ret += degrees + ":" + minutes + ":" + seconds + "."
                + deciMilliSecs;
        return ret;
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Convert4DP() {
    }
}
