package com.obtetec;

import com.obtetec.data.Well;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class WellHandler implements ElementHandler
{
	/**
	 * Saves a Well the first time its name appears and registers its id under both name and code.
	 * Returns the element.
	 */
	public synchronized TXElement handleElement(TXElement element)
	{
		boolean guard = ObteTec.guard != 0;
		try {
			String wellName = ScenarioImporter.getAttributeValue(element, "name");
			String wellCode = ScenarioImporter.getAttributeValue(element, "id");
			// A repeated name reuses the first well's id, and the current well is replaced only
			// when a new one is created.
			boolean cond = ScenarioImporter.getColumnMap().containsKey(wellName);
			if(!guard && !cond)
			{
				ScenarioImporter.setCurrentWell(Well.createWell());
				ScenarioImporter.getCurrentWell().setName(wellName);
				ScenarioImporter.getCurrentWell().save();
				int well_id = ScenarioImporter.getCurrentWell().getId();
				ScenarioImporter.getColumnMap().put(wellName, new Integer(well_id));
				ScenarioImporter.getHeaderMap().put(wellCode, new Integer(well_id));
			}
		} catch(Exception e) {
			ScenarioImporter.getLogger().log(Level.SEVERE, "", e);
		}
		return element;
	}
}
