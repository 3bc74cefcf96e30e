package com.obtetec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list of ValueNode wrappers. getValues unwraps them in list order.
 */
public class RecordList extends ArrayList<ValueNode> {

  private static final long serialVersionUID = 1L;

  public RecordList() {
    super();
  }

  /**
   * Wraps each element of c in a new ValueNode, in iteration order.
   */
  public RecordList(final Collection<?> c) {
    super();
    final Iterator<?> it = c.iterator();
    while (it.hasNext()) {
      final ValueNode e = new ValueNode();
      e.setValue(it.next());
      this.add(e);
    }
 
  }

  @Override
  public String toString() {
    return ValueFormatter.formatList(this);
  }

  public ArrayList<Object> getValues() {
	ArrayList<Object> l = new ArrayList<Object>();
    for (int i=0; i < this.size(); i++) {
      l.add(this.get(i).value);
    }
    return l;
  }

}
