/*
 * Shows one or more interactive well charts stacked in a scrolling grid, and lets the user place
 * and resize estimator points on them. setChart appends a chart to the shared chartList, replaces
 * each chart's mouse listeners with a ChartListener, and records the new chart's axis ranges as
 * its first zoom frame. Clicks become estimator points stored through EstimatorDataStore. Press,
 * drag and release on a tolerance bar resize it and save the new tolerance in a transaction. The
 * time-format combo box and both sliders act on every chart in chartList, and getApplication must
 * return an ObteTec before initComponents runs.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;
import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.app.framework.gui.framed.DockingApplicationFeature;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.DefaultTimeTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.TimeAxis;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.chart.render.DefaultLineRenderer;
import com.jidesoft.chart.render.SphericalPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.range.TimeRange;
import com.jidesoft.swing.JideLabel;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.orm.PersistentException;
import org.orm.PersistentTransaction;

/**
 * Docking frame whose workspace holds a document pane with the charts, a vertical slider for the Y
 * axis beside them and a horizontal slider for the X axis below them.
 */
public class WellPlotJFrame extends DefaultDockableBarDockableHolder {

    private DocumentPane _documentPane;
    private JPanel jPanel_base,jPanel1;
    /**
     * Centre of the tolerance bar being dragged, set on press; drag and a failed save mirror the
     * hover end around it.
     */
    private double midY;
    /**
     * Coordinate the anchor end had when the press began, used to put the bar back if saving
     * fails.
     */
    private double pressAnchor;
    /**
     * Id taken from the "Tolerance <id>" model name on press and used on release to load the
     * estimator point to update.
     */
    private int estimatorPointId;
    private GUIApplication application;
    private AbstractButton historyButton, predictionButton;
    private JSlider xaxisJSlider,yaxisJSlider;
    private ListComboBox timeFormatComboBox;
    /**
     * Either "History" or "Prediction", set by the toolbar buttons; it decides which curves a
     * click accepts, and starts as History to match the button selected in initComponents.
     */
    private String selectType = "History";
    /**
     * One Highlight shared by every chart and given the red disc style in setChart.
     */
    private Highlight highlight = new Highlight("green");
    /**
     * Raw list of InteractiveChart objects, in the order they were added; the title and axis bars
     * and the run filter model get this same list object.
     */
    private ArrayList chartList = new ArrayList();
    private ArrayList workerList = new ArrayList();
    private static final Logger log = Logger.getLogger("ObteTec");

    public WellPlotJFrame(String string) throws HeadlessException {
        super(string);
        initComponents();
    }

    public WellPlotJFrame() throws HeadlessException {
        this("ObteTec");
    }

    /**
     * Stores the application before initComponents, because initComponents casts getApplication()
     * to ObteTec to fetch the run filter view.
     */
    public WellPlotJFrame(GUIApplication ca) throws HeadlessException {
        super("ObteTec");
        setApplication(ca);
        initComponents();
    }

    public GUIApplication getApplication() {
        return this.application;
    }

    public void setApplication(GUIApplication ca) {
        this.application = ca;
    }

