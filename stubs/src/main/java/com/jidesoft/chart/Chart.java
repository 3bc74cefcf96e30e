// Stand-in for the JIDE charts library (com.jidesoft.chart), which no registry serves: called members only.
package com.jidesoft.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.MouseWheelZoomer;
import com.jidesoft.chart.event.PointDescriptor;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.ChartModelChangeEvent;
import com.jidesoft.chart.model.ChartModelListener;
import com.jidesoft.chart.model.ChartPoint;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.render.DefaultLineRenderer;
import com.jidesoft.chart.render.LineRenderer;
import com.jidesoft.chart.render.PointRenderer;
import com.jidesoft.chart.style.BarStyle;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

/**
 * A plain Swing chart: draws its models' points as lines, points or bars on an x and a y axis, with a title, ticks,
 * axis labels, grid lines and drawables over the plot. Axes without a range are ranged from the data when first
 * needed; autoRange() ranges them again. The layout depends only on the size, the insets and the fonts, so the user to
 * pixel mapping is valid for a chart that is sized but never shown.
 */
public class Chart extends JPanel {
    private static final int TICK = 4;
    private static final int GAP = 4;

    private AutoPositionedLabel _title;
    private boolean _titleVisible = true;
    private Axis _xAxis;
    private Axis _yAxis;
    private final List<ChartModel> _models = new CopyOnWriteArrayList<ChartModel>();
    private final Map<ChartModel, ChartStyle> _styles = Collections.synchronizedMap(new IdentityHashMap<ChartModel, ChartStyle>());
    private final Map<ChartModel, Integer> _zOrders = Collections.synchronizedMap(new IdentityHashMap<ChartModel, Integer>());
    private final Map<ChartModel, PointRenderer> _pointRenderers = Collections.synchronizedMap(new IdentityHashMap<ChartModel, PointRenderer>());
    private final Map<Highlight, ChartStyle> _highlightStyles = Collections.synchronizedMap(new HashMap<Highlight, ChartStyle>());
    private final List<Drawable> _drawables = new CopyOnWriteArrayList<Drawable>();
    private LineRenderer _lineRenderer = new DefaultLineRenderer(this);
    private boolean _autoRanging;
    private AutoRanger _autoRanger = new DefaultAutoRanger();
    private boolean _verticalGridLinesVisible = true;
    private boolean _horizontalGridLinesVisible = true;
    private boolean _rolloverEnabled;
    private boolean _animateOnShow;
    private boolean _antiAliasing = true;
    private final CellRendererPane _labelPainter = new CellRendererPane();

