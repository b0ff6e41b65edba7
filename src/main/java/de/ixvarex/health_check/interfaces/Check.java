package de.ixvarex.health_check.interfaces;

import de.ixvarex.health_check.model.Probe;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.ResultType;

/**
 * One health check with its thresholds, texts and the CheckData shown in the table. CheckList runs
 * executeCheck on a worker thread and writes timeout results into getCheckData, so getCheckData
 * must return the same object that executeCheck fills.
 */
public interface Check {
	
	/**
	 * 
	 * @return ID of the check
	 */
	String getID();

	/**
	 * 
	 * @return description of check
	 */
	String getDescription();

	/**
	 * 
	 * @return Thresholds for the check
	 */
	Probe getProbe();

	/**
	 * 
	 * @return Type of check
	 */
	CheckType getType();

	/**
	 * Executes the check on configuration
	 * 
	 * @return result and state of client
	 * @throws Exception
	 */
	CheckData executeCheck() throws Exception;

	/**
	 * 
	 * @return Solution for error, if any is defined.
	 */
	String getSolution();

	/**
	 * 
	 * @return Statement of clients to cause the fail. If defined
	 */
	String getCauseStatement();

	/**
	 * 
	 * @return Result of the cause statement
	 */
	String getCauseResult();

	/**
	 * Disconnects the client
	 * 
	 * @throws Exception
	 */
	void disconnect() throws Exception;

	/**
	 * 
	 * @param res
	 *            The ResultType of the check. Can be success, warning or error.
	 * @throws Exception
	 */
	void onWarningAndError(ResultType res) throws Exception;

	/**
	 * 
	 * @return Checkdata of the check
	 */
	CheckData getCheckData();

}
