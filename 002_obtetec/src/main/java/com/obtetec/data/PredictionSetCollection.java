package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * A set of Prediction whose add and remove pass each element's adapter, so its owner reference is kept
 * in step with membership.
 */
public class PredictionSetCollection extends ORMSet {
	public PredictionSetCollection(Object owner, ORMAdapter ormAdapter, int ownerKey, int targetKey, int collType) {
		super(owner, ormAdapter, ownerKey, targetKey, true, collType);
	}

	public void add(Prediction prediction) {
		if (prediction != null) {
			super.add(prediction, prediction._ormAdapter);
		}
	}

	public void remove(Prediction prediction) {
		super.remove(prediction, prediction._ormAdapter);
	}

	public Prediction[] toArray() {
		return (Prediction[]) super.toArray(new Prediction[size()]);
	}

	protected PersistentManager getPersistentManager() throws PersistentException {
		return ObteTecPersistentManager.instance();
	}
}
