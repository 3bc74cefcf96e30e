package com.obtetec;

import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorPointCriteria;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.jidesoft.app.framework.DataModel;
import com.jidesoft.app.framework.DesktopApplication;
import com.jidesoft.app.framework.gui.GUIApplication;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;

import org.hibernate.Session;

/**
 * Represents the model in the MVC of the data for filtering runs: a table of the completed runs
 * with a Visible check box each, a run range (positions in the table, 1-based) and a
 * log-likelihood range (rank positions, 1 being the run closest to the history). A run is ticked
 * when it lies in both ranges, and the charts given to setChart show the series of the ticked
 * runs only.
 */
public class RunFilterModel implements DataModel {

    /** false is the normal setting. */
    public static boolean skipChecks = false;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private int minRun;
    private int maxRun;
    private int lowRun;
    private int highRun;
    private int minLogLike;
    private int maxLogLike;
    private int lowLogLike;
    private int highLogLike;
    private RunFilterTableModel runFilterTableModel = null;
    /** Rank position (1-based) of each table row by descending log-likelihood. */
    private int[] ranks = new int[0];
    private GUIApplication application;
    private ArrayList chartList = new ArrayList();
    private String name;
    /** Lines and points shown of each hidden series, restored when it is shown again. */
    private final Map<ChartModel, boolean[]> hiddenSeries = new WeakHashMap<ChartModel, boolean[]>();
    private final RunFilterModelEventHandler runFilterModelEventHandler = new RunFilterModelEventHandler(this);

    public RunFilterModel() {
        addPropertyChangeListener(runFilterModelEventHandler);
    }

    public RunFilterModel(String name) {
        this();
        setName(name);
    }

    /**
     * Must be called before openData, which casts the application to ObteTec.
     */
    public void init(DesktopApplication application) {
        this.application = (GUIApplication) application;
    }

