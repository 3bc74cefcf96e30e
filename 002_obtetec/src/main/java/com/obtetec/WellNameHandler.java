/*
 * Handles well elements during an XML import. If the element is nested three levels below a
 * WellTable node, it maps the well number to the well name. For each name not seen before, it
 * creates, saves and caches a WellVariable together with its generated id. Save errors are logged,
 * not thrown.
 */
package com.obtetec;

import com.obtetec.data.WellVariable;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

import org.w3c.dom.Node;

public class WellNameHandler implements ElementHandler
{

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.xml.parser.ElementHandler#handleElement(com.ibm.xml.parser.TXElement)
   */
  public synchronized TXElement handleElement(TXElement txe)
  {
    // The element needs at least two ancestors; with fewer, a null parent causes a
    // NullPointerException.
    Node parent = txe.getParentNode().getParentNode()
        .getParentNode();
    String parentName = parent.getNodeName();
    if (parentName.equals("WellTable"))
    {
      String wellName = WellImporter.getAttributeValue(txe, "name");
      String wellNumber = WellImporter.getAttributeValue(txe, "number");
      // A repeated well number replaces the name stored earlier.
      WellImporter.getIndexMap().put(wellNumber, wellName);
      try
      {
        // The name cache limits creation to one WellVariable for each distinct name.
        if (!WellImporter.getNameMap().containsKey(wellName))
        {

          WellVariable wve = WellVariable.createWellVariable();
          wve.setName(wellName);
          wve.save();
          int id = wve.getId();
          WellImporter.getNameMap().put(wellName, new Integer(id));
        }

      }
      catch (Exception e)
      {
        WellImporter.getLogger().log(Level.SEVERE, "", e);
      }
    }

    return null;
  }

}
