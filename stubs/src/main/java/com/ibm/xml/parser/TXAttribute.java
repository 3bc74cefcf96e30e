// Stand-in for the IBM XML parser for Java (com.ibm.xml.parser), which no registry serves: called members only.
package com.ibm.xml.parser;

/** One attribute of a {@link TXElement}. */
public class TXAttribute {
	private final String name;
	private final String value;

	TXAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
