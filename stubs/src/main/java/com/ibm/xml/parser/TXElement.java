// Stand-in for the IBM XML parser for Java (com.ibm.xml.parser), which no registry serves: called members only.
package com.ibm.xml.parser;

import org.w3c.dom.Node;

/** An element of the tree that {@link Parser} builds: a name, its attributes and its children. */
public class TXElement extends Child {
	private String name;
	private TXAttribute[] attributes = new TXAttribute[0];

	public TXElement() {
		super(null);
	}

	TXElement(String name, TXAttribute[] attributes) {
		super(null);
		this.name = name;
		this.attributes = attributes;
	}

	public TXAttribute[] getAttributeArray() {
		return attributes;
	}

	public String getNodeName() {
		return name;
	}

	public short getNodeType() {
		return Node.ELEMENT_NODE;
	}
}
