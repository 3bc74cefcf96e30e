/*
 * Typed set of ModifierCorrelation used as a Modifier-side collection; each add and remove passes
 * the element's own adapter to ORMSet, which is the only path to the element's owner callback.
 */
package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class ModifierCorrelationSetCollection extends ORMSet {
	public ModifierCorrelationSetCollection(Object owner, ORMAdapter ownerAdapter, int ownerKey, int roleKey, int lazy) {
		super(owner, ownerAdapter, ownerKey, roleKey, true, lazy);
	}
	
	public void add(ModifierCorrelation modifierCorrelation) {
		// A null element is skipped silently on add, but remove dereferences it and throws
		// NullPointerException.
		if (modifierCorrelation != null) {
			super.add(modifierCorrelation, modifierCorrelation._ormAdapter);
		}
	}
	
	public void remove(ModifierCorrelation modifierCorrelation) {
		super.remove(modifierCorrelation, modifierCorrelation._ormAdapter);
	}
	
	public ModifierCorrelation[] toArray() {
		return (ModifierCorrelation[]) super.toArray(new ModifierCorrelation[size()]);
	}
	
	protected PersistentManager getPersistentManager() throws PersistentException {
		return ObteTecPersistentManager.instance();
	}
}
