/*
 * Shows a two-thumb RangeSlider kept in step with an EssRangeSliderModel, with read-only Min and
 * Max fields below it and a title label above. Dragging the slider copies its low and high values
 * into the fields and the model. Model property events are re-fired to this panel's own listeners
 * and then applied to the slider's bounds, the thumbs and the fields. A single RangeChangeListener
 * listens to both the model and the slider.
 */
package com.obtetec;

import com.jidesoft.swing.RangeSlider;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class RangeSliderPanel
    extends JPanel {
  
  /**
   * This is kept apart from JComponent's own change support because the overridden add and remove
   * methods route listeners here. Those listeners therefore see only the events re-fired from the
   * model, not the component's own property changes. Being transient, it is excluded from
   * serialization.
   */
  private final transient PropertyChangeSupport changeSupport = 
    new PropertyChangeSupport(this);
  
  private EssRangeSliderModel rangeModel;
  private JPanel lowSpacerPanel;
  private JTextField highValueField;
  private JLabel maxLabel;
  private JPanel maxPanel;
  private JTextField lowValueField;
  private JLabel minLabel;
  private JPanel minPanel;
  private RangeSlider rangeSlider;
  private JPanel fieldsPanel;
  private JLabel titleLabel;

  public RangeSliderPanel() {
    this.initComponents();
  }

  private void initComponents() {
    this.rangeModel = new EssRangeSliderModel();

    this.rangeSlider = new RangeSlider();
    this.fieldsPanel = new JPanel();
    this.minPanel = new JPanel();
    this.lowValueField = new JTextField();
    this.minLabel = new JLabel();
    this.lowSpacerPanel = new JPanel();
    this.maxPanel = new JPanel();
    this.highValueField = new JTextField();
    this.maxLabel = new JLabel();
    this.titleLabel = new JLabel();
    
    RangeChangeListener listener = new RangeChangeListener(this);

    this.rangeModel.addPropertyChangeListener(listener);
    
    this.setLayout(new BorderLayout());

    // With painting on, a major tick is drawn every 10 units along the slider.
    this.rangeSlider.setMajorTickSpacing(10);
    this.rangeSlider.setPaintTicks(true);
    this.rangeSlider.addChangeListener(listener);

    this.add(this.rangeSlider, BorderLayout.CENTER);

    this.fieldsPanel.setLayout(new GridBagLayout());

    this.minPanel.setLayout(new BorderLayout());

    this.lowValueField.setEditable(false);
    // The field is read-only, and this text stays until the first slider change or low-value model
    // event replaces it.
    this.lowValueField.setText("jTextField2");
    this.minPanel.add(this.lowValueField, BorderLayout.CENTER);

    this.minLabel.setText("Min");
    this.minPanel.add(this.minLabel, BorderLayout.PAGE_START);

    // The Min panel, a spacer with weightx 1.0 and horizontal fill, and the Max panel are added in
    // order along one row. The spacer takes all extra width, which pushes Min to the left edge and
    // Max to the right.
    this.fieldsPanel.add(this.minPanel, new GridBagConstraints());

    this.lowSpacerPanel.setLayout(new BorderLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    this.fieldsPanel.add(this.lowSpacerPanel, gridBagConstraints);

    this.maxPanel.setLayout(new BorderLayout());

    this.highValueField.setEditable(false);
    this.highValueField.setHorizontalAlignment(SwingConstants.TRAILING);
    this.highValueField.setText("jTextField1");
    this.maxPanel.add(this.highValueField, BorderLayout.CENTER);

    this.maxLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    this.maxLabel.setText("Max");
    this.maxPanel.add(this.maxLabel, BorderLayout.PAGE_START);

    this.fieldsPanel.add(this.maxPanel, new GridBagConstraints());

    this.add(this.fieldsPanel, BorderLayout.PAGE_END);

    this.titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.titleLabel.setText("jLabel1");
    this.add(this.titleLabel, BorderLayout.PAGE_START);
  }
  
  /**
   * Reads the slider's current thumbs, shows them as decimal text in the fields, and stores them
   * in the model, the low value before the high value.
   */
  private void onSliderChanged(ChangeEvent e) {
    lowValueField.setText("" + rangeSlider.getLowValue());
    highValueField.setText("" + rangeSlider.getHighValue());
    rangeModel.setLowValue(rangeSlider.getLowValue());
    rangeModel.setHighValue(rangeSlider.getHighValue());
  }
  
  /**
   * Re-fires the event first with the same name and old and new values, then mirrors it here. Min
   * and max change the slider's bounds, while high and low move a thumb and refresh the matching
   * field. For example, a PROP_HIGHVALUE event when the model's high value is 70 sets the high
   * thumb to 70 and the field text to 70. Other names are re-fired but change nothing in this
   * panel.
   */
  private void onRangeModelChanged(PropertyChangeEvent e) {
    this.changeSupport.firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());

    if (e.getPropertyName().equals("PROP_MINVALUE")) {
      rangeSlider.setMinimum(rangeModel.getMinValue());
    } else if (e.getPropertyName().equals("PROP_MAXVALUE")) {
      rangeSlider.setMaximum(rangeModel.getMaxValue());
    } else if (e.getPropertyName().equals("PROP_HIGHVALUE")) {
      rangeSlider.setHighValue(rangeModel.getHighValue());
      highValueField.setText("" + rangeModel.getHighValue());
    } else if (e.getPropertyName().equals("PROP_LOWVALUE")) {
      rangeSlider.setLowValue(rangeModel.getLowValue());
      lowValueField.setText("" + rangeModel.getLowValue());
    }
  }

  public JLabel getTitleLabel() {
    return titleLabel;
  }

  public EssRangeSliderModel getRangeModel() {
    return rangeModel;
  }
  
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.addPropertyChangeListener(listener);
  }
  
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * These package-level static accessors and forwarders let other classes in the package reach the
   * private model, the slider and both handlers.
   */
  static EssRangeSliderModel rangeModelOf(RangeSliderPanel panel) {
    return panel.rangeModel;
  }

  static void handleRangeModelChanged(RangeSliderPanel panel, PropertyChangeEvent e) {
    panel.onRangeModelChanged(e);
  }

  static RangeSlider rangeSliderOf(RangeSliderPanel panel) {
    return panel.rangeSlider;
  }

  static void handleSliderChanged(RangeSliderPanel panel, ChangeEvent e) {
    panel.onSliderChanged(e);
  }
}
