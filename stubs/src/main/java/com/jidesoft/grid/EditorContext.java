// Stand-in for the JIDE grid component library (com.jidesoft.grid), which no registry serves: called members only.
package com.jidesoft.grid;

/**
 * Names the kind of editor a cell wants; contexts of the same name are equal.
 */
public class EditorContext {
    private final String _name;

    public EditorContext(String name) {
        _name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EditorContext && _name.equals(((EditorContext) o)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }
}
