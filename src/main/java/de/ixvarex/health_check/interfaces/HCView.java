package de.ixvarex.health_check.interfaces;

import de.ixvarex.health_check.model.ResultList;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of CheckList and ResultList. CheckList.execute sends startCheckExecution only to the
 * first view, but startExecution, endExecution and timeout exceptions go to every view, from the
 * calling thread.
 */
public interface HCView extends Observer {
	
	/**
	 * CheckList.add passes the newly added Check as arg.
	 */
	@Override
	public void update(Observable o, Object arg);
		
	/**
	 * Adds a Check to the TableView
	 * @param check
	 */
	public void addCheck(Check check);

	/**
	 * Displays all Checks in the TableView
	 */
	public void showChecks();

	/**
	 * Creates a popUp with the results.
	 * @param result
	 */
	public void showResultList(ResultList result);
	
	/**
	 * Displays the exception in error popUp
	 * @param e
	 * @param description
	 */
	public void handleException(Exception e, String description);	
	
	/**
	 * Is notified that loading of checks has started.
	 */
	public void startCheckLoading();	 
	
	/**
	 * Is notified that execution has started.
	 */
	public void startExecution();
	
	/**
	 * Is notified that all checks are loaded and ready for execution.
	 */
	public void reloadChecks();
	
	/**
	 * Is notified that a check is being executed.
	 */
	public void startCheckExecution(String id);
	
	/**
	 * Is notified that execution is finished.
	 */
	public void endExecution();


}
