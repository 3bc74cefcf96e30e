/*
 * Builds a docking window that shows a growing stack of interactive charts in a scrollable grid,
 * next to two filter frames taken from the ObteTec application and command bars for title and
 * axes. All of these, the application's two filter models and the zoom sliders share one chart
 * list, so each sees charts added by setChart and the clearing done on close. setChart appends a
 * chart, rebuilds the grid and mouse handling, hands the list to the filter models and records the
 * new chart's zoom frame. Closing saves the layout, restores and clears every chart, then hides
 * the window.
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

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PredictionPlotJFrame extends DefaultDockableBarDockableHolder
{
	/**
	 * Static, so every instance shares it; each initComponents call replaces it, and setChart
	 * refreshes whichever pane was created last.
	 */
	private static DocumentPane documentPane;
	private JPanel basePanel;
	private JPanel chartPanel;
	private GUIApplication application;
	private JSlider xaxisJSlider;
	private JSlider yaxisJSlider;
	/**
	 * One Highlight object is given to every chart in setChart, paired with a red disc style.
	 */
	private Highlight highlight = new Highlight("green");

	/**
	 * Holds InteractiveChart instances; setChart and the slider listener cast every entry, so
	 * callers must pass InteractiveChart objects. The same list object is passed to the bars and
	 * filter models, so changes here reach them.
	 */
	private ArrayList chartList = new ArrayList();
	private String selectType = "History";

	private ArrayList workerList = new ArrayList();

	private static final Logger log = Logger.getLogger("ObteTec");

	public PredictionPlotJFrame(String title) throws HeadlessException
	{
		super(title);
		initComponents();
	}

	public PredictionPlotJFrame() throws HeadlessException
	{
		this("ObteTec");
	}
	
	/**
	 * The application is stored before initComponents runs because initComponents casts it to
	 * ObteTec to fetch the filter frames.
	 */
	public PredictionPlotJFrame(GUIApplication application) throws HeadlessException
	{
		super("ObteTec");
		this.setApplication(application);
		initComponents();
	}

	public GUIApplication getApplication() {
		return application;
	}

	public void setApplication(GUIApplication application) {
		this.application = application;
	}

	public void initComponents()
	{
		// Closing does not dispose the window; the listener below runs clearUp, which saves
		// layout, resets the charts and hides the window so it can be shown again.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setIconImage(IconLoader.loadIcon("icons/logo32.png").getImage());

		this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	super.windowClosing(e);
            	clearUp();
            }
        });
		
		//Docking Process
		getLayoutPersistence().setProfileKey("essenceps-predictionplot");
		
		documentPane = new DocumentPane();
		
		getDockingManager().getWorkspace().setLayout(new BorderLayout());
		getDockingManager().getWorkspace().add(documentPane, BorderLayout.CENTER);
				
		// The docking manager uses the same profile key as the layout persistence above, so both
		// read and save the same stored layout.
		getDockableBarManager().setProfileKey("essenceps-predictionplot");
		
		// One listener serves both sliders and tells them apart by the event source.
		FormListener sliderListener = new FormListener(PredictionPlotJFrame.this);
		
		//Title , X and Y Commandbars
		CommandBar titleBar = BarFactory.createTitleBar("Title", 2, 0, chartList);
		// All three bars get the live chart list rather than a copy of its current charts.
		CommandBar xAxisBar = BarFactory.createAxisBar("X", 2, 0, chartList);
		CommandBar yAxisBar = BarFactory.createAxisBar("Y", 2, 0, chartList);

		getDockableBarManager().addDockableBar(titleBar);
		getDockableBarManager().addDockableBar(xAxisBar);
		getDockableBarManager().addDockableBar(yAxisBar);
				
		yaxisJSlider = BarFactory.createSlider();
		yaxisJSlider.setOrientation(SwingConstants.VERTICAL);
		yaxisJSlider.setMinimumSize(new Dimension(31,150));
		
		xaxisJSlider = BarFactory.createSlider();
		xaxisJSlider.setMinimumSize(new Dimension(150,31));
		xaxisJSlider.addChangeListener(sliderListener);
		yaxisJSlider.addChangeListener(sliderListener);
		
		// Frames are added between beginLoadLayoutData and loadLayoutData below, so the loaded or
		// default layout decides where they are placed.
		getDockingManager().resetToDefault();
		
		getDockingManager().beginLoadLayoutData();

		getDockingManager().setInitSplitPriority(1);
		
		// The application must be an ObteTec instance set before this point. The constructors that
		// take only a title leave it null.
		DockableFrame predictionRunFilterFrame = ((ObteTec) getApplication()).getPredictionRunFilterView();
		predictionRunFilterFrame.getContext().setInitMode(2);
		predictionRunFilterFrame.getContext().setInitSide(8);
		// Both filter frames use the same init mode and side and differ only in init index, 0 here
		// and 1 below, which sets their order.
		predictionRunFilterFrame.getContext().setInitIndex(0);
		// Neither filter frame can be hidden or floated.
		predictionRunFilterFrame.getContext().setHidable(false);
		predictionRunFilterFrame.getContext().setFloatable(false);
		predictionRunFilterFrame.setTitle("Run Filter");
		predictionRunFilterFrame.setTabTitle("RunFilter");
		
		getDockingManager().addFrame(predictionRunFilterFrame);

		DockableFrame calcFilterFrame = ((ObteTec) getApplication()).getCalcFilterView();
		calcFilterFrame.getContext().setInitMode(2);
		calcFilterFrame.getContext().setInitSide(8);
		calcFilterFrame.getContext().setInitIndex(1);
		calcFilterFrame.getContext().setHidable(false);
		calcFilterFrame.getContext().setFloatable(false);
		calcFilterFrame.setTitle("Calc Filter");
		calcFilterFrame.setTabTitle("CalcFilter");
		
		getDockingManager().addFrame(calcFilterFrame);
		
		getLayoutPersistence().loadLayoutData();
		
		//チャートを設置
		basePanel = new JPanel();
		documentPane.add(basePanel);
				
		JPanel sliderxPanel = new JPanel();
		JPanel sliderBasePanel = new JPanel();
		
		basePanel.setLayout(new GridBagLayout());
				
		chartPanel = new JPanel();
		
		// Starts as one row; setChart replaces this with one row per chart.
		chartPanel.setLayout(new GridLayout(1, 0));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		// The scroll pane fills cell 0,0 and takes all spare space through the 1.0 weights; the
		// padding adds 100 pixels to its minimum width and height.
		c.ipadx = 100;
		c.ipady = 100;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(4,4,4,4); // 余白

		JScrollPane chartScrollPane = new JScrollPane();
		basePanel.add(chartScrollPane, c);
		
		// Each chart is given 600 by 500 pixels; setChart raises the height by 500 for every chart
		// in the list.
		chartPanel.setPreferredSize(new Dimension(600,500));
		chartScrollPane.setViewportView(chartPanel);
		
		sliderBasePanel.setLayout(new GridBagLayout());
		sliderBasePanel.add(yaxisJSlider, new GridBagConstraints());
		
		// Default constraints place the vertical slider in the next column of the first row,
		// beside the charts.
		basePanel.add(sliderBasePanel, new GridBagConstraints());
		
		sliderxPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints csx = new GridBagConstraints();
		csx.gridx = 0;
		csx.gridy = 0;
		csx.fill = GridBagConstraints.BOTH;
		csx.weightx = 0.5d;
		csx.weighty = 0.5d;

		sliderxPanel.add(xaxisJSlider, csx);
		
		GridBagConstraints csb = new GridBagConstraints();
		csb.gridx = 0;
		csb.gridy = 1;

		// The horizontal slider sits in row 1, column 0, under the chart scroll pane.
		basePanel.add(sliderxPanel, csb);
		
		this.toFront();
	}
	
	/**
	 * Saves the docking and layout data first, then resets every chart and empties the shared
	 * list, which also leaves the bars and filter models with no charts.
	 */
	private void clearUp() {

		if(getDockingManager() != null) {
			getDockingManager().saveLayoutData();
		} 
		if(getLayoutPersistence() != null) {
			getLayoutPersistence().saveLayoutData();
		} 
	
		if(chartList.size() > 0) {		
			for(int count = 0; count < chartList.size(); count++) {
				InteractiveChart chart = ((InteractiveChart)chartList.get(count));
				// オリジナル設定値を復元
				if(chart.getOriginalModel()!=null) {
					// A chart holding a saved original model gets it back with its saved style
					// before the backups are nulled below.
					chart.setStyle(chart.getOriginalModel(), chart.getOriginalStyle());
				}
				// 選択中のポイントをクリア
				chart.setHighlightPoint(null);
				chart.setAnchorPoint(null);
				// バックアップデータをクリア
				chart.setOriginalModel(null);
				chart.setOriginalStyle(null);
				chart.setHoverStyle(null);
				chart.setDragOrigin(null);
				// 吹き出しを消去
				chart.setBalloonTip(null);
			}
		}
		chartList.clear();
		
		// The charts are removed and the window only hidden, so a later setChart starts from an
		// empty panel and list.
		chartPanel.removeAll();
		this.setVisible(false);		
	}
	/**
	 * Charts are appended, never replaced: on a third call the grid becomes three rows and the
	 * panel 600 by 1500. Every call strips and rebuilds the mouse handling of all charts, not just
	 * the new one.
	 */
	public void setChart(Chart chart)
	{
		//チャートの削除
		if(chartList.size()>0) {
			// This pass covers only charts already in the list; it drops their mouse and motion
			// listeners and clears their point and backup state.
			for(int i=0 ; i<chartList.size() ;i++) {
				MouseListener mlist[] = ((InteractiveChart)chartList.get(i)).getMouseListeners();
				MouseMotionListener mmlist[] = ((InteractiveChart)chartList.get(i)).getMouseMotionListeners();
				if(mlist!=null) {
					for(int j=0 ; j<mlist.length; j++) {
						((InteractiveChart)chartList.get(i)).removeMouseListener(mlist[j]);
						mlist[j] = null;
					}
				}
				if(mmlist!=null) {
					for(int k=0 ; k<mmlist.length; k++) {
						((InteractiveChart)chartList.get(i)).removeMouseMotionListener(mmlist[k]);
						mmlist[k] = null;
					}
				}
				((InteractiveChart)chartList.get(i)).setHighlightPoint(null);
				((InteractiveChart)chartList.get(i)).setAnchorPoint(null);
				((InteractiveChart)chartList.get(i)).setHoverPoint(null);

				((InteractiveChart)chartList.get(i)).setOriginalModel(null);
				((InteractiveChart)chartList.get(i)).setOriginalStyle(null);
				((InteractiveChart)chartList.get(i)).setHoverStyle(null);

			}
		}
		// Every chart is removed and re-added in list order, so the newest chart lands in the
		// bottom row.
		chartPanel.removeAll();
		
		//チャートの設定
		chartList.add(chart);
		chartPanel.setLayout(new GridLayout(chartList.size(), 0));
		chartPanel.setPreferredSize(new Dimension(600, (500 * chartList.size())));
		
		if(chartList.size()>0) {
			for(int i=0 ; i<chartList.size() ;i++) {
				chartPanel.add( (InteractiveChart)chartList.get(i) );
			}
		}
		
		if(chartList.size()>0) {
			InteractiveChart titleChart;
			// Each chart, including the new one, loses all mouse listeners before
			// initInteractions, so repeated calls do not stack listener sets.
			for(int i=0 ; i<chartList.size() ;i++) {
				titleChart = ((InteractiveChart)chartList.get(i));
				if(titleChart != null) {
					//マウスイベントリスナの削除処理
					MouseListener mlist[] = titleChart.getMouseListeners();
					if(mlist!=null) {
						for(int j=0 ; j<mlist.length ; j++) {
							titleChart.removeMouseListener(mlist[j]);
							mlist[j] = null;
						}
					}
					MouseMotionListener mmlist[] = titleChart.getMouseMotionListeners();
					if(mmlist!=null) {
						for(int j2=0 ; j2<mmlist.length; j2++) {
							titleChart.removeMouseMotionListener(mmlist[j2]);
							mmlist[j2] = null;
						}
					}
					titleChart.initInteractions();
					titleChart.setRolloverEnabled(false);
				}
				titleChart.setAnimateOnShow(false);
					
				// A new red disc style with points and lines is built for each chart and paired
				// with the shared highlight.
				ChartStyle highlightStyle = new ChartStyle(Color.RED, PointShape.DISC).withPointsAndLines();					
				titleChart.setHighlightStyle(highlight, highlightStyle);
										
				titleChart.setLineRenderer(new DefaultLineRenderer(titleChart));
			}
		}
		
		((ObteTec)getApplication()).getPredictionRunFilterModel().setChart(chartList);
		((ObteTec)getApplication()).getCalcFilterModel().setChart(chartList);

		// Repaint and updateUI make the rebuilt grid and its new size show at once.
		repaint();
		
		documentPane.updateUI();
		
		this.toFront();
		
		if(chartList.size()>0) {
			// Starting at the last index makes this run once, for the newest chart only; earlier
			// charts keep the zoom frame recorded when they were added.
			for(int i=chartList.size()-1 ; i<chartList.size(); i++) {
				InteractiveChart ic = ((InteractiveChart)chartList.get(i));
				Range xr = ic.getXAxis().getOutputRange();
				Range yr = ic.getYAxis().getOutputRange();
	
				// Records the newly added chart's current output ranges as its zoom frame and the base of its
				// zoom stack. The slider listener reads this frame on every change, so it must be
				// set before the sliders are used on a chart.
				ZoomFrame zoomFrame = new ZoomFrame(xr, yr);
				ic.setZoomFrame(zoomFrame);
				ic.getZoomStack().push(ic.getZoomFrame());
			}
		}
		
	}

	/**
	 * Swingによるスライダーによって、ズームインズームアウトをするためのリスナー
	 */
	static class FormListener implements ChangeListener
	{
		/**
		 * Being nested, the listener reads the frame's private chart list and sliders through this
		 * reference.
		 */
		final PredictionPlotJFrame frame;
		
		FormListener(PredictionPlotJFrame frame) {
			this.frame = frame;
		}

		public void stateChanged(ChangeEvent event)
		{
			// Every chart is zoomed, each from its own zoom frame, so charts with different data
			// keep their own centres.
			for(int i=0 ; i<frame.chartList.size(); i++) {
				InteractiveChart in = ((InteractiveChart)frame.chartList.get(i));
				if (event.getSource() == frame.xaxisJSlider)
				{
					if (in != null)
					{
						// The factor is e raised to minus value over 50: value 0 gives 1, value 50
						// gives about 0.37 and value -50 about 2.72.
						double factor = Math.exp(-(((JSlider) event.getSource()).getValue() / 50.0));
						// Stretching the stored zoom frame range, not the current axis range,
						// means each slider position maps to one range and repeated moves do not
						// compound.
						NumericRange xRange = ((NumericRange) in.getZoomFrame().getXRange()).stretch(factor);
						in.getXAxis().setRange(xRange);
					}
				}
				else if (event.getSource() == frame.yaxisJSlider)
				{
					if (in != null)
					{
						double factor = Math.exp(-(((JSlider) event.getSource()).getValue() / 50.0));
						// Same scaling as the x axis, applied to the zoom frame's y range.
						NumericRange yRange = ((NumericRange) in.getZoomFrame().getYRange()).stretch(factor);
						in.getYAxis().setRange(yRange);						
					}
				}
			}
		}
	}

}
