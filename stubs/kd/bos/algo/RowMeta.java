/*
 * Stand-in for the platform's RowMeta: the field names of a data set's rows, in order.
 */
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {
    private final String[] fieldNames;

    public RowMeta(String... fieldNames) {
        this.fieldNames = fieldNames;
    }

    /** The field's position, or -1 for a name this meta lacks. */
    public int getFieldIndex(String name) {
        return Arrays.asList(fieldNames).indexOf(name);
    }
}
