/*
 * Typed query criteria for ModifierShape rows: restrictions added through the id, modifierValue
 * and probability expressions narrow the query that listModifierShape runs, and the no-argument
 * constructor uses the manager's current session.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;

public class ModifierShapeCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	public final DoubleExpression modifierValue;
	public final DoubleExpression probability;

	public ModifierShapeCriteria(Criteria criteria) {
		super(criteria);
		id = new IntegerExpression("id", this);
		modifierValue = new DoubleExpression("modifierValue", this);
		probability = new DoubleExpression("probability", this);
	}

	public ModifierShapeCriteria(PersistentSession session) {
		this(session.createCriteria(ModifierShape.class));
	}

	public ModifierShapeCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * No matches give an empty array; ModifierShape.listModifierShapeByCriteria calls this
	 * directly.
	 */
	public ModifierShape[] listModifierShape() {
		List<?> list = super.list();
		return list.toArray(new ModifierShape[list.size()]);
	}
}
