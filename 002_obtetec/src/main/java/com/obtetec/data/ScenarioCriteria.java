/*
 * Builds criteria queries over Scenario rows: a constructor creates or wraps a Hibernate criteria,
 * the name expression adds restrictions, and listScenario runs the query and returns the matches
 * as a typed array.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.StringExpression;

/**
 * Each expression name must equal a Scenario property name.
 */
public class ScenarioCriteria extends AbstractORMCriteria {
	public final StringExpression name;

	public ScenarioCriteria(Criteria criteria) {
		super(criteria);
		// Restrictions made through name, such as name.eq("Base"), are added to this criteria and
		// narrow what listScenario returns.
		name = new StringExpression("name", this);
	}

	public ScenarioCriteria(PersistentSession session) {
		this(session.createCriteria(Scenario.class));
	}

	public ScenarioCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	public Scenario[] listScenario() {
		List list = super.list();
		return (Scenario[]) list.toArray(new Scenario[list.size()]);
	}
}
