/*
 * Builds Hibernate criteria over Run from a given Criteria, from a new one made by a session, or
 * from the shared manager's session. The name and status expressions add string restrictions, and
 * listRun returns the matches.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.StringExpression;

/**
 * Each expression name must equal a Run property name.
 */
public class RunCriteria extends AbstractORMCriteria {
	public final StringExpression name;
	public final StringExpression status;

	public RunCriteria(Criteria criteria) {
		super(criteria);
		// Built after super so the expressions bind to the criteria just set up.
		name = new StringExpression("name", this);
		status = new StringExpression("status", this);
	}

	public RunCriteria(PersistentSession session) {
		this(session.createCriteria(Run.class));
	}

	public RunCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * No match gives an empty array, not null.
	 */
	public Run[] listRun() {
		List list = super.list();
		return (Run[]) list.toArray(new Run[list.size()]);
	}
}
