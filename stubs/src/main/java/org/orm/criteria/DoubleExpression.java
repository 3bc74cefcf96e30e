// Stand-in for the ORM runtime's DoubleExpression (org.orm.criteria), which no registry serves: called members only.
package org.orm.criteria;

import org.hibernate.criterion.Restrictions;

/**
 * Bound to one property name of the entity the owner criteria stands on.
 */
public class DoubleExpression {
    private final String _name;
    private final AbstractORMCriteria _owner;

    public DoubleExpression(String name, AbstractORMCriteria owner) {
        _name = name;
        _owner = owner;
    }

    public void eq(double value) {
        _owner.add(Restrictions.eq(_name, value));
    }
}
