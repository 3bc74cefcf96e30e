// Stand-in for the JIDE combo box components (com.jidesoft.combobox), which no registry serves: called members only.
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with a colour: a click on the arrow part opens a palette, and choosing a colour there makes it the last
 * selected colour and fires the button's action; a click on the main part fires the action with the last colour.
 * Under the icon a bar shows that colour.
 */
public class JideColorSplitButton extends JButton {
    private static final int ARROW_WIDTH = 12;
    private static final Color[] PALETTE = {Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white,
            Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.pink,
            new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128)};
    private Color _lastSelectedColor = Color.black;
    private boolean _pressedOnArrow;

    public JideColorSplitButton(Icon icon) {
        super(icon);
        setMargin(new Insets(2, 2, 2, 2 + ARROW_WIDTH));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                _pressedOnArrow = e.getX() >= getWidth() - ARROW_WIDTH;
                if (_pressedOnArrow && isEnabled()) {
                    showPalette();
                }
            }
        });
    }

    public Color getLastSelectedColor() {
        return _lastSelectedColor;
    }

    @Override
    protected void fireActionPerformed(java.awt.event.ActionEvent event) {
        if (!_pressedOnArrow) {
            super.fireActionPerformed(event);
        }
    }

    private void showPalette() {
        final JPopupMenu popup = new JPopupMenu();
        popup.setLayout(new GridLayout(0, 4, 2, 2));
        for (final Color color : PALETTE) {
            JButton swatch = new JButton();
            swatch.setBackground(color);
            swatch.setOpaque(true);
            swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
            swatch.setPreferredSize(new java.awt.Dimension(16, 16));
            swatch.addActionListener(e -> {
                popup.setVisible(false);
                _lastSelectedColor = color;
                repaint();
                _pressedOnArrow = false;
                fireActionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, getActionCommand()));
            });
            popup.add(swatch);
        }
        popup.show(this, 0, getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = getWidth() - ARROW_WIDTH;
        g.setColor(getForeground());
        g.drawLine(x, 3, x, getHeight() - 4);
        int cx = x + ARROW_WIDTH / 2;
        int cy = getHeight() / 2;
        g.fillPolygon(new int[] {cx - 3, cx + 4, cx}, new int[] {cy - 1, cy - 1, cy + 3}, 3);
        if (_lastSelectedColor != null) {
            g.setColor(_lastSelectedColor);
            g.fillRect(4, getHeight() - 6, x - 8, 3);
        }
    }
}
