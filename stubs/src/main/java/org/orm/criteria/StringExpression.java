// Stand-in for the ORM runtime's StringExpression (org.orm.criteria), which no registry serves: called members only.
package org.orm.criteria;

import org.hibernate.criterion.Restrictions;

/**
 * Bound to one property name of the entity the owner criteria stands on.
 */
public class StringExpression {
    private final String _name;
    private final AbstractORMCriteria _owner;

    public StringExpression(String name, AbstractORMCriteria owner) {
        _name = name;
        _owner = owner;
    }

    public void eq(String value) {
        _owner.add(Restrictions.eq(_name, value));
    }
}
