/*
 * Builds a 240 by 240 chart of one well variable and streams its image, frame by frame, to the
 * image consumers registered on the owning WellCurveProducer. The run reads the producer's sample
 * run ids in chunks through Hibernate Work objects, expands each run's value array and its depth
 * or time axis array, and adds each run as a chart model. The first model renders the full chart
 * image; later models are drawn straight onto that image, and every step pushes the pixels to all
 * consumers and queues a done notification on the Swing event thread. After all runs, a
 * HistoryChartLoader works on the same chart, the chart is re-rendered once more as a final static
 * image, and then its models and components are cleared.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.UserToPixelTransform;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.render.DefaultLineRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ChartUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.hibernate.Session;

/**
 * Runnable that does all of its querying and rendering in one run call and owns its Chart and
 * Hibernate session only for the length of that call.
 */
class ChartImageTask implements Runnable {

    /**
     * Producer whose static accessors supply the well, variable and run ids, the parallel sample
     * and run lists, the consumer list, the time array cache and the logger.
     */
    final WellCurveProducer owner;

    ChartImageTask(WellCurveProducer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DefaultAutoRanger autoRanger;
        ColorModel colorModel;

        Session s = null;

        // The frame size is written back to the owner before anything reads it, so the chart size,
        // the pixel buffer and every setDimensions and setPixels call use 240 by 240.
        WellCurveProducer.setFrameWidth(owner, 240);
        WellCurveProducer.setFrameHeight(owner, 240);
        Chart chart;
        // A non-null start depth selects the depth profile, with the variable on X and depth on a
        // flipped Y axis so depth grows downward; otherwise each run is a time series with time on
        // X.
        boolean iMainChart = WellCurveProducer.getStartDepth(owner) != null;
        chart = new Chart();
        chart.setBorder(new EmptyBorder(10, 10, 10, 10));
        chart.setAutoRanging(true);
        autoRanger = new DefaultAutoRanger();
        autoRanger.setMarginProportions(.1, 0, 0, .1);
        chart.setAutoRanger(autoRanger);
        if (iMainChart) {
            chart.setTitle(WellCurveProducer.getWellName(owner) + " Time " + WellCurveProducer.getStartDepth(owner));
            chart.getYAxis().setLabel("Depth");
            chart.getXAxis().setLabel(WellCurveProducer.getVariableName(owner));
            chart.getYAxis().setFlipped(true);
        } else {
            chart.setTitle(WellCurveProducer.getWellName(owner));
            chart.getXAxis().setLabel("Time");
            chart.getYAxis().setLabel(WellCurveProducer.getVariableName(owner));
        }
        chart.setRolloverEnabled(false);
        chart.setAnimateOnShow(false);
        chart.setAntiAliasing(false);
        chart.setSize(WellCurveProducer.getFrameWidth(owner), WellCurveProducer.getFrameHeight(owner));
        ((DefaultLineRenderer) chart.getLineRenderer()).setUseDrawPolyline(false);
        chart.setLineRenderer(new ChartLineRenderer(chart));
        // Default RGB model matching the ARGB ints that ChartUtils.getPixels fills, handed to
        // consumers both in setColorModel and in every setPixels call.
        colorModel = ColorModel.getRGBdefault();
        BufferedImage frame = null;
        Graphics2D graphics2d = null;
        // One reusable buffer of width times height ints, 57600 for 240 by 240, passed back into
        // getPixels on every frame.
        int[] pixels = new int[WellCurveProducer.getFrameWidth(owner) * WellCurveProducer.getFrameHeight(owner)];
        System.currentTimeMillis();
        // Works on a snapshot of the consumer list, so consumers added or removed while this runs
        // do not change who receives this image.
        Vector<ImageConsumer> consumers = (Vector<ImageConsumer>) WellCurveProducer.getConsumers(owner).clone();
        // ImageConsumer expects its dimensions and color model before any pixels, so every
        // consumer is set up here before the first setPixels.
        for (Enumeration<ImageConsumer> i = consumers.elements(); i.hasMoreElements();) {
            ImageConsumer ic = i.nextElement();
            ic.setDimensions(WellCurveProducer.getFrameWidth(owner), WellCurveProducer.getFrameHeight(owner));
            ic.setColorModel(colorModel);
        }

        int scale = 1;
        Point2D[] p2d = null;
        try {
            s = ObteTecPersistentManager.instance().getSession().getSessionFactory().openSession();
            // The works leave their result sets open: a transaction keeps the session's connection
            // until the session is closed.
            s.beginTransaction();
            // runs are queried in chunks of samples
            int chunks = 50;
            // i walks the sample list in steps of chunks; each step queries only the runs from
            // samples[i] up to the chunk's last sample.
            int i = 0;
            while (i < WellCurveProducer.getSamples(owner).size()) {
                int startRun = (Integer) WellCurveProducer.getSamples(owner).get(i);
                int endRun;
                // Picks the chunk's last run id: with 120 samples, i = 0 gives samples[0] to
                // samples[49], i = 50 gives samples[50] to samples[99], and i = 100 falls to the
                // else branch, ending at samples[119] because 150 is not below 120.
                if (i + chunks < WellCurveProducer.getSamples(owner).size()) {
                    endRun = (Integer) WellCurveProducer.getSamples(owner).get(i + chunks - 1);
                } else {
                    endRun = (Integer) WellCurveProducer.getSamples(owner).get(WellCurveProducer.getSamples(owner).size() - 1);
                }
                PreparedStatement ps = null;
                PreparedStatement ps1 = null;
                PreparedStatement ps2 = null;
                ResultSet rs = null;
                ResultSet rs1 = null;
                ResultSet rs2 = null;
                try {
                    // The null rs and ps only fill the constructor; the rows are read from
                    // pQuery.result after doWork has run inside the session's connection.
                    RunRangeQueryWork pQuery = new RunRangeQueryWork(owner, WellCurveProducer.getWellId(owner), WellCurveProducer.getVariableId(owner),
                            WellCurveProducer.getRunId(owner), startRun, endRun, rs, ps);
                    s.doWork(pQuery);
                    rs = pQuery.result;
                    while (rs.next()) {
                        int runId = rs.getInt("RUNID");
                        // The samples and runs lists are read as parallel lists: the run label
                        // sits at the same index as its run id, so the row's RUNID must appear in
                        // the samples list.
                        String run = (String) WellCurveProducer.getRuns(owner).get(WellCurveProducer.getSamples(owner).indexOf(runId));
                        if (runId > startRun) {
                            startRun = runId;
                        }
                        // Each array column comes with a firstRepeats count telling how many times
                        // its first element is repeated before the rest follow.
                        int firstRepeated = rs.getInt("firstRepeats");
                        Array timesteps = rs.getArray("doubleArray");
                        double[] xdata = null;
                        // In the depth profile the depth array is queried for every run, while in
                        // time mode the time array comes from a cache keyed by run id.
                        if (iMainChart) {
                            DepthQueryWork wquery = new DepthQueryWork(owner, WellCurveProducer.getWellId(owner), WellCurveProducer.getRunId(owner),
                                    runId, rs2, ps2);
                            s.doWork(wquery);
                            try {
                                if (wquery.result.next()) {
                                    int xRepeated = wquery.result.getInt("firstRepeats");
                                    Array xArray = wquery.result.getArray("doubleArray");
                                    if (xArray != null) {
                                        Object[] ead = (Object[]) xArray.getArray();
                                        // Expanded length is the stored length plus the repeats
                                        // minus one: stored [a, b, c] with xRepeated 3 becomes [a,
                                        // a, a, b, c], since nxt moves on only once hol passes
                                        // xRepeated - 1.
                                        xdata = new double[ead.length + xRepeated - 1];
                                        int nxt = 0;
                                        // the first value is repeated xRepeated times
                                        for (int hol = 0; hol < ead.length + xRepeated - 1; hol++) {
                                            if (hol > xRepeated - 1) {
                                                nxt++;
                                            }
                                            // Array elements are expected to be Float objects; the
                                            // cast widens each to double.
                                            xdata[hol] = (double) ((Float) ead[nxt]);
                                        }
                                        xArray.free();
                                    }
                                }
                            } catch (SQLException ex) {
                                WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
                            } finally {
                                // Closes the depth result set and its statement right after
                                // reading the one row, before the next range row is processed.
                                closeQuietly(wquery.result);
                            }
                        } else {
                            xdata = (double[]) WellCurveProducer.getArrayCache().get(runId);
                            // On a cache miss the time array is queried and expanded the same way,
                            // and it is stored only when a non-null array was read, so a null
                            // array is queried again next time.
                            if (xdata == null) {
                                WellTimeArrayQuery aQuery = new WellTimeArrayQuery(owner, WellCurveProducer.getWellId(owner), runId,
                                        rs1, ps1);
                                s.doWork(aQuery);
                                try {
                                    if (aQuery.results.next()) {
                                        int xRepeated = aQuery.results.getInt("firstRepeats");
                                        Array xArray = aQuery.results.getArray("doubleArray");
                                        if (xArray != null) {
                                            Object[] ead = (Object[]) xArray.getArray();
                                            xdata = new double[ead.length + xRepeated - 1];
                                            int nxt = 0;
                                            for (int hol = 0; hol < ead.length + xRepeated - 1; hol++) {
                                                if (hol > xRepeated - 1) {
                                                    nxt++;
                                                }
                                                xdata[hol] = (double) ((Float) ead[nxt]);
                                            }
                                            xArray.free();
                                            WellCurveProducer.getArrayCache().put(runId, xdata);
                                        }
                                    }
                                } catch (SQLException ex) {
                                    WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
                                } finally {
                                    closeQuietly(aQuery.results);
                                }
                            }
                        }
                        // A run missing either its values or its axis array adds no model and
                        // draws nothing.
                        if (timesteps == null || xdata == null) {
                            continue;
                        }
                        ArrayList points = new ArrayList();
                        double offset = 0.0;
                        Object[] values = (Object[]) timesteps.getArray();
                        // p2d keeps the raw, un-offset points of this run only, in expanded order,
                        // for drawing onto the existing image when this is not the first model.
                        p2d = new Point2D[values.length + firstRepeated - 1];
                        int nxt = 0;
                        // Values expand with the same first-element repeat rule as the axis
                        // arrays; the loop stops at the axis array's length, leaving any later p2d
                        // entries null.
                        for (int hol = 0; hol < values.length + firstRepeated - 1; hol++) {
                            if (hol > firstRepeated - 1) {
                                nxt++;
                            }
                            double value = (double) ((Float) values[nxt]);
                            if (hol > xdata.length - 1) {
                                break;
                            }
                            p2d[hol] = new Point2D.Double();
                            // In the depth profile the value is X and depth is Y; in time mode
                            // time is X and the value is Y.
                            p2d[hol].setLocation(iMainChart ? value : xdata[hol], iMainChart ? xdata[hol] : value);
                            boolean isAValue;
                            // Only points inside the repeated prefix are checked for NaN on either
                            // coordinate; every point after the prefix is added to the chart
                            // model.
                            if (hol > firstRepeated - 1) {
                                isAValue = true;
                            } else {
                                isAValue = !Double.isNaN(value) && !Double.isNaN(xdata[hol]);
                            }

                            if (isAValue) {
                                if (iMainChart) {
                                    points.add(new ChartPoint(value, xdata[hol]));
                                } else {
                                    points.add(new ChartPoint(xdata[hol] + offset, value));
                                }
                            }
                        }
                        offset += xdata[xdata.length - 1];
                        timesteps.free();

                        Color lineColor = ChartPalette.randomColor();

                        ChartStyle lineStyle = new ChartStyle(lineColor);

                        lineStyle.setLineWidth(1);

                        // The model takes the run label as its name and the points gathered above.
                        ImmutableChartModel chartModel = new ImmutableChartModel(run, points);

                        lineStyle.setPointsVisible(false);
                        chart.addModel(chartModel, lineStyle);
                        chart.setZOrder(chartModel, 1);
                        // Re-ranges after every model, so the axes can shift as each run arrives.
                        chart.autoRange();
                        if (chart.modelCount() == 1) {
                            // the first model renders the whole chart image
                            scale = scale * 4;
                            try {
                                // Renders the whole chart with its one model into the frame that
                                // all later models are drawn onto; graphics2d stays bound to this
                                // frame for the rest of the run.
                                frame = ChartUtils.createImage(chart, 2);
                                graphics2d = frame.createGraphics();
                                pixels = ChartUtils.getPixels(frame, 0, 0, WellCurveProducer.getFrameWidth(owner),
                                        WellCurveProducer.getFrameHeight(owner), pixels);
                                for (Enumeration<ImageConsumer> iterator = consumers.elements(); iterator.hasMoreElements();) {
                                    ImageConsumer ic = iterator.nextElement();
                                    // Sends the full 240 by 240 frame with a scan size of one
                                    // frame width, then queues the done notification on the Swing
                                    // event thread.
                                    ic.setPixels(0, 0, WellCurveProducer.getFrameWidth(owner), WellCurveProducer.getFrameHeight(owner), colorModel,
                                            pixels, 0, WellCurveProducer.getFrameWidth(owner));
                                    final ImageConsumer finishedConsumer = ic;

                                    SwingUtilities.invokeLater(new SingleFrameDoneTask(this, finishedConsumer));
                                }
                            } catch (Exception ex) {
                                System.out.println(chart.getYAxis() + " " + chart.getTitle());
                                WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
                            }
                        } else {
                            // later models are drawn directly onto the existing image
                            if (graphics2d != null) {
                                graphics2d.setColor(lineColor);
                                // Converts this run's raw points to pixels with the transform
                                // current after this model's autoRange; lines already in the frame
                                // are not redrawn.
                                UserToPixelTransform utp = chart.getUserToPixelTransform();
                                if (utp != null) {
                                    AffineTransform affTran = utp.getAffineTransformWithTranslation();
                                    Path2D.Double currentPath = new Path2D.Double();
                                    boolean first = true;
                                    // Null entries end the current polyline, and the next non-null
                                    // point starts a new one with moveTo.
                                    for (int nop = 0; nop < p2d.length; nop++) {
                                        if (p2d[nop] != null) {
                                            if (first) {
                                                currentPath.moveTo(p2d[nop].getX(), p2d[nop].getY());
                                                first = false;
                                            } else {
                                                currentPath.lineTo(p2d[nop].getX(), p2d[nop].getY());
                                            }
                                        } else {
                                            first = true;
                                        }
                                    }
                                    currentPath.transform(affTran);
                                    graphics2d.draw(currentPath);
                                }
                            }
                            try {
                                // If the first render failed, frame is still null and this call
                                // fails; the exception is only logged and the loop goes on to the
                                // next run.
                                pixels = ChartUtils.getPixels(frame, 0, 0, WellCurveProducer.getFrameWidth(owner),
                                        WellCurveProducer.getFrameHeight(owner), pixels);
                                for (Enumeration<ImageConsumer> iterator = consumers.elements(); iterator.hasMoreElements();) {
                                    ImageConsumer ic = iterator.nextElement();
                                    ic.setPixels(0, 0, WellCurveProducer.getFrameWidth(owner), WellCurveProducer.getFrameHeight(owner), colorModel,
                                            pixels, 0, WellCurveProducer.getFrameWidth(owner));
                                }
                                // A separate loop means every consumer already has the new pixels
                                // before any done notification is queued.
                                for (Enumeration<ImageConsumer> iterator = consumers.elements(); iterator.hasMoreElements();) {
                                    ImageConsumer ic = iterator.nextElement();
                                    SwingUtilities.invokeLater(new SingleFrameDoneRunnable(this, ic));
                                }
                            } catch (Exception ex) {
                                System.out.println(chart.getYAxis() + " " + chart.getTitle());
                                WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
                            }
                        }
                    }
                } catch (SQLException ex) {
                    WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
                } finally {
                    try {
                        // closeQuietly also closes the statement behind the range query's result
                        // set.
                        if (rs != null) {
                            closeQuietly(rs);
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                    try {
                        if (rs1 != null) {
                            rs1.close();
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                    try {
                        if (ps1 != null) {
                            ps1.close();
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                    try {
                        if (rs2 != null) {
                            rs2.close();
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                    try {
                        if (ps2 != null) {
                            ps2.close();
                        }
                    } catch (Exception e) {
                        WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
                    }
                }
                // Advances by a whole chunk even though startRun may have been raised to a later
                // run id inside the loop.
                i += chunks;
            }

            // Runs after all chunks, on the same session and transaction, with the chart that now
            // holds every run model.
            s.doWork(new HistoryChartLoader(owner, WellCurveProducer.getWellId(owner), WellCurveProducer.getVariableId(owner), WellCurveProducer.getRunId(owner), chart));
        } catch (Throwable ex) {
            WellCurveProducer.getLogger().log(Level.SEVERE, "", ex);
        } finally {
            // Clearing and closing the session releases the connection held since
            // beginTransaction; this happens whether or not the queries or rendering failed.
            if (s != null) {
                s.clear();
                s.close();
            }
        }
        if (chart == null) {
            return;
        }
        // With no models the static image is skipped, so consumers get no final done notification
        // from this run.
        if (chart.modelCount() <= 0) {
            return;
        }
        // Makes the title, axes and model lines visible before the final render.
        chart.setTitleVisible(true);
        chart.getXAxis().setVisible(true);
        chart.getYAxis().setVisible(true);
        chart.chartModelChanged();
        for (int model = 0; model < chart.modelCount(); model++) {
            chart.getStyle(chart.getModel(model)).setLinesVisible(true);
        }
        // A final autoRange over every model, including any added by HistoryChartLoader, sets the
        // range for the static image.
        chart.autoRange();
        try {
            // Renders a fresh image of the full chart instead of reusing the frame, so all runs
            // are drawn with the final range.
            pixels = ChartUtils.getPixels(ChartUtils.createImage(chart, 2), 0, 0, WellCurveProducer.getFrameWidth(owner),
                    WellCurveProducer.getFrameHeight(owner), pixels);
            for (Enumeration<ImageConsumer> iterator = consumers.elements(); iterator.hasMoreElements();) {
                ImageConsumer ic = iterator.nextElement();
                ic.setPixels(0, 0, WellCurveProducer.getFrameWidth(owner), WellCurveProducer.getFrameHeight(owner), colorModel, pixels, 0,
                        WellCurveProducer.getFrameWidth(owner));
                final ImageConsumer finishedConsumer = ic;

                // Each consumer gets the final pixels and then a static image done notification
                // queued on the event thread.
                SwingUtilities.invokeLater(new StaticImageDoneTask(this, finishedConsumer));
            }
        } catch (Exception ex) {
            WellCurveProducer.getLogger().log(Level.SEVERE, "chart", ex);
            chart.getYAxis();
            chart.getXAxis();

            System.out.println(chart.getYAxis());
            System.out.println(chart.getXAxis());
            System.out.println(WellCurveProducer.getVariableName(owner));
            System.out.println(WellCurveProducer.getWellName(owner));
        }

        // Frees each model's points and detaches drawables, models, mouse handlers and child
        // components, so the chart holds no data once the run ends.
        List models = chart.getModels();
        for (int agh = 0; agh < models.size(); agh++) {
            ((ImmutableChartModel) models.get(agh)).clearPoints();
        }
        chart.removeDrawables();
        chart.removeModels();
        chart.removeMousePanner();
        chart.removeMouseZoomer();
        chart.removeAll();
    }

    /**
     * Closes a result set together with the statement that produced it; null input does nothing,
     * and an SQLException is logged, not thrown.
     */
    private static void closeQuietly(ResultSet rs) {
        if (rs == null) {
            return;
        }
        try {
            // The statement is fetched before close, since JDBC lets a closed result set throw on
            // further calls.
            Statement st = rs.getStatement();
            rs.close();
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            WellCurveProducer.getLogger().log(Level.SEVERE, "", e);
        }
    }

}
