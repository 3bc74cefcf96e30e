/*
 * Hosts one chart at a time in a window that hides on close, and drives the rollover display for
 * it. Each mouse move cancels the previous RolloverPointWorker and starts a new one for that
 * position. The frame keeps the rollover state for the worker: selected point, balloon tip and its
 * anchor, rollover model and styles. setChart clears the point, model and any open tip when a new
 * chart arrives, so no highlight from the old chart carries over.
 */
package com.obtetec;

import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The window of one tornado or spider chart from SensitivityView. Moving the mouse over the
 * chart highlights the bar or line under it and shows its modifier and value (RolloverPointWorker).
 */
public class SensitivityPlotJFrame extends JFrame {

    /** false is the normal setting. */
    public static boolean guard = false;
    /** false is the normal setting. */
    public static boolean flowGuard = false;
    /** false is the normal setting. */
    public static boolean branchFlag = false;
    /** false is the normal setting. */
    public static boolean skipFlag = false;
    /** false is the normal setting. */
    public static boolean skipChecks = false;

    // The tornado bars' highlights, named as PlotCellRenderer registers their styles.
    final Highlight upperHighlight = new Highlight("Upper");
    /**
     * Package-visible and final, so code in this package can set styles on these exact instances.
     */
    final Highlight lowerHighlight = new Highlight("Lower");
    final Highlight upperHighlightHighlight = new Highlight("UpperHighlight");
    final Highlight lowerHighlightHighlight = new Highlight("LowerHighlight");
    /**
     * Registered on each new chart in setChart with a blank ChartStyle.
     */
    private final Highlight rolloverHighlight = new Highlight("Rollover");

    private GUIApplication application;
    private Chart chart;
    private ChartPoint selectedPoint;
    private BalloonTip tip;
    private Point2D.Double tipPoint;
    private DefaultChartModel rolloverModel;
    private ChartStyle baseStyle;
    private ChartStyle rolloverStyle;
    private RolloverPointWorker worker;

    /**
     * Kept as a single instance so that setChart can remove exactly this listener from the
     * previous chart.
     */
    private final MouseAdapter rolloverListener = new MouseAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            if (worker != null) {
                // Only the latest position matters. Cancelling the earlier worker keeps a slow
                // lookup from overwriting the result for a newer move.
                worker.cancel(true);
            }
            worker = new RolloverPointWorker(SensitivityPlotJFrame.this, e.getPoint());
            worker.execute();
        }
    };

    public SensitivityPlotJFrame(GUIApplication application) {
        super("ObteTec");
        this.application = application;
        // Closing hides the frame rather than disposing it, so it can be shown again with another
        // chart.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        setSize(600, 500);
    }

    /**
     * Shows the given chart in place of the one shown before.
     */
    public void setChart(Chart chart) {
        // The old chart loses the listener before removal; otherwise its mouse moves would still
        // start workers against this frame.
        if (this.chart != null) {
            this.chart.removeMouseMotionListener(rolloverListener);
            getContentPane().remove(this.chart);
        }
        // A tip left open would point at the removed chart.
        if (tip != null && tip.isVisible()) {
            tip.hide();
        }
        // The point and rollover model belonged to the old chart. baseStyle, rolloverStyle and
        // tipPoint are kept.
        selectedPoint = null;
        rolloverModel = null;
        this.chart = chart;
        // The rollover highlight starts with an empty style on every new chart.
        chart.setHighlightStyle(rolloverHighlight, new ChartStyle());
        chart.addMouseMotionListener(rolloverListener);
        getContentPane().add(chart, BorderLayout.CENTER);
        // validate lays out the swapped component, and toFront raises the window.
        validate();
        repaint();
        toFront();
    }

    public Chart getChart() {
        return chart;
    }

    public GUIApplication getApplication() {
        return application;
    }

    public ChartPoint getSelectedPoint() {
        return selectedPoint;
    }

    public void setSelectedPoint(ChartPoint selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    public Highlight getRolloverHighlight() {
        return rolloverHighlight;
    }

    public BalloonTip getTip() {
        return tip;
    }

    public void setTip(BalloonTip tip) {
        this.tip = tip;
    }

    /**
     * The tooltip's content is a JLabel, whose text RolloverPointWorker replaces later.
     */
    public BalloonTip createTip(String html) {
        return new BalloonTip(new JLabel(html));
    }

    public Point2D.Double getTipPoint() {
        return tipPoint;
    }

    public void setTipPoint(Point2D.Double tipPoint) {
        this.tipPoint = tipPoint;
    }

    public DefaultChartModel getRolloverModel() {
        return rolloverModel;
    }

    public void setRolloverModel(DefaultChartModel rolloverModel) {
        this.rolloverModel = rolloverModel;
    }

    public ChartStyle getBaseStyle() {
        return baseStyle;
    }

    public void setBaseStyle(ChartStyle baseStyle) {
        this.baseStyle = baseStyle;
    }

    public ChartStyle getRolloverStyle() {
        return rolloverStyle;
    }

    public void setRolloverStyle(ChartStyle rolloverStyle) {
        this.rolloverStyle = rolloverStyle;
    }

    /**
     * The model and point found under the mouse.
     */
    static class RolloverPoint {
        /**
         * Package-visible reference to the frame the lookup ran for.
         */
        final SensitivityPlotJFrame frame;
        private final ChartModel selectedModel;
        private final Chartable selected;

        RolloverPoint(SensitivityPlotJFrame frame, ChartModel selectedModel, Chartable selected) {
            this.frame = frame;
            this.selectedModel = selectedModel;
            this.selected = selected;
        }

        ChartModel getSelectedModel() {
            return selectedModel;
        }

        Chartable getSelected() {
            return selected;
        }
    }
}
