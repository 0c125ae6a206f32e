/*
 * Routes each float through Float.toString, the shortest decimal that reads back as that float, so
 * BigDecimal subtracts those exact digits rather than binary noise.
 */
package app.utils;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * originalPrice - price as exact decimal text, e.g. 99.9 and 69.7 give "30.2".
     */
    public static String calculateSaving(float originalPrice, float price) {
        return new BigDecimal(Float.toString(originalPrice)).subtract(new BigDecimal(Float.toString(price))).toPlainString();
    }
}
