/*
 * Builds typed query criteria for Modifier rows: each public field is an expression bound to one
 * mapped property, and callers add restrictions through those fields before calling listModifier
 * to run the query. The three constructors chain downward, so a no-argument instance uses the
 * persistent manager's current session.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.BooleanExpression;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;
import org.orm.criteria.StringExpression;

public class ModifierCriteria extends AbstractORMCriteria {
	public final IntegerExpression id;
	public final StringExpression name;
	public final DoubleExpression min;
	public final DoubleExpression max;
	public final DoubleExpression most;
	public final DoubleExpression focusmin;
	public final DoubleExpression focusmax;
	public final StringExpression transform;
	public final StringExpression type;
	public final BooleanExpression discrete;
	public final BooleanExpression active;
	public final IntegerExpression period;

	public ModifierCriteria(Criteria criteria) {
		super(criteria);
		id = new IntegerExpression("id", this);
		name = new StringExpression("name", this);
		// The field names and property names differ for the range trio: min, max and most filter
		// on rangemin, rangemax and rangemost.
		min = new DoubleExpression("rangemin", this);
		max = new DoubleExpression("rangemax", this);
		most = new DoubleExpression("rangemost", this);
		focusmin = new DoubleExpression("focusmin", this);
		focusmax = new DoubleExpression("focusmax", this);
		transform = new StringExpression("transform", this);
		type = new StringExpression("type", this);
		discrete = new BooleanExpression("discrete", this);
		active = new BooleanExpression("active", this);
		period = new IntegerExpression("period", this);
	}

	public ModifierCriteria(PersistentSession session) {
		this(session.createCriteria(Modifier.class));
	}

	/**
	 * Throws PersistentException if the manager cannot supply a session.
	 */
	public ModifierCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * Runs the accumulated criteria and copies the untyped result list into a Modifier array; no
	 * matches give an empty array.
	 */
	public Modifier[] listModifier() {
		List<?> list = super.list();
		return list.toArray(new Modifier[list.size()]);
	}
}
