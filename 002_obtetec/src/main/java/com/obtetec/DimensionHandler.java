/*
 * Reads the dim1 attribute as an int into WellImporter's index, which WellResultHandler later
 * passes to parseValues; a non-numeric value throws NumberFormatException.
 */
package com.obtetec;

import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

public class DimensionHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		WellImporter.setIndex(Integer.valueOf(WellImporter.getAttributeValue(element, "dim1")).intValue());
		return null;
	}
}
