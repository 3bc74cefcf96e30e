/*
 * Renders each table cell as a sensitivity chart of a regression's predictions: a tornado plot in
 * model column 0 and a spider plot in every other column. getTableCellRendererComponent looks up a
 * cached image for the cell. On a miss it calls createChart, which either reuses a cached chart or
 * builds one by sweeping each active modifier across -0.5 to 0.5 while the others stay at their
 * terminal values, and then renders that chart to an image. paintComponent draws the stored image
 * and fades it while its column is being dragged. Charts and images live in two separate caches
 * keyed by row and model column, and each cache is trimmed oldest-first through its own key list.
 */
package com.obtetec;

import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Modifier;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.DefaultAutoRanger;
import com.jidesoft.chart.model.ChartModelChangeEvent;
import com.jidesoft.chart.model.ChartModelChangeListener;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.style.BarStyle;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * One instance renders many cells, so per-cell data lives in the two caches; the fields set in
 * getTableCellRendererComponent describe only the cell being rendered.
 */
public class PlotCellRenderer extends JComponent implements TableCellRenderer, ChartModelChangeListener {
    
    /**
     * Size in pixels of both the rendered image and the painted area. preferredSize below is built
     * from these once, so changing them later does not resize it.
     */
    private int width = 240;
    private int height = 240;
    private Dimension preferredSize = new Dimension(width, height);
    /**
     * Image for the cell most recently prepared, which paintComponent draws. It stays null when no
     * chart could be built for that cell.
     */
    private java.awt.image.BufferedImage cachedImage;
    /**
     * The chart is attached to this component only while it is being turned into an image.
     */
    private Chart currentChart;
    
    // Cache for storing rendered charts and images separately
    private Map<String, BufferedImage> imageCache = new java.util.HashMap<>();
    /**
     * A chart is kept so its image can be rendered again without recomputing predictions. An
     * evicted chart has its points cleared and its models removed.
     */
    private Map<String, Chart> chartCache = new java.util.HashMap<>();
    /**
     * Key lists are ordered from least to most recently requested. Index 0 is the entry evicted
     * once a list grows past its maximum.
     */
    public ArrayList chartKeys = new ArrayList();
    public ArrayList imageKeys = new ArrayList();
    private int maxChartCount = 20;
    /**
     * The image limit is far above the chart limit, so a cell whose chart was evicted still paints
     * from its image. The chart is rebuilt only after its image is evicted too.
     */
    private int maxImageCount = 1000; // Much larger cache for BufferedImages
    
    // Fields to track current cell position
    private JTable table;
    /**
     * View column of the cell last prepared. paintComponent maps it to a model index to compare it
     * with the column being dragged.
     */
    private int column;
    
    private static int defaultLimit = 20;
    private int fallbackLimit = 20;
    private Color foreground = Color.black;
    
    private static final Logger logger = Logger.getLogger( "ObteTec" );
    
