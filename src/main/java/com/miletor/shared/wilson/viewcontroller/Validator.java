package com.miletor.shared.wilson.viewcontroller;

import java.util.regex.Pattern;

/**
 * Checks of the login and profile form fields. Each returns false for what the form reports as
 * missing (null or blank) or, for the email, invalid.
 */
public class Validator {

    /**
     * Something, one "@", something, a dot and something, with no spaces.
     */
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && password.trim().length() > 0;
    }

    /**
     * Both typed and the same.
     */
    public static boolean validatePasswords(String password, String passwordAgain) {
        return validatePassword(password) && password.equals(passwordAgain);
    }

    public static boolean validateName(String name) {
        return name != null && name.trim().length() > 0;
    }

    public static boolean validateJerseyNumber(String jerseyNumber) {
        return jerseyNumber != null && jerseyNumber.trim().length() > 0;
    }
}
