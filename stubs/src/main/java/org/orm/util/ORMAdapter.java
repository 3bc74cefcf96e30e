// Stand-in for the ORM runtime's relation adapter (org.orm.util), which no registry serves: called members only.
package org.orm.util;

import java.util.Set;

/**
 * Lets a collection reach its owner's mapped set by key, and set an element's owner field by key.
 */
public interface ORMAdapter {
    Set getSet(int key);

    void setOwner(Object owner, int key);
}
