/*
 * A dynamically typed cell in a tree. Its value is either a scalar, a RecordMap of named children,
 * or a RecordList of indexed children, and each child keeps a link to its parent. addChild and
 * setChild replace any value of the wrong shape with a new container, so changing a node's shape
 * drops its previous value. findChild looks in this node's map and then climbs through the
 * parents, which works like a scoped lookup. getChild and getChildAt look only at this node.
 * equals compares values, and numbers are compared by their double value.
 */
package com.obtetec;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class ValueNode
{
	/**
	 * Used as this node's name in a parent map; the no-argument constructor assigns a random UUID
	 * string.
	 */
	String key;
	public ValueNode()
	{
		key = UUID.randomUUID().toString();
	}
	public ValueNode(String key)
	{
		this.key = key;
	}
	
	
	ValueNode parent;
	public Object value;

	
	public void addChild(ValueNode node)
	{
		RecordMap map = null;
		
		// An existing map is reused. Otherwise a new one replaces whatever scalar or list was
		// there.
		if (this.value instanceof RecordMap)
			map = (RecordMap)this.value;
		
		if (map == null)
			map = new RecordMap();
		
		map.put(node.key, node);
		node.parent = this;	
		
		this.value = map;
	}
	
	public void setChild(int index, ValueNode node)
	{
		RecordList list = null;
		
		if (this.value instanceof RecordList)
			list = (RecordList)this.value;
		
		if (list == null)
			list = new RecordList();
				
		// Gaps are padded with new empty nodes that are parented to this node. For an empty list,
		// setChild(2, n) adds three placeholders, then replaces index 2 with n.
		if (list.size() <= index)
		{
			for (int i = list.size(); i <= index; i++)
			{
				ValueNode newNode = new ValueNode();
				newNode.parent = this;
				list.add(newNode);
			}
		}
				
		list.set(index, node);
		node.parent = this;	
		
		this.value = list;
	}
	
	/**
	 * If the name is not in this node's own entries, the search continues at the parent. It
	 * returns null once the root has been passed without a match.
	 */
	public ValueNode findChild(String name)
	{
		ValueNode node = this;
		if (hasEntries())		
		{
			RecordMap map = (RecordMap)node.value;
			if (map.containsKey(name))
			{
				return map.get(name);
			}
			node = this.parent;
		}
		else
			node = this.parent;
		
		if (node == null)
			return null;
		
		return this.parent.findChild(name);
	}
	
	public ValueNode getChild(String name)
	{
		if (!(this.value instanceof RecordMap))
			return null;
		
		RecordMap map = (RecordMap)this.value;
		if (!map.containsKey(name))
			return null;
		
		return map.get(name);
	}
	
	public ValueNode getChildAt(int index)
	{
		if (!(this.value instanceof RecordList))
			return null;
		
		RecordList list = (RecordList)this.value;
		
		if (index < 0)
			return null;
		
		if (index < list.size())
			return list.get(index);
		
		return null;
	}
	
	public RecordMap getMap()
	{
		if (!(this.value instanceof RecordMap))
			return null;
		
		return (RecordMap)this.value;
	}
	
	public boolean hasEntries()
	{
		if (!(this.value instanceof RecordMap))
			return false;
		
		if (this.value == null)
			return false;
		
		return !((RecordMap)this.value).isEmpty();
	}
	
	@Override
	public String toString()
	{
		// Null prints as "nil", and dates are formatted with CalculatorInterpreter.dateFormat.
		if (value == null)
			return "nil";
		
		if (this.value instanceof Date)
		{
			Date date = (Date)this.value;
			return CalculatorInterpreter.dateFormat.format(date);
		}
		return this.value.toString();
	}
	
	/**
	 * A ValueNode argument gives up its value and not itself. Collections and maps are wrapped in
	 * new RecordList or RecordMap objects so that the child accessors recognise them.
	 */
	public void setValue(Object value)
	{
		if (value instanceof ValueNode)
		{
			this.value = ((ValueNode)value).value;
			return;
		}
		else if (value instanceof Collection<?>)
		{
			this.value = new RecordList((Collection)value);
			return;
		}
		else if (value instanceof Map<?, ?>)
		{
			this.value = new RecordMap((Map)value);
			return;
		}
		this.value = value;
	}

	/**
	 * Numbers are compared by doubleValue, so a node holding Integer 2 equals one holding Double
	 * 2.0. A null value matches only null or a node whose value is null.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this.value == null)
		{
			if (obj == null)
				return true;
			if (obj instanceof ValueNode)
			{
				if (((ValueNode)obj).value == null)
					return true;
			}
			return false;
		}
		
		Object compare = obj;
		if (compare instanceof ValueNode)
			compare = ((ValueNode)obj).value;
		
		if (compare instanceof Number)
		{
			if (this.value instanceof Number)
				return ((Number)compare).doubleValue() == ((Number)this.value).doubleValue();
		}
			
		return this.value.equals(compare);
	}
	
	/**
	 * A map gives its entry count and a list its length. A scalar, an empty map or a null value
	 * gives 0.
	 */
	public Integer size()
	{
		if (hasEntries())
		{
			return ((RecordMap)value).size();
		}
		if (value == null)
			return 0;
		if (value instanceof RecordList)
			return ((RecordList)value).size();
		return 0;
	}

}
