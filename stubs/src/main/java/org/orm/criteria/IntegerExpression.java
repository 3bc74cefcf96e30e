// Stand-in for the ORM runtime's IntegerExpression (org.orm.criteria), which no registry serves: called members only.
package org.orm.criteria;

/**
 * Bound to one property name of the entity the owner criteria stands on.
 */
public class IntegerExpression {
    private final String _name;
    private final AbstractORMCriteria _owner;

    public IntegerExpression(String name, AbstractORMCriteria owner) {
        _name = name;
        _owner = owner;
    }
}
