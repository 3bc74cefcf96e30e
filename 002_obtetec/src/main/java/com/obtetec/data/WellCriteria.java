package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.StringExpression;

/**
 * Each expression name must equal a Well property name. The Criteria constructor also serves
 * the join from EstimatorPointCriteria.
 */
public class WellCriteria extends AbstractORMCriteria {
	public final StringExpression name;

	public WellCriteria(Criteria criteria) {
		super(criteria);
		name = new StringExpression("name", this);
	}

	public WellCriteria(PersistentSession session) {
		this(session.createCriteria(Well.class));
	}

	public WellCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * No match gives an empty array, not null.
	 */
	public Well[] listWell() {
		List list = super.list();
		return (Well[]) list.toArray(new Well[list.size()]);
	}
}
