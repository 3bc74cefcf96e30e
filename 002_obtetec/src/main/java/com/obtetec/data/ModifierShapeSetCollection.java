/*
 * Holds a Modifier's ModifierShape children, passing each element's own adapter to the base set on
 * add and remove so the child's owner link can be updated, and takes its manager from
 * ObteTecPersistentManager.
 */
package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class ModifierShapeSetCollection extends ORMSet {
	public ModifierShapeSetCollection(Object owner, ORMAdapter ormAdapter, int cascading, int role, int otherRole) {
		super(owner, ormAdapter, cascading, role, true, otherRole);
	}

	@Override
	protected PersistentManager getPersistentManager() throws PersistentException {
		return com.obtetec.data.ObteTecPersistentManager.instance();
	}

	public void add(ModifierShape modifierShape) {
		if (modifierShape != null) {
			super.add(modifierShape, modifierShape._ormAdapter);
		}
	}

	/**
	 * Unlike add, a null argument throws NullPointerException when its adapter is read.
	 */
	public void remove(ModifierShape modifierShape) {
		super.remove(modifierShape, modifierShape._ormAdapter);
	}

	public ModifierShape[] toArray() {
		return (ModifierShape[]) super.toArray(new ModifierShape[size()]);
	}
}
