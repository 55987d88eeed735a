/*
 * Stand-in for the platform's RowX: one row of values, read and set by field index.
 */
package kd.bos.algox;

import java.math.BigDecimal;
import java.util.Arrays;

public class RowX {
    private final Object[] values;

    public RowX(Object... values) {
        this.values = values;
    }

    public Long getLong(int index) {
        return (Long) values[index];
    }

    public String getString(int index) {
        return values[index] == null ? null : values[index].toString();
    }

    public BigDecimal getBigDecimal(int index) {
        return (BigDecimal) values[index];
    }

    public Boolean getBoolean(int index) {
        return (Boolean) values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    /** A new row with the same values; setting it leaves this row as it was. */
    public RowX copy() {
        return new RowX(values.clone());
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
