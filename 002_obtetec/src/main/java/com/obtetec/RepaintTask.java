/*
 * Runnable that repaints the chart obtained from the given PlotChartRenderer each time it runs.
 */
package com.obtetec;

class RepaintTask implements Runnable {
    final PlotChartRenderer pcr;

    RepaintTask(PlotChartRenderer pcr) {
        this.pcr = pcr;
    }

    @Override
    public void run() {
        PlotChartRenderer.chartOf(this.pcr).repaint();
    }
}
