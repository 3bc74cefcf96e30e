/*
 * Holds a fixed list of chart points and annotations and answers the chart's model and range
 * queries from them. The constructor builds an identity index list and scans every point once to
 * fix the X and Y ranges, which are only read afterwards. No listeners are kept, and both the
 * annotation-visibility setter and iterator removal throw, though clearPoints still empties the
 * backing list.
 */
package com.obtetec;

import com.jidesoft.chart.annotation.Annotation;
import com.jidesoft.chart.model.AnnotatedChartModel;
import com.jidesoft.chart.model.ChartModelListener;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.RangeProvider;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImmutableChartModel implements AnnotatedChartModel, RangeProvider {
	  private static final AtomicInteger idCounter = new AtomicInteger();

	  private final String name;
	  /**
	   * Kept by reference, not copied; getPoint and getPointCount read it directly.
	   */
	  private final List<? extends Chartable> points;
	  private final List<? extends Annotation> annotations;
	  private final boolean cyclical;

	  private final Range<Double> xRange;
	  private final Range<Double> yRange;
	  /**
	   * Holds 0 to n-1 in order after construction, for example [0, 1, 2] for three points;
	   * getIndices returns this same list.
	   */
	  private ArrayList indices;

	  public ImmutableChartModel(String name, List<? extends Chartable> points) {
	    this(name, points, Collections.<Annotation>emptyList(), false);
	  }

	  public ImmutableChartModel(String name, List<? extends Chartable> points, List<? extends Annotation> annotations, boolean cyclical) {
		    this.name = name;
		    this.points = points;
		    this.annotations = annotations;
		    this.cyclical = cyclical;

		    this.indices = new ArrayList();

		    for(int i=0; i<points.size(); ++i) {
		    	this.indices.add( i );
		    }
		    this.setIndices( indices );

		    // An empty list gets the default range 0 to 1 on both axes.
		    if (points.isEmpty()) {
		      xRange = new NumericRange(0., 1.);
		      yRange = new NumericRange(0., 1.);
		    } else {
		      // The bounds start inverted so the first non-NaN value sets both ends; NaN
		      // coordinates are skipped.
		      double minX = Double.MAX_VALUE;
		      double maxX = -Double.MAX_VALUE;
		      double minY = Double.MAX_VALUE;
		      double maxY = -Double.MAX_VALUE;

		      // true while every value seen on that axis is NaN
		      boolean eqX = true;
		      boolean eqY = true;

		      for (Chartable p : points) {
		        double vx = p.getX().position();
		        if (!Double.isNaN(vx)) {
		          eqX = false;
		          if (vx < minX) minX = vx;
		          if (vx > maxX) maxX = vx;
		        }
		        double vy = p.getY().position();
		        if (!Double.isNaN(vy)) {
		          eqY = false;
		          if (vy < minY) minY = vy;
		          if (vy > maxY) maxY = vy;
		        }
		      }
		      // a single distinct value is widened by one on each side
		      if (eqX) {
		        // Every value on this axis was NaN, so the fixed range -1 to 1 is used.
		        minX = -1.;
		        maxX = 1.;
		      } else if (minX == maxX) {
		        // For example, if every X is 5, minX becomes 4 and maxX 6, so the range never has
		        // zero width.
		        minX = maxX - 1.;
		        maxX = minX + 2.;
		      }
		      if (eqY) {
		        minY = -1.;
		        maxY = 1.;
		      } else if (minY == maxY) {
		        minY = maxY - 1.;
		        maxY = minY + 2.;
		      }
		      xRange = new NumericRange(minX, maxX);
		      yRange = new NumericRange(minY, maxY);
		    }
		  }

	  public String getName() {
		    return name;
		  }

	  public Chartable getPoint(int i) {
	    return points.get(i);
	  }

	  public int getPointCount() {
	    return points.size();
	  }

	  public boolean isCyclical() {
	    return cyclical;
	  }

	  /**
	   * No listener is stored, so this model sends no change events.
	   */
	  public void addChartModelListener(ChartModelListener listener) {

	  }

	  public void removeChartModelListener(ChartModelListener listener) {

	  }

	  public Iterator<Chartable> iterator() {
	    return new ImmutableChartModelIterator(this, points.iterator());
	  }

	  public int getAnnotationCount() {
	    return annotations.size();
	  }

	  public Annotation getAnnotation(int i) {
	    return annotations.get(i);
	  }

	  /**
	   * Visibility depends only on whether any annotations exist; the setter below throws instead.
	   */
	  public boolean isAnnotationsVisible() {
	    return !annotations.isEmpty();
	  }

	  public void setAnnotationsVisible(boolean annotationsVisible) {
	      throw new UnsupportedOperationException("ImmutableChartModel is not mutable!");
	  }

	  public Range<?> getXRange() {
	    return xRange;
	  }

	  public Range<?> getYRange() {
	    return yRange;
	  }

	  @Override
	  public String toString() {
	    return name;
	  }

	/**
	 * Empties the shared point list but keeps the ranges and indices built at construction; an
	 * unmodifiable list throws UnsupportedOperationException.
	 */
	public void clearPoints() {
		points.clear();
	}

	public ArrayList getIndices() {
		return indices;
	}

	public void setIndices(ArrayList indices) {
		this.indices = indices;
	}

	}
