package com.midadex.framework.smf;

import com.midadex.framework.constants.SmfConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SmfTimeDateUtils implements SmfConstants {

    /**
     * SimpleDateFormat is not thread-safe, so these shared formatters must not be used from
     * several threads at once. They use the default locale, so "EEE" day names must match it.
     */
    protected static final SimpleDateFormat formatterDateTime1 = new SimpleDateFormat("EEE dd.MM.yyyy HH:mm:ss.SS");
    protected static final SimpleDateFormat formatterDateTime2 = new SimpleDateFormat("EEE dd.MM.yyyy HH:mm:ss");

    /**
     * Combine date and time to a date value
     *
     * @param date String date e.g "EEE dd.MM.yyyy"
     * @param time String time e.g "00:09:53.25"
     * @return date time value
     */
    public static Date buildDateTime(String date, String time) {
        try {
            // A time with a fractional part, such as "00:09:53.25", needs the pattern that
            // includes .SS.
            if (time.contains(".")) {
                return formatterDateTime1.parse(date + " " + time);
            } else {
                return formatterDateTime2.parse(date + " " + time);
            }
        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * Convert miliseconds to HH:MM:ss
     *
     * @param timeInMillies
     * @return HH:MM:ss
     */
    public static String formatMilliSecondsToHMS(long timeInMillies) {
        long timeInSeconds = timeInMillies / 1000;
        long hours, minutes, seconds;

        hours = timeInSeconds / 3600;
        minutes = (timeInSeconds - hours * 3600) / 60;
        seconds = timeInSeconds - hours * 3600 - minutes * 60;

        return StringUtils.leftPad(Long.toString(hours), 2, "0") + ":"
                + StringUtils.leftPad(Long.toString(minutes), 2, "0") + ":"
                + StringUtils.leftPad(Long.toString(seconds), 2, "0");
    }

    /**
     * To calculate the time from the start date + time and the end date + time
     *
     * @param values
     * @return return the time difference from start to end as HH:MM:ss
     */
    public static String getJobDuration(Map<String, String> values) {

        // Rounding first rewrites the map entries to whole-second hh:mm:ss, so the caller's values
        // map is changed. A missing time turns into "00:00:00", not null.
        round(values, "SMF30RST");
        round(values, "SMF30TME");

        String startDay = values.get("SMF30STD");
        String endDay = values.get("SMF30DTE");
        String startTime = values.get("SMF30RST");
        String endTime = values.get("SMF30TME");

        Date startDate = SmfTimeDateUtils.buildDateTime(startDay, startTime);
        Date endDate = SmfTimeDateUtils.buildDateTime(endDay, endTime);


        if (startDate == null) {
            return null;
        }

        if (endDate == null) {
            return null;
        }

        // If the end is before the start, the difference is negative and the formatted parts come
        // out negative.
        long diffInMillies = endDate.getTime() - startDate.getTime();
        return formatMilliSecondsToHMS(diffInMillies);
    }

    /**
     * sum of all available cpu times
     *
     * @param values
     * @return
     */
    public static String getTotalCpu(Map<String, String> values) {

        round(values, "SMF30CPT");
        round(values, "SMF30CPS");
        round(values, "SMF30ICU");
        round(values, "SMF30ISB");
        round(values, "SMF30IIP");
        round(values, "SMF30RCT");
        round(values, "SMF30HPT");


        // Missing fields count as 0. Each value is rounded to whole seconds before the sum, so the
        // total can differ from the sum of the exact values.
        int cpuTime = getTimeInSecs(values.get("SMF30CPT"))
                + getTimeInSecs(values.get("SMF30CPS"))
                + getTimeInSecs(values.get("SMF30ICU"))
                + getTimeInSecs(values.get("SMF30ISB"))
                + getTimeInSecs(values.get("SMF30IIP"))
                + getTimeInSecs(values.get("SMF30RCT"))
                + getTimeInSecs(values.get("SMF30HPT"));

        // Seconds × 1000 is done in int, so a total above about 24 days overflows.
        return formatMilliSecondsToHMS(cpuTime * 1000);
    }

    /**
     * Round values to full seconds
     *
     * @param values
     * @param name
     */
    public static void round(Map<String, String> values, String name) {
        values.put(name, formatMilliSecondsToHMS(getTimeInSecs(values.get(name)) * 1000));
    }

    /**
     * Convert HH:MM:ss to seconds
     *
     * @param timeString HH:MM:ss
     * @return
     */
    public static int getTimeInSecs(String timeString) {

        if (timeString == null) {
            return 0;
        }

        // Only a three-part h:m:s string is accepted, otherwise the result is 0. Seconds are
        // rounded: "00:00:59.50" gives 60. Non-numeric parts throw NumberFormatException.
        String[] split = timeString.split("\\:");
        if (split.length == 3) {
            return Integer.parseInt(split[0]) * 3600 +
                    Integer.parseInt(split[1]) * 60 +
                    Math.round(Float.parseFloat(split[2]));
        } else {
            return 0;
        }

    }


}
