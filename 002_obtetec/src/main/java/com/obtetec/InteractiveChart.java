/*
 * Adds mouse interaction state to a JIDE Chart. Hover, click, drag-pan, wheel-zoom and drag-zoom
 * handlers are registered only by initInteractions, and each handler is given this chart. The
 * handlers can reach the point, style, balloon, zoom and popup fields through accessors and the
 * package-level static helpers at the end. The static enabled flag is shared by every instance and
 * by SignedTickCalculator, and it switches several methods between two paths. While enabled is
 * false, setters store points and clearState undoes hover styling. loadPointData keeps a list of
 * SwingWorker tasks so that a new lookup cancels older ones first.
 */
package com.obtetec;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.MouseWheelZoomer;
import com.jidesoft.chart.event.ZoomFrame;
import com.jidesoft.chart.event.ZoomLocation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Chart with mouse interactions: hover tooltips, popups, drag panning and zooming.
 */
public class InteractiveChart extends Chart {

	/**
	 * Point carrying a highlight; clearState strips the highlight from it and then sets this field
	 * to null.
	 */
	private ChartPoint highlightPoint = null;
	private ChartPoint anchorPoint = null;
	private ChartPoint hoverPoint = null;
	/**
	 * Cleared by setAnchorPoint and setHoverPoint whenever they receive null or enabled is true.
	 */
	private ChartModel overlayModel = null;
	/**
	 * Kept as a pair with originalStyle: clearState reapplies originalStyle to this model and then
	 * drops the reference, so a non-null value means a style change still waits to be undone.
	 */
	private ChartModel originalModel = null;
	private ChartStyle originalStyle = null;
	private ChartStyle hoverStyle = null;
	private Point2D dragOrigin = null;
	private BalloonTip balloonTip = null;
	
	/**
	 * Static, so one value governs every chart and SignedTickCalculator at once; it is read on
	 * each call, so changing it takes effect on the next call.
	 */
	public static boolean enabled = false;
	
	/** MouseDragPanner implements panning by dragging the mouse */
	private MouseDragPanner dragPanner;
	/**
	 * getZoomStack returns this same Stack object, so pushes and pops through it change the
	 * chart's own stack.
	 */
	private Stack<ZoomFrame> zoomStack = new Stack<ZoomFrame>();
	private ZoomFrame zoomFrame;
	
	private Integer selectedIndex = null;
	
	private String hoverText = null;
	private String statusText = null;
	
	/**
	 * Raw list of SwingWorker tasks started by loadPointData; the last element is always the
	 * newest.
	 */
	private ArrayList pendingTasks = new ArrayList();
	
    /**
     * A single Highlight instance for this chart, handed out through highlightOf.
     */
    private Highlight highlight = new Highlight("green");

	/* popup */
	private JidePopup infoPopup = null;
	/**
	 * Range model of the RangeEditorPanel built by createInfoPopup; null until that method runs.
	 */
	private AxisRangeModel infoPanel = null;

	private ChartStateListener infoPopupListener;
	/**
	 * Reassigned in initInteractions; the listener added there through createClickHandler is a
	 * separate ChartPopupListener instance.
	 */
	private ChartPopupListener clickHandler;


	public InteractiveChart () {
		super();
	}
	

	public InteractiveChart (String title) {
		super(title);
	}
	
	/**
	 * The constructors register no listeners, so nothing reacts to the mouse until this runs; each
	 * further call adds another copy of every handler.
	 */
	public void initInteractions(){
		
		ChartHoverListener hoverListener = new ChartHoverListener(this); 
		addMouseMotionListener(hoverListener);
		addMouseListener(hoverListener);

		
		/* click handler*/
		clickHandler = new ChartPopupListener(this);
		// Only stored in the field; this instance is not itself added as a mouse listener, unlike
		// the one from createClickHandler below.
		setClickHandler(clickHandler);

		/* create the click handler for popups */
		addMouseListener(createClickHandler());
		
		
		/* dragging chart to pan in axes */
		MouseDragPanner panner = new MouseDragPanner(this,true,false);
		panner.setContinuous(false);
		// The panner is added for both button and motion events, since a drag needs the press and
		// the moves.
		this.addMouseListener(panner);
		this.addMouseMotionListener(panner);
		setDragPanner(panner);
		
		/* mouse wheel listener for zooming the chart */
		MouseWheelZoomer zoomer = new MouseWheelZoomer(this,true,true);
		// Wheel zoom is anchored at the mouse cursor position.
		zoomer.setZoomLocation(ZoomLocation.MOUSE_CURSOR);
		this.addMouseListener(zoomer);
		this.addMouseWheelListener(zoomer);
		
		ChartZoomMouseHandler zoomHandler = new ChartZoomMouseHandler(this);
		// Added as a drawable as well as a listener, and every zoom it reports goes to a
		// ChartZoomListener bound to this chart.
		this.addDrawable(zoomHandler);
		this.addMouseListener(zoomHandler);
		this.addMouseMotionListener(zoomHandler);
		zoomHandler.addZoomListener(new ChartZoomListener(this));
	
	}
	
	
	public ChartPoint getHighlightPoint() {
		return highlightPoint;
	}
	
