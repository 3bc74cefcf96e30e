// Stand-in for the ORM runtime's relation adapter base (org.orm.util), which no registry serves: called members only.
package org.orm.util;

import java.util.Set;

/**
 * Both methods do nothing by default, so a subclass overrides only the side it has.
 */
public abstract class AbstractORMAdapter implements ORMAdapter {
    public Set getSet(int key) {
        return null;
    }

    public void setOwner(Object owner, int key) {
    }
}
