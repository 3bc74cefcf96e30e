/*
 * Element handler for the IBM XML parser that takes no action on any element and returns null.
 */
package com.obtetec;

import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

public class IgnoringElementHandler implements ElementHandler
{

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.xml.parser.ElementHandler#handleElement(com.ibm.xml.parser.TXElement)
   */
  public synchronized TXElement handleElement(TXElement txe)
  {
    return null;
  }

}
