/*
 * Tests the by-product cost function by feeding it one material row and checking the cost rows it
 * emits. Each test fills the price map under keys made of org, cost account, optional cost centre
 * and material. Costs are price times the row's quantity of 4, at two decimals.
 */
package kd.macc.aca.algox.costcalc.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.algo.RowMeta;
import kd.bos.algox.RowX;
import kd.macc.aca.algox.costcalc.common.ActCostCalcArgsVo;
import kd.macc.aca.algox.costcalc.common.ProextraPriceVo;

public class ActCalcSideFunctionTest {
    /**
     * Field order matters: the asserts read element at index 10, sub-element at 11, cost at 12 and
     * outsource type at 13.
     */
    private static final RowMeta META = new RowMeta("keycol", "matId", "croporgId", "cropcostaccount", "matVerId", "matAuxId",
        "factedCostCenterId", "manuorgId", "proFinQty", "isoutsource", "elementId", "subElementId", "cost", "outsourcetype");

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty map.
     */
    private final Map<String, List<ProextraPriceVo>> prices = new HashMap<>();

    private static ProextraPriceVo price(Long subelement, String subelementType, String price, ProextraPriceVo... items) {
        ProextraPriceVo vo = new ProextraPriceVo();
        vo.setElement(9L);
        vo.setSubelement(subelement);
        vo.setSubelementType(subelementType);
        vo.setPrice(new BigDecimal(price));
        // An empty varargs array leaves the child list null, so the entry counts by its own price.
        vo.setItemElementList(items.length == 0 ? null : Arrays.asList(items));
        return vo;
    }

    /** Reduces one row of material 10@v1@a1 in org 1, cost centre 5, quantity 4, sorted by sub-element. */
    private List<RowX> reduce(Long costAccount, boolean outsource) {
        ActCostCalcArgsVo args = new ActCostCalcArgsVo();
        args.setAmtScale(2);
        // Maps org 1 to account 2, so a row with no cost account still finds keys that begin 1@2@.
        args.setOrgCostAccountMap(Collections.singletonMap(1L, 2L));
        ActCalcSideFunction function = new ActCalcSideFunction(args, prices);
        function.setSourceRowMeta(META);
        List<RowX> out = new ArrayList<>();
        function.reduce(Collections.singletonList(new RowX(100L, 10L, 1L, costAccount, "v1", "a1", "5", "6",
            new BigDecimal("4"), outsource, null, null, null, null)), out::add);
        // Sorting keeps the asserts independent of the order in which rows are emitted.
        out.sort((a, b) -> a.getLong(11).compareTo(b.getLong(11)));
        return out;
    }

    private static void assertCosts(List<RowX> rows, String... subElementAndCost) {
        assertEquals(subElementAndCost.length, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(subElementAndCost[i], rows.get(i).getLong(11) + "=" + rows.get(i).getBigDecimal(12));
        }
    }

    @Test
    public void emitsOneCostRowPerSubElement() {
        prices.put("1@2@10@v1@a1", Arrays.asList(price(11L, "001", "1.5"), price(11L, "001", "2.25"), price(12L, "003", "0.8")));
        List<RowX> rows = reduce(2L, false);
        // 11 costs (1.5 + 2.25) × 4 = 15.00 and 12 costs 0.8 × 4 = 3.20.
        assertCosts(rows, "11=15.00", "12=3.20");
        assertEquals(9L, (long) rows.get(0).getLong(10));
    }

    @Test
    public void entryWithChildrenCountsChildrenOnly() {
        prices.put("1@2@10@v1@a1", Collections.singletonList(price(13L, "001", "100", price(11L, "001", "1"), price(12L, "001", "2"))));
        assertCosts(reduce(2L, false), "11=4.00", "12=8.00");
    }

    @Test
    public void findsPricesThroughAccountAndCostCentre() {
        assertTrue(reduce(2L, false).isEmpty());
        prices.put("1@2@10@v1@a1", Collections.singletonList(price(11L, "001", "1")));
        assertCosts(reduce(null, false), "11=4.00");
        prices.put("1@2@5@10@v1@a1", Collections.singletonList(price(11L, "001", "3")));
        // The cost-centre key 1@2@5@… now wins over the account-level entry: 3 × 4 = 12.00 rather
        // than 4.00.
        assertCosts(reduce(2L, false), "11=12.00");
    }

    @Test
    public void outsourceTypeFollowsFlagAndSubElementType() {
        prices.put("1@2@10@v1@a1", Arrays.asList(price(11L, "001", "1"), price(12L, "002", "1"), price(13L, "003", "1")));
        List<String> types = new ArrayList<>();
        for (boolean outsource : new boolean[] {true, false}) {
            for (RowX row : reduce(2L, outsource)) {
                types.add(row.getString(13));
            }
        }
        // Outsourced rows give D, D, A for types 001, 002, 003; rows that are not outsourced get
        // an empty type.
        assertEquals(Arrays.asList("D", "D", "A", "", "", ""), types);
    }
}
