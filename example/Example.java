/*
 * Runs both group-reduce functions on a few hand-built rows and prints what each collects. The
 * by-product function gets one material row and a price map. The transfer function gets two rows
 * of element 1 and one row of element 2.
 */
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.macc.aca.algox.costcalc.common.ActCostCalcArgsVo;
import kd.macc.aca.algox.costcalc.common.ProextraPriceVo;
import kd.macc.aca.algox.costcalc.function.ActCalcSideFunction;
import kd.macc.aca.algox.costtranfer.FinishCostTranFerSubMaterialCalcFunction;

/**
 * Does the engine's part for both functions: sets the source row meta, reduces one group and
 * prints each collected row.
 */
public class Example {

    public static void main(String[] args) {
        ActCostCalcArgsVo calcArgs = new ActCostCalcArgsVo();
        // Two decimal places for computed costs.
        calcArgs.setAmtScale(2);
        Map<String, List<ProextraPriceVo>> prices = new HashMap<>();
        // The key is org 1, cost account 2, material 10, version v1 and aux a1. With these prices
        // the unit test expects sub-element 11 at (1.5 + 2.25) × 4 = 15.00 and 12 at 0.8 × 4 =
        // 3.20.
        prices.put("1@2@10@v1@a1", Arrays.asList(price(11L, "001", "1.5"), price(11L, "001", "2.25"), price(12L, "003", "0.8")));
        System.out.println("ActCalcSideFunction:");
        run(new ActCalcSideFunction(calcArgs, prices),
            new RowMeta("keycol", "matId", "croporgId", "cropcostaccount", "matVerId", "matAuxId", "factedCostCenterId",
                "manuorgId", "proFinQty", "isoutsource", "elementId", "subElementId", "cost", "outsourcetype"),
            new RowX(100L, 10L, 1L, 2L, "v1", "a1", "5", "6", new BigDecimal("4"), true, null, null, null, null));

        System.out.println("FinishCostTranFerSubMaterialCalcFunction:");
        // Only element 1 is split. The unit test expects 50 × 30/100 = 15.00 and 50 × 70/100 =
        // 35.00, with the element 2 row last and unchanged.
        run(new FinishCostTranFerSubMaterialCalcFunction(Collections.singleton(1L), "src", "total", "target", 2),
            new RowMeta("element", "src", "total", "target"),
            new RowX(1L, new BigDecimal("30"), new BigDecimal("50"), null),
            new RowX(1L, new BigDecimal("70"), new BigDecimal("50"), null),
            new RowX(2L, new BigDecimal("10"), new BigDecimal("50"), null));
    }

    /**
     * No child list is set, so each entry counts by its own price.
     */
    private static ProextraPriceVo price(Long subelement, String subelementType, String price) {
        ProextraPriceVo vo = new ProextraPriceVo();
        vo.setElement(1L);
        vo.setSubelement(subelement);
        vo.setSubelementType(subelementType);
        vo.setPrice(new BigDecimal(price));
        return vo;
    }

    private static void run(GroupReduceFunction function, RowMeta meta, RowX... rows) {
        function.setSourceRowMeta(meta);
        function.reduce(Arrays.asList(rows), row -> System.out.println("  " + row));
    }
}