	public void setHighlightPoint(ChartPoint aHighlightPoint) {
		highlightPoint = aHighlightPoint;
	}

	public ChartPoint getAnchorPoint() {
		return anchorPoint;
	}
	
	/**
	 * With enabled false and a non-null point, it only stores the point. With enabled false and
	 * null, it stores null and also clears overlayModel. With enabled true, anchorPoint is left
	 * unchanged and only overlayModel is cleared.
	 */
	public void setAnchorPoint(ChartPoint aAnchorPoint) {
		if (!enabled) {
			anchorPoint = aAnchorPoint;
			if (aAnchorPoint != null){
				return;
			}
		}
		setOverlayModel(null);
	}
	
	public ChartPoint getHoverPoint() {
		return hoverPoint;
	}
	
	/**
	 * Same three cases as setAnchorPoint, applied to hoverPoint.
	 */
	public void setHoverPoint(ChartPoint aHoverPoint) {
		if (!enabled) {
			hoverPoint = aHoverPoint;
			if (aHoverPoint != null){
				return;
			}
		}
		setOverlayModel(null);
	}
	
	public ChartModel getOriginalModel() {
		return originalModel;
	}
	
	public void setOriginalModel(ChartModel aModel) {
		originalModel = aModel;
	}
	
	public ChartStyle getOriginalStyle() {
		return originalStyle;
	}
	
	public void setOriginalStyle(ChartStyle aStyle) {
		originalStyle = aStyle;
	}
	
	public ChartStyle getHoverStyle() {
		return hoverStyle;
	}
	
	public void setHoverStyle(ChartStyle aHoverStyle) {
		hoverStyle = aHoverStyle;
	}
	
	public Point2D getDragOrigin() {
		return dragOrigin;
	}
	
	public void setDragOrigin(Point2D aOrigin) {
		dragOrigin = aOrigin;
	}
	
	public BalloonTip getBalloonTip() {
		return balloonTip;
	}
	
	public void setBalloonTip(BalloonTip aBalloonTip) {
		balloonTip = aBalloonTip;
	}
	
	public MouseDragPanner getDragPanner() {
		return dragPanner;
	}
	
	public void setDragPanner(MouseDragPanner aDragPanner) {
		this.dragPanner = aDragPanner;
	}
	
	public Stack<ZoomFrame> getZoomStack() {
		return zoomStack;
	}
	
	public ZoomFrame getZoomFrame() {
		return zoomFrame;
	}
	
	public void setZoomFrame(ZoomFrame aZoomFrame) {
		zoomFrame = aZoomFrame;
	}
	
	public Integer getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setSelectedIndex(Integer aSelectedIndex) {
		selectedIndex = aSelectedIndex;
	}
	
	public String getHoverText() {
		return hoverText;
	}
	
	public void setHoverText(String aHoverText) {
		hoverText = aHoverText;
	}
	
	public String getStatusText() {
		return statusText;
	}
	
	public void setStatusText(String aStatusText) {
		statusText = aStatusText;
	}

	/**
	 * Resets the cursor on every call. With enabled false, it then undoes three kinds of hover
	 * state in order and returns true if any was actually undone. For example, with only a visible
	 * balloon it returns true, and with nothing set it returns false. With enabled true, nothing
	 * is undone and the result is just the balloon's visibility.
	 */
	public boolean clearState() {
		boolean clr = false;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (!enabled) {
			
			if (getHighlightPoint() != null) {
				getHighlightPoint().setHighlight(null);
				setHighlightPoint(null);
				clr = true;
			}

		}

		if (!enabled) {
			if (getOriginalModel() != null)
			{
				// The style is restored before the model reference is dropped; swapping the two
				// lines would lose the model the style must go back on.
				setStyle(getOriginalModel(), getOriginalStyle());
				setOriginalModel(null);
				clr = true;
			}
		}

		if (!enabled) {
			if (getBalloonTip() != null && getBalloonTip().isVisible()) {
				getBalloonTip().hide();
				clr = true;
			}
		} else {
			return getBalloonTip().isVisible();
		}
		return clr;
	}

