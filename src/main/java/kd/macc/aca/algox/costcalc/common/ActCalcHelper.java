package kd.macc.aca.algox.costcalc.common;

public class ActCalcHelper {

    /**
     * The organisation's cost account, or null where it has none.
     */
    public static Long getCropAccountId(ActCostCalcArgsVo args, Long orgId) {
        return args.getOrgCostAccountMap().get(orgId);
    }
}
