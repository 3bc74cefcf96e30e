package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * A set of WellResult whose add and remove pass each element's adapter, so its owner reference is kept
 * in step with membership.
 */
public class WellResultSetCollection extends ORMSet {
	public WellResultSetCollection(Object owner, ORMAdapter ormAdapter, int ownerKey, int targetKey, int collType) {
		super(owner, ormAdapter, ownerKey, targetKey, true, collType);
	}

	public void add(WellResult wellResult) {
		if (wellResult != null) {
			super.add(wellResult, wellResult._ormAdapter);
		}
	}

	public void remove(WellResult wellResult) {
		super.remove(wellResult, wellResult._ormAdapter);
	}

	public WellResult[] toArray() {
		return (WellResult[]) super.toArray(new WellResult[size()]);
	}

	protected PersistentManager getPersistentManager() throws PersistentException {
		return ObteTecPersistentManager.instance();
	}
}
