/*
 * Finds the chart element nearest the mouse off the Swing event thread, then updates the
 * highlighting, the rollover line style and a tooltip in the owning SensitivityPlotJFrame. On a
 * chart named "Tornado", doInBackground asks the chart for the bar under the mouse. On other
 * charts it projects every visible model's points to pixels and keeps the closest one inside the
 * hit radius, wrapping the result in a RolloverPoint. done() reads that result and changes shared
 * frame state: the selected point and its highlight, the rollover model with its saved base style,
 * and the tip. A null, cancelled or failed result takes the clear path, which undoes that state,
 * and a single chart repaint follows any change.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.event.PointDescriptor;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ColorFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * A SwingWorker executes only once, so each lookup needs a new instance carrying its own mouse
 * position.
 */
class RolloverPointWorker extends SwingWorker<SensitivityPlotJFrame.RolloverPoint, Void> {
    /**
     * Mouse location in chart pixels, compared directly against the transformed point coordinates
     * below.
     */
    final Point point;

    final SensitivityPlotJFrame frame;

    RolloverPointWorker(final SensitivityPlotJFrame frame, final Point point) {
        this.frame = frame;
        this.point = point;
    }

    @Override
    public SensitivityPlotJFrame.RolloverPoint doInBackground() {
        // squared pixel distance within which a point counts as hit
        final double hitDistance = 100.0;
        // Number of points per model that fit the default coordinate buffers, which hold two
        // doubles per point.
        final int global_COUNT = 1000;
        final double global_DISTANCE = Double.MAX_VALUE;
        final long currentTimeMillis = System.currentTimeMillis();

        ChartModel selectedModel = null;
        Chartable selectedPoint = null;
        Chart chart = frame.getChart();
        // The chart kind is chosen by its name alone, and done() repeats the same test.
        if (chart.getName().equalsIgnoreCase("Tornado")) {
            // on the tornado chart the bar under the mouse is looked up directly
            chart = frame.getChart();
            // When no bar contains the mouse, or the descriptor carries no model, nothing is
            // selected and the method returns null.
            PointDescriptor pointDescriptor = chart.containingBar(point);
            if (pointDescriptor != null && pointDescriptor.getModel() != null) {
                selectedPoint = pointDescriptor.getChartable();
                selectedModel = pointDescriptor.getModel();
            }
        } else {
            // Starts at Double.MAX_VALUE so the first finite distance replaces it; it tracks the
            // smallest squared distance across all models.
            Double bestDistance = global_DISTANCE;
            // One transform, reused for every model, maps user (data) coordinates to pixels
            // including translation.
            final AffineTransform affineTransformWithTranslation = frame.getChart().getUserToPixelTransform().getAffineTransformWithTranslation();
            // Interleaved buffers: index 2*i holds the x of point i and 2*i+1 holds its y.
            double[] userCoordinates = new double[2000];
            double[] pixelCoordinates = new double[2000];

            for (final ChartModel chartModel : frame.getChart().getModels()) {
                // Series drawn with no lines, points or bars are skipped, so hidden series cannot
                // be hit.
                if (!frame.getChart().getStyle(chartModel).isLinesVisible()
                        && !frame.getChart().getStyle(chartModel).isPointsVisible()
                        && !frame.getChart().getStyle(chartModel).isBarsVisible()) {
                    continue;
                }
                final int pointCount = chartModel.getPointCount();
                // A model with more than 1000 points gets fresh arrays of exactly 2*pointCount;
                // smaller models reuse the current arrays, which are never shorter than 2000.
                if (pointCount > global_COUNT) {
                    userCoordinates = new double[2 * pointCount];
                    pixelCoordinates = new double[2 * pointCount];
                }
                for (int i = 0; i < pointCount; ++i) {
                    // Cancellation is polled for every point so a superseded lookup stops early;
                    // done() then sees the cancellation and takes the clear path.
                    if (isCancelled()) {
                        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                        return null;
                    }
                    userCoordinates[2 * i] = chartModel.getPoint(i).getX().position();
                    userCoordinates[2 * i + 1] = chartModel.getPoint(i).getY().position();
                }
                // Converts pointCount x,y pairs in one call from the user buffer into the pixel
                // buffer.
                affineTransformWithTranslation.transform(userCoordinates, 0, pixelCoordinates, 0, pointCount);
                double modelDistance = Double.MAX_VALUE;
                for (int j = 0; j < pointCount; ++j) {
                    if (isCancelled()) {
                        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                        return null;
                    }
                    // A point whose x or y projects to NaN has no pixel position and can never be
                    // hit.
                    if (Double.isNaN(pixelCoordinates[2 * j])) {
                        continue;
                    }
                    if (Double.isNaN(pixelCoordinates[2 * j + 1])) {
                        continue;
                    }
                    final double dx = point.x - pixelCoordinates[2 * j];
                    final double dy = point.y - pixelCoordinates[2 * j + 1];
                    // Squared distance avoids a square root. For example, mouse (100,200) against
                    // a point at (105,203) gives 25+9=34, which is under 100 and counts as a hit;
                    // a point at (110,200) gives exactly 100 and misses because the test is
                    // strict.
                    final double distance = dx * dx + dy * dy;
                    // The selection changes only when a point beats this model's best, then the
                    // overall best, then the hit radius. Because every comparison is strict, ties
                    // keep the earlier point or model.
                    if (!(distance < modelDistance)) {
                        continue;
                    }
                    modelDistance = distance;
                    if (!(modelDistance < bestDistance)) {
                        continue;
                    }
                    bestDistance = modelDistance;
                    if (!(bestDistance < hitDistance)) {
                        continue;
                    }
                    selectedModel = chartModel;
                    selectedPoint = chartModel.getPoint(j);
                }
            }
        }
        // Null means no point lay within range, or no bar was under the mouse on the tornado
        // chart.
        if (selectedModel == null) {
            return null;
        }
        return new SensitivityPlotJFrame.RolloverPoint(frame, selectedModel, selectedPoint);
    }

