/*
 * Tests database checks against a shared in-memory H2 database. Each test fills ORDERS before and
 * drops all objects after. Checks run either through Controller.main or through a CheckList built
 * by load. The SLEEP alias lets a condition stall on each row for the duration and timeout tests,
 * and the paging test needs no database.
 */
package de.ixvarex.health_check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvarex.health_check.factory.CheckListFactory;
import de.ixvarex.health_check.factory.ConfigFactoryImpl;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.CheckList;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.ProgrammContext;
import de.ixvarex.health_check.util.DB2QueryHandler;
import de.ixvarex.health_check.util.MSSQL2012QueryHandler;
import de.ixvarex.health_check.util.MSSQL20xxQueryHandler;
import de.ixvarex.health_check.util.MySQLPagedQueryHandler;
import de.ixvarex.health_check.util.OraclePaginationHandler;
import de.ixvarex.health_check.util.StandardPagedQueryHandler;
import de.ixvarex.health_check.view.CmdView;

import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Database checks against an in-memory H2 database of orders, created 2 days, 5 days and 1 hour
 * ago; the fixture's processCleanup is one day.
 */
class DatabaseCheckTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM ends, even while no
	 * connection is open.
	 */
	static final String URL = "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1";

	@TempDir
	Path dir;
	Connection db;

	@BeforeEach
	void fill() throws Exception {
		db = DriverManager.getConnection(URL, "sa", "");
		// Rows 1 and 2 are OPEN and 2 and 5 days old, and row 3 is DONE and 1 hour old; SLEEP maps
		// to Thread.sleep.
		sql("CREATE TABLE ORDERS(ID INT, STATUS VARCHAR(10), CREATED TIMESTAMP)",
				"INSERT INTO ORDERS VALUES (1, 'OPEN', LOCALTIMESTAMP - INTERVAL '2' DAY), "
						+ "(2, 'OPEN', LOCALTIMESTAMP - INTERVAL '5' DAY), (3, 'DONE', LOCALTIMESTAMP - INTERVAL '1' HOUR)",
				"CREATE ALIAS SLEEP FOR 'java.lang.Thread.sleep'");
	}

	@AfterEach
	void drop() throws Exception {
		// The database outlives the connection, so without this the next test's CREATE TABLE would
		// meet the existing table.
		sql("DROP ALL OBJECTS");
		db.close();
	}

	void sql(String... statements) throws Exception {
		try (Statement s = db.createStatement()) {
			for (String st : statements) {
				s.execute(st);
			}
		}
	}

	CheckList load(String... checks) throws Exception {
		Fixture.base(dir, "en", 30000, URL, checks);
		List<HCView> views = new ArrayList<HCView>();
		views.add(new CmdView("en"));
		return new CheckListFactory(new ConfigFactoryImpl(dir + "/config"), views).createCheckList(dir.toString(),
				"checklist.xml");
	}

	static Result first(CheckList list) throws Exception {
		return list.execute().getResultList().get(0).getResult();
	}

	@Test
	void countCrossesWarningAndErrorAndCarriesTheCauseResult() throws Exception {
		// Two OPEN rows reach warning 2 under greater; after two more rows are added, 4 reaches
		// error 4.
		Fixture.base(dir, "en", 30000, URL, Fixture.dbCheck("open", "ORDERS", "STATUS = 'OPEN'",
				"select ID, STATUS from ORDERS where STATUS = 'OPEN' order by ID", "2", "4"));

		String warning = ControllerTest.run(dir);
		sql("INSERT INTO ORDERS VALUES (4, 'OPEN', LOCALTIMESTAMP), (5, 'OPEN', LOCALTIMESTAMP)");
		String error = ControllerTest.run(dir);

		ControllerTest.assertResult(warning, "open", "2", "warning");
		assertTrue(warning.contains("causer:\nID\tSTATUS\t\n1\tOPEN\t\n2\tOPEN\t\n\n"), warning);
		ControllerTest.assertResult(error, "open", "4", "error");
		// The causer output ends after 2 rows, the number_of_records from Fixture, so the later
		// open rows 4 and 5 don't appear.
		assertTrue(error.contains("causer:\nID\tSTATUS\t\n1\tOPEN\t\n2\tOPEN\t\n\n"), "number_of_records rows");
	}

	@Test
	void placeholdersTakeTheCurrentValuesOnEveryRun() throws Exception {
		// &lt; escapes < inside the XML. %(processCleanup) follows the current setting on every
		// run: with one day, rows 1 and 2 match, giving "2".
		CheckList list = load(Fixture.dbCheck("old", "ORDERS", "CREATED &lt; %(processCleanup)",
				"select ID from ORDERS where CREATED &lt; %(processCleanup)", "1", "9"));

		Result oneDay = first(list);
		// Replaces the configuration in the shared context; its first argument, 3 * 86400000 =
		// 259200000 ms, moves the cutoff to three days, leaving only row 2 in the same list's next
		// run.
		ProgrammContext.getContext().setConfig(new Configuration(3 * 86400000, "", 0, "", 2, "en", 0, 30000));
		Result threeDays = first(list);

		assertEquals("2", oneDay.getResultValue());
		assertEquals("1", threeDays.getResultValue());
		assertEquals("ID\t\n2\t\n", threeDays.getCauseResult());
	}

	@Test
	void checkWithoutCauserRunsAndGivesItsDurationInMilliseconds() throws Exception {
		// The condition holds for every row, as the count 3 shows, and sleeps 300 ms on each; 3
		// against warning 1 and error 9 is a warning.
		CheckList list = load(Fixture.dbCheck("slow", "ORDERS", "SLEEP(300) IS NULL", null, "1", "9"));

		Result result = first(list);

		assertEquals(ResultType.warning, result.getResultType());
		assertEquals("3", result.getResultValue());
		assertTrue(result.getDuration() >= 900, "three rows sleep 300 ms each: " + result.getDuration());
	}

	@Test
	void checkPastTheTimeoutFailsAndTheNextStillRuns() throws Exception {
		// Timeout 1000 ms: slow stalls 2500 ms on row 1 and ends with a timeout. next, counting
		// all 3 rows, and last, counting row 2, still finish below warning 5.
		Fixture.base(dir, "en", 1000, URL,
				Fixture.dbCheck("slow", "ORDERS", "ID = 1 and SLEEP(2500) IS NULL", null, "5", "9"),
				Fixture.dbCheck("next", "ORDERS", "", null, "5", "9"),
				Fixture.dbCheck("last", "ORDERS", "ID = 2", null, "5", "9"));

		String out = ControllerTest.run(dir);

		assertTrue(out.contains("A timeout occurred in check slow\n"), out);
		assertTrue(out.contains("ID: slow\ndescription: en slow\n"));
		assertTrue(out.contains("result: failure\nresult: A timeout occurred in check slow\n"), out);
		ControllerTest.assertResult(out, "next", "3", "success");
		ControllerTest.assertResult(out, "last", "1", "success");
	}

	@Test
	void pagingHandlersWriteTheNativeQuery() {
		// getNativeQuery takes the query, the rows to skip and the page size: skip 20 and size 10
		// give rows 21 to 30. Each dialect writes this as LIMIT, OFFSET/FETCH, a numbered subquery
		// or ROWNUM bounds.
		String q = "select ID from ORDERS order by ID";
		assertEquals(q + " LIMIT 20, 10", new MySQLPagedQueryHandler().getNativeQuery(q, 20, 10));
		// With nothing to skip, both SQL Server handlers write TOP and DB2 writes FETCH FIRST
		// instead of a numbered subquery.
		assertEquals("select TOP 10  ID from ORDERS order by ID", new MSSQL2012QueryHandler().getNativeQuery(q, 0, 10));
		assertEquals(q + " OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", new MSSQL2012QueryHandler().getNativeQuery(q, 20, 10));
		assertEquals("select TOP 10  ID from ORDERS order by ID", new MSSQL20xxQueryHandler().getNativeQuery(q, 0, 10));
		assertEquals("select  ID  from (SELECT  ROW_NUMBER() OVER(order by ID) as __ROW__,   ID from ORDERS ) AS "
				+ "__PAGED_QUERY__ where __ROW__ > 20 and __ROW__ <= 30", new MSSQL20xxQueryHandler().getNativeQuery(q, 20, 10));
		assertEquals("select COUNT(*) from ORDERS FETCH FIRST 5 ROWS ONLY",
				new DB2QueryHandler().getNativeQuery("select COUNT(*) from ORDERS", 0, 5));
		assertEquals("select  ID  from (SELECT  ROWNUMBER() OVER(order by ID) as \"__ROW__\",   ID from ORDERS ) AS "
				+ "\"__PAGED_QUERY__\" where \"__ROW__\" > 20 and \"__ROW__\" <= 30", new DB2QueryHandler().getNativeQuery(q, 20, 10));
		assertEquals("SELECT tab1__.*, ROWNUM AS ROWNUM__ FROM ( " + q + ") tab1__ WHERE ROWNUM <= 10",
				new OraclePaginationHandler().getNativeQuery(q, 0, 10));
		assertEquals("SELECT tab2__.* FROM (SELECT tab1__.*, ROWNUM AS ROWNUM__ FROM ( " + q + ") tab1__ WHERE ROWNUM <= 30)"
				+ "  tab2__ WHERE ROWNUM__ > 20", new OraclePaginationHandler().getNativeQuery(q, 20, 10));
		// The standard handler returns the query unchanged, without paging.
		assertEquals(q, new StandardPagedQueryHandler().getNativeQuery(q, 20, 10));
	}
}
