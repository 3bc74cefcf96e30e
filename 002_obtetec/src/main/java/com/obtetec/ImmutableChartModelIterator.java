/*
 * Walks the model's point list through the list's own iterator and casts each element to
 * Chartable; remove always throws, so iterating can never change the list.
 */
package com.obtetec;

import com.jidesoft.chart.model.Chartable;

import java.util.Iterator;

class ImmutableChartModelIterator implements Iterator<Chartable> {
	  final ImmutableChartModel parent;
	  final Iterator delegate;

	  ImmutableChartModelIterator(ImmutableChartModel parent, Iterator delegate) {
	    this.parent = parent;
	    this.delegate = delegate;
	  }

	  public boolean hasNext() {
	    return delegate.hasNext();
	  }

	  public Chartable next() {
	    Object next = delegate.next();
	    return (Chartable) next;
	  }

	  public void remove() {
	      throw new UnsupportedOperationException("ImmutableChartModel is not mutable!");
	  }


}
