/*
 * Builds a dockable window that stacks charts vertically in a scrolling panel, with a vertical
 * slider to their right and a horizontal slider below that rescale the Y and X axes of every
 * chart. The constructors build the docking layout, command bars and sliders once, and setChart
 * then adds each chart, rewires mouse interaction on all of them, hands the list to the
 * application's run filter model and records a base zoom frame for the new chart. The slider
 * listener reads that zoom frame, so a chart must pass through setChart before a slider moves. The
 * chart list is shared by reference with the title and axis bars and with the run filter model.
 * Closing the window restores chart styles, empties the list and hides the frame instead of
 * disposing it.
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
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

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
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QualityPlotJFrame extends DefaultDockableBarDockableHolder {

    /**
     * Static, so the pane belongs to the class; each call to initComponents replaces it with a
     * fresh DocumentPane that holds the base panel.
     */
    private static DocumentPane _documentPane;
    private JPanel jPanel_base;
    /**
     * Holds the charts in a grid inside the scroll pane; setChart empties and refills it on every
     * call.
     */
    private JPanel jPanel1;
    private GUIApplication application;
    private JSlider xaxisJSlider;
    private JSlider yaxisJSlider;
    /**
     * One highlight instance is given to every chart in setChart, paired there with a red disc
     * hover style.
     */
    private Highlight highlight = new Highlight("green");

    /**
     * Raw list of InteractiveChart objects in display order; the same instance goes to the command
     * bars and the run filter model, so adding or clearing here is seen by them too.
     */
    private ArrayList chartList = new ArrayList();
    private ArrayList workerList = new ArrayList();

    private static final Logger log = Logger.getLogger("ObteTec");

    /**
     * Constructs a new frame with the given title and the default graphics configuration of the default screen device.
     *
     * @param title the title displayed in the title bar of the frame, or null for an untitled frame
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true.
     */
    public QualityPlotJFrame(String title) throws HeadlessException {
        super(title);
        initComponents();
    }

    /**
     * Constructs a new, initially invisible, Frame with a title of "ObteTec" and
     * the default graphics configuration of the default screen device.
     *
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true.
     */
    public QualityPlotJFrame() throws HeadlessException {
        this("ObteTec");
    }

    public QualityPlotJFrame(GUIApplication application) throws HeadlessException {
        super("ObteTec");
        setApplication(application);
        initComponents();
    }

    /**
     * @return the application
     */
    public GUIApplication getApplication() {
        return application;
    }

    /**
     * @param application the app to set
     */
    public void setApplication(GUIApplication application) {
        this.application = application;
    }

    /**
     * initialize the ui components
     */
    public void initComponents() {

        // Closing never disposes the frame: the listener below calls clearUp, which saves the
        // layout, resets the charts and finally hides the window so the instance can be shown
        // again.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImage(IconLoader.loadIcon("icons/logo32.png").getImage());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                clearUp();
            }

        });

        // The same profile key is used here for layout persistence and below for the dockable bar
        // manager, so frames and bars are saved and restored under one profile.
        getLayoutPersistence().setProfileKey("essenceps-qualityplot");

        _documentPane = new DocumentPane();
        getDockingManager().getWorkspace().setLayout(new BorderLayout());
        getDockingManager().getWorkspace().add(_documentPane, BorderLayout.CENTER);

        getDockableBarManager().setProfileKey("essenceps-qualityplot");
        FormListener formListener = new FormListener();

        // initialize command bars
        CommandBar titleBar = BarFactory.createTitleBar("Title", 2, 0, chartList);
        // The bars receive the live chartList, so charts added later through setChart are
        // reachable from them without re-creating the bars.
        CommandBar xaxisBar = BarFactory.createAxisBar("X", 2, 0, chartList);
        CommandBar yaxisBar = BarFactory.createAxisBar("Y", 2, 0, chartList);

        yaxisJSlider = BarFactory.createSlider();
        yaxisJSlider.setOrientation(JSlider.VERTICAL);
        yaxisJSlider.setMinimumSize(new Dimension(31, 150));
        xaxisJSlider = BarFactory.createSlider();
        xaxisJSlider.setMinimumSize(new Dimension(150, 31));
        getDockableBarManager().addDockableBar(titleBar);
        getDockableBarManager().addDockableBar(xaxisBar);
        getDockableBarManager().addDockableBar(yaxisBar);

        // Both sliders share one listener, which tells them apart by the event source.
        xaxisJSlider.addChangeListener(formListener);
        yaxisJSlider.addChangeListener(formListener);

        getDockingManager().resetToDefault();
        getDockingManager().setInitSplitPriority(1);

        // Requires getApplication() to return an ObteTec. The GUIApplication constructor sets it
        // before initComponents runs.
        DockableFrame filterframe = ((ObteTec) getApplication()).getQualityRunFilterView();
        filterframe.getContext().setInitMode(2);
        filterframe.getContext().setInitSide(8);
        filterframe.getContext().setCurrentMode(2);
        filterframe.getContext().setInitIndex(0);
        // The run filter frame is pinned to the window: it can be neither hidden nor floated.
        filterframe.getContext().setHidable(false);
        filterframe.getContext().setFloatable(false);
        filterframe.setTitle("Run Filter");
        filterframe.setTabTitle("RunFilter");

        getDockingManager().addFrame(filterframe);
        // Runs only after every bar and the filter frame are registered, so the saved layout can
        // be applied to all of them.
        getLayoutPersistence().loadLayoutData();

        this.jPanel_base = new JPanel();
        JPanel jPanel2 = new JPanel();
        JPanel jPanel3 = new JPanel();

        _documentPane.add(this.jPanel_base);
        // jPanel_base
        jPanel_base.setLayout(new GridBagLayout());

        // jPanel1
        jPanel1 = new JPanel();
        // GridLayout(1, 0) means one row and as many columns as needed; setChart replaces it with
        // one row per chart.
        jPanel1.setLayout(new GridLayout(1, 0));

        // jPanel_base constraints
        GridBagConstraints jPanel_base_grid = new GridBagConstraints();
        jPanel_base_grid.gridx = 0;
        jPanel_base_grid.gridy = 0;
        jPanel_base_grid.fill = GridBagConstraints.BOTH;
        // The 100 pixels of internal padding enlarge the scroll pane's minimum size, and the
        // weights of 1.0 give it all spare space so the slider panels keep their own size.
        jPanel_base_grid.ipadx = 100;
        jPanel_base_grid.ipady = 100;
        jPanel_base_grid.anchor = GridBagConstraints.NORTHWEST;
        jPanel_base_grid.weightx = 1.0;
        jPanel_base_grid.weighty = 1.0;
        jPanel_base_grid.insets = new Insets(4, 4, 4, 4);

        JScrollPane jScrollPane1 = new JScrollPane();
        jPanel_base.add(jScrollPane1, jPanel_base_grid);
        // setChart raises the preferred height by 500 per chart, so three charts ask for 600 by
        // 1500 and the scroll pane scrolls vertically.
        jPanel1.setPreferredSize(new Dimension(600, 500));
        jScrollPane1.setViewportView(jPanel1);

        // jPanel2
        jPanel2.setLayout(new GridBagLayout());
        jPanel2.add(this.yaxisJSlider, new GridBagConstraints());
        // Default constraints leave gridx and gridy relative, so this panel lands right of the
        // scroll pane in row 0, placing the vertical slider beside the charts.
        jPanel_base.add(jPanel2, new GridBagConstraints());

        // jPanel3
        jPanel3.setLayout(new GridBagLayout());

        // new grid bag constraint
        GridBagConstraints jPanel3grid = new GridBagConstraints();
        jPanel3grid.gridx = 0;
        jPanel3grid.gridy = 0;
        jPanel3grid.fill = GridBagConstraints.BOTH;
        jPanel3grid.weightx = 0.5;
        jPanel3grid.weighty = 0.5;
        jPanel3.add(this.xaxisJSlider, jPanel3grid);

        // new grid bag const..
        GridBagConstraints jpanel3grid_bg = new GridBagConstraints();
        jpanel3grid_bg.gridx = 0;
        jpanel3grid_bg.gridy = 1;
        // Row 1, column 0 puts the horizontal slider panel directly under the charts.
        jPanel_base.add(jPanel3, jpanel3grid_bg);

        toFront();

    }

    /**
     * clean up all the references.
     */
    private void clearUp() {

        // Runs on window closing: the docking and persistence layouts are saved first, then every
        // chart's interaction state is reset before the charts are dropped.
        try {
            if (getDockingManager() != null) {
                getDockingManager().saveLayoutData();
            }
            if (getLayoutPersistence() != null) {
                getLayoutPersistence().saveLayoutData();
            }
        } catch (HeadlessException headlessException) {
            throw headlessException;
        }

        if (chartList.size() > 0) {
            for (int i = 0; i < chartList.size(); i++) {
                InteractiveChart plot = (InteractiveChart) chartList.get(i);
                // A chart with a saved original model had its style changed during interaction;
                // reapplying the saved style restores it before the saved references are cleared
                // below.
                if (plot.getOriginalModel() != null) {
                    plot.setStyle(plot.getOriginalModel(), plot.getOriginalStyle());
                }
                plot.setHighlightPoint(null);
                plot.setAnchorPoint(null);
                plot.setOriginalModel(null);
                plot.setOriginalStyle(null);
                plot.setHoverStyle(null);
                plot.setDragOrigin(null);
                plot.setBalloonTip(null);
            }
        }

        // This also empties the list held by the bars and the run filter model, since they share
        // the instance.
        this.chartList.clear();

        this.jPanel1.removeAll();


        // Hiding rather than disposing keeps the frame reusable; the next setChart rebuilds
        // jPanel1 from the now empty list.
        this.setVisible(false);
    }

    /**
     * Adds the chart and lays out all charts again.
     * @param chart
     */
    public void setChart(Chart chart) {
        // Before the panel is rebuilt, each existing chart loses all mouse and motion listeners
        // and its highlight, anchor, hover and saved style state, so no chart keeps a
        // half-finished interaction.
        if (this.chartList.size() > 0) {
            for (int i = 0; i < this.chartList.size(); i++) {
                InteractiveChart plot = (InteractiveChart) this.chartList.get(i);
                final MouseListener[] mouseListeners = ((InteractiveChart) this.chartList.get(i)).getMouseListeners();
                if (mouseListeners != null) {
                    for (int j = 0; j < mouseListeners.length; j++) {
                        plot.removeMouseListener(mouseListeners[j]);
                        mouseListeners[j] = null;
                    }
                }
                MouseMotionListener[] mouseMotionListeners = ((Chart) this.chartList.get(i)).getMouseMotionListeners();
                if (mouseMotionListeners != null) {
                    for (int j = 0; j < mouseMotionListeners.length; j++) {
                        plot.removeMouseMotionListener(mouseMotionListeners[j]);
                        mouseMotionListeners[j] = null;
                    }
                }
                plot.setHighlightPoint(null);
                plot.setAnchorPoint(null);
                plot.setHoverPoint(null);
                plot.setOriginalModel(null);
                plot.setOriginalStyle(null);
                plot.setHoverStyle(null);
            }
        }

        this.jPanel1.removeAll();

        // The chart is appended, not substituted, so each call grows the list by one.
        this.chartList.add(chart);
        // GridLayout(n, 0) with n charts gives n rows of one chart each; with two charts the panel
        // is two rows and asks for 600 by 1000.
        this.jPanel1.setLayout(new GridLayout(this.chartList.size(), 0));
        this.jPanel1.setPreferredSize(new Dimension(600, 500 * this.chartList.size()));

        if (this.chartList.size() > 0) {
            for (int i = 0; i < this.chartList.size(); i++) {
                // Every chart is re-added in list order because removeAll above dropped them all.
                InteractiveChart plot = (InteractiveChart) this.chartList.get(i);
                this.jPanel1.add(plot);
            }
        }

        // remove the old mouse listeners before the interactions are set up again
        if (this.chartList.size() > 0) {
            for (int i = 0; i < this.chartList.size(); i++) {
                InteractiveChart plot = (InteractiveChart) this.chartList.get(i);
                if (plot != null) {
                    MouseListener[] mouseListeners = plot.getMouseListeners();
                    if (mouseListeners != null) {
                        for (int j = 0; j < mouseListeners.length; j++) {
                            plot.removeMouseListener(mouseListeners[j]);
                            mouseListeners[j] = null;
                        }
                    }
                    MouseMotionListener[] mouseMotionListeners = plot.getMouseMotionListeners();
                    if (mouseMotionListeners != null) {
                        for (int j = 0; j < mouseMotionListeners.length; j++) {
                            plot.removeMouseMotionListener(mouseMotionListeners[j]);
                            mouseMotionListeners[j] = null;
                        }
                    }
                }
                // Interactions and the settings below are reapplied to every chart on each call,
                // not only the new one, so they overwrite any change made to an earlier chart
                // since it was added.
                plot.initInteractions();
                plot.setRolloverEnabled(false);
                plot.setAnimateOnShow(false);

                ChartStyle hover = new ChartStyle(java.awt.Color.RED, PointShape.DISC).withPointsAndLines();
                plot.setHighlightStyle(highlight, hover);
                plot.setLineRenderer(new DefaultLineRenderer(plot));
            }
        }

        ((ObteTec) getApplication()).getQualityRunFilterModel().setChart(this.chartList);

        repaint();
        // Refreshes the look of the rebuilt component tree after the panel contents changed.
        this._documentPane.updateUI();
        toFront();

        if (this.chartList.size() > 0) {
            for (int i = 0; i < this.chartList.size(); i++) {
                InteractiveChart plot = (InteractiveChart) this.chartList.get(i);
                // Only the chart passed in gets a new zoom frame; the identity check skips every
                // other chart.
                if (plot != chart)
                    continue;
                Range xRange = plot.getXAxis().getOutputRange();
                Range yRange = plot.getYAxis().getOutputRange();

                // The axis output ranges are captured only after the charts are laid out. They
                // become the base range for both sliders, and pushing them onto the zoom stack
                // gives zoom-out a level to return to. Charts already shown keep the base range
                // captured when they were added.
                plot.setZoomFrame(new ZoomFrame(xRange, yRange));
                plot.getZoomStack().push(plot.getZoomFrame());
            }
        }

    }

    /**
     * Rescales the axes of every chart when either slider moves; each change starts from the
     * chart's zoom frame captured in setChart, so the result depends only on the slider's current
     * value and not on earlier moves.
     */
    private class FormListener implements ChangeListener {

        public void stateChanged(ChangeEvent evt) {

            if (QualityPlotJFrame.this.chartList.size() > 0) {
                for (int i = 0; i < QualityPlotJFrame.this.chartList.size(); i++) {
                    InteractiveChart cs = (InteractiveChart) QualityPlotJFrame.this.chartList.get(i);
                    if (evt.getSource() == xaxisJSlider && cs != null) {
                        // The factor is exp(-value / 50): a value of 0 gives 1, leaving the base
                        // range, 50 gives about 0.368 and 100 about 0.135, so higher slider values
                        // yield smaller factors.
                        double xStretchFactor = Math.exp(-(((JSlider) evt.getSource()).getValue() / 50d));
                        // The cast expects the zoom frame to hold a NumericRange; the stretched
                        // result is set on the axis while the zoom frame is read again on every
                        // event.
                        NumericRange xRange = (NumericRange) cs.getZoomFrame().getXRange();
                        xRange = xRange.stretch(xStretchFactor);
                        cs.getXAxis().setRange(xRange);
                    }

                    if (evt.getSource() == yaxisJSlider && cs != null) {
                        // Same formula as for X, applied to the Y base range of the chart's zoom
                        // frame.
                        double yStretchFactor = Math.exp(-(((JSlider) evt.getSource()).getValue() / 50d));
                        NumericRange yRange = (NumericRange) cs.getZoomFrame().getYRange();
                        yRange = yRange.stretch(yStretchFactor);
                        cs.getYAxis().setRange(yRange);
                    }
                }
            }
        }
    }
}
