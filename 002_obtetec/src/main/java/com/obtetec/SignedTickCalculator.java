package com.obtetec;

import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.range.Range;

import java.text.NumberFormat;

public class SignedTickCalculator extends DefaultNumericTickCalculator
{
  private double zeroLabelValue;


  public SignedTickCalculator()
  {
  }

  public SignedTickCalculator(double zeroLabel)
  {
    zeroLabelValue = zeroLabel;
  }

  @Override
  public Tick[] calculateTicks(Range<Double> range)
  {
    // When InteractiveChart.enabled is set, the loop exits on its first pass and the labels from
    // the superclass come back unchanged.
    boolean enabled = InteractiveChart.enabled;
    Tick[] ticks;
    ticks = super.calculateTicks(range);
    NumberFormat nf = getNumberFormat();
    
    int ii = 0;
    double value;
    // the labels are part of the tick object
    // positive major ticks get a leading "+", the zero tick shows zeroLabelValue
    // we change them after they are formatted by the superclass
    while (ii < ticks.length) 
    {
      if (!enabled)
      {
        if (ticks[ii].isMajor())
        {
          value =  ticks[ii].getPosition();
  
          // Only a tick placed exactly at zero is relabelled. The default constructor leaves
          // zeroLabelValue at 0.0.
          if (value == 0)
          {
            ticks[ii].setLabel(nf.format(zeroLabelValue));
          }
          else if (value > 0)
          {
            // Prefixes the already formatted label, so "2.5" becomes "+2.5". Negative ticks keep
            // the superclass label.
            ticks[ii].setLabel("+" + ticks[ii].getLabel());
          }
        }
      }
      
      if (enabled)
      {
        break;
      }
      ii++;
    }

    return ticks;
  }
}
