package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;

/**
 * Restricts modifier values through joins on their run and their modifier.
 */
public class ModifierValueCriteria extends AbstractORMCriteria {

	public ModifierValueCriteria(Criteria criteria) {
		super(criteria);
	}

	public ModifierValueCriteria(PersistentSession session) {
		this(session.createCriteria(ModifierValue.class));
	}

	public ModifierValueCriteria() throws PersistentException {
		this(ObteTecPersistentManager.instance().getSession());
	}

	/**
	 * Restrictions added to the returned criteria filter values by their joined run.
	 */
	public RunCriteria createRunCriteria() {
		return new RunCriteria(createCriteria("run"));
	}

	public ModifierCriteria createModifierCriteria() {
		return new ModifierCriteria(createCriteria("modifier"));
	}

	/**
	 * No match gives an empty array, not null.
	 */
	public ModifierValue[] listModifierValue() {
		List list = super.list();
		return (ModifierValue[]) list.toArray(new ModifierValue[list.size()]);
	}
}
