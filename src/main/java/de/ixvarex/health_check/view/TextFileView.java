/*
 * Logs a run to results/checkResults.txt under the given path. Banners and added checks go
 * straight to an auto-flushing writer. Success, warning and error results are formatted into
 * separate buffers, and exceptions with their stack traces go into a fourth buffer. endExecution
 * writes the buffers out, grouping results by type whatever order the checks ran in.
 */
package de.ixvarex.health_check.view;

import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.ResultList;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Observable;

/**
 * TextFileView writes the success, warning and error results into a file.
 */
public class TextFileView implements HCView {
	
	/**
	 * Buffers keep text until endExecution writes them.
	 */
	StringBuffer errorBuffer;
	StringBuffer warningBuffer;

	StringBuffer successBuffer;
	StringBuffer exceptionBuffer;
    private PrintWriter writer;
    private String language;

	public TextFileView(String path, String language) throws Exception {
		// The results directory must already exist, otherwise creating the file or the writer
		// throws an IOException.
		File f = new File(path +"/results/checkResults.txt");
		f.createNewFile();
		this.language = language;
		// FileWriter without append truncates an existing file, so each run replaces the previous
		// log; autoflush makes each println reach the file at once.
		writer = new PrintWriter(new FileWriter(f), true);
		errorBuffer = new StringBuffer();
		warningBuffer = new StringBuffer();
		successBuffer = new StringBuffer();
		exceptionBuffer = new StringBuffer();

	}

	@Override
	public void addCheck(Check c) {
		writer.println("A check has been added! Check ID:" + c.getID());
	}

	@Override
	public void showChecks() {
	}

	@Override
	public void showResultList(ResultList list) {

		List<CheckData> resList = list.getResultList();
		// Only the last element is handled, so each notification records one result; an empty list
		// throws IndexOutOfBoundsException.
		printResultListElem(resList.get(resList.size() - 1));
	}

	private void printResultListElem(CheckData check) {
		ResultType res = check.getResult().getResultType();
		// Result types other than these three add nothing to any buffer.
		switch (res) {
		case success:
			printResultListToBuffer(check, successBuffer);
			break;
		case warning:
			printResultListToBuffer(check, warningBuffer);
			break;
		case error:
			printResultListToBuffer(check, errorBuffer);
			break;
		}
	}

	private void printResultListToBuffer(CheckData check, StringBuffer buffer) {
		Result result = check.getResult();
		ResultType resultType = result.getResultType();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");

		buffer.append("Executed check: " + "\nID: " + check.getID() + "\ndescription: "
				+ (language.equalsIgnoreCase("en") ? check.getEn_description() : check.getDe_description()) + "\n"
				+ "duration: " + result.getDuration() + " ms" + "\n" + "start: " + sdf.format(result.getStart()) + "\n"
				+ "end: " + sdf.format(result.getEnd()) + "\n" + "result value: " + result.getResultValue() + "\n"
				+ "result: " + resultType.toString() + "\n");

		// Appends the solution and cause only for non-success results; each entry ends with a
		// blank line.
		printOnWarningOrError(resultType, check, buffer);
		buffer.append("\n");

	}

	private void printOnWarningOrError(ResultType resultType, CheckData check, StringBuffer buffer) {
		if (!resultType.equals(ResultType.success)) {

			// Language rule: "en" in any case selects English, anything else German.
			buffer.append("solution: "
					+ (language.equalsIgnoreCase("en") ? check.getEn_solution() : check.getDe_solution()) + "\n"
					+ "causer:" + "\n" + check.getResult().getCauseResult() + "\n");
		}

	}

	@Override
	public void handleException(Exception e, String message) {
		StringWriter stackTrace = new StringWriter();
		// Renders the stack trace to text so it can be stored in the buffer.
		e.printStackTrace(new PrintWriter(stackTrace));
		exceptionBuffer.append(message + "\n" + stackTrace.toString());

	}
	
	@Override
	public void update(Observable list, Object o) {
		if (o instanceof ResultList) {
			this.showResultList((ResultList) o);
		}
		else if (o instanceof Check) {
			this.addCheck((Check) o);
		}
	}

	@Override
	public void startCheckLoading() {
		writer.println("----------------------Load Checks--------------------");
	}

	@Override
	public void startExecution() {
		writer.println("----------------------Start Execution--------------------");
	}

	@Override
	public void reloadChecks() {
		writer.println("----------------------Reload Checks--------------------");
	}
	
	@Override
	public void startCheckExecution(String id) {
    }

	@Override
	public void endExecution() {
		// Output order is errors, warnings, successes, then exceptions; the buffers are not
		// cleared, so a second call writes everything again.
		writer.println(errorBuffer.toString());
		writer.println(warningBuffer.toString());
		writer.println(successBuffer.toString());
		writer.println(exceptionBuffer.toString());
	}
}
