/*
 * Typed set of Calculation objects held by an owning entity. It passes each element's _ormAdapter
 * to the ORMSet base so the base can call back into that element, and ties the set to the
 * ObteTecPersistentManager singleton.
 */
package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

public class CalculationSetCollection extends ORMSet {

    public CalculationSetCollection(Object owner, ORMAdapter adapter, int ormFlagIndex, int relationTerminationIndex, int relationTerminationSize) {
        super(owner, adapter, ormFlagIndex, relationTerminationIndex, true, relationTerminationSize);
    }

    /**
     * Null elements are skipped without error; remove has no such check and reads
     * calculation._ormAdapter directly.
     */
    public void add(Calculation calculation) {
        if (calculation != null) {
            super.add(calculation, calculation._ormAdapter);
        }
    }    

    public void remove(Calculation calculation) {
        super.remove(calculation, calculation._ormAdapter);
    }

    public Calculation[] toArray() {
        Calculation[] result = new Calculation[this.size()];
        return  (Calculation[]) super.toArray(result);
    }

    protected PersistentManager getPersistentManager() throws PersistentException {
        return ObteTecPersistentManager.instance();
    }
    
}
