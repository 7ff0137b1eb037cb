/*
 * Number formatting and fallback parsing helpers. The formatters use the default-locale
 * NumberFormat, so separators follow the device locale. They treat Long.MIN_VALUE or
 * Double.MIN_VALUE as an empty marker, shown as a dash or the given text. Parsers return a
 * caller-given value instead of throwing on malformed text, and int arrays round-trip as
 * semicolon-separated text.
 */
package a;

import java.text.NumberFormat;

public class N {
    public static String format(long v, String emptyValue) {
        if (v == Long.MIN_VALUE) {
            return emptyValue;
        }
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(0);
        n.setMinimumFractionDigits(0);
        return n.format(v);
    }

    public static String format(long v) {
        return format(v, "-");
    }

    public static String format(double v, String emptyValue) {
        // Double.MIN_VALUE is the smallest positive double, so only that exact value counts as
        // empty.
        if (v == Double.MIN_VALUE) {
            return emptyValue;
        }
        // Zero fraction digits round with the formatter's default half-even mode, so 2.5 prints as
        // 2 and 3.5 as 4.
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(0);
        n.setMinimumFractionDigits(0);
        return n.format(v);
    }

    public static String format(double v) {
        return format(v, "-");
    }

    public static String format4Dec(double v, String emptyValue) {
        if (v == Double.MIN_VALUE) {
            return emptyValue;
        }
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(4);
        n.setMinimumFractionDigits(4);
        return n.format(v);
    }

    public static String format4Dec(double v) {
        return format4Dec(v, "-");
    }

    public static String format2Dec(double v) {
        if (v == Double.MIN_VALUE) {
            return "-";
        }
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(2);
        n.setMinimumFractionDigits(2);
        return n.format(v);
    }

    public static String format(double v, int decimals) {
        if (v == Double.MIN_VALUE) {
            return "-";
        }
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(decimals);
        n.setMinimumFractionDigits(decimals);
        return n.format(v);
    }

    public static String formatPercent(double v){
        if (v == Double.MIN_VALUE) {
            return "-";
        }
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(2);
        n.setMinimumFractionDigits(2);
        return n.format(v) + "%";
    }

    /**
     * Values below 50000 use plain formatting. Larger ones are floored to tenths of a thousand or
     * a million: 123456 gives floor(1234.56) = 1234 and so 123.4k, while 1000000 gives 1.0m with
     * the ".0" kept.
     */
    public static String formatAsKiloOrMilion(double v, int decimals) {
        if (v < 50000) {
            return format(v, decimals);
        } else if (v < 1000000) {
            double dv = Math.floor(v / 100);
            return (dv / 10) + "k";
        } else {
            double dv = Math.floor(v / 100000);
            return (dv / 10) + "m";
        }
    }

    /**
     * Integer division already truncates v / 100, so 123456 gives 1234 and 123.4k, as above.
     */
    public static String formatAsKiloOrMilion(long v, int decimals) {
        if (v < 50000) {
            return format(v);
        } else if (v < 1000000) {
            double dv = Math.floor(v / 100);
            return (dv/10) + "k";
        } else {
            double dv = Math.floor(v / 100000);
            return (dv/10) + "m";
        }
    }

    /**
     * Long.parseLong and Integer.parseInt throw NumberFormatException for null too, so null gives
     * the fallback.
     */
    public static long parseToLong(String s, long notValidValue) {
        try {
            return Long.parseLong(s);
        } catch (java.lang.NumberFormatException ex) {

        }
        return notValidValue;
    }


    public static int parseToInt(String s, int notValidValue) {
        try {
            return Integer.parseInt(s);
        } catch (java.lang.NumberFormatException ex) {

        }
        return notValidValue;
    }

    /**
     * Each piece is parsed with 0 for a bad one: "1;x;3" gives [1, 0, 3] and "" gives [0]. Only
     * text made entirely of separators, such as ";;", splits to an empty array and returns the
     * fallback, because split drops trailing empty strings.
     */
    public static int[] parseToIntArray(String s, int[] notValidValue) {
        if (s != null) {
            String[] ss = s.split(";");
            if (ss.length > 0) {
                int[] out = new int[ss.length];
                for (int i = 0; i < ss.length; i++) {
                    out[i] = parseToInt(ss[i], 0);
                }
                return out;
            }
        }
        return notValidValue;
    }

    public static double parseToDouble(String s, double notValidValue) {
        try {
            return Double.parseDouble(s);
        } catch (java.lang.NumberFormatException ex) {

        }
        return notValidValue;
    }

    /**
     * Inverse of parseToIntArray: [1, 0, 3] gives "1;0;3", and null or empty gives emptyValue.
     */
    public static String toString(int[] ints, String emptyValue) {
        if (ints == null) {
            return emptyValue;
        }
        int len = ints.length;
        if (len == 0) {
            return emptyValue;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(ints[i]);
        }

        return sb.toString();
    }

    /**
     * Long.MIN_VALUE is the empty marker and prints as "-".
     */
    public static String toString(long v) {
        if (v == Long.MIN_VALUE) {
            return "-";
        }
        return String.valueOf(v);
    }
}
