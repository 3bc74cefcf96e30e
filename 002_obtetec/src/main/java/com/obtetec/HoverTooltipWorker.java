/*
 * Finds the chart point nearest a mouse position on a background thread, then uses that result on
 * the event thread to highlight the series, set the cursor and show a balloon tooltip.
 * doInBackground produces a ChartBinding of panel, model and point, or null when nothing lies
 * within about 10 pixels. For the "WellPlot" panel it first tries the "History" series, then any
 * series whose name starts with "Tolerance", before scanning all visible series. done() reads that
 * result through get(), then either clears the panel's hover state or swaps the chosen model's
 * style for a brightened hover copy and fills the tooltip text according to the panel name.
 */
package com.obtetec;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.axis.DefaultTimeTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.TimeAxis;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ColorFactory;
import com.jidesoft.range.CategoryRange;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * The generic result is the ChartBinding that done() retrieves; a null result means no point was
 * close enough to the pointer.
 */
class HoverTooltipWorker extends SwingWorker<ChartBinding, Void> {
        final InteractiveChart panel;
        final Point clickPoint; // (x,y) pixel location
        /**
         * Component passed to the balloon tip's show call as the reference for the pixel location;
         * the search itself only reads panel.
         */
        final InteractiveChart owner;

        HoverTooltipWorker(InteractiveChart panel, Point clickPoint, InteractiveChart owner) {
            this.panel = panel;
            this.clickPoint = clickPoint;
            this.owner = owner;
        }