    private final PropertyChangeListener _axisListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            repaint();
        }
    };
    private final ChartModelListener _modelListener = new ChartModelListener() {
        public void chartModelChanged(ChartModelChangeEvent event) {
            repaint();
        }
    };

    public Chart() {
        setBackground(Color.white);
        setXAxis(new NumericAxis());
        setYAxis(new NumericAxis());
    }

    public Chart(String name) {
        this();
        setName(name);
    }

    // ---- title and axes

    public AutoPositionedLabel getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        setTitle(new AutoPositionedLabel(title));
    }

    public void setTitle(AutoPositionedLabel title) {
        _title = title;
        repaint();
    }

    public void setTitleVisible(boolean titleVisible) {
        _titleVisible = titleVisible;
        repaint();
    }

    public Axis getXAxis() {
        return _xAxis;
    }

    public void setXAxis(Axis axis) {
        if (_xAxis != null) {
            _xAxis.removePropertyChangeListener(_axisListener);
        }
        _xAxis = axis;
        axis.addPropertyChangeListener(_axisListener);
        repaint();
    }

    public Axis getYAxis() {
        return _yAxis;
    }

    public void setYAxis(Axis axis) {
        if (_yAxis != null) {
            _yAxis.removePropertyChangeListener(_axisListener);
        }
        _yAxis = axis;
        axis.addPropertyChangeListener(_axisListener);
        repaint();
    }

    // ---- models and styles

    public void addModel(ChartModel model) {
        addModel(model, new ChartStyle());
    }

    public void addModel(ChartModel model, ChartStyle style) {
        _models.add(model);
        _styles.put(model, style);
        model.addChartModelListener(_modelListener);
        repaint();
    }

    public List<ChartModel> getModels() {
        return new ArrayList<ChartModel>(_models);
    }

    /** The first model of that name, or null. */
    public ChartModel getModel(String name) {
        for (ChartModel model : _models) {
            if (name == null ? model.getName() == null : name.equals(model.getName())) {
                return model;
            }
        }
        return null;
    }

    public ChartModel getModel(int index) {
        return _models.get(index);
    }

    public int modelCount() {
        return _models.size();
    }

    public void removeModels() {
        for (ChartModel model : _models) {
            model.removeChartModelListener(_modelListener);
        }
        _models.clear();
        _styles.clear();
        _zOrders.clear();
        _pointRenderers.clear();
        repaint();
    }

    /** Models of higher z-order are drawn over those of lower (0 by default). */
    public void setZOrder(ChartModel model, int zOrder) {
        _zOrders.put(model, zOrder);
        repaint();
    }

    public void setStyle(ChartModel model, ChartStyle style) {
        _styles.put(model, style);
        repaint();
    }

    /** The style object itself: changes to it show at the next repaint. */
    public ChartStyle getStyle(ChartModel model) {
        return _styles.get(model);
    }

    /** Points carrying a highlight of this name are drawn in this style. */
    public void setHighlightStyle(Highlight highlight, ChartStyle style) {
        _highlightStyles.put(highlight, style);
        repaint();
    }

    /** The style for the highlight's name; a new one is made and kept if there is none yet. */
    public ChartStyle getHighlightStyle(Highlight highlight) {
        synchronized (_highlightStyles) {
            ChartStyle style = _highlightStyles.get(highlight);
            if (style == null) {
                style = new ChartStyle();
                _highlightStyles.put(highlight, style);
            }
            return style;
        }
    }

    public LineRenderer getLineRenderer() {
        return _lineRenderer;
    }

    public void setLineRenderer(LineRenderer lineRenderer) {
        _lineRenderer = lineRenderer;
        repaint();
    }

    public void setPointRenderer(ChartModel model, PointRenderer pointRenderer) {
        _pointRenderers.put(model, pointRenderer);
        repaint();
    }

    // ---- ranging

    public void setAutoRanging(boolean autoRanging) {
        // In this stub the flag acts only when chartModelChanged() is called, and setting it does
        // not range the axes at once. The listener on each model only repaints, so a model's own
        // change events leave the axes as they are. The library's chart with auto-ranging on
        // ranges its axes again from the data as the data changes.
        _autoRanging = autoRanging;
    }

    public void setAutoRanger(AutoRanger autoRanger) {
        _autoRanger = autoRanger;
    }

    /** Sets the range of each numeric or time axis to the extent of the data plus the auto-ranger's margins. */
    public void autoRange() {
        if (!(_xAxis instanceof CategoryAxis)) {
            _xAxis.setRange(dataRange(true));
        }
        if (!(_yAxis instanceof CategoryAxis)) {
            _yAxis.setRange(dataRange(false));
        }
    }

    /** The models' points have changed: range again when auto-ranging, and repaint. */
    public void chartModelChanged() {
        if (_autoRanging) {
            autoRange();
        }
        repaint();
    }

    private void ensureRanges() {
        if (_xAxis.getRange() == null) {
            _xAxis.setRange(dataRange(true));
        }
        if (_yAxis.getRange() == null) {
            _yAxis.setRange(dataRange(false));
        }
    }

    private Range<?> dataRange(boolean horizontal) {
        Axis axis = horizontal ? _xAxis : _yAxis;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (ChartModel model : _models) {
            for (int i = 0, n = model.getPointCount(); i < n; i++) {
                Chartable point = model.getPoint(i);
                double v = (horizontal ? point.getX() : point.getY()).position();
                if (!Double.isNaN(v) && !Double.isInfinite(v)) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        for (Bar bar : bars()) {
            if (bar.horizontal == horizontal) {
                min = Math.min(min, Math.min(bar.from, bar.to));
                max = Math.max(max, Math.max(bar.from, bar.to));
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        } else if (min == max) {
            min -= 1;
            max += 1;
        }
        NumericRange range = _autoRanger == null ? new NumericRange(min, max) : _autoRanger.adjustRange(min, max, horizontal);
        return axis.createRange(range.minimum(), range.maximum());
    }

    // ---- look

    public void setRolloverEnabled(boolean rolloverEnabled) {
        // The flag is kept but never read in this stub, so nothing is highlighted as the mouse
        // moves over the plot. The library's chart highlights the point under the mouse when
        // rollover is on.
        _rolloverEnabled = rolloverEnabled;
    }

    public void setAnimateOnShow(boolean animateOnShow) {
        // The flag is kept but never read in this stub, so the chart is always drawn at once. The
        // library's chart animates its contents into place when first shown if this is on.
        _animateOnShow = animateOnShow;
    }

    public void setAntiAliasing(boolean antiAliasing) {
        _antiAliasing = antiAliasing;
        repaint();
    }

    public void setVerticalGridLinesVisible(boolean visible) {
        _verticalGridLinesVisible = visible;
        repaint();
    }

    public void setHorizontalGridLinesVisible(boolean visible) {
        _horizontalGridLinesVisible = visible;
        repaint();
    }

    // ---- drawables and mouse handlers

    public void addDrawable(Drawable drawable) {
        _drawables.add(drawable);
        repaint();
    }

    public void removeDrawables() {
        _drawables.clear();
        repaint();
    }

    /** Removes the drag panners listening to this chart. */
    public void removeMousePanner() {
        for (MouseListener listener : getMouseListeners()) {
            if (listener instanceof MouseDragPanner) {
                removeMouseListener(listener);
            }
        }
        for (MouseMotionListener listener : getMouseMotionListeners()) {
            if (listener instanceof MouseDragPanner) {
                removeMouseMotionListener(listener);
            }
        }
    }

    /** Removes the wheel and rubber-band zoomers listening to this chart. */
    public void removeMouseZoomer() {
        for (MouseListener listener : getMouseListeners()) {
            if (listener instanceof MouseWheelZoomer || listener instanceof RubberBandZoomer) {
                removeMouseListener(listener);
            }
        }
        for (MouseMotionListener listener : getMouseMotionListeners()) {
            if (listener instanceof RubberBandZoomer) {
                removeMouseMotionListener(listener);
            }
        }
        for (MouseWheelListener listener : getMouseWheelListeners()) {
            if (listener instanceof MouseWheelZoomer) {
                removeMouseWheelListener(listener);
            }
        }
    }

    // ---- coordinates

    /** The mapping from user coordinates to pixels at the present size and ranges, or null while the chart has no size. */
    public UserToPixelTransform getUserToPixelTransform() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        return new UserToPixelTransform(layoutChart().transform);
    }

    public Point calculatePixelPoint(Point2D user) {
        Point2D pixel = layoutChart().transform.transform(user, null);
        return new Point((int) Math.round(pixel.getX()), (int) Math.round(pixel.getY()));
    }

    public Point2D calculateUserPoint(Point pixel) {
        try {
            return layoutChart().transform.inverseTransform(new Point2D.Double(pixel.x, pixel.y), null);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }

    /** The point of the model nearest to the pixel, or null if it has no point on the chart. */
    public PointSelection nearestPoint(Point pixel, ChartModel model) {
        AffineTransform transform = layoutChart().transform;
        int n = model.getPointCount();
        double[] xy = pixels(model, transform, n);
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double d = Point2D.distanceSq(pixel.x, pixel.y, xy[2 * i], xy[2 * i + 1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best < 0 ? null : new PointSelection(model.getPoint(best), best);
    }

    /** The bar under the pixel (the topmost), or null. */
    public PointDescriptor containingBar(Point pixel) {
        AffineTransform transform = layoutChart().transform;
        List<Bar> bars = bars();
        for (int i = bars.size() - 1; i >= 0; i--) {
            Bar bar = bars.get(i);
            if (bar.shape(transform).contains(pixel)) {
                return new PointDescriptor(bar.model, bar.point);
            }
        }
        return null;
    }

    /** The plot area in pixels. */
    Rectangle getPlotArea() {
        return layoutChart().plot;
    }

    // ---- layout

    private static final class Layout {
        Rectangle plot;
        AffineTransform transform;
        Tick[] xTicks = new Tick[0];
        Tick[] yTicks = new Tick[0];
        JLabel title;
        int titleHeight;
        JLabel xLabel;
        JLabel yLabel;
        Font tickFont;
    }

    private Layout layoutChart() {
        ensureRanges();
        Layout layout = new Layout();
        Insets insets = getInsets();
        int left = insets.left;
        int top = insets.top;
        int right = getWidth() - insets.right;
        int bottom = getHeight() - insets.bottom;
        layout.tickFont = getFont().deriveFont(Font.PLAIN, 11f);
        FontMetrics fm = getFontMetrics(layout.tickFont);

        layout.title = _titleVisible ? labelOf(_title) : null;
        if (layout.title != null) {
            layout.titleHeight = layout.title.getPreferredSize().height;
            top += layout.titleHeight + GAP;
        } else {
            top += fm.getHeight() / 2 + 1;
        }
        if (_xAxis.isVisible()) {
            layout.xTicks = _xAxis.isTicksVisible() ? _xAxis.getTicks() : new Tick[0];
            bottom -= TICK + GAP + labelExtent(layout.xTicks, fm, _xAxis.getTickLabelRotation(), true);
            layout.xLabel = labelOf(_xAxis.getLabel());
            if (layout.xLabel != null) {
                bottom -= layout.xLabel.getPreferredSize().height + GAP;
            }
        }
        if (_yAxis.isVisible()) {
            layout.yTicks = _yAxis.isTicksVisible() ? _yAxis.getTicks() : new Tick[0];
            left += TICK + GAP + labelExtent(layout.yTicks, fm, _yAxis.getTickLabelRotation(), false);
            layout.yLabel = labelOf(_yAxis.getLabel());
            if (layout.yLabel != null) {
                left += layout.yLabel.getPreferredSize().height + GAP;
            }
        }
        int lastLabel = 0;
        if (_xAxis.getTickLabelRotation() == 0) {
            for (Tick tick : layout.xTicks) {
                if (tick.getLabel() != null) {
                    lastLabel = Math.max(lastLabel, fm.stringWidth(tick.getLabel()) / 2);
                }
            }
        }
        right -= Math.max(2 * GAP, lastLabel);
        left = Math.max(left, insets.left + lastLabel);
        layout.plot = new Rectangle(left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        layout.transform = transform(layout.plot);
        return layout;
    }

    private static JLabel labelOf(AutoPositionedLabel label) {
        if (label == null || label.getLabel() == null || label.getLabel().length() == 0) {
            return null;
        }
        return label.getLabelComponent();
    }

    private static int labelExtent(Tick[] ticks, FontMetrics fm, double rotation, boolean horizontalAxis) {
        int extent = 0;
        for (Tick tick : ticks) {
            if (tick.getLabel() != null) {
                double w = fm.stringWidth(tick.getLabel());
                double h = fm.getHeight();
                double across = horizontalAxis ? w * Math.abs(Math.sin(rotation)) + h * Math.abs(Math.cos(rotation))
                        : w * Math.abs(Math.cos(rotation)) + h * Math.abs(Math.sin(rotation));
                extent = Math.max(extent, (int) Math.ceil(across));
            }
        }
        return extent;
    }

    private AffineTransform transform(Rectangle plot) {
        double xMin = _xAxis.minimum();
        double xSpan = _xAxis.maximum() - xMin;
        double yMin = _yAxis.minimum();
        double ySpan = _yAxis.maximum() - yMin;
        double sx = plot.width / (xSpan == 0 ? 1 : xSpan);
        double sy = plot.height / (ySpan == 0 ? 1 : ySpan);
        double mx = _xAxis.isFlipped() ? -sx : sx;
        double tx = _xAxis.isFlipped() ? plot.x + plot.width + xMin * sx : plot.x - xMin * sx;
        double my = _yAxis.isFlipped() ? sy : -sy;
        double ty = _yAxis.isFlipped() ? plot.y - yMin * sy : plot.y + plot.height + yMin * sy;
        return new AffineTransform(mx, 0, 0, my, tx, ty);
    }

    private static double[] pixels(ChartModel model, AffineTransform transform, int n) {
        double[] xy = new double[2 * n];
        for (int i = 0; i < n; i++) {
            Chartable point = model.getPoint(i);
            xy[2 * i] = point.getX().position();
            xy[2 * i + 1] = point.getY().position();
        }
        transform.transform(xy, 0, xy, 0, n);
        return xy;
    }

    private List<ChartModel> modelsInZOrder() {
        List<ChartModel> models = getModels();
        Collections.sort(models, (a, b) -> Integer.compare(zOrder(a), zOrder(b)));
        return models;
    }

    private int zOrder(ChartModel model) {
        Integer z = _zOrders.get(model);
        return z == null ? 0 : z;
    }

    private ChartStyle highlightStyleOf(Chartable point) {
        if (point instanceof ChartPoint && ((ChartPoint) point).getHighlight() != null) {
            return _highlightStyles.get(((ChartPoint) point).getHighlight());
        }
        return null;
    }

    // ---- bars: each starts where the earlier bars at its category (on the same side of zero) end

    private static final class Bar {
        ChartModel model;
        Chartable point;
        boolean horizontal;
        double at;
        double from;
        double to;
        double width;
        Color color;

        Rectangle2D shape(AffineTransform transform) {
            double thickness = width * Math.abs(horizontal ? transform.getScaleY() : transform.getScaleX());
            if (horizontal) {
                Point2D a = transform.transform(new Point2D.Double(from, at), null);
                Point2D b = transform.transform(new Point2D.Double(to, at), null);
                return new Rectangle2D.Double(Math.min(a.getX(), b.getX()), a.getY() - thickness / 2, Math.abs(b.getX() - a.getX()), thickness);
            }
            Point2D a = transform.transform(new Point2D.Double(at, from), null);
            Point2D b = transform.transform(new Point2D.Double(at, to), null);
            return new Rectangle2D.Double(a.getX() - thickness / 2, Math.min(a.getY(), b.getY()), thickness, Math.abs(b.getY() - a.getY()));
        }
    }

    private List<Bar> bars() {
        List<Bar> bars = new ArrayList<Bar>();
        Map<Double, double[]> stacks = new HashMap<Double, double[]>();
        for (ChartModel model : modelsInZOrder()) {
            ChartStyle style = _styles.get(model);
            if (style == null || !style.isBarsVisible()) {
                continue;
            }
            BarStyle barStyle = style.getBarStyle();
            boolean horizontal = barStyle != null && barStyle.getOrientation() == Orientation.horizontal;
            for (int i = 0, n = model.getPointCount(); i < n; i++) {
                Bar bar = new Bar();
                bar.model = model;
                bar.point = model.getPoint(i);
                bar.horizontal = horizontal;
                bar.at = (horizontal ? bar.point.getY() : bar.point.getX()).position();
                double value = (horizontal ? bar.point.getX() : bar.point.getY()).position();
                if (Double.isNaN(bar.at) || Double.isNaN(value)) {
                    continue;
                }
                double[] stack = stacks.get(bar.at);
                if (stack == null) {
                    stack = new double[2];
                    stacks.put(bar.at, stack);
                }
                int side = value >= 0 ? 0 : 1;
                bar.from = stack[side];
                bar.to = bar.from + value;
                stack[side] = bar.to;
                bar.width = barStyle == null ? 0.8 : barStyle.getBarWidthProportion();
                bar.color = barColor(highlightStyleOf(bar.point));
                if (bar.color == null) {
                    bar.color = barColor(style);
                }
                bars.add(bar);
            }
        }
        return bars;
    }

    private static Color barColor(ChartStyle style) {
        if (style == null) {
            return null;
        }
        if (style.getBarStyle() != null && style.getBarStyle().getColor() != null) {
            return style.getBarStyle().getColor();
        }
        return style.getLineColor() != null ? style.getLineColor() : style.getPointColor();
    }

    // ---- painting

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Layout layout = layoutChart();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    _antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            paintFrame(g2, layout);
            Graphics2D plot = (Graphics2D) g2.create();
            try {
                plot.clip(layout.plot);
                paintModels(plot, layout.transform);
            } finally {
                plot.dispose();
            }
            for (Drawable drawable : _drawables) {
                Graphics2D dg = (Graphics2D) g2.create();
                try {
                    drawable.draw(dg);
                } finally {
                    dg.dispose();
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintFrame(Graphics2D g, Layout layout) {
        Rectangle plot = layout.plot;
        AffineTransform transform = layout.transform;
        FontMetrics fm = g.getFontMetrics(layout.tickFont);
        g.setFont(layout.tickFont);
        if (layout.title != null) {
            _labelPainter.paintComponent(g, layout.title, this, getInsets().left, getInsets().top,
                    getWidth() - getInsets().left - getInsets().right, layout.titleHeight, true);
        }
        for (Tick tick : layout.xTicks) {
            double x = transform.transform(new Point2D.Double(tick.getPosition(), 0), null).getX();
            if (x < plot.x - 0.5 || x > plot.x + plot.width + 0.5) {
                continue;
            }
            if (tick.isMajor() && _verticalGridLinesVisible) {
                g.setColor(new Color(225, 225, 225));
                g.draw(new Line2D.Double(x, plot.y, x, plot.y + plot.height));
            }
            g.setColor(getForeground());
            int length = tick.isMajor() ? TICK : TICK / 2;
            g.draw(new Line2D.Double(x, plot.y + plot.height, x, plot.y + plot.height + length));
            if (tick.getLabel() != null) {
                paintTickLabel(g, fm, tick.getLabel(), x, plot.y + plot.height + TICK + GAP, _xAxis.getTickLabelRotation(), true);
            }
        }
        for (Tick tick : layout.yTicks) {
            double y = transform.transform(new Point2D.Double(0, tick.getPosition()), null).getY();
            if (y < plot.y - 0.5 || y > plot.y + plot.height + 0.5) {
                continue;
            }
            if (tick.isMajor() && _horizontalGridLinesVisible) {
                g.setColor(new Color(225, 225, 225));
                g.draw(new Line2D.Double(plot.x, y, plot.x + plot.width, y));
            }
            g.setColor(getForeground());
            int length = tick.isMajor() ? TICK : TICK / 2;
            g.draw(new Line2D.Double(plot.x - length, y, plot.x, y));
            if (tick.getLabel() != null) {
                paintTickLabel(g, fm, tick.getLabel(), plot.x - TICK - GAP, y, _yAxis.getTickLabelRotation(), false);
            }
        }
        g.setColor(Color.gray);
        g.drawRect(plot.x, plot.y, plot.width, plot.height);
        if (layout.xLabel != null) {
            Dimension size = layout.xLabel.getPreferredSize();
            int width = Math.min(size.width, getWidth());
            _labelPainter.paintComponent(g, layout.xLabel, this, plot.x + (plot.width - width) / 2,
                    getHeight() - getInsets().bottom - size.height, width, size.height, true);
        }
        if (layout.yLabel != null) {
            Dimension size = layout.yLabel.getPreferredSize();
            int width = Math.min(size.width, getHeight());
            Graphics2D rotated = (Graphics2D) g.create();
            try {
                rotated.translate(getInsets().left, plot.y + (plot.height + width) / 2);
                rotated.rotate(-Math.PI / 2);
                _labelPainter.paintComponent(rotated, layout.yLabel, this, 0, 0, width, size.height, true);
            } finally {
                rotated.dispose();
            }
        }
    }

    /** Upright labels are centred under an x tick or end left of a y tick; turned labels end at the tick. */
    private static void paintTickLabel(Graphics2D g, FontMetrics fm, String label, double x, double y, double rotation, boolean horizontalAxis) {
        int width = fm.stringWidth(label);
        if (rotation == 0) {
            if (horizontalAxis) {
                g.drawString(label, (float) (x - width / 2.0), (float) (y + fm.getAscent()));
            } else {
                g.drawString(label, (float) (x - width), (float) (y + (fm.getAscent() - fm.getDescent()) / 2.0));
            }
            return;
        }
        Graphics2D rotated = (Graphics2D) g.create();
        try {
            rotated.translate(x, y);
            rotated.rotate(-rotation);
            rotated.drawString(label, -width, (fm.getAscent() - fm.getDescent()) / 2f);
        } finally {
            rotated.dispose();
        }
    }

    private void paintModels(Graphics2D g, AffineTransform transform) {
        for (Bar bar : bars()) {
            g.setColor(bar.color == null ? getForeground() : bar.color);
            Rectangle2D shape = bar.shape(transform);
            g.fill(shape);
            g.setColor(g.getColor().darker());
            g.draw(shape);
        }
        for (ChartModel model : modelsInZOrder()) {
            ChartStyle style = _styles.get(model);
            if (style == null) {
                continue;
            }
            int n = model.getPointCount();
            double[] xy = pixels(model, transform, n);
            if (style.isLinesVisible()) {
                g.setColor(getForeground());
                _lineRenderer.renderLine(g, model, style, xy, n);
            }
            PointRenderer renderer = _pointRenderers.get(model);
            for (int i = 0; i < n; i++) {
                if (Double.isNaN(xy[2 * i]) || Double.isNaN(xy[2 * i + 1])) {
                    continue;
                }
                if (style.isPointsVisible()) {
                    paintPoint(g, renderer, xy[2 * i], xy[2 * i + 1], style);
                }
                ChartStyle highlight = highlightStyleOf(model.getPoint(i));
                if (highlight != null && highlight.isPointsVisible()) {
                    paintPoint(g, null, xy[2 * i], xy[2 * i + 1], highlight);
                }
            }
        }
    }

    private void paintPoint(Graphics2D g, PointRenderer renderer, double x, double y, ChartStyle style) {
        Color color = style.getPointColor() != null ? style.getPointColor() : style.getLineColor() != null ? style.getLineColor() : getForeground();
        int size = style.getPointSize();
        if (size <= 0) {
            return;
        }
        if (renderer != null) {
            renderer.renderPoint(g, x, y, color, style.getPointShape(), size);
            return;
        }
        double r = size / 2.0;
        g.setColor(color);
        switch (style.getPointShape() == null ? PointShape.DISC : style.getPointShape()) {
            case BOX:
                g.fill(new Rectangle2D.Double(x - r, y - r, size, size));
                break;
            case UPRIGHT_CROSS:
                g.setStroke(new BasicStroke(Math.max(1f, size / 4f)));
                g.draw(new Line2D.Double(x - r, y, x + r, y));
                g.draw(new Line2D.Double(x, y - r, x, y + r));
                break;
            case DIAMOND:
                Path2D.Double diamond = new Path2D.Double();
                diamond.moveTo(x, y - r);
                diamond.lineTo(x + r, y);
                diamond.lineTo(x, y + r);
                diamond.lineTo(x - r, y);
                diamond.closePath();
                g.fill(diamond);
                break;
            default:
                g.fill(new Ellipse2D.Double(x - r, y - r, size, size));
        }
    }
}
