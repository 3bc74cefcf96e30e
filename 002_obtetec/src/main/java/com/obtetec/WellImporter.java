/*
 * Imports an XML well data file into the persistent store and keeps the import's working state in
 * static fields. importFile opens a transaction, saves a scenario named Base, registers one
 * element handler per tag name on an IBM XML parser and streams the file through it. Parse errors
 * roll the transaction back and end the import. Otherwise it commits, writes the pending,
 * secondary and tertiary lists through a batch writer on the Hibernate connection and recalculates
 * history values. The static maps, lists, well, index and scenario are exposed to the package
 * through accessors.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Scenario;
import com.obtetec.data.Well;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXAttribute;
import com.ibm.xml.parser.TXElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WellImporter extends TXElement implements Serializable {
	public static int errorCount = 0;
	public static String parserPackageName = "com.ibm.xml.parser";
	public static int bufferSize = 8 * 1024;
	private static BufferedWriter logWriter = null;
	private static String currentFileName = null;
	private static int currentIndex = 0;
	private static int counter = 0;
	private static int savedIndex = 0;
	private static HashMap indexMap = new HashMap();
	private static HashMap nameMap = new HashMap();
	private static HashMap valueMap = new HashMap();
	private static HashMap columnMap = new HashMap();
	private static HashMap headerMap = new HashMap();
	public static Connection connection = null;
	private static PreparedStatement updateStatement = null;
	private static PreparedStatement insertStatement = null;
	private static ArrayList cellList = new ArrayList();
	private static ArrayList pendingList = new ArrayList();
	private static ArrayList secondaryList = new ArrayList();
	private static ArrayList tertiaryList = new ArrayList();
	private static Well currentWell;
	private static Vector messages = new Vector();
	private static Scenario baseScenario;

	private static final Logger logger = Logger.getLogger("ObteTec");

	/**
	 * Appends one entry to each of y, z and x, keeping the three lists parallel: the result id, a
	 * repeat count and the parsed values. Tokens are whitespace-separated floats, and any token
	 * that cannot be parsed becomes NaN. A count, a lone * token and a value expand to count
	 * copies. Example with numChars 3: for "1 2 * 7", 1 is stored, 2 is read, then * overwrites
	 * the 2 with two 7s, giving [1, 7, 7] with count 1.
	 */
	private static void parseFloatValues(String values, int numChars, int wellResultId, ArrayList x, ArrayList y, ArrayList z) {
		Float value = 0f;
		Float[] values2 = null;
		int repetitions = 1;
		try {
			// Empty text or zero expected values records the id with count 0 and an empty array.
			if (numChars == 0 || values.length() == 0) {
				y.add(wellResultId);
				z.add(0);
				x.add(new Float[0]);
				return;
			}
			int i = 0;
			values2 = new Float[numChars];
			StringTokenizer tokenizer = new StringTokenizer(values);
			while (tokenizer.hasMoreTokens()) {
				String value2 = tokenizer.nextToken();
				try {
					value = Float.valueOf(value2);
					values2[i++] = value;
				}
				catch (NumberFormatException e) {
					// "count * value" repeats a value; any other unparsable token becomes NaN
					if (!value2.equals("*")) {
						values2[i++] = Float.NaN;
						continue;
					}
					String nrv = tokenizer.nextToken();
					try {
						value = Float.valueOf(nrv);
					}
					catch (NumberFormatException e2) {
						value = Float.NaN;
					}
					i--;
					// The count is the token stored just before the *, so i-- steps back over it;
					// adding 0.1 keeps a value such as 2.9999 from truncating to 2.
					int count = (int) (values2[i].floatValue() + 0.1);
					if (i == 0) {
						// a leading repeat is stored once, its count goes to z
						repetitions = count;
						// When the leading repeat covers every expected value, a one-element array
						// stands for the whole row and the rest of the text is not read.
						if (repetitions == numChars) {
							values2 = new Float[1];
							values2[0] = value;
							y.add(wellResultId);
							z.add(repetitions);
							x.add(values2);
							return;
						}
						// Example, numChars 5 and "3 * 1.5 2 4": the array shrinks to 5 - 3 + 1 =
						// 3 slots, 1.5 takes slot 0, and 2 and 4 follow, giving [1.5, 2, 4] with
						// count 3.
						values2 = new Float[numChars - repetitions + 1];
						values2[i++] = value;
						continue;
					}
					for (int j = 0; j < count; j++) values2[i++] = value;
					continue;
				}
			}
			y.add(wellResultId);
			z.add(repetitions);
			x.add(values2);
		}
		catch (NumberFormatException e) {
            throw e;
		}
	}

	/**
	 * The five paths are joined with single spaces into one string for the result file processor,
	 * which is given no list.
	 */
	public static void runImport(String filePath, File resultFile, File curvePath, File relPermPath, File pcPath) {
		String fileName = filePath + " " + resultFile.getPath() + " " + curvePath.getPath() +
						  " " + relPermPath.getPath() +
						  " " + pcPath.getPath();
		ResultFileProcessor process = new ResultFileProcessor(fileName, null);
		process.process((ArrayList) null);
	}

	public static void importFile(File dialog) throws IOException {
		ImportIO.prepareImport(dialog);
		// Local aliases of the shared static lists; the batch writer receives them as secondary,
		// tertiary, pending, the same order as y, z, x in parseFloatValues.
		ArrayList x = pendingList;
		ArrayList y = secondaryList;
		ArrayList z = tertiaryList;
		try {
			try {
			    ObteTecPersistentManager.instance().getSession().beginTransaction();
				baseScenario = Scenario.createScenario();
				baseScenario.setName("Base");
				baseScenario.save();
				Parser p = new Parser("com.ibm.xml.parser", null, null);
				p.addElementHandler(new WellHandler(), "Well");
				p.addElementHandler(new DimensionHandler(), "Tableheader");
				p.addElementHandler(new WellNameHandler(), "Column");
				p.addElementHandler(new WellResultHandler(), "Series");
				// One ModifierHandler instance serves all four modifier tag names.
				ModifierHandler modifierHandler = new ModifierHandler();
				p.addElementHandler(modifierHandler, "CellModifier");
				p.addElementHandler(modifierHandler, "FaultModifier");
				p.addElementHandler(modifierHandler, "UserModifier");
				p.addElementHandler(modifierHandler, "CoreyModifier");
				p.addElementHandler(new ModifierValueHandler(), "ModifierValue");
				p.addElementHandler(new EstimatorPointElementHandler(), "Match");
				p.addElementHandler(new RunHandler(), "Run");
				p.addElementHandler(new SkippingElementHandler(), "Data");
				p.addElementHandler(new IgnoringElementHandler(), "DataBlock");
				p.addElementHandler(new DeckFileHandler(), "Property");
				BufferedReader buf = new BufferedReader(new FileReader(dialog));
				try {
					p.readStream(buf);
				} finally {
					buf.close();
				}
                // On parser errors the Base scenario and the rest of the transaction are rolled
                // back, and neither the batch write nor the history recalculation runs.
                if (p.getNumberOfErrors() > 0) {
                    ObteTecPersistentManager.instance().getSession().getTransaction().rollback();
                    return;
                } else {
                    ObteTecPersistentManager.instance().getSession().getTransaction().commit();
                }
				// Runs only after a successful commit.
				DoubleArrayBatchWriter work = new DoubleArrayBatchWriter(y, z, x);
				ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(work);
				EstimatorDataStore.recalculateHistoryValues("All");
			} catch (Throwable ex) {
				// Any failure disposes the persistent manager and is passed on; the outer catch
				// logs it, or a failure of the disposal, and passes that on to the caller.
				ObteTecPersistentManager.instance().disposePersistentManager();
				throw ex;
			}
		} catch (Throwable ex1) {
			logger.log(Level.SEVERE, "", ex1);
			throw ex1;
		}
	}

	/**
	 * Returns the value of the first attribute with exactly this name, or an empty string when
	 * none matches, so callers see an absent attribute and an empty one alike.
	 */
	private static String findAttributeValue(TXElement element, String name) {
		TXAttribute[] attr = element.getAttributeArray();
		for (int i = 0; i < attr.length; i++) {
			if (attr[i].getName().equals(name)) return attr[i].getValue();
		}
		return "";
	}

	static String getAttributeValue(TXElement element, String name) {
		return WellImporter.findAttributeValue(element, name);
	}

	/**
	 * Stores and returns the new index, so a caller can assign and use it in one expression.
	 */
	static int setIndex(int aCount) {
		return currentIndex = aCount;
	}

	static HashMap getColumnMap() {
		return WellImporter.columnMap;
	}

	static Well setCurrentWell(Well well) {
		return WellImporter.currentWell = well;
	}

	static Well getCurrentWell() {
		return WellImporter.currentWell;
	}

	static HashMap getHeaderMap() {
		return WellImporter.headerMap;
	}

	static HashMap getIndexMap() {
		return WellImporter.indexMap;
	}

	static HashMap getNameMap() {
		return WellImporter.nameMap;
	}

	static HashMap getValueMap() {
		return WellImporter.valueMap;
	}

	static Scenario getBaseScenario() {
		return WellImporter.baseScenario;
	}

	static int getIndex() {
		return WellImporter.currentIndex;
	}

	static ArrayList getPendingList() {
		return WellImporter.pendingList;
	}

	static ArrayList getSecondaryList() {
		return WellImporter.secondaryList;
	}

	static ArrayList getTertiaryList() {
		return WellImporter.tertiaryList;
	}

	static void parseValues(String chars, int variable, int wellResult, ArrayList x, ArrayList y, ArrayList z) {
		parseFloatValues(chars, variable, wellResult, x, y, z);
	}

	static Logger getLogger() {
		return WellImporter.logger;
	}

	static Vector getMessages() {
		return WellImporter.messages;
	}
}
