/*
 * Builds Hibernate criteria queries over EstimatorDetails and exposes its id property as a typed
 * expression for restrictions. The constructors chain: the no-argument one fetches a session from
 * ObteTecPersistentManager, the session one creates criteria for EstimatorDetails, and the
 * Criteria one wraps that criteria and builds the expression.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

public class EstimatorDetailsCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	
	public EstimatorDetailsCriteria(Criteria criteria) {
		super(criteria);
		id = new IntegerExpression("id", this);
	}
	
	public EstimatorDetailsCriteria(PersistentSession session) {
		this(session.createCriteria(EstimatorDetails.class));
	}
	
	/**
	 * Takes the current session from the ObteTecPersistentManager singleton and throws
	 * PersistentException if that session cannot be obtained.
	 */
	public EstimatorDetailsCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}
	
			
	public EstimatorDetails[] listEstimatorDetails() {
		List list = super.list();
		// The array is sized to the result list, so a query with no matches returns a zero-length
		// array.
		return (EstimatorDetails[]) list.toArray(new EstimatorDetails[list.size()]);
	}
}
