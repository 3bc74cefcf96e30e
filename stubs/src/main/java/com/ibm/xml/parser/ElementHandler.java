// Stand-in for the IBM XML parser for Java (com.ibm.xml.parser), which no registry serves: called members only.
package com.ibm.xml.parser;

/**
 * Called by {@link Parser} when an element it was registered for is complete. Returning null drops
 * the element from its parent.
 */
public interface ElementHandler {
	TXElement handleElement(TXElement element);
}
