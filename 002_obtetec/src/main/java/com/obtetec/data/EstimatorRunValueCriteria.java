/*
 * Wraps a Hibernate Criteria over EstimatorRunValue: the id and value expressions add restrictions
 * on those properties, and listEstimatorRunValue runs the query. The constructors chain from the
 * manager's current session, to a given session, to a ready Criteria.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;

public class EstimatorRunValueCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	public final DoubleExpression value;
	
	
	public EstimatorRunValueCriteria(Criteria criteria) {
		super(criteria);
		// The property names passed here must match the entity's fields id and value.
		id = new IntegerExpression("id", this);
		value = new DoubleExpression("value", this);
	}
	
	public EstimatorRunValueCriteria(PersistentSession session) {
		this(session.createCriteria(EstimatorRunValue.class));
	}
	
	public EstimatorRunValueCriteria() throws PersistentException {
		this(com.obtetec.data.ObteTecPersistentManager.instance().getSession());
	}
	
	/**
	 * Copies the results into a typed array; no match yields an empty array.
	 */
	public EstimatorRunValue[] listEstimatorRunValue() {
		List list = super.list();
		return (EstimatorRunValue[]) list.toArray(new EstimatorRunValue[list.size()]);
	}
}
