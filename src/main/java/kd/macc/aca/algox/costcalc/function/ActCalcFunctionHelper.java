package kd.macc.aca.algox.costcalc.function;

import java.util.List;
import java.util.Map;

import kd.macc.aca.algox.costcalc.common.ActCostCalcArgsVo;
import kd.macc.aca.algox.costcalc.common.ProextraPriceVo;
import kd.macc.cad.common.utils.CadEmptyUtils;

public class ActCalcFunctionHelper {

    /**
     * The by-product price entries of a material key in an organisation and cost account: those of
     * the cost centre first, then of the manufacturing org, then of the whole account. Returns the
     * first non-empty list, or null when there is none. The map is only read.
     */
    public static List<ProextraPriceVo> getsidePriceDyo(ActCostCalcArgsVo args, Long orgId, Long costAccountId,
                                                        Map<String, List<ProextraPriceVo>> proextraPriceMap, String key,
                                                        String costCenterId, String manuorgId, Long keycolId) {
        String prefix = orgId + "@" + costAccountId + "@";
        for (String mapKey : new String[] {prefix + costCenterId + "@" + key, prefix + manuorgId + "@" + key, prefix + key}) {
            List<ProextraPriceVo> prices = proextraPriceMap.get(mapKey);
            if (!CadEmptyUtils.isEmpty(prices)) {
                return prices;
            }
        }
        return null;
    }
}
