// Stand-in for the JIDE balloon tip component (com.jidesoft.tooltip), which no registry serves: called members only.
package com.jidesoft.tooltip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

/**
 * Shows its content in a balloon (a plain popup) whose arrow points at a spot on the owner.
 */
public class BalloonTip {
    private static final int PADDING = 6;
    private final JComponent _content;
    private final BalloonShape _balloonShape = new RoundedRectangularBalloonShape();
    private Popup _popup;

    public BalloonTip(JComponent content) {
        _content = content;
    }

    public JComponent getContent() {
        return _content;
    }

    public BalloonShape getBalloonShape() {
        return _balloonShape;
    }

    /** Shows the balloon with its arrow's vertex at (x, y) of the owner. */
    public void show(Component owner, int x, int y) {
        hide();
        Dimension content = _content.getPreferredSize();
        final int width = content.width + 2 * PADDING;
        final int bodyHeight = content.height + 2 * PADDING;
        final int arrowHeight = _balloonShape.getArrowHeight(bodyHeight);
        JPanel balloon = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Shape shape = _balloonShape.createShape(width, bodyHeight);
                g2.setColor(new Color(255, 255, 225));
                g2.fill(shape);
                g2.setColor(Color.gray);
                g2.draw(shape);
                g2.dispose();
            }
        };
        balloon.setOpaque(false);
        balloon.setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING + arrowHeight, PADDING));
        balloon.add(_content, BorderLayout.CENTER);
        balloon.setPreferredSize(new Dimension(width, bodyHeight + arrowHeight));
        Point at = new Point(x, y);
        SwingUtilities.convertPointToScreen(at, owner);
        _popup = PopupFactory.getSharedInstance().getPopup(owner, balloon,
                at.x - (int) Math.round(width * _balloonShape.getVertexPosition()), at.y - bodyHeight - arrowHeight);
        _popup.show();
    }

    public void hide() {
        if (_popup != null) {
            _popup.hide();
            _popup = null;
        }
    }

    public boolean isVisible() {
        return _popup != null;
    }
}
