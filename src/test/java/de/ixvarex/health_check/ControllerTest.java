/*
 * Runs the program end to end through Controller.main with a base folder and a checklist name,
 * captures what it prints via Fixture.console and matches the report. One test also reads the
 * results file, and one reloads the checklist to inspect the kept entries.
 */
package de.ixvarex.health_check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixvarex.health_check.factory.CheckListFactory;
import de.ixvarex.health_check.factory.ConfigFactoryImpl;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.view.CmdView;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.NotLoadableCheck;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Command-line runs through Controller.main.
 */
class ControllerTest {

	@TempDir
	Path dir;

	/**
	 * Matches five consecutive lines without fixing their labels, so it fits any language. These
	 * are the ID, a description line, a duration ending in " ms", then the result value and the
	 * result type after ": ". Pattern.quote keeps the value literal.
	 */
	static void assertResult(String out, String id, String value, String type) {
		assertTrue(Pattern.compile("ID: " + id + "\n[^\n]*\n[^\n]* ms\n[^\n]*: " + Pattern.quote(value) + "\n[^\n]*: "
				+ type + "\n").matcher(out).find(), id + " " + value + " " + type);
	}

	static String run(Path base) throws Exception {
		return Fixture.console(() -> Controller.main(new String[] { base.toString(), "checklist.xml" }));
	}

	@Test
	void commandLineRunOfFileChecksPrintsAndWritesResults() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		for (String f : new String[] { "a.log", "b.log", "c.txt" }) {
			Files.createFile(data.resolve(f));
		}
		// The subfolder counts as an entry, so "*" gives 4, reaching warning 4 under greater,
		// while "?.*" gives 3, reaching error 3 under less.
		Files.createDirectory(data.resolve("sub"));
		Fixture.base(dir, "en", 30000, "jdbc:h2:mem:unused",
				Fixture.fileCheck("all", "count", data, "*", "greater", "4", "9"),
				Fixture.fileCheck("logs", "count", data, ".log", "equal", "2", "9"),
				Fixture.fileCheck("pattern", "count", data, "?.*", "less", "4", "3"),
				Fixture.fileCheck("entry", "exists", data, "c.txt", "equal", "false", "false"),
				Fixture.fileCheck("folder", "exists", data, "", "notEqual", "true", "true"),
				Fixture.fileCheck("missing", "exists", data, "d.txt", "equal", "false", "false"),
				Fixture.fileCheck("nopath", "count", dir.resolve("none"), "*", "greater", "1", "2"));

		String out = run(dir);

