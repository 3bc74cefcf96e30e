package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.StringExpression;

/**
 * Each expression name must equal a WellVariable property name. The Criteria constructor also
 * serves the join from EstimatorPointCriteria.
 */
public class WellVariableCriteria extends AbstractORMCriteria {
	public final StringExpression name;

	public WellVariableCriteria(Criteria criteria) {
		super(criteria);
		name = new StringExpression("name", this);
	}

	public WellVariableCriteria(PersistentSession session) {
		this(session.createCriteria(WellVariable.class));
	}

	public WellVariableCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * No match gives an empty array, not null.
	 */
	public WellVariable[] listWellVariable() {
		List list = super.list();
		return (WellVariable[]) list.toArray(new WellVariable[list.size()]);
	}
}
