/*
 * Builds a Swing form for editing the minimum and maximum of an X and a Y axis, which are held as
 * text in an AxisRangeModel. Four text fields are bound read-write to the model's maxXValue,
 * maxYValue, minXValue and minYValue properties, so an edit reaches the model when the user
 * presses Enter or the field loses focus. One RangeEditorListener is built with this panel and
 * handles both buttons and the model. Back and Apply call the model's goBack and apply, and model
 * property events copy the new value back into the matching field.
 */
package com.obtetec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class RangeEditorPanel
    extends JPanel {
  
  /**
   * Created once in initComponents and never replaced, so the bindings, the listener registration
   * and getRangeModel all share this one instance.
   */
  private AxisRangeModel rangeModel;
  private JButton applyButton;
  private JButton backButton;
  private JLabel maxLabel;
  private JLabel yAxisLabel;
  private JLabel minLabel;
  private JLabel xAxisLabel;
  private JPanel buttonPanel;
  private JPanel fieldsPanel;
  private JTextField maxXField;
  private JTextField maxYField;
  private JTextField minXField;
  private JTextField minYField;
  /**
   * Holds the four field-to-model bindings so that a single bind call at the end of initComponents
   * activates them together.
   */
  private BindingGroup bindingGroup;

  public RangeEditorPanel() {
    this.initComponents();
  }

  private void initComponents() {
    this.bindingGroup = new BindingGroup();
        
    this.rangeModel = new AxisRangeModel();
    this.fieldsPanel = new JPanel();
    this.minXField = new JTextField();
    this.maxLabel = new JLabel();
    this.maxYField = new JTextField();
    this.minYField = new JTextField();
    this.yAxisLabel = new JLabel();
    this.minLabel = new JLabel();
    this.xAxisLabel = new JLabel();
    this.maxXField = new JTextField();
    this.buttonPanel = new JPanel();
    this.backButton = new JButton();
    this.applyButton = new JButton();
    
    // One listener instance is shared: it is added as action listener on both buttons and as
    // listener on the model.
    RangeEditorListener listener = new RangeEditorListener(this);

    // The field is the binding source and the model property is the target. The
    // ON_ACTION_OR_FOCUS_LOST text property means typing alone does not update the model; only
    // Enter or leaving the field does.
    AutoBinding binding = 
      Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, maxXField, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), rangeModel, BeanProperty.create("maxXValue"));
      
    bindingGroup.addBinding(binding);

    binding = 
      Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, maxYField, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), rangeModel, BeanProperty.create("maxYValue"));
      
    bindingGroup.addBinding(binding);

    binding = 
      Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, minXField, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), rangeModel, BeanProperty.create("minXValue"));     
      
    bindingGroup.addBinding(binding);

    binding = 
      Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, minYField, ELProperty.create("${text_ON_ACTION_OR_FOCUS_LOST}"), rangeModel, BeanProperty.create("minYValue"));     
      
    bindingGroup.addBinding(binding);
    // Attached before bind runs, so the listener is already in place when the bindings first
    // synchronise.
    rangeModel.addListener(listener);

    this.setLayout(new BorderLayout());

    this.fieldsPanel.setLayout(new GridBagLayout());

    // Row 0 holds the Min and Max headers in columns 1 and 2. Row 1 holds the X Axis label and the
    // X fields, and row 2 the Y Axis label and the Y fields. Only fields get weightx 1.0 and
    // horizontal fill, so extra width goes to the field columns. For example, minXField sits at
    // column 1, row 1, under Min and to the right of X Axis.
    this.minXField.setText("0.0");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.minXField, gridBagConstraints);

    this.maxLabel.setText("Max");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.maxLabel, gridBagConstraints);

    this.maxYField.setText("0.0");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.maxYField, gridBagConstraints);

    this.minYField.setText("0.0");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.minYField, gridBagConstraints);

    this.yAxisLabel.setText("Y Axis");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.yAxisLabel, gridBagConstraints);

    this.minLabel.setText("Min");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.minLabel, gridBagConstraints);

    this.xAxisLabel.setText("X Axis");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.xAxisLabel, gridBagConstraints);

    this.maxXField.setText("0.0");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.fieldsPanel.add(this.maxXField, gridBagConstraints);

    this.add(this.fieldsPanel, BorderLayout.CENTER);

    this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    this.backButton.setText("Back");
    this.backButton.addActionListener(listener);

    this.buttonPanel.add(this.backButton);

    this.applyButton.setText("Apply");
    // This aligns the text inside the button; the button's placement comes from buttonPanel's
    // right-aligned FlowLayout.
    this.applyButton.setHorizontalAlignment(SwingConstants.RIGHT);
    this.applyButton.addActionListener(listener);

    this.buttonPanel.add(this.applyButton);

    this.add(this.buttonPanel, BorderLayout.SOUTH);
    
    // Runs last, after every field has its initial text of 0.0 and every binding is in the group.
    // With READ_WRITE, Beans Binding first copies each source field's text into its model property
    // on bind.
    bindingGroup.bind();
  }

  private void onBackClicked(ActionEvent e) {
    getRangeModel().goBack();
  }

  private void onApplyClicked(ActionEvent e) {
    getRangeModel().apply();
  }

  /**
   * Maps each model property name to its field and copies the model's current value into it; any
   * other name is ignored. For example, an event named PROP_MINYVALUE refreshes only minYField.
   */
  private void onRangeModelChanged(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("PROP_MAXXVALUE")) {
      maxXField.setText(rangeModel.getMaxXValue());
    } else if (e.getPropertyName().equals("PROP_MINXVALUE")) {
      minXField.setText(rangeModel.getMinXValue());
    } else if (e.getPropertyName().equals("PROP_MAXYVALUE")) {
      maxYField.setText(rangeModel.getMaxYValue());
    } else if (e.getPropertyName().equals("PROP_MINYVALUE")) {
      minYField.setText(rangeModel.getMinYValue());
    }
  }

  public AxisRangeModel getRangeModel() {
    return rangeModel;
  }

  /**
   * These package-level static accessors and forwarders let other classes in the package reach the
   * private buttons, model and handlers.
   */
  static JButton applyButtonOf(RangeEditorPanel panel) {
    return panel.applyButton;
  }

  static void handleBackClicked(RangeEditorPanel panel, ActionEvent e) {
    panel.onBackClicked(e);
  }

  static JButton backButtonOf(RangeEditorPanel panel) {
    return panel.backButton;
  }

  static void handleApplyClicked(RangeEditorPanel panel, ActionEvent e) {
    panel.onApplyClicked(e);
  }

  static AxisRangeModel rangeModelOf(RangeEditorPanel panel) {
    return panel.rangeModel;
  }

  static void handleRangeModelChanged(RangeEditorPanel panel, PropertyChangeEvent e) {
    panel.onRangeModelChanged(e);
  }
}
