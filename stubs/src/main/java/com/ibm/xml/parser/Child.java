// Stand-in for the IBM XML parser for Java (com.ibm.xml.parser), which no registry serves: called members only.
package com.ibm.xml.parser;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * A node of the tree that {@link Parser} builds: a text node itself, and the base of
 * {@link TXElement}. Only the tree walk the handlers use is supported; other DOM members throw.
 */
public class Child implements Node {
	Child parent;
	final ArrayList<Child> children = new ArrayList<Child>();
	final StringBuilder text;

	Child(String text) {
		this.text = text == null ? null : new StringBuilder(text);
	}

	public String getText() {
		return text.toString();
	}

	public String getNodeName() {
		return "#text";
	}

	public short getNodeType() {
		return Node.TEXT_NODE;
	}

	public Node getParentNode() {
		return parent;
	}

	public Node getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * Unlike the DOM Node contract, this stub neither detaches the node from an earlier parent nor
	 * refuses children on a text node or an ancestor as a child, where DOM moves the node or
	 * throws HIERARCHY_REQUEST_ERR.
	 */
	public Node appendChild(Node node) {
		((Child) node).parent = this;
		children.add((Child) node);
		return node;
	}

	public Node removeChild(Node node) {
		if (!children.remove(node)) throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
		((Child) node).parent = null;
		return node;
	}

	private static DOMException unsupported() {
		return new DOMException(DOMException.NOT_SUPPORTED_ERR, "not supported by this stand-in");
	}

	public String getNodeValue() { throw unsupported(); }
	public void setNodeValue(String value) { throw unsupported(); }
	public NodeList getChildNodes() { throw unsupported(); }
	public Node getLastChild() { throw unsupported(); }
	public boolean hasChildNodes() { throw unsupported(); }
	public Node getPreviousSibling() { throw unsupported(); }
	public Node getNextSibling() { throw unsupported(); }
	public NamedNodeMap getAttributes() { throw unsupported(); }
	public Document getOwnerDocument() { throw unsupported(); }
	public Node insertBefore(Node node, Node ref) { throw unsupported(); }
	public Node replaceChild(Node node, Node old) { throw unsupported(); }
	public Node cloneNode(boolean deep) { throw unsupported(); }
	public void normalize() { throw unsupported(); }
	public boolean isSupported(String feature, String version) { throw unsupported(); }
	public String getNamespaceURI() { throw unsupported(); }
	public String getPrefix() { throw unsupported(); }
	public void setPrefix(String prefix) { throw unsupported(); }
	public String getLocalName() { throw unsupported(); }
	public boolean hasAttributes() { throw unsupported(); }
	public String getBaseURI() { throw unsupported(); }
	public short compareDocumentPosition(Node other) { throw unsupported(); }
	public String getTextContent() { throw unsupported(); }
	public void setTextContent(String content) { throw unsupported(); }
	public boolean isSameNode(Node other) { throw unsupported(); }
	public String lookupPrefix(String uri) { throw unsupported(); }
	public boolean isDefaultNamespace(String uri) { throw unsupported(); }
	public String lookupNamespaceURI(String prefix) { throw unsupported(); }
	public boolean isEqualNode(Node other) { throw unsupported(); }
	public Object getFeature(String feature, String version) { throw unsupported(); }
	public Object setUserData(String key, Object data, UserDataHandler handler) { throw unsupported(); }
	public Object getUserData(String key) { throw unsupported(); }
}