    /**
     * Prepares the image for one cell and returns this component for JTable to paint. On a cache
     * miss the chart is built or reused, rendered once and stored by key.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // Store table and column for later use
        this.table = table;
        
        // The key uses the model column, so moving columns keeps each cell's cache entry. For
        // example, row 3 in model column 1 gives row3column1.
        int modelColumn = table.getColumnModel().getColumn(column).getModelIndex();
        String key = "row" + row + "column" + modelColumn;
        
        // Get scroll status early in the method
        Container viewport = table.getParent().getParent();
        // The table must sit in a JScrollPane's viewport, because its grandparent is cast to
        // JScrollPane here.
        JScrollBar hScrollBar = ((javax.swing.JScrollPane) viewport).getHorizontalScrollBar();
        JScrollBar scrollBar = ((javax.swing.JScrollPane) viewport).getVerticalScrollBar();
        
        // True while the user drags either scroll bar's thumb. The value is passed on to
        // createChart.
        boolean scrolling = hScrollBar.getValueIsAdjusting() || scrollBar.getValueIsAdjusting();
        
        // Move this key to the most recent end of both key lists
        imageKeys.remove(key);
        // Removing and then re-adding moves an existing key to the end, so the list holds no
        // duplicates and stays ordered by last use.
        imageKeys.add(key);
        
        // createChart repeats this move and eviction on the chart list, so a miss touches the
        // chart key twice with the same result.
        this.chartKeys.remove(key);
        this.chartKeys.add(key);
        
        // Each call adds at most one new key, so evicting a single oldest entry keeps the list at
        // maxChartCount.
        if (chartKeys.size() > maxChartCount){
            String oldKey = (String) chartKeys.get(0);
            Chart oldChart = this.chartCache.get(oldKey);
            if (oldChart != null){
                List chartModels = oldChart.getModels();
                for (int i = 0; i < chartModels.size(); i++){
                    DefaultChartModel model = (DefaultChartModel) chartModels.get(i);
                    // Every model of the evicted chart is emptied before the chart is taken apart,
                    // so it holds no data points.
                    model.clearPoints(); 
                }
                oldChart.removeDrawables();
                oldChart.removeModels();
                oldChart.removeMousePanner();
                oldChart.removeMouseZoomer();
                oldChart.removeAll();
                oldChart = null;
            }
            // The key is dropped even when no chart was stored for it, as happens when createChart
            // returned null.
            chartCache.remove(oldKey);
            chartKeys.remove(0);
        } 
    
        // Simple image cache management
        if (this.imageKeys.size() > this.maxImageCount){
            // Only the image is dropped here. A chart still cached under the same key can render
            // it again.
            String oldKey = (String) this.imageKeys.get(0);
            this.imageCache.remove(oldKey);
            this.imageKeys.remove(0);
        }
        cachedImage = this.imageCache.get(key);
   
        // Check cache for BufferedImage first
        if (cachedImage == null) {
            
            // Build (or fetch) the chart for this cell
            this.currentChart = this.createChart(row, column, scrolling);       

            // Render chart to image for caching
            if (this.currentChart != null) {
                // Set chart size before rendering
                this.currentChart.setSize(width, height);

                // Add chart temporarily to render it
                this.add(this.currentChart);

                // Render chart to BufferedImage for caching
                try {
                    // The chart is sized to width by height and briefly added to this component
                    // while ChartUtils renders it. It is removed again afterwards whether or not
                    // rendering succeeded.
                    cachedImage = com.jidesoft.chart.util.ChartUtils.createImage(this.currentChart);
                    // Cache the BufferedImage
                    this.imageCache.put(key, cachedImage);
                    
                } 
                catch (Exception e) {
                    // After a rendering failure nothing is stored, so the cell shows no chart now
                    // and the next call renders again from the cached chart.
                    logger.log(Level.SEVERE, "", e);
                }

                // Remove chart from component to keep renderer clean
                this.remove(this.currentChart);
            }
        }
        // Recorded after the image is ready. JTable paints this component for the same cell right
        // after this call, and that is when paintComponent reads it.
        this.column = column;
        return this;
    }
    
    /*
     * Override standard Component invalidate, validate, revalidate, repaint methods
     */
    
    @Override
    public Dimension getPreferredSize() {
        // Returns the same fixed 240 by 240 size whatever the cell holds.
        return preferredSize;
    }
    
    /**
     * The layout, repaint and property-change methods below are emptied because JTable only stamps
     * this component into cells, so the requests they would send are dropped.
     */
    @Override
    public void invalidate() {}
    
    @Override
    public void validate() {}
    
    @Override
    public void revalidate() {}
    
    @Override
    public void repaint() {}
    
    @Override
    public void repaint(long l, int i0, int i1, int i2, int i3) {}
    
    @Override
    public void repaint(java.awt.Rectangle r) {}
    
    @Override
    public void firePropertyChange(String string, boolean b0, boolean b1) {}
    
