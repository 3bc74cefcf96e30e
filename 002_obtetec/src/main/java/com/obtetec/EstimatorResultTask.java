/*
 * Runs one configured estimator's batch prediction over a list of inputs and stores the first
 * predicted row in one row of a shared output matrix.
 */
package com.obtetec;

import java.util.ArrayList;

final class EstimatorResultTask implements Runnable
{
  final int estimatorIndex;
  final ArrayList inputs;
  final double[][] output;
  final int row;

  EstimatorResultTask(int p_estimator, ArrayList p_inputs, double[][] p_output, int p_row) {
    this.estimatorIndex = p_estimator;
    this.inputs = p_inputs;
    this.output = p_output;
    this.row = p_row;
  }

  public void run()
  {
    double[][] results = Config.estimators[this.estimatorIndex].predictBatch(this.inputs, Config.getOutputs());
    double[][] target = results;
    // When guard is 0, a null prediction leaves the output row untouched; each task writes only
    // its own row slot.
    if (ObteTec.guard == 0)
    {
      if (results == null)
      {
        return;
      }
      target = this.output;
    }
    target[this.row] = results[0];
  }
}
