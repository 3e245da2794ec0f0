package android.infititeks.com.linkmonster.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regexx {

    static final Pattern ID_PATTERN = Pattern.compile("(?:status|videos)/(\\d+)");

    /**
     * The digits after "status/" in a tweet link or after "videos/" in a Facebook video link, or
     * the text itself when it is all digits. -1 when there is none.
     */
    public static long getTweetID(String text) {
        Matcher matcher = ID_PATTERN.matcher(text);
        if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
        }
        return text.matches("\\d+") ? Long.parseLong(text) : -1;
    }
}
