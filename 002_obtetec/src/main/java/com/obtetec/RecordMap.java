package com.obtetec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RecordMap extends LinkedHashMap<String, ValueNode> {

  private static final long serialVersionUID = 1L;


  /**
   * Each value is wrapped in a ValueNode named by key.toString(). Keys with equal strings collapse to
   * the last one iterated, and order follows the source map's iteration.
   */
  public RecordMap(final Map<?, ?> hashmap) {
    super();
    final Set<?> keys = hashmap.keySet();
    for (final Iterator<?> i = keys.iterator(); i.hasNext();) {
      final Object element = i.next();
      final Object value = hashmap.get(element);
      final ValueNode n = new ValueNode(element.toString());
      n.setValue(value);
      this.put(element.toString(), n);
    }

  }

  public RecordMap() {
    super();
  }

  @Override
  public String toString() {
    return ValueFormatter.formatMap(this);
  }

  /**
   * Holds the ValueNode wrappers themselves, not their values. A HashMap drops the insertion order.
   */
  public HashMap<String, Object> toPlainMap() {
    HashMap<String, Object> h = new HashMap<String, Object>();
    for (String s : this.keySet()) {
      h.put(s, this.get(s));
    }
    return h;
  }
}
