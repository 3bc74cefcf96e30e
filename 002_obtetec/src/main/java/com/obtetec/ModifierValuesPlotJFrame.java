/*
 * A docking window that stacks one or more interactive charts in a scrollable panel, with a run
 * filter frame docked beside them and two zoom sliders that rescale every chart's X or Y axis. The
 * application-taking constructor stores the application and then runs initComponents, which builds
 * the workspace, command bars and sliders and fetches the run filter frame from the application.
 * Each setChart call appends a chart to chartList, rebuilds the panel, resets the listeners on all
 * charts, hands the list to the run filter model and records the new chart's starting zoom frame.
 * Slider changes go to FormListener, which rescales each chart from that stored frame; closing the
 * window saves the layout, resets the charts, empties the list and hides the frame.
 */
package com.obtetec;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.render.DefaultLineRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModifierValuesPlotJFrame extends DefaultDockableBarDockableHolder {
    private static final Logger log = Logger.getLogger("ObteTec");
    /**
     * Static, so every instance of this frame shares one pane and each run of initComponents
     * replaces it; setChart refreshes whichever pane was created last.
     */
    private static DocumentPane documentPane;
    private JPanel basePanel;
    private JPanel chartPanel;
    /**
     * Holds the displayed charts in panel order; elements are cast to InteractiveChart everywhere,
     * so only InteractiveChart instances may be added. The same list object is handed to the
     * command bars and the run filter model, which is why it is never reassigned.
     */
    private ArrayList chartList = new ArrayList();
    /**
     * One Highlight key is shared by all charts; setChart binds a red disc style to it on each
     * chart.
     */
    private Highlight highlight = new Highlight("green");
    private Point2D balloonTipPoint = null;
    private BalloonTip balloonTip = null;
    /**
     * Both sliders share a single FormListener, which tells them apart by comparing the event
     * source with these fields.
     */
    private JSlider xAxisSlider;
    private JSlider yAxisSlider;
    private ArrayList workerList = new ArrayList();

    public ModifierValuesPlotJFrame(String title) throws HeadlessException {
        super(title);
        initComponents();
    }

    public ModifierValuesPlotJFrame() throws HeadlessException {
        this("ObteTec");
    }

    private GUIApplication application;

    /**
     * Used when the frame belongs to a running application; the window title is fixed here.
     */
    public ModifierValuesPlotJFrame(GUIApplication application) throws HeadlessException {
        super("ObteTec");
        // The application must be set before initComponents, which casts it to ObteTec to fetch
        // the run filter frame and panel.
        setApplication(application);
        initComponents();
    }

    public GUIApplication getApplication() {
        return application;
    }

    public void setApplication(GUIApplication application) {
        this.application = application;
    }

    /**
     * Builds the whole window: bars and the run filter frame are registered and the profile keys
     * set before loadLayoutData, so any saved layout can be applied to them. The cast of
     * getApplication() to ObteTec requires the application to be set first.
     */
    public void initComponents() {

        // The window is not disposed on close; the listener below runs clearUp, which only hides
        // it, so the frame can be shown again and reused.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImage(IconLoader.loadIcon("icons/logo32.png").getImage());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                clearUp();
            }
        });

        // The profile key must be set before loadLayoutData below, so the saved layout is read
        // under this key and written back under it by clearUp.
        getLayoutPersistence().setProfileKey("essenceps-modifiervalueplot"); //$NON-NLS-1$

        documentPane = new DocumentPane();
        getDockingManager().getWorkspace().setLayout(new BorderLayout());
        getDockingManager().getWorkspace().add(documentPane, BorderLayout.CENTER);
        getDockableBarManager().setProfileKey("essenceps-modifiervalueplot");

        FormListener sliderChangeListener = new FormListener();

        // The bars receive chartList itself, so charts appended later by setChart are visible to
        // them without re-creating the bars.
        CommandBar titleBar = BarFactory.createTitleBar("Title", 2, 0, chartList);
        CommandBar xAxisBar = BarFactory.createAxisBar("X", 2, 0, chartList);
        CommandBar yAxisBar = BarFactory.createAxisBar("Y", 2, 0, chartList);

        yAxisSlider = BarFactory.createZoomSlider();
        yAxisSlider.setOrientation(SwingConstants.VERTICAL);
        yAxisSlider.setMinimumSize(new Dimension(31, 150));
        xAxisSlider = BarFactory.createZoomSlider();
        xAxisSlider.setMinimumSize(new Dimension(150, 31));

        // add bar
        getDockableBarManager().addDockableBar(titleBar);
        getDockableBarManager().addDockableBar(xAxisBar);
        getDockableBarManager().addDockableBar(yAxisBar);

        xAxisSlider.addChangeListener(sliderChangeListener);
        yAxisSlider.addChangeListener(sliderChangeListener);

        // The docking layout is reset to its defaults before the run filter frame is added and the
        // saved layout is loaded on top of it.
        getDockingManager().resetToDefault();
        getDockingManager().setInitSplitPriority(1);

        // Fails with a ClassCastException unless the application is an ObteTec.
        DockableFrame runsFameWrapper = ((ObteTec) getApplication()).getModifierValueRunFilterView();

        runsFameWrapper.getContext().setInitMode(2);
        runsFameWrapper.getContext().setInitSide(8);
        runsFameWrapper.getContext().setInitIndex(0);
        // The run filter frame can be neither hidden nor floated, so it stays in the docked
        // layout.
        runsFameWrapper.getContext().setHidable(false);
        runsFameWrapper.getContext().setFloatable(false);
        runsFameWrapper.setTitle("Run Filter");
        runsFameWrapper.setTabTitle("RunFilter");

        getDockingManager().addFrame(runsFameWrapper);

        getLayoutPersistence().loadLayoutData();

        basePanel = new JPanel();
        documentPane.add(basePanel);

        // create y axis panel
        JPanel yAxisPanel = new JPanel();
        // create x axis panel
        JPanel xAxisPanel = new JPanel();

        // basePanel grid: the chart scroll pane sits at cell (0,0) and takes all spare space; the
        // y slider panel, added with default relative constraints, goes to its right; the x slider
        // panel sits at (0,1), below the charts.
        basePanel.setLayout(new GridBagLayout());

        chartPanel = new JPanel();
        chartPanel.setLayout(new GridLayout(1, 0));

        // construct the parts
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx and ipady add 100 pixels to the scroll pane's minimum width and height.
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);

        // add chartPanel
        final JScrollPane chartPanelScrollPane = new JScrollPane();
        basePanel.add(chartPanelScrollPane, gridBagConstraints);
        // One chart's height of 500 pixels; setChart grows this by 500 per chart so the scroll
        // pane scrolls vertically once several charts are stacked.
        chartPanel.setPreferredSize(new Dimension(600, 500));
        chartPanelScrollPane.setViewportView(chartPanel);

        // add y axis panel
        yAxisPanel.setLayout(new GridBagLayout());
        // add y axis slider
        yAxisPanel.add(yAxisSlider, new GridBagConstraints());
        basePanel.add(yAxisPanel, new GridBagConstraints());

        // add x axis panel
        xAxisPanel.setLayout(new GridBagLayout());

        // These constraints place the x slider inside xAxisPanel so that it fills its cell.
        final GridBagConstraints gbc_chartPanel = new GridBagConstraints();
        gbc_chartPanel.gridx = 0;
        gbc_chartPanel.gridy = 0;
        gbc_chartPanel.fill = GridBagConstraints.BOTH;
        gbc_chartPanel.weightx = 0.5;
        gbc_chartPanel.weighty = 0.5;

        // add x axis slider
        xAxisPanel.add(xAxisSlider, gbc_chartPanel);
        final GridBagConstraints xAxisPanelConstraints = new GridBagConstraints();
        xAxisPanelConstraints.gridx = 0;
        xAxisPanelConstraints.gridy = 1;
        basePanel.add(xAxisPanel, xAxisPanelConstraints);

        toFront();
    }

    /**
     * Runs when the window is closing: it saves docking and layout data, then puts back each
     * chart's stored style for its stored model before clearing all per-chart interaction state.
     */
    private void clearUp() {
        if (getDockingManager() != null)
            getDockingManager().saveLayoutData();
        if (getLayoutPersistence() != null)
            getLayoutPersistence().saveLayoutData();
        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(i);
                // The style is restored only when a model was recorded; both stored values are
                // nulled just below.
                if (chart.getOriginalModel() != null)
                    chart.setStyle(chart.getOriginalModel(), chart.getOriginalStyle());
                chart.setHighlightPoint(null);
                chart.setAnchorPoint(null);
                chart.setOriginalModel(null);
                chart.setOriginalStyle(null);
                chart.setHoverStyle(null);
                chart.setDragOrigin(null);
                chart.setBalloonTip(null);
            }
        }
        // clear() keeps the same list object that the bars and the run filter model hold, so they
        // see the list emptied.
        chartList.clear();
        chartPanel.removeAll();
        setVisible(false);
    }

    /**
     * Appends a chart rather than replacing one, so each call adds a row. For example, a third
     * call leaves three rows and a preferred panel size of 600 by 1500.
     */
    public void setChart(Chart chart) {

        // remove all the old mouse listeners etc....
        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                MouseListener[] listeners = ((InteractiveChart) chartList.get(i)).getMouseListeners();
                // remove chart button listners
                if (listeners != null) {
                    for (int j = 0; j < listeners.length; j++) {
                        ((InteractiveChart) chartList.get(i)).removeMouseListener(listeners[j]);
                        listeners[j] = null;
                    }
                }
                // remove motion listeners
                MouseMotionListener[] motionListeners = ((InteractiveChart) chartList.get(i)).getMouseMotionListeners();
                if (motionListeners != null) {
                    for (int j = 0; j < motionListeners.length; j++) {
                        ((InteractiveChart) chartList.get(i)).removeMouseMotionListener(motionListeners[j]);
                        motionListeners[j] = null;
                    }
                }

                ((InteractiveChart) chartList.get(i)).setHighlightPoint(null);
                ((InteractiveChart) chartList.get(i)).setAnchorPoint(null);
                ((InteractiveChart) chartList.get(i)).setHoverPoint(null);
                ((InteractiveChart) chartList.get(i)).setOriginalModel(null);
                ((InteractiveChart) chartList.get(i)).setOriginalStyle(null);
                ((InteractiveChart) chartList.get(i)).setHoverStyle(null);
            }
        }

        // The panel is emptied and refilled from chartList, so the on-screen order always matches
        // the list order.
        chartPanel.removeAll();

        chartList.add(chart);
        // GridLayout with n rows and 0 columns stacks the charts in a single column, one row per
        // chart.
        chartPanel.setLayout(new GridLayout(chartList.size(), 0));
        chartPanel.setPreferredSize(new Dimension(600, 500 * chartList.size()));

        // add all the charts to draw
        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                final InteractiveChart chartItem = (InteractiveChart) chartList.get(i);
                chartPanel.add(chartItem);
            }
        }

        // Listeners are stripped again here and initInteractions runs after, so repeated setChart
        // calls don't leave earlier listener sets attached to a chart.
        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                final InteractiveChart chartItem = (InteractiveChart) chartList.get(i);

                // remove chart button listeners
                if (chartItem != null) {
                    MouseListener[] listeners = chartItem.getMouseListeners();
                    // remove chart button listners
                    if (listeners != null) {
                        for (int j = 0; j < listeners.length; j++) {
                            chartItem.removeMouseListener(listeners[j]);
                            listeners[j] = null;
                        }
                    }
                    // remove motion listeners
                    MouseMotionListener[] motionListeners = chartItem.getMouseMotionListeners();
                    if (motionListeners != null) {
                        for (int j = 0; j < motionListeners.length; j++) {
                            chartItem.removeMouseMotionListener(motionListeners[j]);
                            motionListeners[j] = null;
                        }
                    }
                }

                chartItem.initInteractions();
                chartItem.setRolloverEnabled(false);
                chartItem.setAnimateOnShow(false);

                // A new red disc style with points and lines is built for each chart and tied to
                // the shared highlight key.
                ChartStyle highlight_style = new ChartStyle(Color.red, PointShape.DISC).withPointsAndLines(); // Highlight in red
                chartItem.setHighlightStyle(highlight, highlight_style);

                DefaultLineRenderer lineRenderer = new DefaultLineRenderer(chartItem);
                chartItem.setLineRenderer(lineRenderer);
            }
        }

        // pass the chart list on to the application
        ((ObteTec) getApplication()).getModifierValueRunFilterModel().setChart(chartList);

        // The panel's contents changed, so the window is repainted and the pane's look refreshed.
        repaint();
        documentPane.updateUI();

        toFront();

        // store the current axis ranges as the initial zoom frame of the newly added chart
        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                final InteractiveChart chartItem = (InteractiveChart) chartList.get(i);
                if (chartItem != chart)
                    continue;
                Range originalXRange = chartItem.getXAxis().getOutputRange();
                Range originalYRange = chartItem.getYAxis().getOutputRange();
                ZoomFrame originalZoomFrame = new ZoomFrame(originalXRange, originalYRange);
                chartItem.setZoomFrame(originalZoomFrame);
                // The starting frame is also pushed as the base entry of the chart's zoom stack.
                chartItem.getZoomStack().push(chartItem.getZoomFrame());
            }
        }

    }

    /**
     * Rescales every chart on a slider move using scale = exp(-value/50): a value of 0 gives 1, 50
     * gives about 0.368, and -50 gives about 2.718. Each move starts again from the chart's stored
     * zoom frame rather than from the axis as it stands, so moves do not compound.
     */
    private class FormListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // for each chart
            for (int i = 0; i < chartList.size(); i++) {
                final InteractiveChart chartItem = (InteractiveChart) chartList.get(i);
                if (e.getSource() == xAxisSlider) {

                    // actions for X axis slider
                    if (chartItem != null) {
                        final double scale = Math.exp(-(xAxisSlider.getValue() / 50.0));
                        // here we need to take the zoom frame out and scale the range shown on the chart
                        Range xRange = chartItem.getZoomFrame().getXRange();
                        // Only an exact NumericRange class uses stretch; any other X range is cast
                        // to CategoryRange.
                        if (xRange.getClass() == NumericRange.class) {

                            final NumericRange updatedXNumericRangeFromChart =
                                    ((NumericRange) chartItem.getZoomFrame().getXRange())
                                            .stretch(scale);

                            chartItem.getXAxis().setRange(updatedXNumericRangeFromChart);
                        } else {
                            xRange = chartItem.getZoomFrame().getXRange();
                            CategoryRange updatedXCategoryRangeFromChart =
                                    (CategoryRange) xRange;
                            double maxXBeforeChange = updatedXCategoryRangeFromChart.maximum();
                            double minXBeforeChange = updatedXCategoryRangeFromChart.minimum();
                            // find the midpoint
                            double midpoint = (maxXBeforeChange + minXBeforeChange) * 0.5;
                            // The category span is scaled about its midpoint. For example, min 0
                            // and max 10 at slider value 50 give midpoint 5 and half-width 10 ×
                            // 0.368 × 0.5 ≈ 1.84, so the new bounds are about 3.16 to 6.84. At
                            // value 0 the bounds stay 0 to 10.
                            double newMax = midpoint + (maxXBeforeChange - minXBeforeChange) * scale * 0.5;
                            double newMin = midpoint - (maxXBeforeChange - minXBeforeChange) * scale * 0.5;

                            // The new bounds are set on a new range built from the zoom frame's
                            // range, and that new range becomes the axis range.
                            CategoryRange newCategoryRange = new CategoryRange(updatedXCategoryRangeFromChart);
                            newCategoryRange.setMaximum(newMax);
                            newCategoryRange.setMinimum(newMin);
                            chartItem.getXAxis().setRange(newCategoryRange);
                        }
                    }

                } else if (e.getSource() == yAxisSlider) {
                    if (chartItem != null) {
                                // The Y range is always cast to NumericRange and stretched by the
                                // same exponential scale, so it has no category branch.
                                final double scale = Math.exp(-(yAxisSlider.getValue() / 50.0));
                                // this is the y axis
                                // here we need to take the zoom frame out and scale the range shown on the chart

                                final NumericRange updatedYNumericRangeFromChart =
                                        ((NumericRange) chartItem.getZoomFrame().getYRange())
                                                .stretch(scale);

                                chartItem.getYAxis().setRange(updatedYNumericRangeFromChart);

                    }
                }
            }
        }
    }

}