        @Override
        public ChartBinding doInBackground() {

            long t1 = System.currentTimeMillis();

            ChartModel modelToUse = null;
            Chartable pointToUse = null;
            double minDistance2 = Double.MAX_VALUE; // Smallest squared pixel distance over all series

            // Maps model coordinates to pixel coordinates, translation included, so that a whole
            // series can be converted in one batch call further down.
            AffineTransform transform = panel.getUserToPixelTransform().getAffineTransformWithTranslation();

                PointSelection pointSelected;
                Chartable chartable;
                // On the well plot, History and Tolerance points take priority, so they win even
                // when a point of another series lies nearer the pointer.
                if (panel.getName().equals("WellPlot")) {
                    // Determine if there is a history series
                    ChartModel historyModel = panel.getModel("History");
                    if (historyModel != null) {
                        // nearestPoint returns the closest History point whatever its distance, so
                        // the pixel distance is measured below before accepting it.
                        pointSelected = panel.nearestPoint(clickPoint, historyModel);
                        if (pointSelected != null) {
                            chartable = pointSelected.getSelected();


                            Point2D.Double p2 = new Point2D.Double(chartable.getX().position(), chartable.getY().position());

                            Point pixel = panel.calculatePixelPoint(p2);

                            double distance = clickPoint.distance(pixel);


                            // Use the history point if the distance is within the tolerance.
                            final double HOVER_TOLERANCE = 10.0; // pixels
                            // Strictly less than 10 pixels: a point exactly 10 pixels away is
                            // rejected and the search moves on to the Tolerance series.
                            if (distance < HOVER_TOLERANCE) {
                                return new ChartBinding(panel, historyModel, chartable);
                            }
                        }
                    }

                    // Tolerance lines are checked before the other series so the tooltip is appropriate
                    for (ChartModel model : panel.getModels()) {
                        // Every model whose name starts with "Tolerance" is tried in panel order,
                        // and the first one with a point under 10 pixels is returned.
                        if (model.getName().startsWith("Tolerance")) {

                            pointSelected = panel.nearestPoint(clickPoint, model);
                            if (pointSelected != null) {
                                chartable = pointSelected.getSelected();
                                Point2D.Double p2 = new Point2D.Double(chartable.getX().position(), chartable.getY().position());
                                Point pixel = panel.calculatePixelPoint(p2);
                                final double HOVER_TOLERANCE = 10.0; // pixels
                                double distance = clickPoint.distance(pixel);
                                if (distance < HOVER_TOLERANCE) {
                                    return new ChartBinding(panel, model, chartable);
                                }
                            }
                        }
                    }
                }


            // Find the nearest visible point over all series.
            {
                double[] modelCoordinates;
                double[] pixelCoordinates;
                // Starting buffer size in points; the buffers hold two doubles per point and are
                // only reallocated when a series has more points than this.
                int countMaximum = 1000;
                List<Integer> indices = null;

                // Interleaved x,y coordinates
                modelCoordinates = new double[2 * countMaximum];
                pixelCoordinates = new double[2 * countMaximum];

                for (ChartModel model : panel.getModels()) {

                    // A series whose lines and points are both hidden cannot be hovered, so it is
                    // skipped before any coordinates are copied.
                    boolean visible = panel.getStyle(model).isLinesVisible();
                    if (!visible) visible = panel.getStyle(model).isPointsVisible();
                    if (!visible) continue;
                    // Checked once per series and again for every point so that a newer mouse move
                    // can abandon this search early; a cancelled search returns null.
                    if (isCancelled()) return null;


                    int count = model.getPointCount();
                    // An ImmutableChartModel contributes only the points listed by getIndices, so
                    // slot i in the buffers stands for point indices.get(i), not point i.
                    boolean isRunSeries = model instanceof ImmutableChartModel;
                    if (isRunSeries) {
                        indices = ((ImmutableChartModel) model).getIndices();
                        count = indices.size();


                        if (count > countMaximum) {
                            modelCoordinates = new double[2 * count];
                            pixelCoordinates = new double[2 * count];
                        }
                        for (int i = 0; i < count; i++) {
                            Integer index = indices.get(i);
                            modelCoordinates[2 * i] = model.getPoint(index).getX().position();
                            modelCoordinates[2 * i + 1] = model.getPoint(index).getY().position();
                        }
                    } else {

                        if (count > countMaximum) {
                            modelCoordinates = new double[2 * count];
                            pixelCoordinates = new double[2 * count];
                        }

                        for (int i = 0; i < count; i++) {
                            modelCoordinates[2 * i] = model.getPoint(i).getX().position();
                            modelCoordinates[2 * i + 1] = model.getPoint(i).getY().position();
                        }
                    }
                    // Converts count x,y pairs in a single call; slots beyond count may still hold
                    // data from an earlier, larger series and are never read.
                    transform.transform(modelCoordinates, 0, pixelCoordinates, 0, count);

                    // index stays -1 unless this series holds a new overall best point, so a later
                    // series only replaces the choice when it comes strictly closer.
                    int index = -1;
                    double min2 = Double.MAX_VALUE;
                    for (int i = 0; i < count; i++) {
                        if (isCancelled()) return null;
                        // Points with NaN coordinates have no pixel position and would spoil the
                        // comparison, so they are left out.
                        if (Double.isNaN(pixelCoordinates[2 * i]) || Double.isNaN(pixelCoordinates[2 * i + 1]))
                            continue;
                        double deltaX = (double) clickPoint.x - pixelCoordinates[2 * i];
                        double deltaY = (double) clickPoint.y - pixelCoordinates[2 * i + 1];
                        // Squared distance avoids a square root; 100.0 below equals 10 pixels
                        // squared. Example: click at (100,50) and a point at (103,54) gives
                        // 9+16=25, accepted, while (106,58) gives 36+64=100, rejected.
                        double distance2 = deltaX * deltaX + deltaY * deltaY;
                        if (distance2 < min2) {
                            min2 = distance2;
                            // minDistance2 tracks the smallest distance seen across all series,
                            // even one outside the 100 limit, while modelToUse changes only for a
                            // point under that limit.
                            if (min2 < minDistance2) {
                                minDistance2 = min2;
                                if (minDistance2 < 100.0) {
                                    modelToUse = model;
                                    index = i;
                                }
                            }
                        }
                    }

                    // Maps the buffer slot back to a model point, going through indices for run
                    // series, so pointToUse always belongs to the model stored in modelToUse.
                    if (index >= 0) {
                        boolean isRunSeries1 = model instanceof ImmutableChartModel;
                        if (isRunSeries1) {
                            pointToUse = model.getPoint(indices.get(index));
                        } else {
                            pointToUse = model.getPoint(index);
                        }
                    }
                }

                if (modelToUse == null) return null;
                return new ChartBinding(panel, modelToUse, pointToUse);
            }
        }

