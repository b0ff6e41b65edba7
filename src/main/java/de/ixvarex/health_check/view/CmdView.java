/*
 * Prints loading and execution progress and each reported check result to standard output, using
 * localized labels. update routes notifications by argument type: a ResultList shows its last
 * entry, and a Check announces the added check. A failure result gets a short block with the
 * exception message. Any other non-success result adds times, the solution and the cause after the
 * common block.
 */
package de.ixvarex.health_check.view;

import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.ResultList;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Observable;

/**
 * CmdView is the simplest view and prints the Checks and their results to the command line.
 */
public class CmdView implements HCView {
	/**
	 * "en" in any letter case selects the English description and solution; any other value
	 * selects the German ones; null makes equalsIgnoreCase throw.
	 */
	String language;

	public CmdView(String language) {
		super();
		this.language = language;
	}

	@Override
	public void addCheck(Check c) {
		System.out.println(LocalizedStringRepository.get("description.A_check_has_been_added") + c.getID());
	}

	@Override
	public void showChecks() {
	}

	@Override
	public void showResultList(ResultList list) {

		List<CheckData> resList = list.getResultList();
		// Only the last element is printed, so each call reports one result; an empty list makes
		// get(-1) throw IndexOutOfBoundsException.
		printResultListElem(resList.get(resList.size() - 1));
	}

	private void printResultListElem(CheckData check) {
		Result result = check.getResult();
		ResultType resultType = result.getResultType();
		// Returns early, so a failure never reaches the start/end, solution and cause output.
		if (resultType == ResultType.failure) {
			printFailure(check);
			return;
		}
		System.out.print(LocalizedStringRepository.get("description.Executed_check") + "\nID: " + check.getID()
				+ "\n" + LocalizedStringRepository.get("description.ndescription_")
				+ (language.equalsIgnoreCase("en") ? check.getEn_description() : check.getDe_description()) + "\n"
				+ LocalizedStringRepository.get("description.nduration_") + result.getDuration() + " ms" + "\n"
				+ LocalizedStringRepository.get("description.nresult_value_") + result.getResultValue() + "\n"
				+ LocalizedStringRepository.get("description.nresult_") + resultType.toString() + "\n");

		// The solution text is chosen by the same language rule and printed only for non-success
		// results.
		printOnWarningOrError(resultType, result,
				language.equalsIgnoreCase("en") ? check.getEn_solution() : check.getDe_solution());
		System.out.println("\n");
	}

	private void printFailure(CheckData check) {
		// Prints the exception message where other results show the result value, under the same
		// result label.
		System.out.print(LocalizedStringRepository.get("description.Executed_check") + "\nID: " + check.getID()
				+ "\n" + LocalizedStringRepository.get("description.ndescription_")
				+ (language.equalsIgnoreCase("en") ? check.getEn_description() : check.getDe_description()) + "\n"
				+ LocalizedStringRepository.get("description.nduration_") + check.getResult().getDuration() + " ms"
				+ "\n" + LocalizedStringRepository.get("description.nresult_") + ResultType.failure.toString() + "\n"
				+ LocalizedStringRepository.get("description.nresult_") + check.getResult().getExceptionMessage()
				+ "\n\n");
	}

	private void printOnWarningOrError(ResultType resultType, Result result, String solution) {
		// Covers warning, error and any other non-success type that gets here.
		if (!resultType.equals(ResultType.success)) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
			System.out.println(LocalizedStringRepository.get("description.start") + sdf.format(result.getStart())
					+ " ms \n" + LocalizedStringRepository.get("description.end") + sdf.format(result.getEnd())
					+ " ms\n" + LocalizedStringRepository.get("description.solution") + solution + "\n"
					+ LocalizedStringRepository.get("description.causer") + "\n" + result.getCauseResult() + "\n");
		}
	}

	@Override
	public void handleException(Exception e, String message) {
		// Only the message text is printed; the exception itself is not shown.
		System.out.println(message);
	}

	@Override
	public void update(Observable list, Object o) {
		// Notifications of any other type are ignored.
		if (o instanceof ResultList) {
			this.showResultList((ResultList) o);
		}
		else if (o instanceof Check) {
			this.addCheck((Check) o);
		}
	}

	@Override
	public void startCheckLoading() {
		System.out.println(LocalizedStringRepository.get("description.Load_Checks"));
	}

	@Override
	public void startExecution() {
		System.out.println(LocalizedStringRepository.get("description.Start_Execution"));

	}

	@Override
	public void reloadChecks() {
		System.out.println(LocalizedStringRepository.get("description.Reload_Checks"));

	}

	@Override
	public void startCheckExecution(String id) {
		// The check id is passed as an argument for the localized text.
		System.out.println(LocalizedStringRepository.get("description.Execution_of_check_started", id));
		

	}

	@Override
	public void endExecution() {
	}
	
}
