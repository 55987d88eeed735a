/*
 * Carries calculation settings into the reduce functions: the decimal scale for amounts and a
 * lookup from organisation to cost account.
 */
package kd.macc.aca.algox.costcalc.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Arguments of one actual-cost calculation.
 */
public class ActCostCalcArgsVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Decimal places of computed costs; the tests set 2 and expect values such as 15.00.
     */
    private int amtScale;

    /**
     * Each organisation's cost account, keyed by organisation id.
     */
    private Map<Long, Long> orgCostAccountMap = new HashMap<>();

    public int getAmtScale() {
        return amtScale;
    }

    public void setAmtScale(int amtScale) {
        this.amtScale = amtScale;
    }

    public Map<Long, Long> getOrgCostAccountMap() {
        return orgCostAccountMap;
    }

    /**
     * Keeps the given map itself, not a copy.
     */
    public void setOrgCostAccountMap(Map<Long, Long> orgCostAccountMap) {
        this.orgCostAccountMap = orgCostAccountMap;
    }
}
