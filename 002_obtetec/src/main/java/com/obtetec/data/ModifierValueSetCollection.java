package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * A set of ModifierValue whose add and remove pass each element's adapter, so its owner reference is kept
 * in step with membership.
 */
public class ModifierValueSetCollection extends ORMSet {
	public ModifierValueSetCollection(Object owner, ORMAdapter ormAdapter, int ownerKey, int targetKey, int collType) {
		super(owner, ormAdapter, ownerKey, targetKey, true, collType);
	}

	public void add(ModifierValue modifierValue) {
		if (modifierValue != null) {
			super.add(modifierValue, modifierValue._ormAdapter);
		}
	}

	public void remove(ModifierValue modifierValue) {
		super.remove(modifierValue, modifierValue._ormAdapter);
	}

	public ModifierValue[] toArray() {
		return (ModifierValue[]) super.toArray(new ModifierValue[size()]);
	}

	protected PersistentManager getPersistentManager() throws PersistentException {
		return ObteTecPersistentManager.instance();
	}
}
