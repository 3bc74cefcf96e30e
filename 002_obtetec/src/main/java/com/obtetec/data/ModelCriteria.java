/*
 * Builds criteria queries over Model. The constructor without arguments takes the current session
 * from ObteTecPersistentManager, and the session constructor creates a Criteria for Model. The
 * Criteria constructor then binds one expression field to each mapped property, by its Java
 * property name. listModel runs the query.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;

public class ModelCriteria extends AbstractORMCriteria {
	public final IntegerExpression estimatorPointid;
	public final IntegerExpression power;
	public final DoubleExpression coefficient;
	public final IntegerExpression id;
	
	public ModelCriteria(Criteria criteria) {
		super(criteria);
		estimatorPointid = new IntegerExpression("estimatorPointid", this);
		power = new IntegerExpression("power", this);
		coefficient = new DoubleExpression("coefficient", this);
		id = new IntegerExpression("id", this);
	}
	
	public ModelCriteria(PersistentSession session) {
		this(session.createCriteria(Model.class));
	}
	
	public ModelCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}
	
	public Model[] listModel() {
		List list = super.list();
		// The result list is copied into a typed array, and an empty result gives a zero-length
		// array.
		return (Model[]) list.toArray(new Model[list.size()]);
	}
}
