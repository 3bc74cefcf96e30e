package com.obtetec.data;

import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.util.ORMAdapter;
import org.orm.util.ORMSet;

/**
 * Set collection of EstimatorDetails instances.
 *
 * @see com.obtetec.data.EstimatorDetails
 */
public class EstimatorDetailsSetCollection extends ORMSet {
  /**
   * Constructor of EstimatorDetailsSetCollection instances.
   * @param owner The owning component for this Set
   * @param adapter The adapter of the owner
   * @param relationType The type of the relation owned by this set
   * @param relationSize The size of the relation
   * @param sortType The field used to sort
   */
  public EstimatorDetailsSetCollection(Object owner, ORMAdapter adapter, int relationType, int relationSize, int sortType) {
    super( owner, adapter, relationType, relationSize, true, sortType );
  }
  
  /**
   * @param o The object to add
   */
  public void add(EstimatorDetails o) {
    // Null is ignored silently. Without this check, reading o._ormAdapter would throw a
    // NullPointerException.
    if (o != null) {
      super.add(o, o._ormAdapter);
    }
  }
  
  /**
   * @param o The object to remove
   */
  public void remove(EstimatorDetails o) {
    // o must not be null, because its _ormAdapter is read before the call.
    super.remove(o, o._ormAdapter);
  }
  
  /**
   * @return The Collection as an array
   */
  public EstimatorDetails[] toArray() {
    // The array is sized to size(), so it is filled exactly and keeps the EstimatorDetails element
    // type.
    return (EstimatorDetails[]) super.toArray(new EstimatorDetails[size()]);
  }
  
  /**
   * All sets of this type use the same ObteTecPersistentManager singleton.
   */
  protected PersistentManager getPersistentManager() throws PersistentException {
    return ObteTecPersistentManager.instance();
  }
}
