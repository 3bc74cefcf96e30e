/*
 * Passes owner callbacks from a model set unchanged to the wrapped Model's this_setOwner.
 */
package com.obtetec.data;

import org.orm.util.AbstractORMAdapter;

class ModelAdapter extends AbstractORMAdapter {
	final Model model;
	
	ModelAdapter(Model model) {
		this.model = model;
	}
	
	public void setOwner(Object owner, int key) {		
		this.model.this_setOwner(owner, key);
		
	}
}
