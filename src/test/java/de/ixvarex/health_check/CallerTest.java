/*
 * Exercises the API without the command line. Each test writes its own base folder through Fixture
 * into a temporary directory, then drives Controller, CheckListFactory, CheckList,
 * ConfigFactoryImpl or probes directly. It asserts on IDs, flags, settings and evaluated outcomes.
 * Database checks count rows of H2's INFORMATION_SCHEMA.USERS, so no tables need to be set up.
 */
package de.ixvarex.health_check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvarex.health_check.exceptions.ConditionException;
import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.exceptions.MonitorException;
import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.factory.CheckFactory;
import de.ixvarex.health_check.factory.CheckListFactory;
import de.ixvarex.health_check.factory.ConfigFactoryImpl;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.interfaces.ConfigFactory;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.CheckList;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.FileCheck;
import de.ixvarex.health_check.model.Probe;
import de.ixvarex.health_check.model.ResultList;
import de.ixvarex.health_check.view.CmdView;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.NotLoadableCheck;
import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ResultType;
import emds.epi.decl.server.health_check.data.ThresholdType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The calls a calling program makes: monitor, loading, list operations, settings and probes.
 */
class CallerTest {

	static final String DB = "jdbc:h2:mem:caller";

	@TempDir
	Path dir;
	Path data;
	List<HCView> views = new ArrayList<HCView>();

	@BeforeEach
	void folder() throws Exception {
		data = Files.createDirectories(dir.resolve("data"));
		Files.createFile(data.resolve("a.txt"));
		views.add(new CmdView("en"));
	}

	String file(String id) {
		// A count check on data with pattern "*", operator greater, warning 5 and error 9; only
		// the ID varies.
		return Fixture.fileCheck(id, "count", data, "*", "greater", "5", "9");
	}

	/**
	 * Each NotLoadableCheck has an empty ID and would vanish from the joined string, so it is
	 * written as "!"; e.g. s7, s8 and a rejected s9 give "s7s8!".
	 */
	static String ids(List<CheckData> list) {
		StringBuilder ids = new StringBuilder();
		for (CheckData d : list) {
			ids.append(d instanceof NotLoadableCheck ? "!" : d.getID());
		}
		return ids.toString();
	}

	/** The IDs of the checks that ran since the last call. */
	static String ran(CheckList list) {
		StringBuilder ids = new StringBuilder();
		for (Check c : list.getList()) {
			// A check counts as run when its own data holds a result; clearing it afterwards lets
			// the next call see only newer runs, and reading getList rather than the copy sees
			// that data.
			if (c.getCheckData().getResult() != null) {
				ids.append(c.getID());
				c.getCheckData().setResult(null);
			}
		}
		return ids.toString();
	}

	@Test
	void monitorRunsRepeatedlyAndRefreshRereadsTheChecklist() throws Exception {
		Fixture.base(dir, "en", 30000, DB, file("f"), Fixture.dbCheck("d", "INFORMATION_SCHEMA.USERS", "", null, "5", "9"));
		Controller monitor = new Controller();
		monitor.loadLListForMonitor(views, "checklist.xml", dir.toString());

		ResultList first = monitor.executeOnMonitor();
		ResultList second = monitor.executeOnMonitor();
		// Rewrites the checklist on disk with g alone; refresh makes the monitor reread it, so the
		// third run lists only g.
		Fixture.checklist(dir, file("g"));
		monitor.refresh();
		ResultList third = monitor.executeOnMonitor();

		assertEquals("fd", ids(first.getResultList()));
		assertEquals(2, second.getNumberOfResults());
		assertEquals("1", second.getResultList().get(1).getResult().getResultValue());
		assertEquals("g", ids(third.getResultList()));
	}

	@Test
	void storedChecksAndClassPathResourcesLoad() throws Exception {
		Fixture.base(dir, "en", 30000, DB);
		HashMap<Integer, InputStream> stored = new HashMap<Integer, InputStream>();
		for (String check : new String[] { file("s7"), file("s8"),
				Fixture.check("s9", "FileCheck", "Number", "bigger", "1", "2", "") }) {
			// Each string starts with <check id="s, so character 12 is the digit: s7 is stored
			// under key 7.
			stored.put(Integer.valueOf(check.substring(12, 13)),
					new ByteArrayInputStream(check.getBytes(StandardCharsets.UTF_8)));
		}

		// The map keys become the sqlIDs, and the check whose key is in the second list, 8, comes
		// back disabled; s9's unknown operator "bigger" yields a NotLoadableCheck in its place.
		List<CheckData> loaded = new CheckListFactory(new ConfigFactoryImpl(dir + "/config"), views)
				.createCheckList(stored, Arrays.asList(8)).getCheckDataList();
		// An empty config path makes the factory use the bundled resources, here
		// checkList_file.xml, both with a given class loader and without.
		CheckListFactory bundled = new CheckListFactory(new ConfigFactoryImpl(""), views);

		assertEquals("s7s8!", ids(loaded));
		assertEquals(7, loaded.get(0).getSqlID());
		assertTrue(loaded.get(0).isEnable());
		assertEquals(8, loaded.get(1).getSqlID());
		assertTrue(!loaded.get(1).isEnable());
		assertEquals("working_folderdatabase_tables",
				ids(bundled.createCheckList("checkList_file.xml", getClass().getClassLoader()).getCheckDataList()));
		assertEquals("working_folderdatabase_tables", ids(bundled.createCheckList("checkList_file.xml").getCheckDataList()));
	}

