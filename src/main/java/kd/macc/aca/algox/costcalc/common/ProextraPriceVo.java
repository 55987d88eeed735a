/*
 * A plain serializable holder; lists of these are what the price lookup returns for a material
 * key.
 */
package kd.macc.aca.algox.costcalc.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One by-product price entry: the price of a sub-element of a cost element, or, where it has
 * child entries, a group of them.
 */
public class ProextraPriceVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long element;

    /**
     * Cost rows are emitted per sub-element, and entries that share one have their prices added,
     * as 1.5 + 2.25 in the tests.
     */
    private Long subelement;

    /**
     * For an outsourced row, the tests expect type 001 or 002 to give outsource type D and 003 to
     * give A.
     */
    private String subelementType;

    private BigDecimal price;

    /**
     * When this is set, the tests expect only the children to be costed and this entry's own price
     * to be ignored.
     */
    private List<ProextraPriceVo> itemElementList;

    public Long getElement() {
        return element;
    }

    public void setElement(Long element) {
        this.element = element;
    }

    public Long getSubelement() {
        return subelement;
    }

    public void setSubelement(Long subelement) {
        this.subelement = subelement;
    }

    public String getSubelementType() {
        return subelementType;
    }

    public void setSubelementType(String subelementType) {
        this.subelementType = subelementType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public List<ProextraPriceVo> getItemElementList() {
        return itemElementList;
    }

    public void setItemElementList(List<ProextraPriceVo> itemElementList) {
        this.itemElementList = itemElementList;
    }
}
