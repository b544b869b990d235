package com.telvodex.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class TimeUtil {

    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());

    private TimeUtil() {
    }

    /**
     * Example: 3725 seconds give "1sa 2dk 5sn". Zero parts are left out, and 0 gives "0sn".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        StringBuilder builder = new StringBuilder();
        if (hours > 0) builder.append(hours).append("sa ");
        if (minutes > 0) builder.append(minutes).append("dk ");
        if (secs > 0 || builder.length() == 0) builder.append(secs).append("sn");
        return builder.toString().trim();
    }

    /**
     * Day.month.year hour:minute in the server's time zone.
     */
    public static String formatDate(long epochMillis) {
        return DATE_FORMAT.format(Instant.ofEpochMilli(epochMillis));
    }
}
