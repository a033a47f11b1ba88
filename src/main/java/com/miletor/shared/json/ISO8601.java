package com.miletor.shared.json;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 dates as the server exchanges them, e.g. "2016-05-12T10:11:12.123Z". Reads the full form
 * with or without fractional seconds and with "Z" or an offset such as "+02:00", and a plain date
 * such as "1990-04-01" (UTC midnight). Writes the full form in UTC.
 */
public final class ISO8601 {

    private static final String FULL = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    // Tried in order; the first that takes the whole text wins.
    private static final String[] PATTERNS = {FULL, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};

    private ISO8601() {
    }

    /** Formats the date in UTC, e.g. 0 gives "1970-01-01T00:00:00.000Z". */
    public static String fromDate(Date date) {
        return format(FULL).format(date);
    }

    /** Parses an ISO 8601 date; throws ParseException for any other text, including null. */
    public static Date toDate(String iso8601) throws ParseException {
        if (iso8601 == null) {
            throw new ParseException("null is not an ISO 8601 date", 0);
        }
        for (String pattern : PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern).parse(iso8601, position);
            if (date != null && position.getIndex() == iso8601.length()) {
                return date;
            }
        }
        throw new ParseException("Not an ISO 8601 date: " + iso8601, 0);
    }

    // SimpleDateFormat is not thread safe, so every call gets its own.
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
