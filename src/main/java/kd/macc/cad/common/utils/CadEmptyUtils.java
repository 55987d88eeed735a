/*
 * Null-tolerant emptiness checks; the price lookup treats an empty list like a missing key and
 * moves on.
 */
package kd.macc.cad.common.utils;

import java.util.Collection;

public class CadEmptyUtils {

    /** True for null or 0. */
    public static boolean isEmpty(Long value) {
        return value == null || value == 0L;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
