/*
 * Produces the XML a run reads. base writes both settings files with an H2 driver, one-day process
 * cleanup and 2 causer rows. check and its helpers compose check elements from strings, and
 * console swaps System.out for a buffer around a call.
 */
package de.ixvarex.health_check;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a base folder (config/ with both settings files and a checklist, results/) and runs code
 * with the console captured.
 */
final class Fixture {

	/**
	 * Like Runnable but allowed to throw, so Controller.main calls can be passed in directly.
	 */
	interface Run {
		void run() throws Exception;
	}

	static Path base(Path dir, String language, int timeout, String dbUrl, String... checks) throws IOException {
		Files.createDirectories(dir.resolve("config"));
		Files.createDirectories(dir.resolve("results"));
		write(dir.resolve("config/orchestra_configuration_health.xml"), "<orchestra_configuration><db_url>" + dbUrl
				+ "</db_url><db_driver>org.h2.Driver</db_driver><db_user>sa</db_user><db_password></db_password>"
				+ "<process_cleanup>86400000</process_cleanup><process_limit>10</process_limit>"
				+ "<message_cleanup>0</message_cleanup><message_limit>10</message_limit>"
				+ "<system_cleanup>0</system_cleanup></orchestra_configuration>");
		write(dir.resolve("config/health_check_configuration.xml"), "<health_check_configuration><number_of_records>2"
				+ "</number_of_records><timeout>" + timeout + "</timeout><language>" + language
				+ "</language></health_check_configuration>");
		checklist(dir, checks);
		return dir;
	}

	static void checklist(Path base, String... checks) throws IOException {
		// Joins the elements without separators and overwrites the file; with no checks it writes
		// an empty checks element.
		write(base.resolve("config/checklist.xml"), "<checks>" + String.join("", checks) + "</checks>");
	}

	/** A check element; body holds the type's own children. */
	static String check(String id, String type, String thresholdType, String operator, String warning, String error,
			String body) {
		// Values go in unescaped, so callers escape XML themselves, as DatabaseCheckTest does with
		// &lt;.
		return "<check id=\"" + id + "\" type=\"" + type + "\"><thresholdType>" + thresholdType
				+ "</thresholdType><operator>" + operator + "</operator><warning>" + warning + "</warning><error>"
				+ error + "</error><en_description>en " + id + "</en_description><de_description>de " + id
				+ "</de_description><en_solution>fix " + id + "</en_solution><de_solution>behebe " + id
				+ "</de_solution>" + body + "</check>";
	}

	static String fileCheck(String id, String executionType, Path path, String parameter, String operator,
			String warning, String error) {
		// count checks get Number thresholds and any other execution type Boolean; writeable is
		// always true.
		return check(id, "FileCheck", executionType.equals("count") ? "Number" : "Boolean", operator, warning, error,
				"<executionType>" + executionType + "</executionType><path>" + path + "</path><checkParameter>"
						+ parameter + "</checkParameter><writeable>true</writeable>");
	}

	static String dbCheck(String id, String table, String condition, String causer, String warning, String error) {
		// Always a Number threshold with operator greater and category c; the causer element is
		// left out when causer is null.
		return check(id, "DatabaseCheck", "Number", "greater", warning, error, "<category>c</category><table>" + table
				+ "</table><condition>" + condition + "</condition>"
				+ (causer == null ? "" : "<causer>" + causer + "</causer>"));
	}

	/** Runs the code and returns what it printed. */
	static String console(Run run) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush and UTF-8, so German output such as "Lösung" decodes intact below.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run.run();
		} finally {
			// Restored in finally, so a call that throws doesn't leave later tests writing into
			// the buffer.
			System.setOut(old);
		}
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Echoes the captured text to the real console so it still appears in the test log; if the
		// call throws, nothing is echoed.
		old.print(printed);
		return printed;
	}

	static void write(Path file, String text) throws IOException {
		Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text).getBytes(StandardCharsets.UTF_8));
	}

	private Fixture() {
	}
}