    /**
     * Turns a click into an estimator point. It only counts when the overlay model fits the mode:
     * a model named exactly History in History mode, or one whose name starts with Run in
     * Prediction mode. A History click adds a green tolerance bar. A Prediction click adds a
     * translucent marker line.
     */
    private void chartMouseClicked(MouseEvent evt) {
        InteractiveChart chart = (InteractiveChart) evt.getSource();
        boolean estimator = false;
        boolean prediction = false;
        ChartModel model = chart.getOverlayModel();
        if (model == null) {
            return;
        }
        String modelName = model.getName();
        ChartPoint anchor = chart.getAnchorPoint();
        if (selectType.equals("History")) {
            if (modelName.equals("History")) {
                estimator = true;
            }
        }

        if (selectType.equals("Prediction")) {
            if (modelName.startsWith("Run")) {
                prediction = true;
            }
        }

        if (!estimator && !prediction) {
            return;
        }

        double xUser;
        double yUser;

        // With no selected index the tolerance is measured on Y and the position on X; otherwise
        // the anchor's coordinates are read swapped. Either way yUser holds the measured value and
        // xUser the position.
        if (chart.getSelectedIndex() == null) {
            xUser = anchor.getX().position();
            yUser = anchor.getY().position();
        } else {
            yUser = anchor.getX().position();
            xUser = anchor.getY().position();
        }

        // Default tolerance is 10% of the value's magnitude, with a floor of 0.01: yUser 250 gives
        // 25, while yUser 0.05 gives 0.005, which is raised to 0.01.
        double tolerance = Math.max(Math.abs(yUser) * 0.1D, 0.01D);
        // The chart's hover text and status text are passed as the quality and well names of the
        // new point.
        String qualityName = chart.getHoverText();
        String wellName = chart.getStatusText();

        // Exactly one of the estimator and prediction flags is true here, since the method
        // returned above when both were false.
        EstimatorPoint estimatorPoint = EstimatorDataStore.addEstimatorPoint(
                qualityName, wellName, estimator, prediction,
                false, yUser, xUser, chart.getSelectedIndex(), tolerance, 0);

        // The stored point's id names the tolerance model below, which is how a later press finds
        // this point again.
        int id = estimatorPoint.getId();
        EstimatorDataStore.writeRunValues(estimatorPoint);

        // Both docked data models are told to refresh so their views list the new point.
        DockingApplicationFeature feature = (DockingApplicationFeature) getApplication().
                getApplicationFeature(DockingApplicationFeature.class);
        QualitiesModel qualitiesModelHistory = (QualitiesModel) feature.getDataModel("Qualities");
        qualitiesModelHistory.dataChanged();

        EstimatorPointsModel estimatorPointsModel = (EstimatorPointsModel) feature.getDataModel("Estimator Points");
        estimatorPointsModel.dataChanged();

        // Builds the tolerance bar as two points at the same position, one tolerance above and one
        // below the value. For example, position t, value 250 and tolerance 25 give (t, 275) and
        // (t, 225). chartMousePressed relies on the name "Tolerance <id>" and on the count of two
        // points.
        TransformedChartModel tolModel = new TransformedChartModel();
        if (estimator) {
            tolModel.setName("Tolerance " + id);

            if (chart.getSelectedIndex() == null) {
                tolModel.addPoint(new DateTimeChartPoint(xUser, yUser + tolerance), false);
                tolModel.addPoint(new DateTimeChartPoint(xUser, yUser - tolerance), false);
            } else {
                tolModel.addPoint(new DateTimeChartPoint(yUser + tolerance, xUser), false);
                tolModel.addPoint(new DateTimeChartPoint(yUser - tolerance, xUser), false);
            }

            // Point size and line width are set on the style before addModel hands it to the
            // chart; the bar gets z-order 3.
            ChartStyle style = new ChartStyle(Color.green,
                    PointShape.UPRIGHT_CROSS, Color.green);
            chart.setPointRenderer(tolModel, new SphericalPointRenderer());

            style.setPointSize(6);
            style.setLineWidth(2);

            chart.addModel(tolModel, style);
            chart.setZOrder(tolModel, 3);
            // Returning here keeps a History click from also drawing a prediction marker.
            return;
        }
        if (prediction) {
            LineMarker marker;
            // The marker crosses the chart at the point's position: vertical when the position is
            // on X, horizontal when it is on Y. It is drawn in black with alpha 100 and a 6-pixel
            // stroke.
            if (chart.getSelectedIndex() == null) {
                marker = new LineMarker(chart, Orientation.vertical, xUser, Color.black);
            } else {
                marker = new LineMarker(chart, Orientation.horizontal, xUser, Color.black);
            }
            marker.setColor(new Color(0, 0, 0, 100));

            marker.setStroke(new BasicStroke(6.0F));
            chart.addDrawable(marker);
        }
    }

