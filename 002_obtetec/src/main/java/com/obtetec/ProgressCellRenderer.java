/*
 * Renders table cells as a single shared progress status item, set from each cell's Integer value.
 */
package com.obtetec;

import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProgressCellRenderer extends ProgressStatusBarItem implements TableCellRenderer {
  private int width = 240;
  private int height = 30;
  /**
   * Fixed at 240 by 30 and returned by getPreferredSize.
   */
  private Dimension preferredSize = new Dimension(width, height);

  public ProgressCellRenderer() {
      super();
      setProgressStatus("Initializing ......");
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int rowIndex, int colIndex) {
      // Non-Integer values leave the previous cell's progress in place, since the same component
      // serves every cell.
      if (value instanceof Integer) {
          setProgress((Integer) value);  // just set data
      }
      return this;
  }

  @Override
  public Dimension getPreferredSize() {
      return preferredSize;
  }

  public void paintComponent(Graphics g) {
  } // do nothing
}
