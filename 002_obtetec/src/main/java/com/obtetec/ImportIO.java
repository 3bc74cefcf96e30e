package com.obtetec;

import java.io.File;
import java.util.logging.Level;

/**
 * Readies an XML import: clears the importer state left by an earlier import and opens, or
 * creates, the project database beside the XML file (study.xml gives study.h2.db).
 */
public class ImportIO {

	static void prepareImport(File xmlFile) {
		WellImporter.getColumnMap().clear();
		WellImporter.getHeaderMap().clear();
		WellImporter.getIndexMap().clear();
		WellImporter.getNameMap().clear();
		WellImporter.getValueMap().clear();
		WellImporter.getPendingList().clear();
		WellImporter.getSecondaryList().clear();
		WellImporter.getTertiaryList().clear();
		WellImporter.getMessages().clear();
		WellImporter.setIndex(0);
		WellImporter.setCurrentWell(null);
		String name = xmlFile.getName();
		if (name.toLowerCase().endsWith(".xml"))
			name = name.substring(0, name.length() - 4);
		try {
			ProjectIO.openProject(new File(xmlFile.getAbsoluteFile().getParentFile(), name + ".h2.db"));
		} catch (Exception e) {
			WellImporter.getLogger().log(Level.SEVERE, "", e);
		}
	}
}