	@Test
	void listOperationsSelectRunAndEditChecks() throws Exception {
		Fixture.base(dir, "en", 30000, DB, file("a"), file("b"),
				Fixture.dbCheck("d", "INFORMATION_SCHEMA.USERS", "", null, "5", "9"));
		CheckList list = new CheckListFactory(new ConfigFactoryImpl(dir + "/config"), views)
				.createCheckList(dir.toString(), "checklist.xml");
		List<CheckData> copy = list.getCheckDataList();

		list.executeCheckType(CheckType.FileCheck);
		assertEquals("ab", ran(list));
		// Disabling b through an entry of the copy takes effect: "all" then runs a and d only,
		// "databasecheck" runs d, and a right-click still runs the disabled b.
		list.setEnabled(copy.get(1), false);
		list.executeFiteredList(list.getCheckDataList(), "all");
		assertEquals("ad", ran(list));
		list.executeFiteredList(list.getCheckDataList(), "databasecheck");
		assertEquals("d", ran(list));
		list.executeRightClick(copy.subList(1, 2));
		assertEquals("b", ran(list));
		assertThrows(MonitorException.class, () -> list.setEnabled(new NotLoadableCheck("x"), true));

		copy.get(0).setEnable(false);
		assertTrue(list.getList().get(0).getCheckData().isEnable(), "the copy is not the checks' data");
		// compareID rejects the existing ID "a" but accepts "A", so the comparison is
		// case-sensitive.
		assertThrows(ConfigurationException.class, () -> list.compareID("a"));
		list.compareID("A");

		// Gives a the sqlID 5. Adding n with the same sqlID replaces a in place, m with 6 is
		// appended, and deleting b leaves n, d, m.
		list.getList().get(0).getCheckData().setSqlID(5);
		for (String id : new String[] { "n", "m" }) {
			Check c = new FileCheck(id, CheckFactory.createProbeElementBase(ThresholdType.Number, "1", "2",
					OperatorType.greater, id), "en", "de", "count", data.toString(), false, null, "sol", "lsg", "*");
			c.getCheckData().setSqlID(id.equals("n") ? 5 : 6);
			list.addOrReplaceCheck(c);
		}
		list.deleteCheck(copy.get(1));
		assertEquals("ndm", ids(list.getCheckDataList()));
		assertEquals("n", list.getList().get(0).getID());
		assertEquals(3, list.getList().size());
	}

	@Test
	void healthConfigsFromACallerAreUsed() throws Exception {
		Fixture.base(dir, "en", 30000, DB);
		ConfigFactory configs = new ConfigFactoryImpl(dir + "/config");

		// Values set by the caller before setUpConfiguration win over the file's timeout 30000,
		// language en and 2 records.
		configs.setHealthConfigs(5000, "de", 7);
		Configuration config = configs.setUpConfiguration();

		assertEquals(5000, config.getTimeout());
		assertEquals("de", config.getLanguage());
		assertEquals(7, config.getNumberOfRecords());
		assertEquals("de", configs.getLanguage());
		// new String("") is a separate object from the literal, so the empty path is recognised by
		// content; the bundled configuration holds 10 records.
		assertEquals(10, new ConfigFactoryImpl(new String("")).setUpConfiguration().getNumberOfRecords(),
				"an empty path built at run time loads the bundled configuration");
	}

	@Test
	void probesEvaluateTheirConditions() throws Exception {
		Probe greater = CheckFactory.createProbeElementBase(ThresholdType.Number, "5", "10", OperatorType.greater, "p");
		Probe less = CheckFactory.createProbeElementBase(ThresholdType.Number, "5", "2", OperatorType.less, "p");
		Probe bool = CheckFactory.createProbeElementBase(ThresholdType.Boolean, "false", "false", OperatorType.equal, "p");
		Probe text = CheckFactory.createProbeElementBase(ThresholdType.String, "warn", "err", OperatorType.notEqual, "p");

		// greater counts reaching a threshold: with warning 5 and error 10, 4 gives success, 5
		// warning and 10 error; less mirrors this with 5 and 2.
		assertEquals(ResultType.success, greater.evaluateTest(4));
		assertEquals(ResultType.warning, greater.evaluateTest(5));
		assertEquals(ResultType.error, greater.evaluateTest(10));
		assertEquals(ResultType.success, less.evaluateTest(6));
		assertEquals(ResultType.warning, less.evaluateTest(5));
		assertEquals(ResultType.error, less.evaluateTest(2));
		// Both Boolean thresholds are false, so false matches both and error takes precedence,
		// while true matches neither.
		assertEquals(ResultType.error, bool.evaluateTest(false));
		assertEquals(ResultType.success, bool.evaluateTest(true));
		// notEqual flags what differs: "err" differs from warning "warn" but not from error "err",
		// so warning; "warn" differs from "err", so error.
		assertEquals(ResultType.warning, text.evaluateTest("err"));
		assertEquals(ResultType.error, text.evaluateTest("warn"));
		// Operators that do not fit the threshold type are rejected only when evaluated, whereas a
		// non-number threshold is rejected when the probe is created.
		assertThrows(ConditionException.class, () -> CheckFactory
				.createProbeElementBase(ThresholdType.Boolean, "true", "true", OperatorType.greater, "p").evaluateTest(true));
		assertThrows(ConditionException.class, () -> CheckFactory
				.createProbeElementBase(ThresholdType.String, "a", "b", OperatorType.less, "p").evaluateTest("a"));
		assertThrows(XmlContentException.class,
				() -> CheckFactory.createProbeElementBase(ThresholdType.Number, "1", "x", OperatorType.equal, "p"));
	}
}
