package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorPointCriteria;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Run;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.ChartModelChangeEvent;
import com.jidesoft.chart.model.ChartModelChangeListener;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ChartUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.orm.PersistentException;

//renders the charts displayed in table cells as cached images
//creates image and chart using the jide chart library for charting GUI components
public class ChartCellRenderer extends JComponent implements TableCellRenderer, ChartModelChangeListener {

    private int width = 240;//chart dimensions
    private int height = 240;
    private Dimension preferredSize = new Dimension(width, height);//cetrain width and height are fixed for the chart region
    private BufferedImage image;//the image for the chart
    private Chart chart;//the chart
    private Map<String, BufferedImage> imageCache = new HashMap();//stores all the rendered images of charts
    private Map<String, Chart> chartCache = new HashMap();//all the previously created charts are stored here
    public ArrayList chartKeys = new ArrayList();//the key for each chart
    public ArrayList imageKeys = new ArrayList();//the key for each image
    private int chartKeyLimit = 20;//maximum number of charts and images to be stored
    private int imageKeyLimit = 1000;
    private JTable table;//the table being rendered
    private int column;//column index of the chart
    private static int defaultLimit = 20;
    private int rowLimit = 20;
    private Color background = Color.black;
    private static final Logger logger = Logger.getLogger("ObteTec");
    //gets called when the chart needs to be rendered., override the method

    //this method will return a component which will display the chart
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.table = table;
        // The model index keeps the key tied to the data column, so dragging columns does not mix
        // up cached images.
        int col = table.getColumnModel().getColumn(column).getModelIndex();
        String key = "row" + row + "column" + col;//generates a key for the image
        // The table must sit in a JScrollPane viewport; otherwise this cast throws.
        JScrollBar scrollBar1 = ((JScrollPane) table.getParent().getParent()).getHorizontalScrollBar();
        JScrollBar scrollBar2 = ((JScrollPane) table.getParent().getParent()).getVerticalScrollBar();
        boolean isScrolling;

