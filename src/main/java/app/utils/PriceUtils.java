package app.utils;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * a - b as exact decimal text, e.g. 99.9 and 69.7 give "30.2".
     */
    public static String calculateSaving(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).toPlainString();
    }
}
