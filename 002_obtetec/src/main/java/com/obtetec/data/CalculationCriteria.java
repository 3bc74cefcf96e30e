/*
 * Typed query builder over Calculation. Each constructor path ends in a Hibernate Criteria for the
 * Calculation entity, and the public expression fields add restrictions on the id and visible
 * properties. listCalculation runs the criteria and returns the result as a typed array.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.IntegerExpression;

public class CalculationCriteria extends AbstractORMCriteria {
    public final IntegerExpression id;
    public final BooleanExpression visible;
    
    
    public CalculationCriteria(Criteria criteria) {
        super(criteria);
        id = new IntegerExpression("id", this);
        visible = new BooleanExpression("visible", this);
    }

    public CalculationCriteria(PersistentSession session) {
        this(session.createCriteria(Calculation.class));
    }

    /**
     * Takes its session from the singleton manager, so it throws PersistentException when that
     * manager cannot be obtained.
     */
    public CalculationCriteria() throws PersistentException {
        this(ObteTecPersistentManager.instance().getSession());
    }

    public Calculation[] listCalculation() {
        List list = super.list();
        Calculation[] result = new Calculation[list.size()];
        return (Calculation[]) list.toArray(result);
    }
}
