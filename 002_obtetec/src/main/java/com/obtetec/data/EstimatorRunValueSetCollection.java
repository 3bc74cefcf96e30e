/*
 * Typed set of EstimatorRunValue owned by a parent object. Each add and remove passes the
 * element's own _ormAdapter, so the set can write the owner link back into the element using the
 * role given at construction.
 */
package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class EstimatorRunValueSetCollection extends ORMSet {
	public EstimatorRunValueSetCollection(Object owner, ORMAdapter adapter, int role, int capacity, int elementType) {
		super(owner, adapter, role, capacity, true, elementType);
	}
	
	public void add(EstimatorRunValue estimatorRunValue) {
		// Null elements are ignored rather than added.
		if (estimatorRunValue != null) {
			super.add(estimatorRunValue, estimatorRunValue._ormAdapter);
		}
	}
	
	public void remove(EstimatorRunValue estimatorRunValue) {
		super.remove(estimatorRunValue, estimatorRunValue._ormAdapter);
	}
	
	/**
	 * Gives the set access to the project's persistence manager instance.
	 */
	protected PersistentManager getPersistentManager() throws PersistentException {
		return com.obtetec.data.ObteTecPersistentManager.instance();
	}
	
	public EstimatorRunValue[] toArray() {
		return (EstimatorRunValue[]) super.toArray(new EstimatorRunValue[size()]);
	}
	
}
