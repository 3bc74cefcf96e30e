/*
 * Builds Hibernate criteria queries over EstimatorPoint, with one typed expression per mapped
 * property for restrictions and sub-criteria that follow the well and variable associations.
 * Constructors chain from the shared manager's session down to a wrapped Criteria, and
 * listEstimatorPoint runs the query into a typed array.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

public class EstimatorPointCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	public final DoubleExpression time;
	public final DoubleExpression depth;
	public final DoubleExpression tolerance;
	public final StringExpression type;
	public final StringExpression bounds;
	public final DoubleExpression historyValue;
	public final IntegerExpression period;
	
	public EstimatorPointCriteria(Criteria criteria) {
		super(criteria);
		// Each expression is bound to this criteria under a property name, so restrictions added
		// through it filter EstimatorPoint rows by that property.
		id = new IntegerExpression("id", this);
		time = new DoubleExpression("time", this);
		depth = new DoubleExpression("depth", this);
		tolerance = new DoubleExpression("tolerance", this);
		type = new StringExpression("type", this);
		bounds = new StringExpression("bounds", this);
		historyValue = new DoubleExpression("historyValue", this);
		period = new IntegerExpression("period", this);
	}
	
	public EstimatorPointCriteria(PersistentSession session) {
		this(session.createCriteria(EstimatorPoint.class));
	}
	
	public EstimatorPointCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}
	
	public WellCriteria createWellCriteria() {
		// createCriteria follows the well association, so restrictions added to the returned
		// WellCriteria limit which points match.
		return new WellCriteria(createCriteria("well"));
	}
	
	public WellVariableCriteria createVariableCriteria() {
		return new WellVariableCriteria(createCriteria("variable"));
	}
	
			
	public EstimatorPoint[] listEstimatorPoint() {
		List list = super.list();
		// Sized to the result list, so no matches give a zero-length array.
		return (EstimatorPoint[]) list.toArray(new EstimatorPoint[list.size()]);
	}
}
