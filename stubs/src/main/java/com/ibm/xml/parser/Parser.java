// Stand-in for the IBM XML parser for Java (com.ibm.xml.parser), which no registry serves: called members only.
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a document with the JDK's SAX parser into a tree of {@link TXElement}s. When an element is
 * complete (its children handled, its parents and their attributes in place), the handler
 * registered for its name is called; a null return drops the element from the tree.
 */
public class Parser {
	private final HashMap<String, ElementHandler> handlers = new HashMap<String, ElementHandler>();
	private int errors = 0;

	/** The two further arguments are not used by this stand-in. */
	public Parser(String name, Object errorListener, Object streamProducer) {
	}

	public void addElementHandler(ElementHandler handler, String elementName) {
		handlers.put(elementName, handler);
	}

	public int getNumberOfErrors() {
		return errors;
	}

	/** Parses the whole stream and calls the handlers; errors are counted and printed. */
	public void readStream(Reader reader) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), new DefaultHandler() {
				private Child current = new TXElement();
				private Child text = null;

				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					TXAttribute[] array = new TXAttribute[attributes.getLength()];
					for (int i = 0; i < array.length; i++)
						array[i] = new TXAttribute(attributes.getQName(i), attributes.getValue(i));
					current = (Child) current.appendChild(new TXElement(qName, array));
					text = null;
				}

				public void characters(char[] ch, int start, int length) {
					if (text == null) text = (Child) current.appendChild(new Child(""));
					text.text.append(ch, start, length);
				}

				public void endElement(String uri, String localName, String qName) {
					TXElement element = (TXElement) current;
					current = element.parent;
					text = null;
					ElementHandler handler = handlers.get(qName);
					if (handler != null && handler.handleElement(element) == null) current.removeChild(element);
				}

				public void error(SAXParseException e) {
					errors++;
					System.err.println("line " + e.getLineNumber() + ": " + e.getMessage());
				}
			});
		} catch (SAXParseException e) {
			errors++;
			System.err.println("line " + e.getLineNumber() + ": " + e.getMessage());
		} catch (SAXException | IOException | ParserConfigurationException e) {
			errors++;
			System.err.println(e);
		}
	}
}
