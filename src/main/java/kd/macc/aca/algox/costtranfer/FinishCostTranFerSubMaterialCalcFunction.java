/*
 * Within each group, splits an amount across the rows whose element id is in materialElementId, in
 * proportion to each row's srcFieldName value. The result is written into targetFieldName. The
 * rounding remainder is then added to the row with the largest absolute source value, so the
 * written values sum to that row's totalFieldName value. All other rows pass through untouched,
 * and matched rows are emitted first.
 */
package kd.macc.aca.algox.costtranfer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;

public class FinishCostTranFerSubMaterialCalcFunction extends GroupReduceFunction {

    /**
     * Fallback scale used when the group has no matched rows or no usable unit precision.
     */
    private static final int DEFAULT_QTY_PRECISION = 10;

    private final String srcFieldName;

    private final String totalFieldName;

    private final String targetFieldName;

    private final Set<Long> materialElementId;

    private final int amtPrecision;

    public FinishCostTranFerSubMaterialCalcFunction(Set<Long> materialElementId, String srcFieldName, String totalFieldName,
                                                    String targetFieldName, int amtPrecision) {
        this.srcFieldName = srcFieldName;
        this.totalFieldName = totalFieldName;
        this.targetFieldName = targetFieldName;
        this.materialElementId = materialElementId;
        this.amtPrecision = amtPrecision;
    }

    @Override
    public void reduce(Iterable<RowX> values, Collector collector) {
        if (values == null || collector == null){
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal absTotal = BigDecimal.ZERO;
        List<RowX> rows = new ArrayList<>(10);
        List<RowX> passRowList = new ArrayList<>(10);
        BigDecimal maxValue = BigDecimal.ZERO;
        RowX maxRow = null;
        for (RowX row : values) {
            // Rows whose element is not in the set skip totals and allocation and keep their
            // target field unchanged.
            if (!this.materialElementId.contains(row.getLong(this.sourceRowMeta.getFieldIndex("element")))) {
                passRowList.add(row);
                continue;
            }
            BigDecimal curValue = getBigDecimal(row, this.sourceRowMeta.getFieldIndex(this.srcFieldName));
            total = total.add(curValue);
            absTotal = absTotal.add(curValue.abs());
            // The strict comparison makes the first row win ties. A row whose source value is zero
            // can never become maxRow.
            if (maxValue.compareTo(curValue.abs()) < 0) {
                maxValue = curValue.abs();
                maxRow = row;
            }
            rows.add(row);
        }
        BigDecimal diff = BigDecimal.ZERO;
        int targetScale;
        // Quantity targets are rounded to the unit precision. Every other target uses
        // amtPrecision.
        if ("submaterial_qty".equals(this.targetFieldName)) {
            targetScale = getQtyPrecision(rows);
        } else {
            targetScale = this.amtPrecision;
        }
        // If every matched source value is zero, nothing is allocated. maxRow also stays null, so
        // no remainder is applied either.
        if (absTotal.compareTo(BigDecimal.ZERO) != 0) {
            if (total.compareTo(BigDecimal.ZERO) == 0) {
                // A signed sum of zero with nonzero values, such as +5 and -5, would divide by
                // zero. Half of absTotal is used instead: 10 / 2 = 5.
                total = absTotal.divide(BigDecimal.valueOf(2L), RoundingMode.HALF_UP);
            }
            for (RowX row : rows) {
                BigDecimal curValue = getBigDecimal(row, this.sourceRowMeta.getFieldIndex(this.srcFieldName));
                BigDecimal totalValue = getBigDecimal(row, this.sourceRowMeta.getFieldIndex(this.totalFieldName));
                // Example: source values 30 and 70 give a total of 100. Each row's totalFieldName
                // value is 50, so the rows get 15 and 35.
                BigDecimal newValue = curValue.multiply(totalValue).divide(total, targetScale, RoundingMode.HALF_UP);
                diff = diff.add(newValue);
                row.set(this.sourceRowMeta.getFieldIndex(this.targetFieldName), newValue);
            }
        }
        // 尾差调整到绝对值最大的行
        if (maxRow != null) {
            // The remainder is the max row's totalFieldName value minus the sum of all allocated
            // values. That one row's total is treated as the group total.
            diff = getBigDecimal(maxRow, this.sourceRowMeta.getFieldIndex(this.totalFieldName)).subtract(diff);
            // Reads back the value just written by the allocation loop and adds the remainder to
            // it.
            maxValue = getBigDecimal(maxRow, this.sourceRowMeta.getFieldIndex(this.targetFieldName));
            maxRow.set(this.sourceRowMeta.getFieldIndex(this.targetFieldName), maxValue.add(diff));
        }
        for (RowX row : rows) {
            collector.collect(row);
        }
        for (RowX row : passRowList) {
            collector.collect(row);
        }
    }

    private BigDecimal getBigDecimal(RowX row, int index) {
        BigDecimal value = row.getBigDecimal(index);
        return value == null ? BigDecimal.ZERO : value;
    }

    private int getQtyPrecision(List<RowX> rows) {
        if (rows == null || rows.isEmpty()) {
            return DEFAULT_QTY_PRECISION;
        }
        int fieldIndex = this.sourceRowMeta.getFieldIndex("submaterial_unitprec");
        if (fieldIndex < 0) {
            return DEFAULT_QTY_PRECISION;
        }
        // Only the first matched row's precision is used. intValue drops any fractional part.
        BigDecimal prec = rows.get(0).getBigDecimal(fieldIndex);
        if (prec == null) {
            return DEFAULT_QTY_PRECISION;
        }
        return prec.intValue();
    }

    @Override
    public RowMeta getResultRowMeta() {
        return this.sourceRowMeta;
    }
}