    @Override
    public void firePropertyChange(String string, Object o0, Object o1) {}
    
    
    /*
     * Paint component with cached image
     */
    @Override
    public void paintComponent(Graphics g) {
        // The graphics copy is clipped to width by height and must be disposed, which both paint
        // paths do.
        Graphics2D g2 = (Graphics2D) g.create(0, 0, width, height);
        
        // Non-null only while the user drags a column header.
        TableColumn tc = this.table.getTableHeader().getDraggedColumn();
        
        int col = 0;
        
        // No column is being dragged: paint fully opaque
        if (tc == null) {
            g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1.0f));
            g2.drawImage(this.cachedImage, 0, 0, width, height, this);
            g2.dispose();
            
            return;
        }

        col = tc.getModelIndex();

        // The view column is turned into a model index so it can be compared with the dragged
        // column's model index, which stays fixed while the column moves.
        int modelColumn = this.table.getColumnModel().getColumn(this.column).getModelIndex();
        
        // Fade the cells of the column being dragged
        if (col != modelColumn) {      // this column is not being dragged
            g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1.0f));

        } else {            // this column is being dragged
            // Cells in the column being dragged are drawn at 10% opacity.
            g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, .1f));
        }
        
        g2.drawImage(this.cachedImage, 0, 0, width, height, this);  
        g2.dispose();
    }
    
    /*
     * Chart model change listener method
     */
    public void chartModelChanged(ChartModelChangeEvent chartModelChangeEvent) {
        
    }
    
    /**
     * Neither listener method acts, so a chart model change does not refresh any image already
     * cached.
     */
    public void chartModelChanged() {
        
        
    }
    
    /**
     * Returns the cached chart for the cell, or builds and caches one from the regression reached
     * through the table value. It returns null when no regressions are loaded or the value cannot
     * be read. Build failures are logged, not thrown.
     */
    public com.jidesoft.chart.Chart createChart(int row, int column, boolean scrolling) {
        
        int modelColumn = table.getColumnModel().getColumn(column).getModelIndex();
        String key = "row" + row + "column" + modelColumn;
        
        // Simple cache size management
        this.chartKeys.remove(key);
        // Applies the same last-use move and single-entry eviction as
        // getTableCellRendererComponent, so the chart list stays ordered when createChart is
        // called directly.
        this.chartKeys.add(key);
        
        if (this.chartKeys.size() > this.maxChartCount){
            String oldKey = (String) this.chartKeys.get(0);
            Chart oldChart = this.chartCache.get(oldKey);
            if (oldChart != null){
                List chartModels = oldChart.getModels();
                for (int i = 0; i < chartModels.size(); i++){
                    DefaultChartModel model = (DefaultChartModel) chartModels.get(i);
                    model.clearPoints(); 
                }
                oldChart.removeDrawables();
                oldChart.removeModels();
                oldChart.removeMousePanner();
                oldChart.removeMouseZoomer();
                oldChart.removeAll();
                oldChart = null;
            }
            this.chartCache.remove(oldKey);
            this.chartKeys.remove(0);
        }

        // Reuse a cached chart for this cell if there is one
        Chart chart = this.chartCache.get(key);
        // A cached chart is returned as built. It is not rebuilt when modifiers or regressions
        // change.
        if (chart != null) {
            return chart;
        }
        // With no regressions loaded, null is returned and the caller caches no image, so the cell
        // is tried again on its next render.
        if (Config.regressions == null) return chart;
        Object z_id = null;
        try{
            // The table value at this row and model column must be an Integer record id for an
            // estimator point. Any other value fails in the cast below, and that failure is
            // logged.
            z_id = this.table.getModel().getValueAt(row, modelColumn);
        }
        catch(Throwable e){
            logger.log( Level.SEVERE, "", e );
            return chart;
        }
        
        try {
            
            EstimatorPoint eppy = EstimatorPoint.getEstimatorPointByORMID( ((Integer)z_id).intValue() );         
            // The regression is looked up by the estimator point's own id, not by the table value.
            KrigingRegression r = Config.regressions.getRegression( eppy.getId() );
 
            // Only active modifiers are swept, ordered by id. Their order fixes each modifier's
            // slot in every input vector.
            Modifier[] rps = Modifier.listModifierByQuery( "Modifier.active=\'true\'", "Modifier.id" );
            
            
            String label = "";
            // The label names the well and the variable, plus the time when one is set. It labels
            // the value axis of either chart.
            if (eppy.getTime() == null) label = eppy.getWell().getName() + " " + eppy.getVariable().getName();
            else label = eppy.getWell().getName() + " " + eppy.getVariable().getName() + " " + eppy.getTime();
            // number of sample points per modifier and the index of its terminal value
            int partitions;
            int middle;
            // The tornado needs only the low end, the terminal and the high end of each sweep: 3
            // samples, with the terminal at index 1. The spider uses 101 samples with the terminal
            // at index 50.
            if ( modelColumn == 0 ) {
                chart = new com.jidesoft.chart.Chart("Tornado");
                partitions = 3;
                middle = 1;
            }
            else {
                chart = new com.jidesoft.chart.Chart("Spider");
                partitions = 101;
                middle = 50;
            }
            
            // Each row t of discrete_Xs_scratch is one full input vector over all modifiers.
            // discrete_Ys_scratch and field_values hold, for each swept modifier, the predictions
            // and that modifier's values in its own units.
            double[][] 
                discrete_Xs_scratch = new double[partitions][rps.length], 
                discrete_Ys_scratch = new double[rps.length][partitions],
                field_values = new double[rps.length][partitions];
            double[]
                discrete_X_terminals = new double [rps.length],
                variances = new double[rps.length];

            int[] 
                quantization = new int[rps.length];  
            // terminal position and quantization step count of each modifier
            for ( int m = 0; m < rps.length ; m++ ){
                
                double rmost = rps[m].getRangemost();
                // Terminal values are mapped into the same input space the sweep covers, from -0.5
                // to 0.5.
                discrete_X_terminals[m] = rps[m].transformToX(rmost);
            
                double rmax = rps[m].getRangemax();
                double rmin = rps[m].getRangemin();
                // Real modifiers get step count 0. Other modifiers get the number of whole values
                // in their range, so rmin 1 and rmax 5 give 5.
                if ( rps[m].getNumber_type().equals("Real"))quantization[m] = 0;
                else quantization[m] = (int)Math.round( (double)Math.round(rmax) - Math.round(rmin) + 1.0);                    
            }
            
            // Each pass sweeps one modifier v while all the others stay at their terminals, and
            // fills row v of the predictions.
            for (int v = 0; v < rps.length; v++) {
                // put every modifier at its terminal value
                for (int m = 0; m < rps.length; m++ ){
                    for ( int t = 0; t < partitions; t++ ){ 
                        // Every row is reset to the terminals on each pass, which undoes the
                        // previous pass's sweep of another modifier.
                        discrete_Xs_scratch[t][m] = discrete_X_terminals[m];
                        field_values[m][t] = rps[m].getRangemost();
                    }
                }
                // sweep modifier v from -0.5 through its terminal value up to 0.5
                for ( int t = 0; t < middle; t++ ){ 
                    // Before the terminal, samples run evenly from -0.5 toward it. With the
                    // spider's middle of 50 and a terminal of 0.1, t=25 gives -0.5 + 0.5 * 0.6 =
                    // -0.2.
                    discrete_Xs_scratch[t][v]         = -0.5 + (double) t / middle * ( discrete_X_terminals[v]
                                                                                           + 0.5 ) ;
                }
                discrete_Xs_scratch[middle][v] = discrete_X_terminals[v];
                for ( int t = 1; t < partitions - middle; t++ ){ 
                    // After the terminal, samples run evenly up to exactly 0.5 at the last index.
                    // For the tornado this loop runs once, so its three samples are -0.5, the
                    // terminal and 0.5.
                    discrete_Xs_scratch[t + middle][v] = discrete_X_terminals[v] + (double) t / ( partitions - middle - 1 )
                                                                                     * ( 0.5-
                                                                                           discrete_X_terminals[v] ) ;
                }
                for (int m = 0; m < rps.length; m++ ){
                    for ( int t = 0; t < partitions; t++ ){ 
                        // Every modifier, held or swept, goes through quantizeValue with its step
                        // count before prediction.
                        discrete_Xs_scratch[t][m] = MaternKernels.quantizeValue( discrete_Xs_scratch[t][m], quantization[m] );
                    }
                }
                for ( int t = 0; t < partitions; t++ ){ 
                    // The swept values are mapped back to the modifier's own units and carried on
                    // the spider points.
                    field_values[v][t] = rps[v].transformFromX( discrete_Xs_scratch[t][v] );
                }

                ArrayList xVectors = new ArrayList();
                for (int t = 0; t < partitions; t++) {
                    // The list holds the scratch rows themselves, which later passes overwrite.
                    xVectors.add(discrete_Xs_scratch[t]);
                }           
                
                // Element 0 of the batch result is taken as the row of predictions, one per
                // sample.
                discrete_Ys_scratch[v] = r.predictBatch(xVectors, partitions)[0];
                
                // The total swing of the prediction at the two ends around the terminal, which
                // orders the tornado bars. Predictions 3, 5 and 9 give 2 + 4 = 6.
                variances[v] = Math.abs( discrete_Ys_scratch[v][0] - discrete_Ys_scratch[v][1] ) + Math.abs( discrete_Ys_scratch[v][2] - discrete_Ys_scratch[v][1] ) ;
            }
            double low = 0.0;
            double high = 0.0;
            // These stay 0.0 when no modifier is plotted.
            double zero = 0.0;
        
            if ( modelColumn == 0) {
                logger.log( Level.FINE, label );  
                Integer[] orderedIndices = new Integer[rps.length];
                for (int i = 0; i < rps.length; i++) {
                    orderedIndices[i] = i;
                }
                // Modifier indexes are sorted by swing through IndexValueComparator, and the bars
                // are taken from the end of this order.
                java.util.Arrays.sort(orderedIndices, new IndexValueComparator(this, variances));

                chart.setBorder(new EmptyBorder(10,10,10,10));
                chart.setAutoRanging(true);


                DefaultAutoRanger ar = new DefaultAutoRanger();

                ar.setMarginProportions(0.1,0.0, 0.0, 0.1);

                chart.setAutoRanger(ar);
                chart.setTitle(new ColoredTextLabel("Tornado Plot"));

                // At most 10 modifiers are plotted, namely the last numModifiers in sorted order.
                // With 14 modifiers, first is 4, and sorted positions 4 to 13 get categories 0 to
                // 9.
                int numModifiers = Math.min( rps.length, 10);
                com.jidesoft.chart.model.ChartCategory[] cats = new com.jidesoft.chart.model.ChartCategory[numModifiers];
                com.jidesoft.range.CategoryRange range = new com.jidesoft.range.CategoryRange();
                
                int first = rps.length - numModifiers;
                for (int v = rps.length - numModifiers; v < rps.length; v++) {

                    cats[v-first] = new com.jidesoft.chart.model.ChartCategory(rps[orderedIndices[v]].getName());
                    range.add(cats[v-first]);
                }
                
                com.jidesoft.chart.axis.CategoryAxis c_axis = new com.jidesoft.chart.axis.CategoryAxis(range);
                
                c_axis.setTickLabelRotation(Math.PI/4);
                
                // The categories form the Y axis, so the bars run horizontally along the
                // prediction axis.
                chart.setYAxis(c_axis);

                ColoredLabel label2 = new ColoredLabel(label);
                chart.getXAxis().setLabel(label2);

                ColoredLabel yLabel = new ColoredLabel("Modifier");
                chart.getYAxis().setLabel(yLabel);


                DefaultChartModel p_model_u = new DefaultChartModel("Upper");
                DefaultChartModel p_model_l = new DefaultChartModel("Lower");

                // Points from the 0.5 end are tagged Upper and points from the -0.5 end Lower.
                // Each highlight gets its own bar style below.
                Highlight h_u = new Highlight("Upper");
                Highlight h_l = new Highlight("Lower");
                Highlight h_zu = new Highlight("UpperHighlight");
                Highlight h_zl = new Highlight("LowerHighlight");


                // plot traces
                for (int v = rps.length - numModifiers; v < rps.length; v++) {
                    String paramName = rps[orderedIndices[v]].getName();
                    // low and high are the shifts in prediction at the -0.5 and 0.5 ends, measured
                    // from the terminal prediction.
                    low = discrete_Ys_scratch[orderedIndices[v]][0] - discrete_Ys_scratch[orderedIndices[v]][1];
                    high = discrete_Ys_scratch[orderedIndices[v]][2] - discrete_Ys_scratch[orderedIndices[v]][1];
                    
                    // Every pass uses the same all-terminal input at the middle index, so zero is
                    // the same for each modifier, and the value left by the last pass serves the
                    // tick calculator.
                    zero = discrete_Ys_scratch[orderedIndices[v]][1];
                    
                    logger.log(Level.FINE, paramName + " " + zero + " " + low + " " + high );
                    
                    // Shifts on opposite sides give one bar per end, and the upper model gets the
                    // positive one.
                    if (low < 0 &&  high > 0){   
                        logger.log(Level.FINE, "1");
                        ValuedChartPoint vcpu = new ValuedChartPoint(high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                        vcpu.setHighlight(h_u);
                        vcpu.setName("Upper " + paramName);
                        ValuedChartPoint vcpl = new ValuedChartPoint(low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                        vcpl.setHighlight(h_l);
                        vcpl.setName("Lower " + paramName);
                        p_model_u.addPoint(vcpu);
                        p_model_l.addPoint(vcpl);
                    }

                    else if (low > 0 &&  high < 0){
                        logger.log(Level.FINE, "2");
                        ValuedChartPoint vcpu = new ValuedChartPoint(high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                        vcpu.setHighlight(h_u);
                        vcpu.setName("Upper " + paramName);
                        ValuedChartPoint vcpl = new ValuedChartPoint(low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                        vcpl.setHighlight(h_l);
                        vcpl.setName("Lower " + paramName);
                        p_model_u.addPoint(vcpl);
                        p_model_l.addPoint(vcpu);
                    }

                    else if (low < 0 &&  high < 0){
                        // When both shifts are negative, the upper model gets the smaller shift
                        // and the lower model the rest. For example, low -4 and high -1 give bars
                        // of -1 and -3, which sum to -4.
                        if ( low < high ) { 
                            logger.log(Level.FINE, "3"); 
                            ValuedChartPoint vcpu = new ValuedChartPoint(high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                            vcpu.setHighlight(h_u);
                            vcpu.setName("Upper " + paramName);
                            ValuedChartPoint vcpl = new ValuedChartPoint(low - high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                            vcpl.setHighlight(h_l);
                            vcpl.setName("Lower " + paramName);
                            p_model_u.addPoint(vcpu);
                            p_model_l.addPoint(vcpl);
                        }
                        else {
                            // When high is at or below low, the roles flip: low -1 and high -3 put
                            // -1 in the upper model and -2 in the lower one.
                            logger.log(Level.FINE, "4");
                            ValuedChartPoint vcpu = new ValuedChartPoint(high - low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                            vcpu.setHighlight(h_u);
                            vcpu.setName("Upper " + paramName);
                            ValuedChartPoint vcpl = new ValuedChartPoint(low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                            vcpl.setHighlight(h_l);
                            vcpl.setName("Lower " + paramName);
                            p_model_u.addPoint(vcpl);
                            p_model_l.addPoint(vcpu);        
                        }
                    }

                    else if (low > 0 &&  high > 0){
                        if ( low < high ) { 
                            // When both shifts are positive, the lower model gets the smaller
                            // shift and the upper model the rest. For example, low 1 and high 4
                            // give 1 and 3.
                            logger.log(Level.FINE, "5"); 
                            ValuedChartPoint vcpu = new ValuedChartPoint(high - low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                            vcpu.setHighlight(h_u);
                            vcpu.setName("Upper " + paramName);
                            ValuedChartPoint vcpl = new ValuedChartPoint(low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                            vcpl.setHighlight(h_l);
                            vcpl.setName("Lower " + paramName);
                            p_model_u.addPoint(vcpu);
                            p_model_l.addPoint(vcpl);
                        }
                        else {
                            // Equal shifts land here and give a remainder bar of 0. Low 4 and high
                            // 1 put 1 in the lower model and 3 in the upper one.
                            logger.log(Level.FINE, "6"); 
                            ValuedChartPoint vcpu = new ValuedChartPoint(high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                            vcpu.setHighlight(h_u);
                            vcpu.setName("Upper " + paramName);
                            ValuedChartPoint vcpl = new ValuedChartPoint(low - high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                            vcpl.setHighlight(h_l);
                            vcpl.setName("Lower " + paramName);
                            p_model_u.addPoint(vcpl);
                            p_model_l.addPoint(vcpu);
                        }
                    }

                    else if (low == 0){
                        // When low is 0 only the upper bar is drawn, even when both shifts are 0.
                        // When neither shift is 0 and one is NaN, no branch matches and the
                        // modifier gets no bar.
                        logger.log(Level.FINE, "7");
                        ValuedChartPoint vcpu = new ValuedChartPoint(high, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][2]);
                        vcpu.setHighlight(h_u);
                        vcpu.setName("Upper " + paramName);
                        p_model_u.addPoint(vcpu);
                    }

                    else if (high == 0){
                        // Only the lower bar is drawn when the 0.5 end matches the terminal
                        // prediction.
                        logger.log(Level.FINE, "8");
                        ValuedChartPoint vcpl = new ValuedChartPoint(low, cats[v-first], discrete_Ys_scratch[orderedIndices[v]][0]);
                        vcpl.setHighlight(h_l);
                        vcpl.setName("Lower " + paramName);
                        p_model_l.addPoint(vcpl);
                    }
                }
                // The terminal prediction is handed to SignedTickCalculator, since the bars hold
                // shifts from it.
                chart.getXAxis().setTickCalculator( new SignedTickCalculator( zero ) );  
                chart.getXAxis().setTicksVisible( true );  
                // Red and blue bar styles go with the Upper and Lower highlights and models. Green
                // and orange are registered for the two remaining highlight names.
                ChartStyle u_style = new ChartStyle();
                u_style.setLinesVisible(false);
                u_style.setPointsVisible(false);
                u_style.setBarsVisible(true);

                BarStyle bs_upper = new BarStyle();
                bs_upper.setBarWidthProportion(.8);
                bs_upper.setColor(Color.RED);
                bs_upper.setOrientation( com.jidesoft.chart.Orientation.horizontal );
                u_style.setBarStyle(bs_upper);

                ChartStyle l_style = new ChartStyle();
                l_style.setLinesVisible(false);
                l_style.setPointsVisible(false);
                l_style.setBarsVisible(true);

                BarStyle bs_lower = new BarStyle();
                bs_lower.setBarWidthProportion(.8);
                bs_lower.setColor(Color.BLUE);
                bs_lower.setOrientation( com.jidesoft.chart.Orientation.horizontal );
                l_style.setBarStyle(bs_lower);

                ChartStyle zu_style = new ChartStyle();
                zu_style.setLinesVisible(false);
                zu_style.setPointsVisible(false);
                zu_style.setBarsVisible(true);

                BarStyle bs_zu = new BarStyle();
                bs_zu.setBarWidthProportion(.8);
                bs_zu.setColor(Color.GREEN);
                bs_zu.setOrientation( com.jidesoft.chart.Orientation.horizontal );
                zu_style.setBarStyle(bs_zu);

                ChartStyle zl_style = new ChartStyle();
                zl_style.setLinesVisible(false);
                zl_style.setPointsVisible(false);
                zl_style.setBarsVisible(true);

                BarStyle bs_zl = new BarStyle();
                bs_zl.setBarWidthProportion(.8);
                bs_zl.setColor(Color.ORANGE);
                bs_zl.setOrientation( com.jidesoft.chart.Orientation.horizontal );
                zl_style.setBarStyle(bs_zl);

                chart.addModel(p_model_l);
                chart.addModel(p_model_u);

                chart.setHighlightStyle(h_u, u_style);
                chart.setHighlightStyle(h_l, l_style);
                chart.setHighlightStyle(h_zu, zu_style);
                chart.setHighlightStyle(h_zl, zl_style);

                chart.setStyle(p_model_u, u_style);
                chart.setStyle(p_model_l, l_style);
            }
            else {
                chart.setBorder(new EmptyBorder(10,10,10,10));
                chart.setAutoRanging(true);
 
                DefaultAutoRanger ar = new DefaultAutoRanger();
                ar.setMarginProportions(0.1,0.0, 0.0, 0.1);
             
                chart.setAutoRanger(ar);

                chart.setTitle(new ColoredTextLabel("Spider Plot"));

                ColoredLabel yLabel = new ColoredLabel(label);
                chart.getYAxis().setLabel(yLabel);

                ColoredLabel xLabel = new ColoredLabel("Modifier Value");
                chart.getXAxis().setLabel(xLabel);

                // Each modifier becomes one line of 101 points with a random palette colour, so
                // colours differ between builds of the same chart.
                for( int v = 0; v < rps.length; v++ ){
                    List<ValuedChartPoint> Points = new ArrayList<ValuedChartPoint>();
                    
                    String paramName = rps[v].getName(); 
                    
                    DefaultChartModel p_model = new DefaultChartModel(paramName);
               
                    for (int t=0;t<partitions;t++){
                        // The plotted x is the sample index spread evenly over -0.5 to 0.5, not
                        // the quantized input, so index 50 (the terminal) always lands at 0.0.
                        // Each point also carries the modifier's value in its own units.
                        p_model.addPoint(new ValuedChartPoint( -0.5 + t / (partitions - 1.0) , discrete_Ys_scratch[v][t], field_values[v][t] ) );
                    }
                    
                    Color c = ChartPalette.randomColor();

                    ChartStyle style = new ChartStyle( c );
                    style.setLineWidth(1);

                    style.setPointsVisible(false);
                    chart.addModel(p_model, style);

                    // Auto-ranging runs after each model is added, so the final range covers all
                    // lines.
                    chart.autoRange();
                }     
            }
            // Both chart kinds leave here with rollover, show animation and anti-aliasing turned
            // off.
            chart.setRolloverEnabled( false );          
            chart.setAnimateOnShow( false );           
            chart.setAntiAliasing( false );
            // Only a chart that got this far is cached.
            this.chartCache.put(key, chart);
            return chart;
        }
      
        catch (Throwable e) {
            // A chart created before the failure is returned without entering chartCache, though
            // the caller still renders and caches its image. A failure before the chart is created
            // returns null.
            logger.log( Level.SEVERE, "", e );
        }
        
        return chart;
    }
}
