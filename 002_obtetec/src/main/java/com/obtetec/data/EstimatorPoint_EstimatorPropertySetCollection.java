package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * Set collection of EstimatorPoint_EstimatorProperty instances.
 *
 * @see com.obtetec.data.EstimatorPoint_EstimatorProperty
 */
public class EstimatorPoint_EstimatorPropertySetCollection extends ORMSet {
  /**
   * Constructor of EstimatorPoint_EstimatorPropertySetCollection instances.
   * @param owner The owning component for this Set
   * @param adapter The adapter of the owner
   * @param relationType The type of the relation owned by this set
   * @param relationSize The size of the relation
   * @param sortType The field used to sort
   */
  public EstimatorPoint_EstimatorPropertySetCollection(Object owner, ORMAdapter adapter, int relationType, int relationSize, int sortType) {
    super( owner, adapter, relationType, relationSize, true, sortType );
  }
  
  /**
   * @param o The object to add
   */
  public void add(EstimatorPoint_EstimatorProperty o) {
    // A null argument is dropped quietly. Reading o._ormAdapter on null would otherwise throw.
    if (o != null) {
      super.add(o, o._ormAdapter);
    }
  }
  
  /**
   * @param o The object to remove
   */
  public void remove(EstimatorPoint_EstimatorProperty o) {
    // The caller must pass a non-null o, since its _ormAdapter is dereferenced.
    super.remove(o, o._ormAdapter);
  }
  
  /**
   * @return The Collection as an array
   */
  public EstimatorPoint_EstimatorProperty[] toArray() {
    // The array is sized to size(), so the set copies into it without reallocating and the element
    // type is kept.
    return (EstimatorPoint_EstimatorProperty[]) super.toArray(new EstimatorPoint_EstimatorProperty[size()]);
  }
  
  /**
   * The set reaches storage through the shared ObteTecPersistentManager singleton.
   */
  protected PersistentManager getPersistentManager() throws PersistentException {
    return ObteTecPersistentManager.instance();
  }
}