	/**
	 * With enabled false, the loop cancels and removes tasks from the end until the list is empty,
	 * so only the new worker stays listed. With enabled true, only the last task is cancelled and
	 * nothing is removed, so the list grows by one per call.
	 */
	public void loadPointData(Point aPoint) {
		while (pendingTasks.size() > 0) {
			((SwingWorker)pendingTasks.get(pendingTasks.size() - 1)).cancel(true);
			if (!enabled) {
				pendingTasks.remove(pendingTasks.size() - 1);
			} else {
				break;
			}
		}
		
		SwingWorker hoverWorker = new HoverTooltipWorker(this, aPoint, this);
		
		pendingTasks.add(hoverWorker);
		
		// execute runs the worker's background step on a worker thread and returns at once.
		hoverWorker.execute();
	}

    private BalloonTip createBalloonTip(String title) {
    	JLabel label = new JLabel(title);
        BalloonTip balloonTip = new BalloonTip(label);
        // The cast relies on the tip's balloon shape being a RoundedRectangularBalloonShape; any
        // other shape throws ClassCastException.
        RoundedRectangularBalloonShape balloonShape = (RoundedRectangularBalloonShape) balloonTip.getBalloonShape();
        balloonShape.setArrowLeftRatio(0.2);
        balloonShape.setArrowRightRatio(0.6);
        balloonShape.setVertexPosition(0.1);
        balloonShape.setBalloonSizeRatio(0.6);
        balloonShape.setCornerSize(6);
      
        return balloonTip;
    }

	/**
	 * Returns a new listener on every call, so each call that registers it adds a separate
	 * handler.
	 */
	public ChartPopupListener createClickHandler() {
		return new ChartPopupListener(this);
	}
	

	public ChartStateListener getInfoPopupListener() {
		return infoPopupListener;
	}
	
	public JidePopup getInfoPopup() {
		return infoPopup;
	}

	
	public void setInfoPopup(JidePopup infoPopup) {
		this.infoPopup = infoPopup;
	}


	public void setInfoPopupListener(ChartStateListener infoPopupListener) {
		this.infoPopupListener = infoPopupListener;
	}


	public void setClickHandler(ChartPopupListener clickHandler) {
		this.clickHandler = clickHandler;
	}


	public ChartModel getOverlayModel() {
		return overlayModel;
	}


	public void setOverlayModel(ChartModel overlayModel) {
		this.overlayModel = overlayModel;
	}
	
	// Helpers used by the chart's mouse listener classes
	private void clearAndRepaint(MouseEvent call) {
		// The event source must be an InteractiveChart or the cast throws. With enabled false, the
		// chart repaints only when clearState reports a change; with enabled true, clearState is
		// skipped and the chart always repaints.
		InteractiveChart chart = (InteractiveChart)call.getSource();
		
		if (!enabled) {
			if (!chart.clearState())
				return;
		}
		
		chart.repaint();
	}
	
	private void loadAtMouse(MouseEvent call) {
		InteractiveChart chart = (InteractiveChart)call.getSource();
		

		// The mouse location in the chart's coordinates becomes the point the hover worker looks
		// up.
		chart.loadPointData(call.getPoint());
	}
	
	/**
	 * Builds a new popup on every call and replaces infoPopup, infoPanel and infoPopupListener.
	 * The new ChartStateListener is attached to the new range model so that edits in the
	 * RangeEditorPanel are reported to it.
	 */
	private JidePopup createInfoPopup() {
		
		setInfoPopup(new JidePopup());
		getInfoPopup().setMovable(true);
		getInfoPopup().getContentPane().setLayout(new BorderLayout());
		// The popup is owned by this chart.
		getInfoPopup().setOwner(InteractiveChart.this);
		
		
		final RangeEditorPanel rangeEditor = new RangeEditorPanel();
		infoPanel = rangeEditor.getRangeModel();

		setInfoPopupListener(new ChartStateListener(this));
		infoPanel.addListener(getInfoPopupListener());
		
		getInfoPopup().getContentPane().add(rangeEditor);
		
		// Focus goes to the range editor when the popup opens.
		getInfoPopup().setDefaultFocusComponent(rangeEditor);
		return getInfoPopup();
	}

	// Static forms of the private members above, as the chart's listener and worker classes call them
	static void clearAndRepaintFor(InteractiveChart chart, MouseEvent call) {
		chart.clearAndRepaint(call);
	}

	static void loadAtMouseFor(InteractiveChart chart, MouseEvent call) {
		chart.loadAtMouse(call);
	}

	static JidePopup createInfoPopupFor(InteractiveChart chart) {
		return chart.createInfoPopup();
	}

	static AxisRangeModel infoPanelOf(InteractiveChart chart) {
		return chart.infoPanel;
	}

	static Highlight highlightOf(InteractiveChart chart) {
		return chart.highlight;
	}

	static Integer selectedIndexOf(InteractiveChart chart) {
		return chart.selectedIndex;
	}

	static BalloonTip balloonTipFor(InteractiveChart chart, String title) {
		return chart.createBalloonTip(title);
	}
}
