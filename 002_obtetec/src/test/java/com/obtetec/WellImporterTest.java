/*
 * Imports XML files through WellImporter.importFile or ImportXmlActivity, and checks with plain
 * SQL what ends up in the H2 database created beside each file. query runs one statement on the
 * session's JDBC connection and returns the first column of the first row; count reads that as a
 * number and values as an array. The cases cover the bundled sample study, a table of 501 series,
 * an empty series, a malformed file whose rows are rolled back, and a missing file. closeProject
 * disposes the persistence manager after each test.
 */
package com.obtetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtetec.data.ObteTecPersistentManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Array;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Import XML as ImportXmlActivity runs it: WellImporter.importFile into the DB beside the XML. */
public class WellImporterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeProject() throws Exception {
		ObteTecPersistentManager.instance().disposePersistentManager();
	}

	private static Object query(final String sql) throws Exception {
		// A one-slot array, because the lambda cannot assign a local variable. Every query here
		// returns exactly one row.
		final Object[] value = new Object[1];
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(connection -> {
			try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
				rs.next();
				value[0] = rs.getObject(1);
			}
		});
		return value[0];
	}

	private static int count(String sql) throws Exception {
		return ((Number) query(sql)).intValue();
	}

	private static Object[] values(String sql) throws Exception {
		Object array = query(sql);
		// Handles both forms an ARRAY column may come back in: a java.sql.Array or a plain
		// Object[].
		return array instanceof Array ? (Object[]) ((Array) array).getArray() : (Object[]) array;
	}

	private File write(String name, String xml) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void sampleStudyFillsTheProjectDatabaseIncludingTheLastSeries() throws Exception {
		File xml = new File(folder.getRoot(), "sample_study.xml");
		Files.copy(getClass().getResourceAsStream("/sample_study.xml"), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
		WellImporter.importFile(xml);

		assertTrue(new File(folder.getRoot(), "sample_study.h2.db").exists());
		// The sample's Base scenario points at /data/SAMPLE.DATA, and its two completed runs are
		// Run1 and Run2.
		assertEquals(1, count("select count(*) from Scenario where name = 'Base' and deck = '/data/SAMPLE.DATA'"));
		assertEquals(2, count("select count(*) from Run where status = 'Complete' and name in ('Run1', 'Run2')"));
		assertEquals(2, count("select count(*) from ModifierValue v join Modifier m on v.Modifierid = m.id where m.name = 'PERMX3'"));
		assertEquals(2, count("select count(*) from Well"));
		assertEquals(3, count("select count(*) from WellVariable"));
		// History series belong to no run, while Result series carry the id of the run they came
		// from.
		assertEquals(4, count("select count(*) from WellResult where type = 'History' and Runid is null"));
		assertEquals(8, count("select count(*) from WellResult where type = 'Result' and Runid is not null"));
		assertEquals(1, count("select count(*) from EstimatorPoint p join Well w on p.Wellid = w.id where w.name = 'P1'"));
		// every series has its values, the last one of the file included; "3 * 200" is stored once with 3 repeats
		assertEquals(12, count("select count(*) from DoubleArray"));
		// The WellResult with the highest id is the last series in the file. Its values are 210,
		// 205 and 198.
		assertArrayEquals(new Object[] {210f, 205f, 198f}, values("select doubleArray from DoubleArray where WellResultid = (select max(id) from WellResult)"));
		// The I1 WWIR history series is the one the comment above refers to: its firstRepeats
		// column holds 3.
		assertEquals(3, count("select d.firstRepeats from DoubleArray d join WellResult r on d.WellResultid = r.id join Well w on r.Wellid = w.id join WellVariable v on r.WellVariableid = v.id where w.name = 'I1' and v.name = 'WWIR' and r.type = 'History'"));
	}

	@Test
	public void seriesPastABatchOf500AreAllStored() throws Exception {
		StringBuilder columns = new StringBuilder();
		StringBuilder series = new StringBuilder();
		// Each of the 501 series holds the single value i, so the 501st lands one past a batch of
		// 500.
		for (int i = 1; i <= 501; i++) {
			columns.append("<Column name=\"V").append(i).append("\" number=\"").append(i).append("\"/>");
			series.append("<Series number=\"").append(i).append("\">").append(i).append("</Series>");
		}
		WellImporter.importFile(write("many.xml", "<Project><Well name=\"P1\" id=\"W1\"><WellTable type=\"History\" run_id=\"\">"
				+ "<Tableheader dim1=\"1\"><Columns>" + columns + "</Columns></Tableheader><Data>" + series
				+ "</Data></WellTable></Well></Project>"));

		assertEquals(501, count("select count(*) from DoubleArray"));
		// The last series, V501, holds 501, so the partial final batch was written too.
		assertArrayEquals(new Object[] {501f}, values("select d.doubleArray from DoubleArray d join WellResult r on d.WellResultid = r.id join WellVariable v on r.WellVariableid = v.id where v.name = 'V501'"));
	}

	@Test
	public void anEmptySeriesIsSkippedAndTheOthersAreStored() throws Exception {
		// Series 1 has no values, while series 2 holds 7.
		WellImporter.importFile(write("empty.xml", "<Project><Well name=\"P1\" id=\"W1\"><WellTable type=\"History\" run_id=\"\">"
				+ "<Tableheader dim1=\"1\"><Columns><Column name=\"V1\" number=\"1\"/><Column name=\"V2\" number=\"2\"/></Columns>"
				+ "</Tableheader><Data><Series number=\"1\"></Series><Series number=\"2\">7</Series></Data></WellTable></Well></Project>"));

		// V2 is stored with its single value even though the series before it was skipped.
		assertArrayEquals(new Object[] {7f}, values("select d.doubleArray from DoubleArray d join WellResult r on d.WellResultid = r.id join WellVariable v on r.WellVariableid = v.id where v.name = 'V2'"));
	}

	@Test
	public void malformedFileIsRolledBack() throws Exception {
		// The Well element is never closed, so parsing fails after the Run element has already
		// been read.
		WellImporter.importFile(write("broken.xml", "<Project><Run id=\"1\" name=\"Run1\" status=\"Complete\" run_type=\"scoping\" visible=\"Yes\"/>"
				+ "<Well name=\"P1\" id=\"W1\"></Project>"));
		// the rolled-back objects are gone from the session too, so nothing flushes them again
		assertEquals(0, ObteTecPersistentManager.instance().getSession().getHibernateSession().getStatistics().getEntityCount());

		// The database file is still created even though none of the rows is kept.
		assertTrue(new File(folder.getRoot(), "broken.h2.db").exists());
		assertEquals(0, count("select count(*) from Scenario"));
		assertEquals(0, count("select count(*) from Run"));
	}

	/** Import XML of a file that cannot be read fails and leaves the project closed. */
	@Test
	public void anUnreadableFileLeavesTheProjectClosed() throws Exception {
		ObteTec app = new ObteTec();
		// The file does not exist, so the activity cannot read it.
		app.getActivityManager().run(new ImportXmlActivity(new File(folder.getRoot(), "missing.xml")));
		// Polls every 20 ms with no time limit, until the activity has finished.
		while (app.getActivityManager().getActivityCount() > 0) {
			Thread.sleep(20);
		}
		assertFalse(app.getProjectOpen());
	}
}
