/*
 * Formats and parses java.util.Date values through shared static SimpleDateFormat instances, one
 * per pattern, and builds Romanian relative labels and duration strings from Calendar fields. init
 * sets every shared formatter to Europe/Bucharest. Until it runs, the formatters use the JVM
 * default zone, so it belongs before any format or parse. Most methods catch their own exceptions,
 * so parsers give null, 0 or the current date and formatters give an empty string or a dash
 * instead of throwing.
 */
package a;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * The static block has already built all thirteen formatters, because class initialization
     * finishes before any static method runs.
     */
    public static void init() {
        try {
            TimeZone DEFAULT = TimeZone.getTimeZone("Europe/Bucharest");
            dateFormatIso.setTimeZone(DEFAULT);
            dateFormatIsoMillis.setTimeZone(DEFAULT);
            dateFormatDate.setTimeZone(DEFAULT);
            dateFormatIsoDate.setTimeZone(DEFAULT);
            dateFormatEUDate.setTimeZone(DEFAULT);
            dateFormatEUShortDate.setTimeZone(DEFAULT);
            dateFormatDateYMD.setTimeZone(DEFAULT);
            dateFormatTime.setTimeZone(DEFAULT);
            dateFormatLongTime.setTimeZone(DEFAULT);
            dateFormatLongTimeROTZ.setTimeZone(DEFAULT);
            dateFormat.setTimeZone(DEFAULT);
            dateFormatFull.setTimeZone(DEFAULT);
            dateFormatEUShort.setTimeZone(DEFAULT);
        } catch (Exception ex) {
        }
    }

    private final static SimpleDateFormat dateFormatIso;
    private final static SimpleDateFormat dateFormatIsoMillis;
    private final static SimpleDateFormat dateFormatDate;
    private final static SimpleDateFormat dateFormatIsoDate;
    private final static SimpleDateFormat dateFormatEUDate;
    private final static SimpleDateFormat dateFormatEUShortDate;
    private final static SimpleDateFormat dateFormatDateYMD;
    private final static SimpleDateFormat dateFormatTime;
    private final static SimpleDateFormat dateFormatLongTime;
    private final static SimpleDateFormat dateFormatLongTimeROTZ;
    private final static SimpleDateFormat dateFormat;
    private final static SimpleDateFormat dateFormatFull;
    private final static SimpleDateFormat dateFormatEUShort;

    static {
        // Locale.US keeps digits and parsing the same on every device locale.
        dateFormatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormatIsoMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        dateFormatDate = new SimpleDateFormat("MM/dd/yy", Locale.US);
        dateFormatIsoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormatEUDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        dateFormatEUShortDate = new SimpleDateFormat("dd.MM", Locale.US);
        dateFormatDateYMD = new SimpleDateFormat("yyyyMMdd", Locale.US);
        dateFormatTime = new SimpleDateFormat("HH:mm", Locale.US);
        dateFormatLongTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // This has the same pattern as dateFormatLongTime and gets the same zone in init, so
        // formatAsLongTime and formatAsLongTimeROTZ give identical text.
        dateFormatLongTimeROTZ = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // The two spaces between date and time appear as-is in the output of format.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormatEUShort = new SimpleDateFormat("dd.MM HH:mm", Locale.US);
    }

    /**
     * Turning every space into 'T' accepts both separators. DateFormat.parse(String) may stop
     * before the end of the text, so trailing text after the seconds, such as an offset, is
     * ignored and the value is read in the formatter's zone. Null or unparsable input gives null.
     */
    public static Date parseIso(String stringDate) {
        Date out = null;
        try {
            if (stringDate != null) {
                out = dateFormatIso.parse(stringDate.replace(' ', 'T'));
            }
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * A failed parse maps to 0, so it cannot be told apart from the epoch itself.
     */
    public static long parseIsoAsTime(String stringDate) {
        Date d = parseIso(stringDate);
        if (d == null) {
            return 0;
        }
        return d.getTime();
    }

    /**
     * Null input throws at indexOf and is caught, so it returns null, as unparsable text does.
     */
    public static Date parseIsoMillis(String s) {
        Date out = null;

        try {
            // pad the fraction to three digits when it is followed by a '+' offset
            String addZero = null;
            // SSS reads the fraction as a whole millisecond count, so ".5" alone would mean 5 ms.
            // In "12:00:00.5+02:00" the dot sits two places before '+', so the text is cut at '+'
            // and "00" appended, giving ".500".
            int posDot = s.indexOf('.');
            if (posDot > -1) {
                int posPlus = s.indexOf('+', posDot);
                if (posPlus > -1) {
                    // posDot + 3 means two fraction digits and posDot + 2 means one. Cutting at
                    // '+' also drops the offset. A '-' offset or a fraction at the end of the text
                    // is parsed unpadded.
                    if (posDot + 3 == posPlus) {
                        addZero = s.substring(0, posPlus) + "0";
                    } else if (posDot + 2 == posPlus) {
                        addZero = s.substring(0, posPlus) + "00";
                    }
                }
            }
            if (addZero == null) {
                out = dateFormatIsoMillis.parse(s);
            } else {
                out = dateFormatIsoMillis.parse(addZero);
            }

        } catch (Exception ex) {
        }

        return out;
    }

    public static long parseIsoMillisAsTime(String stringDate) {
        Date d = parseIsoMillis(stringDate);
        if (d == null) {
            return 0;
        }
        return d.getTime();
    }

    /**
     * Unboxing a null Long throws and is caught, so null gives null. formatAsDate(long) reaches
     * this through autoboxing.
     */
    public static Date createFromMillis(Long millis) {
        Date d = null;
        try {
            d = new Date(millis.longValue());
        } catch (Exception ex) {
        }
        return d;
    }

    /**
     * Like the other single-pattern formatters below, this returns an empty string, never null,
     * for a null date or a formatting exception.
     */
    public static String formatAsDate(Date date) {
        String out = "";
        if (date == null) {
            return out;
        }
        try {
            out = dateFormatDate.format(date);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsIsoDate(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatIsoDate.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * The int's digits are read as yyyyMMdd. parseYYYYMMDD falls back to the current date, so an
     * unparsable value formats as today rather than as an empty string.
     */
    public static String formatAsIsoDate(int formattedDate) {
        return formatAsIsoDate(parseYYYYMMDD(String.valueOf(formattedDate)));
    }

    public static String formatAsEUDate(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatEUDate.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsEUShortDate(Date date) {
        String out = "";
        if (date == null) {
            return out;
        }
        try {
            out = dateFormatEUShortDate.format(date);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsDate(long millis) {
        String out = "";
        try {
            out = dateFormatDate.format(createFromMillis(millis));
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsTime(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatTime.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsLongTime(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatLongTime.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsLongTimeROTZ(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatLongTimeROTZ.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    public static String format(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormat.format(d);
        } catch (Exception ex) {
        }
        return out;
    }


    public static String formatFull(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatFull.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * The yyyyMMdd text is parsed as an int, which formatAsIsoDate(int) turns back into text. Null
     * gives 0.
     */
    public static int formatAsYYYYMMDD(Date d) {
        int out = 0;
        if (d == null) {
            return out;
        }
        try {
            out = Integer.parseInt(dateFormatDateYMD.format(d));
        } catch (Exception ex) {
        }
        return out;
    }

    public static String formatAsEUShort(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            out = dateFormatEUShort.format(d);
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * From one hour up, only whole hours show, truncated: 5400 gives "1 ora" and 7200 gives "2
     * ore". Below that, 125 gives m = 2, s = 5 and "02:05".
     */
    public static String formatAsCountdown(int seconds) {
        String out = "";
        try {
            if (seconds >= 3600) {
                out = (seconds / 3600) + ((seconds / 3600) > 1 ? " ore" : " ora");
            } else {
                int m = seconds / 60;
                int s = seconds % 60;
                out = (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s);
            }
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * The span is truncated to whole minutes: 135 gives "2h 15m", while 120 keeps the trailing
     * space as "2h ". A null argument throws inside the try and leaves "-".
     */
    public static String formatAsHMDuration(Date startTime, Date stopTime) {
        String out = "-";
        try {
            long diff = (stopTime.getTime() - startTime.getTime());
            long minsTotal = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
            if (minsTotal >= 60) {
                long mins = minsTotal % 60;
                out = (minsTotal / 60) + "h " + (mins == 0 ? "" : mins + "m");
            } else {
                out = minsTotal + "m";
            }
        } catch (Exception ex) {
        }
        return out;
    }

    /**
     * Only values above 60 switch to hours, so 60 gives "60 min" and 125 gives "2:05 ore".
     */
    public static String formatMinutes(int minutes) {
        if (minutes > 60) {
            int mins = minutes % 60;
            String minutesS = mins < 10 ? "0" + mins : "" + mins;
            return (minutes / 60) + ":" + minutesS + " ore";
        }
        return minutes + " min";
    }

    /**
     * The fallback is the current time, not null, for null or unparsable input.
     */
    public static Date parseYYYYMMDD(String input) {
        Date out = new Date();
        try {
            if (input != null) {
                out = dateFormatDateYMD.parse(input);
            }
        } catch (Exception ex) {

        }
        return out;
    }

    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    private final static String[] roMonthNames = {"ian", "feb", "mar", "apr", "mai", "iun", "iul", "aug", "sept", "oct", "noi", "dec"};

    /**
     * Both calendars use Europe/Bucharest, so "today" and "yesterday" follow that zone's day
     * boundaries.
     */
    public static String formatAsRoRelativeDate(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Bucharest"));
            Calendar dCal = Calendar.getInstance(c.getTimeZone());
            dCal.setTime(d);
            int year = dCal.get(Calendar.YEAR);
            int month = dCal.get(Calendar.MONTH);
            int day = dCal.get(Calendar.DAY_OF_MONTH);
            int dayOfYear = dCal.get(Calendar.DAY_OF_YEAR);
            int dh = dCal.get(Calendar.HOUR_OF_DAY);
            int dm = dCal.get(Calendar.MINUTE);
            String hm = (dh < 10 ? "0" + dh : dh) + ":" + (dm < 10 ? "0" + dm : dm);
            int cDayOfYear = c.get(Calendar.DAY_OF_YEAR);
            // Within the current year, an equal day of year means today and one less means
            // yesterday. Any other day, later ones included, gets day and month without the year.
            if (year == c.get(Calendar.YEAR)) {
                if (dayOfYear == cDayOfYear) {
                    out = "astăzi, " + hm;
                } else if (dayOfYear == cDayOfYear - 1) {
                    out = "ieri, " + hm;
                } else {
                    out = day + " " + roMonthNames[month];
                }
            } else if (year == c.get(Calendar.YEAR) - 1 && cDayOfYear == 1 && dayOfYear == dCal.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                out = "ieri, " + hm;
            } else {
                out = day + " " + roMonthNames[month] + " " + year;
            }
        } catch (Exception ex) {

        }
        return out;
    }

    /**
     * Fields are read in the JVM default zone, so day 5 of month index 2 gives "5 mar".
     */
    public static String formatAsRoDayMonth(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Bucharest"));
            Calendar dCal = Calendar.getInstance();
            dCal.setTime(d);
            int month = dCal.get(Calendar.MONTH);
            int day = dCal.get(Calendar.DAY_OF_MONTH);
            out = day + " " + roMonthNames[month];
        } catch (Exception ex) {

        }
        return out;
    }

    public static String formatAsRoDMY(Date d) {
        String out = "";
        if (d == null) {
            return out;
        }
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Bucharest"));
            Calendar dCal = Calendar.getInstance();
            dCal.setTime(d);
            int year = dCal.get(Calendar.YEAR);
            int month = dCal.get(Calendar.MONTH);
            int day = dCal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, hence + 1. No field is padded, so the 5th of March
            // gives "5.3." plus the year.
            out = day + "." + (month + 1) + "." + year;
        } catch (Exception ex) {

        }
        return out;
    }

    /**
     * Both instants are truncated to whole seconds before subtracting, and the difference is cast
     * to int. The result is positive for past dates.
     */
    public static int getElapsedSecondsFrom(Date date) {
        if (date == null) {
            return 0;
        }
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Bucharest"));
            c.setTime(new Date());
            Calendar dCal = Calendar.getInstance();
            dCal.setTime(date);
            long secondsc = c.getTimeInMillis() / 1000;
            long secondsd = dCal.getTimeInMillis() / 1000;
            return (int) (secondsc - secondsd);
        } catch (Exception ex) {

        }
        return 0;
    }


    /**
     * TimeUnit.convert truncates toward zero, so 1999 ms gives 1. The result is negative when end
     * precedes start and 0 when either argument is null.
     */
    public static int getSecondsBetweenTwoDate(Date start, Date end) {
        try {
            long diff = (end.getTime() - start.getTime());
            return (int) TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {

        }
        return 0;
    }

}