    /**
     * Starts a tolerance drag only when the overlay model is a two-point "Tolerance" bar. The end
     * not nearest the press becomes the hover point, which mirrors the anchor while dragging, and
     * the bar's midpoint and the anchor's starting coordinate are recorded.
     */
    private void chartMousePressed(MouseEvent evt) {
        InteractiveChart chart = (InteractiveChart) evt.getSource();
        Point point = evt.getPoint();

        ChartModel model = chart.getOverlayModel();
        if (model == null) {
            return;
        }
        String modelName = model.getName();

        int count;
        if (modelName.startsWith("Tolerance")) {
            count = model.getPointCount();
        } else {
            return;
        }

        if (count == 2) {
            // the model name ends with the estimator point id after "Tolerance "
            estimatorPointId = Integer.parseInt(modelName.substring(10));
            PointSelection selection;
            selection = chart.nearestPoint(point, model);

            if (selection.getIndex() == 0) {
                chart.setHoverPoint((ChartPoint) model.getPoint(1));
            } else {
                chart.setHoverPoint((ChartPoint) model.getPoint(0));
            }

            if (chart.getSelectedIndex() == null) {
                // For example, anchor 275 and hover 225 give midY 250 and pressAnchor 275.
                midY = (chart.getAnchorPoint().getY().position() + chart.getHoverPoint().getY().position()) / 2.0D;
                pressAnchor = chart.getAnchorPoint().getY().position();
            } else {
                midY = (chart.getAnchorPoint().getX().position() + chart.getHoverPoint().getX().position()) / 2.0D;
                pressAnchor = chart.getAnchorPoint().getX().position();
            }

            // The drag panner is detached so that dragging moves the bar instead of panning the
            // chart; chartMouseReleased attaches it again.
            chart.removeMouseListener(chart.getDragPanner());
            chart.removeMouseMotionListener(chart.getDragPanner());
        }
    }

    /**
     * Ends a drag. The new tolerance is half the distance between the bar's ends. It is saved to
     * the estimator point whose id was set on press, and if that fails the bar goes back to where
     * it was.
     */
    private void chartMouseReleased(MouseEvent evt) {
        InteractiveChart chart = (InteractiveChart) evt.getSource();
        if (chart.getAnchorPoint() == null || chart.getHoverPoint() == null) {
            return;
        }

        double tolerance ;
        if (chart.getSelectedIndex() == null) {
            // For example, anchor 290 and hover 210 give 40; Math.abs below covers the anchor
            // ending under the hover end.
            tolerance = (chart.getAnchorPoint().getY().position() - chart.getHoverPoint().getY().position()) / 2.0D;
        } else {
            tolerance = (chart.getAnchorPoint().getX().position() - chart.getHoverPoint().getX().position()) / 2.0D;
        }

        tolerance = Math.abs(tolerance);
        boolean saved = false;
        try {
            // The outer catch handles a failure to open the session or the transaction. The inner
            // one rolls back a failed load, save or commit. Both only log the error.
            PersistentTransaction t = ObteTecPersistentManager.instance().getSession().beginTransaction();
            try {
                EstimatorPoint estimatorPoint = EstimatorPoint.getEstimatorPointByORMID(estimatorPointId);
                estimatorPoint.setTolerance(tolerance);
                estimatorPoint.save();
                t.commit();
                saved = true;
            } catch (PersistentException e) {
                t.rollback();
               log.log(Level.SEVERE, "", e);
            }
        } catch (PersistentException e) {
           log.log(Level.SEVERE, "", e);
        }

        if (!saved) {
            // The bar goes back to the ends it had when the press began.
            if (chart.getSelectedIndex() == null) {
                // The hover end is mirrored from pressAnchor around midY: pressAnchor 275 and midY
                // 250 give 225.
                chart.getAnchorPoint().setY(new RealPosition(pressAnchor));
                chart.getHoverPoint().setY(new RealPosition(2.0D * midY - pressAnchor));
            } else {
                chart.getAnchorPoint().setX(new RealPosition(pressAnchor));
                chart.getHoverPoint().setX(new RealPosition(2.0D * midY - pressAnchor));
            }
            chart.repaint();
        }

        // Both data models refresh whether or not the save succeeded.
        DockingApplicationFeature feature = (DockingApplicationFeature) getApplication().
                getApplicationFeature(DockingApplicationFeature.class);
        QualitiesModel observedQualitiesModel = (QualitiesModel) feature.getDataModel("Qualities");
        observedQualitiesModel.dataChanged();
        EstimatorPointsModel estimatorPointsModel = (EstimatorPointsModel) feature.getDataModel("Estimator Points");
        estimatorPointsModel.dataChanged();
        
        // Clearing both points makes later drags return early until the next press sets them
        // again. The drag panner is then added back.
        chart.setHoverPoint((ChartPoint) null);
        chart.setAnchorPoint((ChartPoint) null);
        chart.addMouseListener(chart.getDragPanner());
        chart.addMouseMotionListener(chart.getDragPanner());
    }

