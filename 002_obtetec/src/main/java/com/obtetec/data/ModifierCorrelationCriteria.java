/*
 * Builds Hibernate Criteria queries on ModifierCorrelation, exposing its id as an
 * IntegerExpression for filtering and returning matches as a typed array; constructors chain from
 * no argument to the manager's current session to a raw Criteria.
 */
package com.obtetec.data;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.IntegerExpression;

public class ModifierCorrelationCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	
	public ModifierCorrelationCriteria(Criteria criteria) {
		super(criteria);
		id = new IntegerExpression("id", this);
	}
	
	public ModifierCorrelationCriteria(PersistentSession session) {
		this(session.createCriteria(ModifierCorrelation.class));
	}
	
	public ModifierCorrelationCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}
	
	public ModifierCorrelation[] listModifierCorrelation() {
		java.util.List list = super.list();
		// No matching rows gives an empty array.
		return (ModifierCorrelation[]) list.toArray(new ModifierCorrelation[list.size()]);
	}
}
