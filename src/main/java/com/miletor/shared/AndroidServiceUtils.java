/*
 * Rewrites predicate text, splitting compound conditions into their parts and turning compared
 * field names into T-prefixed upper-underscore names.
 */
package com.miletor.shared;

import com.google.common.base.CaseFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidServiceUtils {
    private static final String COMPOUND_PREDICATES = "(\\b[Aa][Nn][Dd]\\b|&&|\\b[Oo][Rr]\\b|\\|\\|)";
    private static Pattern pattern = Pattern.compile("(\\w+)\\s*[=!<>~]+");

    public static String[] getPredicates(String predicate)
    {
        // Parts keep their surrounding whitespace; and/or match only as whole words in any letter
        // case.
        return predicate.split(COMPOUND_PREDICATES);
    }

    public static String formatQueryString(String in) {
        String f = in.replaceAll("==", "=").replaceAll("\\bnil\\b", "null");
        Matcher m = pattern.matcher(f);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String w = m.group();
            // The match includes the operator, so userId == nil becomes userId = null, then
            // T.USER_ID = null.
            m.appendReplacement(sb, "T." + CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, w));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
