/*
 * Stores the numeric text of a variable element found two levels under a WellTable of type Result
 * or History. It makes sure the owning well exists and, for results, the run, then saves a
 * WellResult linking variable, well and type and hands the text to WellImporter.parseValues with
 * the result id and three shared lists. The variable number maps to a name code through the index
 * map and to a WellVariable id through the name map. When the secondary list size is a multiple of
 * 500, DoubleArrayBatchWriter writes the lists through the Hibernate session between transactions.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Well;
import com.obtetec.data.WellResult;
import com.obtetec.data.WellVariable;
import com.ibm.xml.parser.Child;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

import org.w3c.dom.Node;

public class WellResultHandler implements ElementHandler
{
	public synchronized TXElement handleElement(TXElement element)
	{
		boolean guard = ObteTec.guard != 0;
		Child childNode = (Child)element.getFirstChild();
		// Elements without child text are ignored.
		if(childNode == null)
		{
			return null;
		}
		String text = childNode.getText().trim();
		try {
			// A missing parent or grandparent makes this throw; the Throwable catch below logs it.
			Node grandParent = element.getParentNode().getParentNode();
			if(!guard && grandParent.getNodeName().equals("WellTable"))
			{
				String histValue = WellImporter.getAttributeValue((TXElement)grandParent, "type");
				// only result and history tables are stored
				if(histValue.equals("Result") || histValue.equals("History"))
				{
					String runId = WellImporter.getAttributeValue((TXElement)grandParent, "run_id");
					Node wellNode;
					Node tempAll = grandParent.getParentNode();
					// Inside a WellGroupTableSection the well element is one level further up than
					// in the plain layout.
					if(tempAll.getNodeName().equals("WellGroupTableSection"))
					{
						wellNode = grandParent.getParentNode().getParentNode();
					}
					else
					{
						wellNode = tempAll;
					}
					String wellName = WellImporter.getAttributeValue((TXElement)wellNode, "name");
					String wellCode = WellImporter.getAttributeValue((TXElement)wellNode, "id");
					// A well first seen here is created and registered the same way WellHandler
					// does it.
					if(!WellImporter.getColumnMap().containsKey(wellName))
					{
						WellImporter.setCurrentWell(Well.createWell());
						WellImporter.getCurrentWell().setName(wellName);
						WellImporter.getCurrentWell().save();
						int well_id = WellImporter.getCurrentWell().getId();
						WellImporter.getColumnMap().put(wellName, new Integer(well_id));
						WellImporter.getHeaderMap().put(wellCode, new Integer(well_id));
					}
					String varNumber = WellImporter.getAttributeValue(element, "number");
					String varNameCode = (String)WellImporter.getIndexMap().get(varNumber);
					WellResult wellResult = WellResult.createWellResult();
					int variable_id = ((Integer)WellImporter.getNameMap().get(varNameCode)).intValue();
					WellVariable wellVar = WellVariable.getWellVariableByORMID(variable_id);
					wellResult.setVariable(wellVar);
					wellResult.setWell(WellImporter.getCurrentWell());
					wellResult.setType(histValue);
					// History results get no run; only Result tables create or reuse the run for
					// run_id.
					if(histValue.equals("Result"))
					{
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
						wellResult.setRun((Run)WellImporter.getValueMap().get(runId));
					}
					wellResult.save();
					int result_id = wellResult.getId();
					WellImporter.parseValues(
						text,
						WellImporter.getIndex(),
						result_id,
						WellImporter.getPendingList(),
						WellImporter.getSecondaryList(),
						WellImporter.getTertiaryList()
					);
					// write the collected values in batches of 500
					if(WellImporter.getSecondaryList().size()%500 == 0)
					{
						// Committing first ends the transaction holding the saved records before
						// the writer runs through Session.doWork. For example, sizes 499 and 501
						// skip this block and 500 enters it; an empty list, with size 0, enters it
						// too.
						ObteTecPersistentManager.instance().getSession().getTransaction().commit();
						DoubleArrayBatchWriter dabw = new DoubleArrayBatchWriter(
							WellImporter.getSecondaryList(),
							WellImporter.getTertiaryList(),
							WellImporter.getPendingList()
						);
						try {
							ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(dabw);
						} finally {
							// The finally opens a new transaction even when the batch write fails,
							// so later save calls still have one.
							ObteTecPersistentManager.instance().getSession().beginTransaction();
						}
					}
				}
			}
			// Runs for every element that reaches this point, including those skipped by guard or
			// table type; an exception earlier leaves the child in place.
			element.removeChild(childNode);
		} catch (Throwable e) {
			WellImporter.getLogger().log(Level.SEVERE, "", e);
		}
		return null;
	}
}