		assertResult(out, "all", "4", "warning");
		// ".log" matches a.log and b.log, and 2 equals the warning value under equal.
		assertResult(out, "logs", "2", "warning");
		assertResult(out, "pattern", "3", "error");
		// Exists checks yield true or false. c.txt and the folder itself (empty parameter) exist,
		// which meets neither condition; the missing d.txt gives false, which equals the error
		// value.
		assertResult(out, "entry", "true", "success");
		assertResult(out, "folder", "true", "success");
		assertResult(out, "missing", "false", "error");
		// A check that cannot be evaluated reports failure with 0 ms and gives its message on a
		// second result line.
		assertTrue(out.contains("ID: nopath\ndescription: en nopath\nduration: 0 ms\nresult: failure\n"
				+ "result: The path of check nopath doesn't exist\n"), out);
		assertTrue(out.contains("solution: fix all\n"));
		String file = new String(Files.readAllBytes(dir.resolve("results/checkResults.txt")), StandardCharsets.UTF_8);
		assertTrue(file.contains("ID: pattern\ndescription: en pattern\n"), file);
		assertTrue(file.indexOf("ID: pattern\n") < file.indexOf("ID: all\n"), "errors come before warnings");
		assertTrue(file.indexOf("ID: all\n") < file.indexOf("ID: entry\n"), "warnings come before successes");
	}

	@Test
	void badCheckElementsAreReportedAndKeptWhileTheOthersRun() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		// Counts the still empty data folder: 0 stays below warning 5, so success.
		String good = Fixture.fileCheck("good", "count", data, "*", "greater", "5", "9");
		// The last element repeats good's ID, so it is reported as a duplicate while the first
		// good still runs.
		Fixture.base(dir, "en", 30000, "jdbc:h2:mem:unused", good,
				Fixture.check("type", "NoCheck", "Number", "equal", "1", "2", ""),
				Fixture.check("threshold", "FileCheck", "Numeric", "equal", "1", "2", ""),
				Fixture.check("operator", "FileCheck", "Number", "bigger", "1", "2", ""),
				Fixture.check("number", "FileCheck", "Number", "equal", "1", "x", ""),
				Fixture.fileCheck("execution", "run", data, "*", "equal", "1", "2"),
				Fixture.check("child", "DatabaseCheck", "Number", "equal", "1", "2", "<table>T</table>"), good);

		String out = run(dir);

		assertTrue(out.contains("Wrong check type in check id=\"type\"\n"), out);
		assertTrue(out.contains("Unknown threshold type in check threshold\n"));
		assertTrue(out.contains("Unknown operator type in check operator\n"));
		assertTrue(out.contains("The thresholds of check number are not numbers\n"));
		assertTrue(out.contains("Wrong execution type in check execution\n"));
		assertTrue(out.contains("Check child lacks a required element\n"));
		assertTrue(out.contains("The ID of two checks are identical!: good\n"));
		assertResult(out, "good", "0", "success");

		List<HCView> views = new ArrayList<HCView>();
		views.add(new CmdView("en"));
		// Loading again without main shows each rejected element kept in order after good: eight
		// entries, seven of them NotLoadableCheck.
		List<CheckData> data2 = new CheckListFactory(new ConfigFactoryImpl(dir + "/config"), views)
				.createCheckList(dir.toString(), "checklist.xml").getCheckDataList();
		assertEquals(8, data2.size());
		assertEquals("good", data2.get(0).getID());
		for (CheckData d : data2.subList(1, 8)) {
			assertTrue(d instanceof NotLoadableCheck);
		}
	}

	@Test
	void aChecklistThatCannotBeReadIsReported() throws Exception {
		Fixture.base(dir, "en", 30000, "jdbc:h2:mem:unused");
		// Only an XML declaration and two unclosed tags, so parsing cannot complete.
		Files.write(dir.resolve("config/broken.xml"), "<checks><check>".getBytes(StandardCharsets.UTF_8));

		// An absent checklist name ends in the generic message, unlike the unreadable one.
		String missing = Fixture.console(() -> Controller.main(new String[] { dir.toString(), "none.xml" }));
		String broken = Fixture.console(() -> Controller.main(new String[] { dir.toString(), "broken.xml" }));
		// No base folder at all; this call only has to return without throwing.
		Controller.main(new String[] { dir.resolve("none").toString(), "checklist.xml" });

		assertTrue(missing.contains("Unknown error\n"), missing);
		assertTrue(broken.contains("The checklist XML could not be read\n"), broken);
	}

	@Test
	void germanRunPrintsGermanMessagesAndTexts() throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		// leer counts 0 files; under less, 0 reaches warning 0 but not error -1, so warning.
		Fixture.base(dir, "de", 30000, "jdbc:h2:mem:unused",
				Fixture.fileCheck("leer", "count", data, "*", "less", "0", "-1"),
				Fixture.fileCheck("fehlt", "count", dir.resolve("none"), "*", "less", "0", "-1"));

		String out = run(dir);

		assertTrue(out.contains("Ausgeführter Check:\nID: leer\nBeschreibung: de leer\nDauer: "), out);
		assertTrue(out.contains("Ergebniswert: 0\nErgebnis: warning\n"));
		assertTrue(out.contains("Lösung: behebe leer\n"));
		assertTrue(out.contains("Ergebnis: Der Pfad von Check fehlt existiert nicht\n"));
	}

	@Test
	void withoutArgumentsTheBundledChecklistRuns() throws Exception {
		// Prepares a fixed absolute results folder before the argument-less run of the bundled
		// checklist, whose values only have to be numbers.
		Files.createDirectories(Paths.get("C:/Users/demo_user/Documents/Entwicklung/health_check_tool/results"));

		String out = Fixture.console(() -> Controller.main(new String[0]));

		assertTrue(Pattern.compile("ID: working_folder\n[^\n]*\n[^\n]*\n[^\n]*: \\d+\n[^\n]*: success\n").matcher(out)
				.find(), out);
		assertTrue(Pattern.compile("ID: database_tables\n[^\n]*\n[^\n]*\n[^\n]*: \\d+\n[^\n]*: success\n").matcher(out)
				.find(), out);
	}
}