    /**
     * Moves the anchor end to the mouse on the measured axis and moves the hover end to its mirror
     * around midY, so the bar grows or shrinks evenly. For example, with midY 250 and the mouse at
     * 290, the hover end goes to 210. If the mouse position cannot be turned into chart
     * coordinates, the chart is only repainted.
     */
    private void chartMouseDragged(MouseEvent evt) {
        InteractiveChart chart = (InteractiveChart) evt.getSource();
        if (chart.getAnchorPoint() != null) {
            if (chart.getHoverPoint() == null) {
                return;
            }
        } else {
            return;
        }

        Point2D userPoint = chart.calculateUserPoint(evt.getPoint());
        if (userPoint != null) {
            // the hover point mirrors the dragged anchor around midY
            if (chart.getSelectedIndex() == null) {
                chart.getAnchorPoint().setY(new RealPosition(userPoint.getY()));
                chart.getHoverPoint().setY(new RealPosition(2.0D * midY - userPoint.getY()));
            } else {
                chart.getAnchorPoint().setX(new RealPosition(userPoint.getX()));
                chart.getHoverPoint().setX(new RealPosition(2.0D * midY - userPoint.getX()));
            }
        }

        chart.repaint();
    }

    /**
     * One handler for the mode buttons, the time-format combo box and both zoom sliders; property
     * changes are ignored.
     */
    private class FormListener implements ActionListener,
            ItemListener,
            PropertyChangeListener,
            ChangeListener {

        FormListener() {
        }

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == historyButton) {
                selectType = "History";
            } else if (evt.getSource() == predictionButton) {
                selectType = "Prediction";
            }
        }

        public void propertyChange(java.beans.PropertyChangeEvent evt) {
        }

        /**
         * Changes the X axis of every chart with no selected index. "Days" and "Years" switch to a
         * numeric axis with scale 1 or 1/365.25, so 730.5 days show as 2. Any other entry is used
         * as a SimpleDateFormat pattern on a time axis. In both cases the zoom frame is reset to
         * the new axis ranges, because the sliders stretch from it.
         */
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            if (chartList.size() <= 0) {
                return;
            }

            for (int k  = 0;k<chartList.size();k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                if(evt.getSource()==timeFormatComboBox){
                    if (chart.getSelectedIndex() != null) {
                        continue;
                    }
                    String s =(String)timeFormatComboBox.getSelectedItem();

                    if (s.equals("Days")||s.equals("Years")) {
                        Axis axis = new NumericAxis();
                        // Days mode and scale are set through static calls on DateTimeChartPoint,
                        // so they apply to the class as a whole and are set again for each chart
                        // in the loop.
                        DateTimeChartPoint.setDaysMode(false);
                        double scale = 1;
                        if (s.equals("Years")) {
                            scale = 1. / 365.25;
                            axis.setLabel(new ColoredLabel("Years"));
                        } else {
                            axis.setLabel(new ColoredLabel("Days"));
                        }
                        DateTimeChartPoint.setScale(scale);
                        chart.setXAxis(axis);
                        chart.chartModelChanged();
                        Range xRange = chart.getXAxis().getOutputRange();
                        Range yRange = chart.getYAxis().getOutputRange();
                        ZoomFrame first = new ZoomFrame(xRange, yRange);
                        chart.setZoomFrame(first);
                    } else {
                        Axis axis = new TimeAxis();
                        DateTimeChartPoint.setDaysMode(true);
                        DefaultTimeTickCalculator ttc = new DefaultTimeTickCalculator();
                        ttc.setDateFormat(new SimpleDateFormat(s));
                        axis.setTickCalculator(ttc);
                        chart.setXAxis(axis);
                        chart.chartModelChanged();
                        chart.getXAxis().setLabel(new ColoredLabel("Date"));
                        Range xRange = chart.getXAxis().getOutputRange();
                        Range yRange = chart.getYAxis().getOutputRange();
                        ZoomFrame first = new ZoomFrame(xRange, yRange);
                        chart.setZoomFrame(first);
                    }
                    chart.repaint();
                }
            }

        }

        /**
         * Zooms every chart about the middle of its zoom frame by exp(-slider/50): a value of 0
         * gives 1, 50 gives about 0.368, and -50 gives about 2.718. Each change starts from the
         * stored zoom frame, not the current axis, so moving the slider does not build up zoom.
         */
        public void stateChanged(ChangeEvent evt) {
            if (chartList.size() <= 0) {
                return;
            }

            for (int k  = 0;k<chartList.size();k++){
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                if(evt.getSource()==xaxisJSlider){
                    if(chart!=null){
                        Object sldObj;
                        sldObj = evt.getSource();
                        double value = Math.exp(-1.*((JSlider) sldObj).getValue()/50);
                        Range r = chart.getZoomFrame().getXRange();
                        // The exact-class check separates numeric X ranges from time ranges. A
                        // time range is rescaled by hand about its centre: min 0, max 1000 and
                        // value 0.5 give 250 to 750, cut to long.
                        if (r.getClass() == NumericRange.class) {
                            r = ((NumericRange) chart.getZoomFrame().getXRange()).stretch(value);
                            chart.getXAxis().setRange(r);
                        } else {
                            double max = ((TimeRange) r).maximum();
                            double min = ((TimeRange) r).minimum();
                            TimeRange r2 = new TimeRange((long) (.5*(max+min)-.5*(max-min)*value), (long) (.5*(max+min)+.5*(max-min)*value));
                            chart.getXAxis().setRange(r2);
                        }
                    }
                } else if(evt.getSource()==yaxisJSlider){
                    if(chart!=null){
                        Object sldObj = evt.getSource();
                        double value = Math.exp(-1.*((JSlider) sldObj).getValue()/50);
                        NumericRange r=null;
                        // The Y range is always cast to NumericRange.
                        r = ((NumericRange) chart.getZoomFrame().getYRange()).stretch(value);
                        chart.getYAxis().setRange(r);
                    }
                }
            }

        }
    }

    /**
     * Forwards press, release, click and drag to the frame's handlers only when the source's class
     * is exactly InteractiveChart, not a subclass; enter, exit and move are ignored.
     */
    private class ChartListener implements MouseListener, MouseMotionListener {

        ChartListener() {
        }

        public void mouseClicked(java.awt.event.MouseEvent event) {
            if (event.getSource().getClass() == InteractiveChart.class) {
                chartMouseClicked(event);
            }
        }

        public void mouseEntered(java.awt.event.MouseEvent event) {
        }

        public void mouseExited(java.awt.event.MouseEvent event) {
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            if (event.getSource().getClass() == InteractiveChart.class) {
                chartMousePressed(event);
            }
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            if (event.getSource().getClass() == InteractiveChart.class) {
                chartMouseReleased(event);
            }
        }

        public void mouseDragged(java.awt.event.MouseEvent event) {
            if (event.getSource().getClass() == InteractiveChart.class) {
                chartMouseDragged(event);
            }
        }

        public void mouseMoved(java.awt.event.MouseEvent event) {
        }
    }

    public void initComponents() {
        // Closing does not dispose the frame; the window listener calls clearUp, which saves
        // layouts and hides it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImage(IconLoader.loadIcon("icons/logo32.png").getImage());
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                super.windowClosing(evt);
               clearUp();
            }
        });

        // The same profile key is used for the layout persistence and for the dockable bar
        // manager.
        getLayoutPersistence().setProfileKey("essenceps-wellplot");

        _documentPane = new DocumentPane();
        
        getDockingManager().getWorkspace().setLayout(new BorderLayout());
        getDockingManager().getWorkspace().add(_documentPane, BorderLayout.CENTER);

        getDockableBarManager().setProfileKey("essenceps-wellplot");
        FormListener myHandler = new FormListener();

        CommandBar estimatorBar = BarFactory.createBar("Estimator", 2, 0);
        // The button group lets only one mode be selected at a time, and History starts selected
        // to match selectType's initial value.
        ButtonGroup gradientButtonGroup = new ButtonGroup();
        historyButton = BarFactory.createButton("History Match Point");
        estimatorBar.add(historyButton);
        gradientButtonGroup.add(historyButton);
        historyButton.setSelected(true);
        historyButton.addActionListener(myHandler);
        predictionButton = BarFactory.createButton("Prediction Point");
        estimatorBar.add(predictionButton);
        gradientButtonGroup.add(predictionButton);
        predictionButton.addActionListener(myHandler);

        getDockableBarManager().addDockableBar(estimatorBar);

        // The title and axis bars get chartList itself, so they and this frame share the same list
        // object.
        CommandBar titleBar = BarFactory.createTitleBar("Title", 2, 0, chartList);
        CommandBar XBar = BarFactory.createAxisBar("X", 2, 0, chartList);
        CommandBar YBar = BarFactory.createAxisBar("Y", 2, 0, chartList);

        titleBar.add(new JideLabel("Time format "));
        timeFormatComboBox = BarFactory.createTimeFormatComboBox();
        titleBar.add(timeFormatComboBox);

        getDockableBarManager().addDockableBar(titleBar);
        getDockableBarManager().addDockableBar(XBar);
        getDockableBarManager().addDockableBar(YBar);

        // The Y slider is vertical and the X slider horizontal; both are built by BarFactory,
        // which sets their value range.
        yaxisJSlider = BarFactory.createSlider();
        yaxisJSlider.setOrientation(JSlider.VERTICAL);
        yaxisJSlider.setMinimumSize(new java.awt.Dimension(31, 150));
        xaxisJSlider = BarFactory.createSlider();
        xaxisJSlider.setMinimumSize(new java.awt.Dimension(150, 31));

        timeFormatComboBox.addItemListener(myHandler);
        xaxisJSlider.addChangeListener(myHandler);
        yaxisJSlider.addChangeListener(myHandler);

        getDockingManager().resetToDefault();
        getDockingManager().setInitSplitPriority(1);

        // getApplication() must already return an ObteTec here, so the application has to be set
        // before initComponents runs.
        DockableFrame filterView = ((ObteTec) getApplication()).getWellPlotRunFilterView();

        // Docks the run filter view with fixed settings, and the view cannot be hidden or floated.
        filterView.getContext().setInitMode(2);
        filterView.getContext().setInitSide(8);
        filterView.getContext().setCurrentMode(2);
        filterView.getContext().setInitIndex(0);
        filterView.getContext().setHidable(false);
        filterView.getContext().setFloatable(false);

        filterView.setTitle("Run Filter");
        filterView.setTabTitle("RunFilter");

        getDockingManager().addFrame(filterView);

        // Saved layout data is loaded only after the bars and the run filter frame are registered.
        getLayoutPersistence().loadLayoutData();

        jPanel_base = new javax.swing.JPanel();
        _documentPane.add(jPanel_base);

        javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
        javax.swing.JPanel jPanel3 = new javax.swing.JPanel();
 
        jPanel_base.setLayout(new java.awt.GridBagLayout());
        
        jPanel1 = new javax.swing.JPanel();
        jPanel1.setLayout(new java.awt.GridLayout(1,0));

        java.awt.GridBagConstraints gridBagConstraints;
        
        JScrollPane jSP = new JScrollPane();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The scroll pane sits at cell (0,0) with full weight, so it takes the extra space. The Y
        // slider panel goes beside it with default constraints, and the X slider panel goes below
        // it at (0,1).
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        
        jPanel_base.add(jSP,gridBagConstraints);
        // Starting preferred size; setChart makes the height 500 pixels per chart so the scroll
        // pane can scroll through them.
        jPanel1.setPreferredSize(new Dimension(600,500));
        jSP.setViewportView(jPanel1);

        jPanel2.setLayout(new java.awt.GridBagLayout());
        jPanel2.add(yaxisJSlider, new java.awt.GridBagConstraints());
        jPanel_base.add(jPanel2, new java.awt.GridBagConstraints());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        jPanel3.add(xaxisJSlider, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        jPanel_base.add(jPanel3, gridBagConstraints2);

        toFront();
    }

    /**
     * Saves the layouts, puts back each chart's original style, clears the interaction state, then
     * empties chartList and the panel and hides the frame. Because the frame is not disposed,
     * setChart can fill it again later.
     */
    private void clearUp(){
        if(getDockingManager()!=null){
            getDockingManager().saveLayoutData();
        }

        if(getLayoutPersistence()!=null){
            getLayoutPersistence().saveLayoutData();
        }
        
        if (chartList.size() > 0) {
            for (int k = 0; k < chartList.size(); k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                if (chart.getOriginalModel() != null) {
                    chart.setStyle(chart.getOriginalModel(), chart.getOriginalStyle());
                }

                chart.setHighlightPoint((ChartPoint) null);
                chart.setAnchorPoint((ChartPoint) null);
                chart.setOriginalModel((ChartModel) null);
                chart.setOriginalStyle((ChartStyle) null);
                chart.setHoverStyle((ChartStyle) null);
                chart.setDragOrigin((Point2D) null);
                chart.setBalloonTip((BalloonTip) null);
            }
        }
        chartList.clear();
        jPanel1.removeAll();
        setVisible(false);
    }

    /**
     * Adds a chart and lays out all charts in one column, one row each, 500 pixels tall. The first
     * loop removes listeners and interaction state from the charts already shown. The second
     * removes all listeners from every chart, including the new one, and then adds a single fresh
     * ChartListener. This way each chart ends a call with one ChartListener however often setChart
     * runs.
     */
    public void setChart(Chart chartx) {
        if (chartList.size() > 0) {
            for (int k = 0; k < chartList.size(); k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                MouseListener[] mll = ((InteractiveChart) chartList.get(k)).getMouseListeners();
                if (mll != null) {
                    for (int l = 0; l < mll.length; l++) {
                        chart.removeMouseListener(mll[l]);
                        mll[l] = null;
                    }
                }

                MouseMotionListener[] mlld = ((Chart) chartList.get(k)).getMouseMotionListeners();
                if (mlld != null) {
                    for (int l = 0; l < mlld.length; l++) {
                        chart.removeMouseMotionListener(mlld[l]);
                        mlld[l] = null;
                    }
                }

                chart.setHighlightPoint((ChartPoint) null);
                chart.setAnchorPoint((ChartPoint) null);
                chart.setHoverPoint((ChartPoint) null);
                chart.setOriginalModel((ChartModel) null);
                chart.setOriginalStyle((ChartStyle) null);
                chart.setHoverStyle((ChartStyle) null);
            }
        }
        jPanel1.removeAll();
        chartList.add(chartx);
        // GridLayout with zero columns and chartList.size() rows stacks the charts vertically.
        jPanel1.setLayout(new java.awt.GridLayout(chartList.size(), 0));
        jPanel1.setPreferredSize(new Dimension(600,500*chartList.size()));

        if (chartList.size() > 0) {
            for (int k = 0; k < chartList.size(); k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                jPanel1.add(chart);
            }
        }
        
        if (chartList.size() > 0) {
            for (int k = 0; k < chartList.size(); k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                if (chart != null) {
                    MouseListener[] mll = chart.getMouseListeners();
                    if (mll != null) {
                        for (int l = 0; l < mll.length; l++) {
                            chart.removeMouseListener(mll[l]);
                            mll[l] = null;
                        }
                    }

                    MouseMotionListener[] mlld = chart.getMouseMotionListeners();
                    if (mlld != null) {
                        for (int l = 0; l < mlld.length; l++) {
                            chart.removeMouseMotionListener(mlld[l]);
                            mlld[l] = null;
                        }
                    }
                }

                // initInteractions runs after the listeners are removed and before the
                // ChartListener is added.
                chart.initInteractions();

                ChartListener adpter = new ChartListener();

                chart.addMouseListener(adpter);
                chart.addMouseMotionListener(adpter);
                chart.setRolloverEnabled(false);
                chart.setAnimateOnShow(false);

                ChartStyle style = new ChartStyle(Color.red, PointShape.DISC).withPointsAndLines();

                chart.setHighlightStyle(highlight, style);
                chart.setLineRenderer(new DefaultLineRenderer(chart));
            }
        }
        ((ObteTec) getApplication()).getWellPlotRunFilterModel().setChart(chartList);
          
        this.repaint();
        _documentPane.updateUI();

        this.toFront();
         
        // Reads the base date of the scenario named Base and passes it to DateTimeChartPoint. Any
        // failure, including a missing scenario, is only logged, and the chart is still framed
        // below.
        try {
            ScenarioCriteria sc = new ScenarioCriteria();
            sc.name.eq("Base");
            Scenario scenario = Scenario.loadScenarioByCriteria(sc);
            String base_date;
            if(scenario.getBase_date()!=null){
                base_date=scenario.getBase_date();
                DateTimeChartPoint.parseDate(base_date);
            }
            } catch (PersistentException e) {

            log.log(Level.SEVERE, "", e);
            } catch (Exception e) {
              
            log.log(Level.SEVERE, "", e);
            }

         // Only the chart just added gets a zoom frame built from its current axis ranges, also
         // pushed onto its zoom stack. Charts added before keep theirs. The sliders stretch from
         // this frame.
         if (chartList.size() > 0) {
            for (int k = 0; k < chartList.size(); k++) {
                InteractiveChart chart = (InteractiveChart) chartList.get(k);
                if (chart != chartx) {
                    continue;
                }

                Range xRange = chart.getXAxis().getOutputRange();
                Range yRange = chart.getYAxis().getOutputRange();

                ZoomFrame first = new ZoomFrame(xRange, yRange);
                chart.setZoomFrame(first);
                chart.getZoomStack().push(chart.getZoomFrame());
            }
        }
    }

}