    /**
     * Tells the listeners (the filter views) that the runs changed, so that they reopen the data.
     */
    public void dataChanged() {
        propertyChangeSupport.firePropertyChange("update", false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * A range change ticks the rows again.
     */
    void handlePropertyChange(PropertyChangeEvent event) {
        if (!"update".equals(event.getPropertyName())) {
            updateTable();
        }
    }

    /**
     * A tick shows or hides that run's series.
     */
    void handleTableChanged(TableModelEvent event) {
        if (event.getColumn() == 1 && event.getFirstRow() >= 0) {
            for (int row = event.getFirstRow(); row <= event.getLastRow() && row < runFilterTableModel.getRowCount(); row++) {
                updateChart(row);
            }
        }
    }

    public int getMinRun() {
        return minRun;
    }

    public void setMinRun(int value) {
        int oldValue = minRun;
        minRun = value;
        propertyChangeSupport.firePropertyChange("PROP_MINRUN", oldValue, value);
    }

    public int getMaxRun() {
        return maxRun;
    }

    public void setMaxRun(int value) {
        int oldValue = maxRun;
        maxRun = value;
        propertyChangeSupport.firePropertyChange("PROP_MAXRUN", oldValue, value);
    }

    public int getLowRun() {
        return lowRun;
    }

    public void setLowRun(int value) {
        int oldValue = lowRun;
        lowRun = value;
        propertyChangeSupport.firePropertyChange("PROP_LOWRUN", oldValue, value);
    }

    public int getHighRun() {
        return highRun;
    }

    public void setHighRun(int value) {
        int oldValue = highRun;
        highRun = value;
        propertyChangeSupport.firePropertyChange("PROP_HIGHRUN", oldValue, value);
    }

    public int getMinLogLike() {
        return minLogLike;
    }

    public void setMinLogLike(int value) {
        int oldValue = minLogLike;
        minLogLike = value;
        propertyChangeSupport.firePropertyChange("PROP_MINLOGLIKE", oldValue, value);
    }

    public int getMaxLogLike() {
        return maxLogLike;
    }

    public void setMaxLogLike(int value) {
        int oldValue = maxLogLike;
        maxLogLike = value;
        propertyChangeSupport.firePropertyChange("PROP_MAXLOGLIKE", oldValue, value);
    }

    public int getLowLogLike() {
        return lowLogLike;
    }

    public void setLowLogLike(int value) {
        int oldValue = lowLogLike;
        lowLogLike = value;
        propertyChangeSupport.firePropertyChange("PROP_LOWLOGLIKE", oldValue, value);
    }

    public int getHighLogLike() {
        return highLogLike;
    }

    public void setHighLogLike(int value) {
        int oldValue = highLogLike;
        highLogLike = value;
        propertyChangeSupport.firePropertyChange("PROP_HIGHLOGLIKE", oldValue, value);
    }

    public RunFilterTableModel getRunFilterTableModel() {
        return runFilterTableModel;
    }

    /**
     * Loads the completed runs (in id order) and ranks them by log-likelihood against the History
     * points (or by objective against the Optimise points when there is no History point), as the
     * prediction thumbnails rank them. The ranges are reset to the whole table.
     */
    public void openData() {
        if (!((ObteTec) getApplication()).getProjectOpen()) {
            return;
        }
        try {
            Session hSession = ObteTecPersistentManager.instance().getSession().getHibernateSession();
            ObteTecPersistentManager.instance().getSession().beginTransaction();
            try {
                Run[] runs = Run.listRunByQuery("Run.status='Complete'", "Run.id");
                double[] logLike = logLikelihoods(runs);
                Integer[] order = new Integer[runs.length];
                for (int i = 0; i < runs.length; i++) {
                    order[i] = i;
                }
                Arrays.sort(order, new RankComparator(this, logLike));
                ranks = new int[runs.length];
                for (int i = 0; i < runs.length; i++) {
                    ranks[order[i]] = i + 1;
                }

                Vector columns = new Vector();
                columns.add("Run");
                columns.add("Visible");
                Vector data = new Vector();
                for (int i = 0; i < runs.length; i++) {
                    Vector row = new Vector();
                    row.add(runs[i].getName());
                    row.add(Boolean.TRUE);
                    data.add(row);
                }
                runFilterTableModel = new RunFilterTableModel(this, data, columns);
                runFilterTableModel.addTableModelListener(runFilterModelEventHandler);

                setMinRun(1);
                setMaxRun(runs.length);
                setLowRun(1);
                setHighRun(runs.length);
                setMinLogLike(1);
                setMaxLogLike(runs.length);
                setLowLogLike(1);
                setHighLogLike(runs.length);
                // The setters fire nothing when a value is unchanged, so the new table is ticked here.
                updateTable();
                for (int i = 0; i < runs.length; i++) {
                    updateChart(i);
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "", e);
            }
            hSession.flush();
            hSession.clear();
            ObteTecPersistentManager.instance().getSession().flush();
            ObteTecPersistentManager.instance().getSession().clear();
            hSession.getTransaction().commit();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "", e);
        }
    }

    /**
     * The sum over the points of each run's log truncated probability around the history value
     * within the tolerance, or of value / tolerance for Optimise points. A run lacking a value
     * for some point gets -Double.MAX_VALUE.
     */
    private static double[] logLikelihoods(Run[] runs) throws Exception {
        EstimatorPoint[] all = EstimatorPoint.listEstimatorPointByQuery(null, null);
        boolean hasHistory = false;
        for (int i = 0; i < all.length; i++) {
            if ("History".equals(all[i].getType())) {
                hasHistory = true;
            }
        }
        EstimatorPointCriteria criteria = new EstimatorPointCriteria();
        criteria.type.eq(hasHistory ? "History" : "Optimise");
        int pointCount = criteria.listEstimatorPoint().length;
        double[] logLike = new double[runs.length];
        for (int i = 0; i < runs.length; i++) {
            EstimatorRunValue[] values = runs[i].estimatorRunValue.toArray();
            if (values.length < pointCount) {
                logLike[i] = -Double.MAX_VALUE;
                continue;
            }
            int found = 0;
            for (int j = 0; j < values.length; j++) {
                EstimatorPoint point = values[j].getEstimatorPoint();
                if ((hasHistory ? "History" : "Optimise").equals(point.getType())) {
                    found++;
                }
                if (hasHistory) {
                    if ("History".equals(point.getType())) {
                        logLike[i] += MaternKernels.logTruncatedProbability(values[j].getValue(), 0,
                                point.getTolerance(), point.getHistoryValue());
                    }
                } else {
                    logLike[i] += values[j].getValue() / point.getTolerance();
                }
            }
            if (found < pointCount) {
                logLike[i] = -Double.MAX_VALUE;
            }
        }
        return logLike;
    }

    /**
     * Ticks the rows inside both ranges and clears the others. Each changed tick reaches the
     * charts through handleTableChanged.
     */
    public void updateTable() {
        if (runFilterTableModel == null) {
            return;
        }
        for (int i = 0; i < runFilterTableModel.getRowCount(); i++) {
            int run = i + 1;
            boolean visible = run >= getLowRun() && run <= getHighRun()
                    && i < ranks.length && ranks[i] >= getLowLogLike() && ranks[i] <= getHighLogLike();
            if (!Boolean.valueOf(visible).equals(runFilterTableModel.getValueAt(i, 1))) {
                runFilterTableModel.setValueAt(visible, i, 1);
            }
        }
    }

    /**
     * Keeps the caller's list itself, so that charts added to it later are filtered too; the
     * charts already in it get the current ticks.
     */
    public void setChart(ArrayList charts) {
        chartList = charts;
        if (runFilterTableModel != null) {
            for (int i = 0; i < runFilterTableModel.getRowCount(); i++) {
                updateChart(i);
            }
        }
    }

    /**
     * Shows or hides the series named after the run of the row in every chart of the list.
     */
    void updateChart(int row) {
        boolean visible = Boolean.TRUE.equals(runFilterTableModel.getValueAt(row, 1));
        String run = String.valueOf(runFilterTableModel.getValueAt(row, 0));
        for (int i = 0; i < chartList.size(); i++) {
            Chart chart = (Chart) chartList.get(i);
            if (chart == null) {
                continue;
            }
            ChartModel model = chart.getModel(run);
            ChartStyle style = model == null ? null : chart.getStyle(model);
            if (style == null) {
                continue;
            }
            if (!visible && !hiddenSeries.containsKey(model)) {
                hiddenSeries.put(model, new boolean[]{style.isLinesVisible(), style.isPointsVisible()});
                style.setLinesVisible(false);
                style.setPointsVisible(false);
            } else if (visible && hiddenSeries.containsKey(model)) {
                boolean[] shown = hiddenSeries.remove(model);
                style.setLinesVisible(shown[0]);
                style.setPointsVisible(shown[1]);
            }
            chart.repaint();
        }
    }

    public GUIApplication getApplication() {
        return application;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private static final Logger logger = Logger.getLogger("ObteTec");
}
