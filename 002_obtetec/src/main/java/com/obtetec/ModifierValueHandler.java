/*
 * Builds a ModifierValue from the value attribute, links it to the Run cached in WellImporter's
 * value map for run_id, creating and saving a default scoping Run the first time that id appears,
 * and queues it in the messages list for ModifierHandler to bind and save.
 */
package com.obtetec;

import com.obtetec.data.ModifierValue;
import com.obtetec.data.Run;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class ModifierValueHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		String value = WellImporter.getAttributeValue(element, "value");
		String runId = WellImporter.getAttributeValue(element, "run_id");
		try
		{
			ModifierValue modifierValue = ModifierValue.createModifierValue();
			Double valueDouble = new Double(value);
			modifierValue.setValue(valueDouble);
			// The guard check comes after parsing, so a bad value is still logged even when
			// nothing is queued.
			if(ObteTec.guard != 0)
			{
				return null;
			}
			if(!WellImporter.getValueMap().containsKey(runId))
			{
				Run run = Run.createRun();
				run.setName("Run" + runId);
				run.setVisible(true);
				run.setStatus("Unknown");
				run.setType("scoping");
				run.setScenario(WellImporter.getBaseScenario());
				run.save();
				WellImporter.getValueMap().put(runId, run);
			}
			modifierValue.setRun((Run)WellImporter.getValueMap().get(runId));
			WellImporter.getMessages().add(modifierValue);
		}
		catch(Exception e) {
			WellImporter.getLogger().log(Level.SEVERE, "", e);
		}
		return null;
	}
}