    @Override
    public void done() {
        final long currentTimeMillis = System.currentTimeMillis();
        boolean repaint = false;
        boolean clear = false;
        // done() runs on the event dispatch thread, so it may change frame state. A cancelled
        // worker clears instead of calling get(), which would throw.
        if (isCancelled()) {
            clear = true;
        } else {
            try {
                final SensitivityPlotJFrame.RolloverPoint rolloverPoint = get();
                if (rolloverPoint == null) {
                    clear = true;
                } else {
                    final ChartModel selectedModel = rolloverPoint.getSelectedModel();
                    // The hit must be a ChartPoint; the tornado bars are ValuedChartPoints.
                    final ChartPoint selectedPoint = (ChartPoint) rolloverPoint.getSelected();
                    final Point2D.Double valuedChartPoint = new Point2D.Double(selectedPoint.getX().position(), selectedPoint.getY().position());
                    frame.getChart().calculatePixelPoint(valuedChartPoint);
                    final String modelName = selectedModel.getName();
                    // The identity test means the highlight and tip are rebuilt only when a
                    // different point comes under the mouse; moving over the same point leaves
                    // them as they are.
                    if (frame.getSelectedPoint() == null || frame.getSelectedPoint() != selectedPoint) {
                        // restore the highlight of the previously selected point
                        if (frame.getSelectedPoint() != null) {
                            // Tornado bars keep a permanent highlight chosen by the name prefix
                            // "Upper" or "Lower", so leaving a bar restores that highlight instead
                            // of removing it; points on other charts simply lose theirs.
                            if (frame.getChart().getName().equalsIgnoreCase("Tornado")) {
                                if (frame.getSelectedPoint().getName().startsWith("Upper")) {
                                    frame.getSelectedPoint().setHighlight(frame.upperHighlight);
                                }
                                if (frame.getSelectedPoint().getName().startsWith("Lower")) {
                                    frame.getSelectedPoint().setHighlight(frame.lowerHighlight);
                                }
                            } else {
                                frame.getSelectedPoint().setHighlight(null);
                            }
                        }
                        frame.setSelectedPoint(selectedPoint);

                        // The new selection gets the stronger tornado highlight by the same prefix
                        // rule.
                        if (frame.getChart().getName().equalsIgnoreCase("Tornado")) {
                            if (frame.getSelectedPoint().getName().startsWith("Upper")) {
                                frame.getSelectedPoint().setHighlight(frame.upperHighlightHighlight);
                            }
                            if (frame.getSelectedPoint().getName().startsWith("Lower")) {
                                frame.getSelectedPoint().setHighlight(frame.lowerHighlightHighlight);
                            }
                        } else {
                            // The shared rollover highlight style is rewritten for each selection:
                            // the model's line colour intensified by 10, its line width plus 2,
                            // and point size 10.
                            final ChartStyle style = frame.getChart().getStyle(selectedModel);
                            final Color highlightColor = ColorFactory.intensify(style.getLineColor(), 10);
                            final ChartStyle highlightStyle = frame.getChart().getHighlightStyle(frame.getRolloverHighlight());
                            highlightStyle.setLineColor(highlightColor);
                            highlightStyle.setLineWidth(style.getLineWidth() + 2);
                            highlightStyle.setPointSize(10);
                            highlightStyle.setPointColor(highlightColor);
                            frame.getSelectedPoint().setHighlight(frame.getRolloverHighlight());
                        }

                        // The visible tip is hidden before its text and position change, then
                        // shown again below.
                        if (frame.getTip() != null && frame.getTip().isVisible()) {
                            frame.getTip().hide();
                        }

                        final double x = selectedPoint.getX().position();
                        final double y = selectedPoint.getY().position();
                        // HTML lets the label show two lines. The tornado chart shows the category
                        // name and bar value; other charts show the model name and the y response,
                        // each number to three decimals.
                        String text = "<html>";
                        if (frame.getChart().getName().equalsIgnoreCase("Tornado")) {
                            final ValuedChartPoint tornadoPoint = (ValuedChartPoint) selectedPoint;
                            text = text + "Modifier " + ((ChartCategory) tornadoPoint.getY()).getName();
                            text = text + "<br>";
                            text = text + String.format("Value %.3f", Double.valueOf(tornadoPoint.getValue()));
                        } else {
                            text = text + "Modifier " + modelName;
                            text = text + "<br>";
                            text = text + String.format("Response %.3f", Double.valueOf(y));
                        }
                        final String html = text + "</html>";
                        // The tip is anchored at the data point's pixel position rather than at
                        // the mouse, so it sits on the point itself.
                        frame.setTipPoint(new Point2D.Double(x, y));
                        final Point pixelPoint = frame.getChart().calculatePixelPoint(frame.getTipPoint());
                        // The tip is created once, then reused by replacing its label text.
                        if (frame.getTip() == null) {
                            frame.setTip(frame.createTip(html));
                        } else {
                            ((JLabel) frame.getTip().getContent()).setText(html);
                        }
                        frame.getTip().show(frame.getChart(), pixelPoint.x, pixelPoint.y);
                        repaint = true;
                    }

                    // emphasize the line of the model under the mouse
                    if (frame.getRolloverModel() == null || frame.getRolloverModel() != (DefaultChartModel) selectedModel) {
                        // Line emphasis applies only off the tornado chart. The previous model's
                        // saved base style is restored first. The new model's current style is
                        // saved as its base before being replaced, so a later restore returns its
                        // original look.
                        if (!frame.getChart().getName().equalsIgnoreCase("Tornado")) {
                            if (frame.getRolloverModel() != null) {
                                frame.getChart().setStyle(frame.getRolloverModel(), frame.getBaseStyle());
                            }
                            frame.setRolloverModel((DefaultChartModel) selectedModel);
                            frame.setBaseStyle(frame.getChart().getStyle(frame.getRolloverModel()));
                            frame.setRolloverStyle(new ChartStyle(frame.getBaseStyle()));
                            frame.getRolloverStyle().setPointsVisible(false);
                            frame.getRolloverStyle().setPointSize(0);
                            frame.getRolloverStyle().setLineWidth(frame.getBaseStyle().getLineWidth() + 2);
                            final Color rolloverLineColor = ColorFactory.intensify(frame.getBaseStyle().getLineColor(), 10);
                            frame.getRolloverStyle().setLineColor(rolloverLineColor);
                            frame.getChart().setStyle(frame.getRolloverModel(), frame.getRolloverStyle());
                            repaint = true;
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException | CancellationException ex) {
                clear = true;
            }
        }

        if (clear) {
            // Cursor type 0 is the default cursor.
            frame.getChart().setCursor(new Cursor(0));
            // Reverses the selection highlight by the same rule used when the selection changes,
            // then forgets the point so the next hit is treated as new.
            if (frame.getSelectedPoint() != null) {
                if (frame.getChart().getName().equalsIgnoreCase("Tornado")) {
                    if (frame.getSelectedPoint().getName().startsWith("Upper")) {
                        frame.getSelectedPoint().setHighlight(frame.upperHighlight);
                    }
                    if (frame.getSelectedPoint().getName().startsWith("Lower")) {
                        frame.getSelectedPoint().setHighlight(frame.lowerHighlight);
                    }
                } else {
                    frame.getSelectedPoint().setHighlight(null);
                }
                frame.setSelectedPoint(null);
                repaint = true;
            }
            // Puts back the rollover model's base style and forgets the model, so the next hit
            // saves a fresh base.
            if (!frame.getChart().getName().equalsIgnoreCase("Tornado") && frame.getRolloverModel() != null) {
                frame.getChart().setStyle(frame.getRolloverModel(), frame.getBaseStyle());
                frame.setRolloverModel(null);
                repaint = true;
            }
            if (frame.getTip() != null && frame.getTip().isVisible()) {
                frame.getTip().hide();
                repaint = true;
            }
        }

        // All changes above share one repaint, issued only if something changed.
        if (repaint) {
            frame.getChart().repaint();
        }
    }
}
