/*
 * Turns each input row into by-product cost rows, one per sub-element of its price. For each row,
 * a material, version and auxiliary-property key, the organisation, cost account, cost centre and
 * manufacturing org are passed to ActCalcFunctionHelper.getsidePriceDyo to fetch price entries.
 * Prices are summed per sub-element, and a copy of the row is emitted for each one, with cost
 * equal to the summed price times the finished quantity, rounded to args.getAmtScale(). Rows with
 * no price entries produce no output. The outsource type on each copy depends on the row's
 * isoutsource flag and the sub-element type of the price entry.
 */
package kd.macc.aca.algox.costcalc.function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.macc.aca.algox.costcalc.common.ActCalcHelper;
import kd.macc.aca.algox.costcalc.common.ActCostCalcArgsVo;
import kd.macc.aca.algox.costcalc.common.ProextraPriceVo;
import kd.macc.aca.algox.utils.BigDecimalUtil;
import kd.macc.cad.common.utils.CadEmptyUtils;

public class ActCalcSideFunction extends GroupReduceFunction{
    private static final long serialVersionUID = 2232400386910032900L;
    private static final Log logger = LogFactory.getLog(ActCalcSideFunction.class);
    private ActCostCalcArgsVo args;
    /**
     * Lookup table passed straight through to getsidePriceDyo. It is never read or changed here.
     */
    private Map<String, List<ProextraPriceVo>> proextraPriceMap;
    
    public ActCalcSideFunction(ActCostCalcArgsVo args, Map<String, List<ProextraPriceVo>> proextraPriceMap) {
        this.args = args;
        this.proextraPriceMap = proextraPriceMap;
    }

    @Override
    public RowMeta getResultRowMeta() {
        // Output rows are copies of input rows with some fields overwritten, so they share the
        // input schema.
        return getSourceRowMeta();
    }
    
    @Override
    public void reduce(Iterable<RowX> iterable, Collector collector) {
        for (RowX row : iterable) {
            Long keycolId = row.getLong(getSourceRowMeta().getFieldIndex("keycol"));
            Long sideMatId = row.getLong(getSourceRowMeta().getFieldIndex("matId"));
            Long croporgId = row.getLong(getSourceRowMeta().getFieldIndex("croporgId"));
            Long cropcostaccount = row.getLong(getSourceRowMeta().getFieldIndex("cropcostaccount"));
            String sideMatver = row.getString(getSourceRowMeta().getFieldIndex("matVerId"));
            String auxptyId = row.getString(getSourceRowMeta().getFieldIndex("matAuxId"));
            // Parts are joined with "@". String concatenation turns null parts into the text
            // "null", so material 10, version "v1" and aux "a2" give "10@v1@a2".
            String key = sideMatId+"@"+sideMatver+"@"+auxptyId;
            String costCenterId = row.getString(getSourceRowMeta().getFieldIndex("factedCostCenterId"));
            String manuorgId = row.getString(getSourceRowMeta().getFieldIndex("manuorgId"));
            BigDecimal qty = row.getBigDecimal(getSourceRowMeta().getFieldIndex("proFinQty"));
            Boolean isOutSource = row.getBoolean(getSourceRowMeta().getFieldIndex("isoutsource"));
            
            //副产品没有成本账簿时按组织获取
            if (CadEmptyUtils.isEmpty(cropcostaccount)) {
                // The resolved account only replaces the local variable. The row's own
                // cropcostaccount field is left as it was in the emitted copies.
                cropcostaccount = ActCalcHelper.getCropAccountId(args, croporgId);
            }
            
            //获取副产品售价
            List<ProextraPriceVo> sidePriceDyo = ActCalcFunctionHelper.getsidePriceDyo(args, croporgId, cropcostaccount, proextraPriceMap, key, costCenterId, manuorgId, keycolId);
            if( sidePriceDyo == null || sidePriceDyo.isEmpty()) {
                // A row with no price entries is dropped entirely, with no zero-cost row emitted
                // in its place.
                continue;
            }
            
            // Both maps are keyed by sub-element id. One holds the running price sum, the other
            // the first price entry seen, which supplies element id and sub-element type.
            Map<Long, BigDecimal> sidePriceSumMap = new HashMap<>();
            Map<Long, ProextraPriceVo> sidePriceVoMap = new HashMap<>();
            for (ProextraPriceVo tmpEntry : sidePriceDyo) {
                // An entry without child items contributes its own price. An entry with children
                // contributes only its children, and its own price is ignored.
                if (CadEmptyUtils.isEmpty(tmpEntry.getItemElementList())) {
                    accumulateSidePrice(sidePriceSumMap, sidePriceVoMap, tmpEntry);
                } else {
                    for (ProextraPriceVo tmpsubEntry : tmpEntry.getItemElementList()) {
                        accumulateSidePrice(sidePriceSumMap, sidePriceVoMap, tmpsubEntry);
                    }
                }
            }
            
            // A null quantity becomes zero, so the copies are still emitted with zero cost.
            BigDecimal finQty = BigDecimalUtil.getOrZero(qty);
            for (Map.Entry<Long, ProextraPriceVo> entry : sidePriceVoMap.entrySet()) {
                ProextraPriceVo tmpEntry = entry.getValue();
                BigDecimal sidePrice = BigDecimalUtil.getOrZero(sidePriceSumMap.get(entry.getKey()));
                Long elementId = tmpEntry.getElement();
                Long subElementId = entry.getKey();
                String subElementType = tmpEntry.getSubelementType();
                // Example: entries of 1.5 and 2.25 for one sub-element sum to 3.75. With quantity
                // 4 and amount scale 2, the cost is 15.00.
                BigDecimal cost = sidePrice.multiply(finQty).setScale(args.getAmtScale(), RoundingMode.HALF_UP);
                // Each sub-element gets its own copy, so the source row is never modified.
                RowX newRow = row.copy();
                newRow.set(getSourceRowMeta().getFieldIndex("elementId"), elementId);
                newRow.set(getSourceRowMeta().getFieldIndex("subElementId"), subElementId);
                newRow.set(getSourceRowMeta().getFieldIndex("cost"), cost);
                //设置概算委外标识
                if(Boolean.TRUE.equals(isOutSource)) {
                    if("001".equals(subElementType) || "002".equals(subElementType)) {
                        newRow.set(getSourceRowMeta().getFieldIndex("outsourcetype"), "D");
                    }else {
                        newRow.set(getSourceRowMeta().getFieldIndex("outsourcetype"), "A");
                    }
                }else {
                    newRow.set(getSourceRowMeta().getFieldIndex("outsourcetype"), "");
                }
                // Emission order follows HashMap iteration over sub-element ids and is not
                // guaranteed.
                collector.collect(newRow);
            }
           
        }
    }

    /**
     * Entries with a null sub-element are skipped. A null price adds zero. Only the first entry
     * per sub-element is kept as the representative.
     */
    private static void accumulateSidePrice(Map<Long, BigDecimal> priceSumMap, Map<Long, ProextraPriceVo> priceVoMap, ProextraPriceVo priceVo) {
        Long subelement = priceVo.getSubelement();
        if (subelement == null) {
            return;
        }
        priceSumMap.merge(subelement, BigDecimalUtil.getOrZero(priceVo.getPrice()), BigDecimal::add);
        priceVoMap.putIfAbsent(subelement, priceVo);
    }

}