        @Override
        public void done() {
            // Set when something changed on screen, which decides whether the panel is repainted
            // at the end.
            boolean tooltipState = false;
            long t1 = System.currentTimeMillis();
            ChartBinding binding = null;
            try {
                // A cancelled worker has been replaced by a newer one, so it must not touch the
                // panel; get() on it would throw as well.
                if (this.isCancelled()) {
                    return;
                }
                binding = this.get();
            } catch (InterruptedException | ExecutionException | CancellationException ie) {
                return;
            }
            // No point is under the pointer: any earlier highlight is cleared and the overlay and
            // anchor are reset, with a repaint only if clearState reports a change.
            if (binding == null) {
                // if there is not a select point anymore
                tooltipState = tooltipState || panel.clearState();
                panel.setOverlayModel(null);
                panel.setAnchorPoint(null);
                if (tooltipState) {
                    panel.repaint();
                }
                return;
            }

            ChartModel model = binding.getModel();

            panel.setOverlayModel(model);

            Chartable chartable = binding.getChartable();
            // The cast assumes every point in these models is a ChartPoint, because the same
            // object is later highlighted and compared by reference.
            panel.setAnchorPoint((ChartPoint) chartable);


            String name = model.getName();

            if (panel.getName().equals("WellPlot")) {
                // A Tolerance line shows a horizontal resize cursor when the panel has a selected
                // index and a vertical one otherwise; History shows a hand.
                if (name.startsWith("Tolerance"))
                    if (InteractiveChart.selectedIndexOf(panel) != null) panel.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                    else panel.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                if (name.equals("History")) panel.setCursor(new Cursor(Cursor.HAND_CURSOR));

            }

            // If the point selected is already displaying a cursor then nothing changes
            if ((panel.getHighlightPoint() != null) && (panel.getOriginalModel() != null)) {

                // Returns only when the highlighted point is the very same object and the recorded
                // model is the same model, so repeated hovers over one point leave the tooltip and
                // styles alone.
                if ((panel.getHighlightPoint() == null) || (panel.getHighlightPoint() == (ChartPoint) chartable)) {

                    if ((panel.getOriginalModel() == null) || (panel.getOriginalModel() == model))
                        return;
                }
            }
            tooltipState = tooltipState || panel.clearState();
            // Forced to true, so every path past this point ends with a repaint.
            tooltipState = true;

            // Record the current point
            panel.setHighlightPoint((ChartPoint) chartable);

            // The highlight colour is the series line colour intensified by 10, and it is used for
            // both the line and the point markers.
            Color color = ColorFactory.intensify(panel.getStyle(model).getLineColor(), 10);

            // Change the model's color to emphasize the model (line series)
            ChartStyle highlightStyle = panel.getHighlightStyle(InteractiveChart.highlightOf(panel));
            highlightStyle.setLineColor(color);
            // Enlarge the cursors
            if (!name.equals("History")) {
                // History keeps its own line width in the highlight style; other series get their
                // width plus 2.
                highlightStyle.setLineWidth(panel.getStyle(model).getLineWidth() + 2);
            }

            highlightStyle.setPointSize(10);
            highlightStyle.setPointColor(color);

            panel.getHighlightPoint().setHighlight(InteractiveChart.highlightOf(panel));


            // Model coordinates of the chosen point, used for the tooltip text and for placing the
            // balloon.
            double x = chartable.getX().position();
            double y = chartable.getY().position();
            String string2 = "<html>";

            // Modify the tooltip text
            if (panel.getName().equals("Quality"))
                string2 = string2 + name + "<br>" + String.format("%.3f LogLikelihood", y);
            else {
                if (panel.getName().equals("Prediction"))
                    string2 = string2 + name + "<br>" + String.format("%.3f Percent", y);
                else {
                    if (panel.getName().equals("ModifierValue") ) {

                        // On this panel x is a category position, so it is rounded to pick the
                        // category name; for example x = 2.4 names category 2.
                        CategoryAxis xAxis = (CategoryAxis) panel.getXAxis();
                        CategoryRange range = (CategoryRange) xAxis.getRange();
                        string2 = string2 + name + "<br>" + range.getCategory((int) (Math.round(x))).getName();
                        string2 = string2 + "<br>" + String.format("Value  %.3f ", y);

                    } else {

                        boolean isAnInspection = panel.getName().equals("WellPlot");
                        if (isAnInspection) {
                            Axis xAxis = panel.getXAxis();
                            String xString = "";
                            // An exact class check, so a subclass of NumericAxis or TimeAxis
                            // produces an empty x line.
                            if (xAxis.getClass() == NumericAxis.class) {
                                // With a selected index the plot has its axes swapped: depth is
                                // read from y and the value from x, which the yString choice below
                                // mirrors.
                                if (panel.getSelectedIndex() != null) {
                                    // Its depth
                                    xString = String.format("Depth %.3f", y);
                                } else {
                                    // Its time
                                    xString = String.format("Time %.3f", x);
                                }
                            } else if (xAxis.getClass() == TimeAxis.class) {
                                DefaultTimeTickCalculator ticks = (DefaultTimeTickCalculator) xAxis.getTickCalculator();

                                // For a time axis x holds epoch milliseconds, formatted with the
                                // same date format that the axis ticks use.
                                SimpleDateFormat format = (SimpleDateFormat) ticks.getDateFormat();
                                // Must have time
                                xString = "Date " + format.format((long) x);
                            }


                            String yString = "";
                            if (panel.getSelectedIndex() != null) {
                                yString = String.format("Value %.3f", x);
                            } else {
                                yString = String.format("Value %.3f", y);
                            }

                            string2 = string2 + name + "<br>" + xString + "<br>" + yString;
                        }

                    }
                }
            }
            // Panel names outside the listed ones end up with "<html></html>", an empty tooltip.
            string2 = string2 + "</html>";


            // Display the tooltip
            panel.setDragOrigin(new Point2D.Double(x, y));
            // The balloon is anchored at the point's own pixel position rather than at the mouse,
            // so it stays on the point however close the pointer is.
            Point location = panel.calculatePixelPoint(panel.getDragOrigin());

            // One balloon per panel is created and then reused; later hovers only replace the text
            // of its JLabel content.
            if (panel.getBalloonTip() == null) {
                panel.setBalloonTip(InteractiveChart.balloonTipFor(panel, string2));
            } else {
                JLabel contents = (JLabel) panel.getBalloonTip().getContent();
                contents.setText(string2);
            }

            // Display the tooltip
            panel.getBalloonTip().show(this.owner, location.x, location.y);

            // Record the point just clicked to maintain the tooltip
            panel.setOriginalModel(model);
            // The model's current style is recorded before it is replaced by the hover copy below,
            // so it is the style in effect before this hover.
            panel.setOriginalStyle(panel.getStyle(panel.getOriginalModel()));
            // Make a hover copy of the original style so that modifications don't disturb the original
            panel.setHoverStyle(new ChartStyle(panel.getOriginalStyle()));

            // Hover style rules per panel and series: Prediction "Calc" lines hide their points,
            // History only shows points, Tolerance and other well plot lines thicken, and any
            // remaining case shows 10-pixel points on a thicker line.
            if (panel.getName().equals("Prediction") && name.startsWith("Calc")) {
                // The line is typically bold
                panel.getHoverStyle().setPointsVisible(false);
                panel.getHoverStyle().setPointSize(0);
                // Increase the width of the selected lines.
                panel.getHoverStyle().setLineWidth(panel.getOriginalStyle().getLineWidth() + 2);
            } else if (panel.getName().equals("WellPlot") && name.equals("History")) {
                panel.getHoverStyle().setPointsVisible(true);
            } else if (panel.getName().equals("WellPlot") && name.startsWith("Tolerance")) {
                panel.getHoverStyle().setPointsVisible(true);
                panel.getHoverStyle().setLineWidth(panel.getOriginalStyle().getLineWidth() + 2);
            } else if (panel.getName().equals("WellPlot")) {
                panel.getHoverStyle().setPointsVisible(false);
                panel.getHoverStyle().setLineWidth(panel.getOriginalStyle().getLineWidth() + 2);
            } else if (panel.getName().equals("ModifierValue")) {
                panel.getHoverStyle().setPointsVisible(false);
                panel.getHoverStyle().setLineWidth(panel.getOriginalStyle().getLineWidth() + 2);
            }

            // Highlight the point being tracked
            else {
                panel.getHoverStyle().setPointsVisible(true);
                panel.getHoverStyle().setPointSize(10);
                panel.getHoverStyle().setLineWidth(panel.getOriginalStyle().getLineWidth() + 2);
            }

            // Brightened from the recorded original colour rather than the current style, so
            // repeated hovers do not keep intensifying the same series.
            color = ColorFactory.intensify(panel.getOriginalStyle().getLineColor(), 10);
            panel.getHoverStyle().setLineColor(color);

            // Installing the hover copy changes how the whole series is drawn, not only the single
            // highlighted point.
            panel.setStyle(panel.getOriginalModel(), panel.getHoverStyle());

            if (tooltipState) {
                panel.repaint();
            }
        }
    }
