/*
 * Tests the function that spreads each row's total over the rows of listed elements, in proportion
 * to a source field. Rows of element 1 get total × source ÷ sum of sources, rounded, with any
 * rounding remainder added to one row. Rows of other elements come through unchanged.
 */
package kd.macc.aca.algox.costtranfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;

public class FinishCostTranFerSubMaterialCalcFunctionTest {
    /**
     * Index 3 holds the amount target and index 4 the quantity target; index 5 supplies the
     * quantity's decimal places.
     */
    private static final RowMeta META = new RowMeta("element", "src", "total", "target", "submaterial_qty", "submaterial_unitprec");

    private static RowX row(long element, String src, String total) {
        // A starting target of 7 shows which rows kept their value.
        return new RowX(element, new BigDecimal(src), new BigDecimal(total), new BigDecimal("7"), null, new BigDecimal("1"));
    }

    private static List<RowX> reduce(String target, int amtPrecision, RowX... rows) {
        FinishCostTranFerSubMaterialCalcFunction function =
            new FinishCostTranFerSubMaterialCalcFunction(Collections.singleton(1L), "src", "total", target, amtPrecision);
        function.setSourceRowMeta(META);
        List<RowX> out = new ArrayList<>();
        function.reduce(Arrays.asList(rows), out::add);
        return out;
    }

    private static void assertTargets(List<RowX> rows, int index, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            // BigDecimal equals also compares scale, so 15.00 and 15 would differ.
            assertEquals(new BigDecimal(expected[i]), rows.get(i).getBigDecimal(index));
        }
    }

    @Test
    public void splitsTotalBySourceAndPassesOtherElementsLast() {
        RowX other = row(2L, "10", "50");
        List<RowX> out = reduce("target", 2, other, row(1L, "30", "50"), row(1L, "70", "50"));
        assertEquals(3, out.size());
        assertTargets(out, 3, "15.00", "35.00", "7");
        assertSame(other, out.get(2));
    }

    @Test
    public void remainderGoesToLargestAbsoluteSourceFirstOnTies() {
        // 10 ÷ 3 rounds to 3.333 three times, which leaves 0.001; that goes to the first of the
        // tied rows.
        assertTargets(reduce("target", 3, row(1L, "1", "10"), row(1L, "1", "10"), row(1L, "1", "10")), 3,
            "3.334", "3.333", "3.333");
        // The sum is −3, so 10 × 2 ÷ −3 = −6.667 and 10 × −7 ÷ −3 = 23.333; the 0.001 left over
        // goes to the −7 row.
        assertTargets(reduce("target", 3, row(1L, "2", "10"), row(1L, "-7", "10"), row(1L, "2", "10")), 3,
            "-6.667", "23.334", "-6.667");
    }

    @Test
    public void quantityTargetTakesUnitPrecision() {
        // Scale comes from the unit-precision field (1), not the amount precision 5, giving 3.3
        // and 6.7.
        assertTargets(reduce("submaterial_qty", 5, row(1L, "1", "10"), row(1L, "2", "10")), 4, "3.3", "6.7");
    }

    @Test
    public void signedSumZeroDividesByHalfAbsoluteTotal() {
        // Each row gets ±50 (source × 50 / 5); the first row, tied largest, takes the remainder 50.
        assertTargets(reduce("target", 2, row(1L, "5", "50"), row(1L, "-5", "50")), 3, "100.00", "-50.00");
    }

    @Test
    public void allZeroSourcesLeaveTargetAsItWas() {
        // With every source zero, both targets keep 7, scale included.
        assertTargets(reduce("target", 2, row(1L, "0", "50"), row(1L, "0", "50")), 3, "7", "7");
    }
}
