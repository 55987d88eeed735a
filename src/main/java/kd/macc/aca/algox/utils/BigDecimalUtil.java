/*
 * Treats a missing amount as zero, so sums need no null checks.
 */
package kd.macc.aca.algox.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {

    public static BigDecimal getOrZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
