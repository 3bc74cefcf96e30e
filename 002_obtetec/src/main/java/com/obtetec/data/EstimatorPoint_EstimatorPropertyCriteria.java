/*
 * Builds Hibernate criteria queries over EstimatorPoint_EstimatorProperty rows, exposing id,
 * estimatorPointid and value as typed expressions. Constructors chain from the shared manager's
 * session to a wrapped Criteria, and listEstimatorPoint_EstimatorProperty returns the matches as a
 * typed array.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BigDecimalExpression;
import org.orm.criteria.IntegerExpression;

public class EstimatorPoint_EstimatorPropertyCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	public final IntegerExpression estimatorPointid;
	public final BigDecimalExpression value;
	
	public EstimatorPoint_EstimatorPropertyCriteria(Criteria criteria) {
		super(criteria);
		id = new IntegerExpression("id", this);
		estimatorPointid = new IntegerExpression("estimatorPointid", this);
		// value uses BigDecimalExpression, so restrictions compare it as a BigDecimal rather than
		// a double.
		value = new BigDecimalExpression("value", this);
	}
	
	public EstimatorPoint_EstimatorPropertyCriteria(PersistentSession session) {
		this(session.createCriteria(EstimatorPoint_EstimatorProperty.class));
	}
	
	public EstimatorPoint_EstimatorPropertyCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}
	
			
	public EstimatorPoint_EstimatorProperty[] listEstimatorPoint_EstimatorProperty() {
		List list = super.list();
		// Sized to the result list, so a query with no matches returns a zero-length array.
		return (EstimatorPoint_EstimatorProperty[]) list.toArray(new EstimatorPoint_EstimatorProperty[list.size()]);
	}
}