        // True while either scroll bar is being dragged. The flag is passed on to
        // CalculationCurveLoader.
        if (scrollBar1.getValueIsAdjusting()) {

            isScrolling = true;
        } else {

            if (scrollBar2.getValueIsAdjusting()) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }
        // ArrayList order is the recency order: index 0 is the oldest key and the end is the
        // newest.
        imageKeys.remove(key);
        imageKeys.add(key);//since this cell is being accessed, remove it from original position and insert to back
        //ie the cell more likely to be accessed again will remain in the cache
        chartKeys.remove(key);
        chartKeys.add(key);
        // Evicts at most one entry per call. Since only one key is added per call, the list stays
        // at the limit. A key may have no cached chart when only its image was built, hence the
        // null check.
        if (chartKeys.size() > chartKeyLimit) {
            String tempKey = (String) chartKeys.get(0);
            Chart tempChart = chartCache.get(tempKey);
            if (tempChart != null) {
                List models = tempChart.getModels();
                for (int i = 0; i < models.size(); ++i) {
                    ((ImmutableChartModel) models.get(i)).clearPoints();
                }
                tempChart.removeDrawables();
                tempChart.removeModels();
                tempChart.removeMousePanner();
                tempChart.removeMouseZoomer();
                tempChart.removeAll();
                tempChart = null;

            }
            chartCache.remove(tempKey);//the oldest chart is evicted from the cache
            chartKeys.remove(0);
        }
        // The image cache is trimmed separately, with a much larger limit than the chart cache.
        if (imageKeys.size() > imageKeyLimit) {
            String tempKey = (String) imageKeys.get(0);
            imageCache.remove(tempKey);
            imageKeys.remove(0);
        }
        // Images are looked up by cell position only. A changed value in a cached cell keeps
        // showing the old image until that key is evicted.
        image = imageCache.get(key);
        if (image == null) {
            chart = createChart(row, column, isScrolling);//creates the chart if the image does not exist

            if (chart != null) {
                chart.setSize(width, height);
                //the chart is added temporarily so that its image can be rendered
                this.add(chart);
                image = ChartUtils.createImage(chart);
                this.remove(chart);

                imageCache.put(key, image);//stores the image
            }
        }
        // Stores the view index so paintComponent can compare it with the dragged column.
        this.column = column;
        return this;
    }

    //the cell has a fixed size; the layout, repaint and property change methods below are left empty
    public Dimension getPreferredSize() {
        return preferredSize;//returnes the predermined  height and width of chart

    }

    /**
     * One instance is stamped onto every cell. As in DefaultTableCellRenderer, these requests are
     * dropped to avoid per-cell revalidation and repaint work.
     */
    public void invalidate() {
    }

    public void validate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    public void repaint() {
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    @Override
    public void paintComponent(Graphics g) {
        //if the dragged column is the chart's column then draw the chart mostly transparent
        Graphics2D g2 = (Graphics2D) g.create(0, 0, width, height);
        // Uses the table from the last getTableCellRendererComponent call, so painting must follow
        // that call.
        TableColumn dragColumn = table.getTableHeader().getDraggedColumn();
        if (dragColumn != null) {
            int colIndex = dragColumn.getModelIndex();
            int index = table.getColumnModel().getColumn(column).getModelIndex();
            if (colIndex == index) {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            }
        } else {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
        g2.drawImage(image, 0, 0, width, height, this);
        g2.dispose();
    }

    @Override
    public void chartModelChanged(ChartModelChangeEvent eve) {
    }

    public void chartModelChanged() {
    }

    public Chart createChart(int row, int column, boolean isScrolling) {//creates and returns the chart
        int col = table.getColumnModel().getColumn(column).getModelIndex();
        String key = "row" + row + "column" + col;

        // The key was already moved to the end by the caller, so this second check fires only when
        // createChart is called on its own.
        chartKeys.remove(key);
        chartKeys.add(key);//reinsert the key to renew cache

        if (chartKeys.size() > chartKeyLimit) {//if the number of key is bigger than maximum limit
            String tempKey = (String) chartKeys.get(0);
            //old key will be removed to provide space for new key
            Chart tempChart = chartCache.get(tempKey);
            if (tempChart != null) {
                List models = tempChart.getModels();
                for (int i = 0; i < models.size(); ++i) {
                    ((ImmutableChartModel) models.get(i)).clearPoints();
                }
                tempChart.removeDrawables();
                tempChart.removeModels();
                tempChart.removeMousePanner();
                tempChart.removeMouseZoomer();
                tempChart.removeAll();
                tempChart = null;
            }

            chartCache.remove(tempKey);
            chartKeys.remove(0);
        }
        Chart chart = chartCache.get(key);
        if (chart == null) {
            try {
                //create a new chart
                int runId = (Integer) table.getModel().getValueAt(row, col);
                // The cell value is an EstimatorPoint id. It is used for both the run values query
                // and the point lookup. Values come back ordered by Runid.
                EstimatorRunValue[] estimatorRunValues = EstimatorRunValue.listEstimatorRunValueByQuery("EstimatorPointid='" + runId + "'", "Runid");
                EstimatorPoint variable = EstimatorPoint.getEstimatorPointByORMID(runId);

                chart = new InteractiveChart("Prediction");

                //settings for the chart
                chart.setBorder(new EmptyBorder(10, 10, 10, 10));
                chart.setAutoRanging(true);
                DefaultAutoRanger ranger = new DefaultAutoRanger();
                ranger.setMarginProportions(0.1, 0.0, 0.0, 0.1);//margins left around the auto-ranged data

                chart.setAutoRanger(ranger);
                chart.setTitle(new ColoredTextLabel("Prediction"));
                chart.setXAxis(new NumericAxis());
                chart.setYAxis(new NumericAxis());
                String variableName = "";
                // The time is appended to the axis label only when the point has one.
                if (variable.getTime() == null) {
                    variableName = variable.getWell().getName() + " " + variable.getVariable().getName();
                } else {
                    variableName = variable.getWell().getName() + " " + variable.getVariable().getName() + " " + variable.getTime();
                }

                ColoredLabel xlabel = new ColoredLabel(variableName);
                chart.getXAxis().setLabel(xlabel);
                ColoredLabel ylabel = new ColoredLabel("Percent");
                chart.getYAxis().setLabel(ylabel);

                chart.setRolloverEnabled(false);
                chart.setAnimateOnShow(false);
                chart.setAntiAliasing(false);

                //the values are sorted and plotted against their percentile

// Sorting
                // valuesToSort is a double[] to be sorted.
                double[] valuesToSort = new double[estimatorRunValues.length];
                Integer[] sortIndex = new Integer[estimatorRunValues.length];
                for (int i = 0; i < estimatorRunValues.length; i++) {
                    valuesToSort[i] = estimatorRunValues[i].getValue();
                    sortIndex[i] = i;
                }
                // sortIndex is an array of Integer that is parallel to valuesToSort.
                // At the end, sortIndex is sorted in parallel with valuesToSort, so
                // valuesToSort[sortIndex[i]] is sorted.
                Arrays.sort(sortIndex, new ArrayIndexComparator(this, valuesToSort));

                //rank of each run by name, used for heat-coloring
                HashMap<String,Integer> mapRunCurveRank = rankRuns();

                // Each value becomes its own one-point model, so each run keeps its own name and
                // colour in the chart.
                for (int i = 0; i < estimatorRunValues.length; i++) {//each loop is for each data series

                    // Spreads the sorted values evenly from 0 to 100 percent. With 5 values, i =
                    // 0, 2, 4 give 0, 50, 100.
                    double percentage = (new Double(i) * 100) / Math.max(1.0, estimatorRunValues.length - 1.0);
                    ArrayList points = new ArrayList();
                    points.add(new ChartPoint(estimatorRunValues[sortIndex[i]].getValue().doubleValue(), percentage));
                    ImmutableChartModel model = new ImmutableChartModel((estimatorRunValues[sortIndex[i]]).getRun().getName(), points);
                    // Colour fraction is rank divided by the number of ranked runs, so it lies in
                    // [0, 1). With 4 runs, rank 3 gives 0.75. A run name missing from the map, or
                    // a null map, throws here, and the catch below handles it.
                    Color randomColor = ChartPalette.heatColor(((double) mapRunCurveRank.get(estimatorRunValues[sortIndex[i]].getRun().getName())) / mapRunCurveRank.size());
                    ChartStyle cstyle = new ChartStyle(randomColor, PointShape.BOX, randomColor);
                    cstyle.setPointSize(5);
                    cstyle.setLineWidth(1);
                    chart.addModel(model, cstyle);
                }//end for
                chart.autoRange();

                //loads the calculation curves
                ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(
                        new CalculationCurveLoader(this, runId, isScrolling, chart));

                //put this new chart in the cache
                chartCache.put(key, chart);
            } catch (Throwable e) {
                // Throwable is caught, so errors as well as exceptions end here. No chart is
                // returned on failure.
                logger.log(Level.SEVERE, "", e);
                chart = null;
            }
        }
        return chart;
    }

    public HashMap rankRuns() {
        try {
            // History mode is chosen when any estimator point at all has type History. Otherwise
            // Optimise points are used.
            EstimatorPoint ep[] = EstimatorPoint.listEstimatorPointByQuery(null, null);
            boolean hasHistory = false;
            for (int i = 0; i < ep.length; i++) {
                String type = ep[i].getType();
                if (type.equals("History")) {
                    hasHistory = true;
                }
            }
            EstimatorPointCriteria epc = new EstimatorPointCriteria();

            if (hasHistory) {
                epc.type.eq("History");
            } else {
                epc.type.eq("Optimise");
            }

            EstimatorPoint eps[] = epc.listEstimatorPoint();
            // Only runs with status Complete are ranked, in id order.
            Run rs[] = (Run.listRunByQuery("Run.status='Complete'", "Run.id"));
            double rankPositions[] = new double[rs.length];
            for (int i = 0; i < rs.length; i++) {
                rankPositions[i] = 0.0;
                EstimatorRunValue estimatorRunValues[] = rs[i].estimatorRunValue.toArray();
                // Only the counts are compared. Values for estimator points of any type count
                // toward the total.
                if (estimatorRunValues.length >= eps.length) {
                    for (int j = 0; j < estimatorRunValues.length; j++) {
                        if (hasHistory) {
                            EstimatorPoint ep_temp = estimatorRunValues[j].getEstimatorPoint();
                            if (ep_temp.getType().equals("History")) {
                                EstimatorPoint ep_temp2 = estimatorRunValues[j].getEstimatorPoint();
                                double histTol = ep_temp2.getTolerance();
                                double histMean = estimatorRunValues[j].getEstimatorPoint().getHistoryValue();
                                // Sums a log probability for each History point, so runs whose
                                // values are near the history mean score higher.
                                rankPositions[i] += MaternKernels.logTruncatedProbability(estimatorRunValues[j].getValue(), 0, histTol, histMean);
                            }
                        } else {
                            EstimatorPoint ep_temp2 = estimatorRunValues[j].getEstimatorPoint();
                            double tol = ep_temp2.getTolerance();
                            // A zero tolerance makes this term infinite or NaN.
                            rankPositions[i] += estimatorRunValues[j].getValue() / tol;
                        }
                    }
                } else {
                    //runs without a value for every estimator point get the lowest score
                    rankPositions[i] -= Double.MAX_VALUE;
                }

            }

            //rank: order the runs by score and record each run's position
            Integer[] sortIndex = new Integer[rs.length];
            for (int i = 0; i < rs.length; i++) {
                sortIndex[i] = i;
            }
            Arrays.sort(sortIndex, new ArrayIndexComparator(this, rankPositions));
            int[] ranks = new int[rs.length];
            for (int i = 0; i < rs.length; i++) {
                // Inverts the sorted order into a rank per run. For example, sortIndex [2,0,1]
                // gives ranks [1,2,0], so run 2 has rank 0.
                ranks[sortIndex[i]] = i;
            }

            HashMap<String,Integer> hm = new HashMap<String,Integer>();
            for (int i = 0; i < rs.length; i++) {
                // Runs that share a name keep the rank of the last one put in the map.
                hm.put(rs[i].getName(), ranks[i]);
            }

            return hm;

        } catch (PersistentException ex) {
            logger.log(Level.SEVERE, "", ex);


            // Returns null on any failure instead of an empty map.
            return null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "", e);
            return null;
        }
    }
}//end class
