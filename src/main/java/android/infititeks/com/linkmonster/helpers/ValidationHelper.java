/*
 * Checks user-entered strings against fixed patterns. Each check returns false for null input
 * instead of throwing.
 */
package android.infititeks.com.linkmonster.helpers;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationHelper {


    public static boolean isEmailPhoneValid(String input) {
        if (input != null) {
            return isEmailValid(input) || isPhoneValid(input);
        }
        return false;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPhoneValid(String phone) {
        // Needs "009665" followed by exactly eight digits or hyphens: "009665" plus "12345678"
        // passes, while seven trailing digits fail.
        return phone != null && phone.matches("009665[0-9-]{8}");
    }

    public static boolean isCarPlateValid(String carPlate) {
        // Exactly three digits followed by three Latin letters, such as "123abc".
        return carPlate != null && carPlate.matches("\\d{3}[a-zA-Z]{3}");
    }

    public static boolean isPasswordValid(String password) {
        // Any three or more characters pass; content isn't checked.
        return password != null && password.length() > 2;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || TextUtils.isEmpty(value);
    }
}
