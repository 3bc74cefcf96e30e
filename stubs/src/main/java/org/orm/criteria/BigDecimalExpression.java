// Stand-in for the ORM runtime's BigDecimalExpression (org.orm.criteria), which no registry serves: called members only.
package org.orm.criteria;

/**
 * Bound to one property name of the entity the owner criteria stands on.
 */
public class BigDecimalExpression {
    private final String _name;
    private final AbstractORMCriteria _owner;

    public BigDecimalExpression(String name, AbstractORMCriteria owner) {
        _name = name;
        _owner = owner;
    }
}
