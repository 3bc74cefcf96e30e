// Stand-in for the JIDE grid component library (com.jidesoft.plaf.basic), which no registry serves: called members only.
package com.jidesoft.plaf.basic;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A table header UI that hands the painting of its cells to its delegate.
 */
public class BasicAutoFilterTableHeaderUI extends BasicTableHeaderUI {
    private BasicAutoFilterTableHeaderUIDelegate _delegate;

    public void setDelegate(BasicAutoFilterTableHeaderUIDelegate delegate) {
        _delegate = delegate;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        if (_delegate == null) {
            _delegate = new BasicAutoFilterTableHeaderUIDelegate(header, rendererPane);
        }
        _delegate.paint(g);
    }
}
