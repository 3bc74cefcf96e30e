// Stand-in for the Synthetica look and feel (de.javasoft.plaf.synthetica), which no registry serves: a plain renderer.
package de.javasoft.plaf.synthetica;

/**
 * The state flags a painter paints for.
 */
public class SyntheticaState {
    private final int _state;

    public SyntheticaState(int state) {
        _state = state;
    }
}
