package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * Set collection of EstimatorPoint instances.
 *
 * @see com.obtetec.data.EstimatorPoint
 */
public class EstimatorPointSetCollection extends ORMSet {
  /**
   * Constructor of EstimatorPointSetCollection instances.
   * @param owner The owning component for this Set
   * @param adapter The adapter of the owner
   * @param relationType The type of the relation owned by this set
   * @param relationSize The size of the relation
   * @param sortType The field used to sort
   */
  public EstimatorPointSetCollection(Object owner, ORMAdapter adapter, int relationType, int relationSize, int sortType) {
    super( owner, adapter, relationType, relationSize, true, sortType );
  }
  
  /**
   * @param o The object to add
   */
  public void add(EstimatorPoint o) {
    // A null argument is skipped, which keeps o._ormAdapter from being read on null.
    if (o != null) {
      super.add(o, o._ormAdapter);
    }
  }
  
  /**
   * @param o The object to remove
   */
  public void remove(EstimatorPoint o) {
    // o must not be null, because its adapter is read first.
    super.remove(o, o._ormAdapter);
  }
  
  /**
   * @return The Collection as an array
   */
  public EstimatorPoint[] toArray() {
    // Sizing the array to size() lets the set fill it exactly as EstimatorPoint[].
    return (EstimatorPoint[]) super.toArray(new EstimatorPoint[size()]);
  }
  
  protected PersistentManager getPersistentManager() throws PersistentException {
    return ObteTecPersistentManager.instance();
  }
}
