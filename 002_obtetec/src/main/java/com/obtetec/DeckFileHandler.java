/*
 * Reacts to an element with name and value attributes: when the name is Model_deck_file_coarse and
 * ObteTec.guard is zero, the value becomes the base scenario's deck and the scenario is saved.
 */
package com.obtetec;

import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.io.File;
import java.util.logging.Level;

public class DeckFileHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		String name = WellImporter.getAttributeValue(element, "name");
		String value = WellImporter.getAttributeValue(element, "value");
		if(name.equals("Model_deck_file_coarse"))
		{
			File file = new File(value);
			boolean guard = ObteTec.guard != 0;
			if(!guard && file != null)
			{
				try {
					WellImporter.getBaseScenario().setDeck(value);
					WellImporter.getBaseScenario().save();
				} catch (Exception e) {
					// Errors from setDeck or save are logged at SEVERE and not rethrown, so the
					// handler still returns normally.
					WellImporter.getLogger().log(Level.SEVERE, "", e);
				}
			}
		}
		return null;
	}
}
