// Stand-in for the ORM runtime's one-to-many collection (org.orm.util), which no registry serves: called members only.
package org.orm.util;

import java.util.Set;

import org.orm.PersistentException;
import org.orm.PersistentManager;

/**
 * Wraps the owner's mapped set (reached through the owner's adapter and key) and keeps each
 * element's owner field in step with membership.
 */
public abstract class ORMSet {
    private final Object _owner;
    private final ORMAdapter _ownerAdapter;
    private final int _ownerKey;
    private final int _targetKey;

    public ORMSet(Object owner, ORMAdapter ownerAdapter, int ownerKey, int targetKey, boolean b, int collType) {
        _owner = owner;
        _ownerAdapter = ownerAdapter;
        _ownerKey = ownerKey;
        _targetKey = targetKey;
    }

    private Set getSet() {
        return _ownerAdapter.getSet(_ownerKey);
    }

    protected void add(Object o, ORMAdapter elementAdapter) {
        getSet().add(o);
        elementAdapter.setOwner(_owner, _targetKey);
    }

    protected void remove(Object o, ORMAdapter elementAdapter) {
        getSet().remove(o);
        elementAdapter.setOwner(null, _targetKey);
    }

    public int size() {
        return getSet().size();
    }

    public Object[] toArray(Object[] a) {
        return getSet().toArray(a);
    }

    protected abstract PersistentManager getPersistentManager() throws PersistentException;
}
