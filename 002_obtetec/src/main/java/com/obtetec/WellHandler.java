/*
 * Registers a well the first time its name is seen while guard is zero: a Well is created, saved
 * and made current, and its generated id is recorded under the name in the column map and under
 * the id attribute in the header map.
 */
package com.obtetec;

import com.obtetec.data.Well;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class WellHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		boolean guard = ObteTec.guard != 0;
		try {
			String wellName = WellImporter.getAttributeValue(element, "name");
			String wellCode = WellImporter.getAttributeValue(element, "id");
			// A name already in the column map leaves the current well as it was.
			boolean cond = WellImporter.getColumnMap().containsKey(wellName);
			if(!guard && !cond)
			{
				WellImporter.setCurrentWell(Well.createWell());
				WellImporter.getCurrentWell().setName(wellName);
				WellImporter.getCurrentWell().save();
				int well_id = WellImporter.getCurrentWell().getId();
				WellImporter.getColumnMap().put(wellName, new Integer(well_id));
				WellImporter.getHeaderMap().put(wellCode, new Integer(well_id));
			}
		} catch(Exception e) {
			WellImporter.getLogger().log(Level.SEVERE, "", e);
		}
		return element;
	}
}
