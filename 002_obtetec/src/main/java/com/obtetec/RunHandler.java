/*
 * Applies a Run element's attributes to the Run cached in WellImporter's value map under its id,
 * first creating a default scoping Run when the id is new and guard is zero. Status and visibility
 * come from the element only when guard is zero; with guard set the run is hidden. Type and name
 * are overwritten and the run is saved in both cases.
 */
package com.obtetec;

import com.obtetec.data.Run;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class RunHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		boolean guard = ObteTec.guard != 0;
		try
		{
			String visible = WellImporter.getAttributeValue(element, "visible");
			String status = WellImporter.getAttributeValue(element, "status");
			String runType = WellImporter.getAttributeValue(element, "run_type");
			String name = WellImporter.getAttributeValue(element, "name");
			String id = WellImporter.getAttributeValue(element, "id");
			if(!guard && !WellImporter.getValueMap().containsKey(id))
			{
				Run run = Run.createRun();
				run.setName("Run" + id);
				run.setVisible(true);
				run.setStatus("Unknown");
				run.setType("scoping");
				run.setScenario(WellImporter.getBaseScenario());
				run.save();
				WellImporter.getValueMap().put(id, run);
			}
			Run tempRun = (Run)WellImporter.getValueMap().get(id);
			if(!guard)
			{
				tempRun.setStatus(status);
				// Any visible value other than exactly Yes hides the run.
				if(visible.equals("Yes"))
				{
					tempRun.setVisible(true);
				}
				else
				{
					tempRun.setVisible(false);
				}
			}
			else
			{
				tempRun.setVisible(false);
			}
			tempRun.setType(runType);
			tempRun.setName(name);
			tempRun.save();
		}
		catch(Exception e) {
			// Missing attributes or a failed save are logged here, and the handler still returns
			// null.
			WellImporter.getLogger().log(Level.SEVERE, "", e);
		}
		return null;
	}
}
