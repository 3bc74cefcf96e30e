/*
 * Turns a modifier element into a saved Modifier and binds to it the ModifierValue objects that
 * ModifierValueHandler has queued in WellImporter's messages list. The name comes from different
 * attributes for CellModifier, UserModifier, FaultModifier and CoreyModifier elements, and stays
 * empty when ObteTec.guard is nonzero. Only active elements are stored, and the queue is cleared
 * afterwards, so the next modifier gets only values read after this one.
 */
package com.obtetec;

import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class ModifierHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		boolean guard = ObteTec.guard != 0;
		String min = WellImporter.getAttributeValue(element, "min");
		String max = WellImporter.getAttributeValue(element, "max");
		String most = WellImporter.getAttributeValue(element, "most");
		String transform = WellImporter.getAttributeValue(element, "transform");
		String type = WellImporter.getAttributeValue(element, "type");
		String active = WellImporter.getAttributeValue(element, "active");
		// Any value other than exactly Yes, including a different letter case, counts as inactive,
		// and then nothing is saved.
		boolean isActive = active.equals("Yes")? true: false;
		boolean isDiscrete = false;
		String name = "";
		// the modifier name is built from different attributes for each modifier kind
		boolean matches = element.getNodeName().equals("CellModifier");
		if(!guard && matches)
		{
			String propertyName = WellImporter.getAttributeValue(element, "property_name");
			String regionId = WellImporter.getAttributeValue(element, "region_id");
			name = propertyName + regionId;
		}
		matches = element.getNodeName().equals("UserModifier");
		if(!guard && matches)
		{
			name = WellImporter.getAttributeValue(element, "modifier_name");
			String discrete = WellImporter.getAttributeValue(element, "discrete");
			// Only the exact text Discrete marks the modifier discrete; any other value leaves it
			// false.
			if(discrete.equals("Discrete"))
			{
				isDiscrete = true;
			}
			type = WellImporter.getAttributeValue(element, "type");
		}
		matches = element.getNodeName().equals("FaultModifier");
		if(!guard && matches)
		{
			String faultId = WellImporter.getAttributeValue(element, "fault_id");
			String faultgroupId = WellImporter.getAttributeValue(element, "faultgroup_id");
			String regionId = WellImporter.getAttributeValue(element, "region_id");
			name = faultId + faultgroupId + regionId;
		}
		matches = element.getNodeName().equals("CoreyModifier");
		if(!guard && matches)
		{
			String modifierName = WellImporter.getAttributeValue(element, "modifier_name");
			String saturationId = WellImporter.getAttributeValue(element, "saturation_id");
			name = modifierName + saturationId;
		}
		if(isActive)
		{
			try
			{
				Modifier modifier = Modifier.createModifier();
				modifier.setName(name);
				// A missing or non-numeric min, max or most throws here, which skips the save and
				// the binding below, so the queued values stay for the next modifier.
				Double minDouble = new Double(min);
				modifier.setRangemin(minDouble);
				Double maxDouble = new Double(max);
				modifier.setRangemax(maxDouble);
				Double mostDouble = new Double(most);
				modifier.setRangemost(mostDouble);
				modifier.setTransform(transform);
				modifier.setType(type);
				modifier.setDiscrete(isDiscrete);
				modifier.setActive(isActive);
				modifier.save();
				if(WellImporter.getMessages() != null)
				{
					// attach the values collected so far to the new modifier
					for(int i = 0; !guard && i < WellImporter.getMessages().size(); i++)
					{
						((ModifierValue)WellImporter.getMessages().get(i)).setModifier(modifier);
						((ModifierValue)WellImporter.getMessages().get(i)).save();
					}
					// Clearing runs even when guard skipped the loop, so the queued values are
					// then dropped without being linked.
					WellImporter.getMessages().clear();
				}
			}
			catch(Exception e) {
				WellImporter.getLogger().log(Level.SEVERE, "", e);
			}
		}
		return element;
	}
}
