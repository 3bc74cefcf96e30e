package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.render.DefaultLineRenderer;

/**
 * Line renderer of the well plots: each run curve is drawn as one path rather than as integer
 * polylines, as ChartImageTask sets on the default renderer before replacing it.
 */
class ChartLineRenderer extends DefaultLineRenderer {

    ChartLineRenderer(Chart chart) {
        super(chart);
        setUseDrawPolyline(false);
    }
}
