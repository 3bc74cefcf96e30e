/*
 * Turns one parsed XML element into a saved EstimatorPoint for a well, creating the named
 * WellVariable on first sight and caching its id in WellImporter's shared name map. The well is
 * found through WellImporter's header map by the element's id, so that well's header must already
 * have been handled.
 */
package com.obtetec;

import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.Well;
import com.obtetec.data.WellVariable;
import com.ibm.xml.parser.ElementHandler;
import com.ibm.xml.parser.TXElement;

import java.util.logging.Level;

public class EstimatorPointElementHandler implements ElementHandler {

    public EstimatorPointElementHandler() {

    }

    /**
     * Elements whose type is not Well are returned untouched; type must be present, because this
     * check sits outside the try.
     */
    public synchronized TXElement handleElement(TXElement element) {
        String id = WellImporter.getAttributeValue(element, "id");

        String type = WellImporter.getAttributeValue(element, "type");
        String pointType = WellImporter.getAttributeValue(element, "pointType");
        String tolerance = WellImporter.getAttributeValue(element, "variance");
        String variable = WellImporter.getAttributeValue(element, "variable");
        String time = WellImporter.getAttributeValue(element, "time");
        String depth = WellImporter.getAttributeValue(element, "depth");
        String bound = WellImporter.getAttributeValue(element, "bound");
        String history = WellImporter.getAttributeValue(element, "history");
        // A history attribute of Yes or No overrides pointType; any other value keeps it.
        if (history != null && history.equals("Yes"))
        	pointType = "History";
        else if (history != null && history.equals("No"))
        	pointType = "Prediction";
        if (type.equals("Well")) {
            try {
                EstimatorPoint point = EstimatorPoint.createEstimatorPoint();
                point.setType(pointType);
                // A missing or non-numeric variance or time throws here; like any failure below,
                // it is logged and the point is not saved.
                point.setTolerance(new Double(tolerance));
                point.setTime(new Double(time));
                int orm = 0;
                boolean b = WellImporter.getNameMap().containsKey(variable);
                if (!b) {
                    WellVariable v = WellVariable.createWellVariable();
                    v.setName(variable);
                    // Saving first gives the variable its id; it stays saved even if a later step
                    // fails.
                    v.save();
                    orm = v.getId();
                    WellImporter.getNameMap().put(variable, new Integer(orm));
                } else {
                    orm = (Integer) WellImporter.getNameMap().get(variable);
                }
                WellVariable v = WellVariable.getWellVariableByORMID(orm);
                point.setVariable(v);
                if (type.equals("Well")) {
                	point.setWell(Well.getWellByORMID(((Integer) WellImporter.getHeaderMap().get(id)).intValue()));
                }
                point.save();
            } catch (Exception e) {
      		  WellImporter.getLogger().log(Level.SEVERE, "", e);
            }
        }
        return element;
    }
}
