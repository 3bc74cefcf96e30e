/*
 * Holds a parent's Models as a typed ORMSet. add and remove pass each Model's own adapter, through
 * which the owner callback reaches this_setOwner. ObteTecPersistentManager supplies the
 * persistence manager.
 */
package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class ModelSetCollection extends ORMSet {
	public ModelSetCollection(Object owner, ORMAdapter ormAdapter, int ownerKey, int joinKey, int relationKey) {
		super(owner, ormAdapter, ownerKey, joinKey, true, relationKey);
	}
	
	public void add(Model model) {
		// A null model is ignored here, while remove(null) throws a NullPointerException when it
		// reads _ormAdapter.
		if (model != null) {
			super.add(model, model._ormAdapter);
		}
	}
	
	public void remove(Model model) {
		super.remove(model, model._ormAdapter);
	}
	
	public Model[] toArray() {
		return (Model[]) super.toArray(new Model[size()]);
	}
	
	protected PersistentManager getPersistentManager() throws PersistentException {
		return ObteTecPersistentManager.instance();
	}
}
