package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.exceptions.HealthCheckException;
import de.ixvarex.health_check.exceptions.MonitorException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckState;
import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This Class represents a List of Checks
 */
public class CheckList extends Observable {

	/**
	 * add keeps a check and its CheckData paired in checkList and checkDataList, and
	 * addOrReplaceCheck and deleteCheck update both. addData appends to checkDataList only.
	 */
	List<Check> checkList;
	List<CheckData> checkDataList;
	/**
	 * The views are registered with Observable and also called directly. execute needs at least
	 * one view, because it calls observers.get(0).
	 */
	List<HCView> observers;
	/**
	 * Set to false when execute starts and back to true only after all results are collected. If
	 * execute throws, it stays false.
	 */
	boolean isDone = true;

	public CheckList(List<HCView> observer) {
		this.observers = observer;
		for (HCView v : this.observers) {
			super.addObserver(v);
		}
		checkList = new ArrayList<Check>();
		checkDataList = new ArrayList<CheckData>();
	}

	/**
	 * Add a check to the list. And notifies observers.
	 * 
	 * @param createCheck
	 *            New Check
	 */
	public void add(Check createCheck) {
		// setChanged must come first, otherwise Observable skips the notification.
		super.setChanged();
		checkList.add(createCheck);
		checkDataList.add(createCheck.getCheckData());
		notifyObservers(createCheck);
	}

	/**
	 * Replaces or adds a new check to the list, depends on if ID(SQL) already
	 * exists
	 * 
	 * @param createCheck
	 */
	public void addOrReplaceCheck(Check createCheck) {
		// Matching here is by SQL ID, not by the string ID.
		long id = createCheck.getCheckData().getSqlID();
		for (Check c : checkList) { // check if ID exists
			long seqID = c.getCheckData().getSqlID();
			if (seqID == id) {

				// Replacing in place keeps the check's position in the table. The old CheckData is
				// found with indexOf, which uses CheckData.equals, and only the first match is
				// replaced.
				checkList.set(checkList.indexOf(c), createCheck);
				checkDataList.set(checkDataList.indexOf(c.getCheckData()),
						createCheck.getCheckData());
				return;
			}
		}
		// ID does not exist yet, so the check is newly added
		add(createCheck);

	}

	/**
	 * Executes all checks sequentially
	 * 
	 * @return the results of the executed checks
	 * @throws Exception
	 */
	public ResultList execute() throws Exception {
		return execute(checkList);
	}

	/**
	 * Executes the Checks of the new list
	 * 
	 * @param list
	 *            Checks to be executed
	 * @return ResultList of checks
	 * @throws Exception
	 */
	public ResultList execute(List<Check> list) throws Exception {
		
		// A single worker thread runs the checks one after another in submission order.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		List<Future<CheckData>> threadCheckList;
		List<CheckCallable> workers = new ArrayList<CheckCallable>();

		try {

			isDone = false;

			threadCheckList = new ArrayList<Future<CheckData>>();
			for (Check check : list) {
				CheckCallable worker = new CheckCallable(check, ProgrammContext.getContext());
				workers.add(worker);
				// All checks are announced to the first view before any result is waited for.
				HCView view = observers.get(0);
				view.startCheckExecution(check.getID());
				Future<CheckData> submit = executor.submit(worker);
				threadCheckList.add(submit);
			}
			ResultList result = new ResultList();
			for (HCView o : observers) { // notify observers
				o.startExecution();
				// The views are registered on the ResultList before any result is added to it.
				result.addObserver(o);

			}

			CheckData c = null;
			for (int i = 0; i < threadCheckList.size(); i++) { // wait for results
				try {
				// Waiting in list order keeps the results in the same order as the checks. Each
				// wait starts when get is called, e.g. with a timeout of 30000 the wait for this
				// check ends 30 seconds after the previous result.
				c = threadCheckList.get(i).get(ProgrammContext.getContext().getConfig().getTimeout(),
				TimeUnit.MILLISECONDS);
				result.add(c);
				} catch(TimeoutException e){
					// Interrupts the check, so the single worker can go on with the next one.
					threadCheckList.get(i).cancel(true);
					// The interrupted check still writes its own failure into the same CheckData, so
					// a started check is waited for, at most one more timeout, before the timeout
					// result is set.
					if (workers.get(i).started)
						workers.get(i).ended.await(ProgrammContext.getContext().getConfig().getTimeout(), TimeUnit.MILLISECONDS);
					CheckData checkData = list.get(i).getCheckData();
					for (HCView view : observers) {
						view.handleException(e, LocalizedStringRepository.get("exception.An_timeout_occured",checkData.getID()));	
					}							
					// If no result was set yet, the start falls back to now. The duration here is
					// in milliseconds, e.g. a start 30000 ms before the end gives 30000.
					Date startTime = (checkData.getResult() != null ) ? checkData.getResult().getStart() : new Date();
					Date endTime = new Date();
					checkData.setResult(new Result("", startTime, endTime, (endTime.getTime()-startTime.getTime()), ResultType.failure, "" , LocalizedStringRepository.get("exception.An_timeout_occured", list.get(i).getID()) , Arrays.toString(e.getStackTrace())));
					result.add(checkData);
				}
				
				

			}
			for (HCView o : observers) {
				o.endExecution();
			}
			isDone = true;
			return result;

		} finally {
			// Runs on every path. Queued tasks may still finish; the shared context is closed after
			// each run, once they have, or after at most one more timeout.
			executor.shutdown();
			executor.awaitTermination(ProgrammContext.getContext().getConfig().getTimeout(), TimeUnit.MILLISECONDS);
			disconnect();
		}
	}

	/**
	 * Executes all checks of a certain type, e.g. all folder checks.
	 * 
	 * @param type
	 *            Type of Checks
	 * @throws Exception
	 */
	public void executeCheckType(CheckType type) throws Exception {
		// Runs only the checks of the given type. The ResultList is dropped.
		List<Check> newList = new ArrayList<Check>();
		for (Check c : checkList) {
			if (c.getType().equals(type)) {
				newList.add(c);
			}
		}
		execute(newList);
	}

	/**
	 * Executes all checks which are choosen within the TableView. User can
	 * filter by type.
	 * 
	 * @param list
	 *            Checks to be executed
	 * @param isFiltered
	 *            Flag if user has filtered by type. Then only filtered checks
	 *            are executed
	 * @throws Exception
	 */
	public void executeFiteredList(List<CheckData> list, String isFiltered)
			throws Exception {
		// Matching is by check ID, so a check that matches two entries in list is added twice.
		List<Check> newList = new ArrayList<Check>();
		for (Check c : checkList) {
			for (CheckData cData : list) {
				if (c.getID().equals(cData.getID())) {
					// Disabled checks are skipped even when selected. isFiltered must be "all" or
					// a CheckType name, compared ignoring case, and must not be null.
					if (cData.isEnable()) {// only enabled checks shall be
											// executed
						if (isFiltered.equalsIgnoreCase("all")
								|| isFiltered.equalsIgnoreCase(cData.getType()
										.name())) { // If filtered by a certain
														// type beware to
														// execute only these
														// checks.
							c.getCheckData().setState(CheckState.running);
							newList.add(c);
						}
					}
				}
			}
		}
		execute(newList);
	}

	/**
	 * Executes selected Checks from the TableView
	 * 
	 * @param list
	 * @throws Exception
	 */
	public void executeRightClick(List<CheckData> list) throws Exception {
		List<Check> newList = new ArrayList<Check>();
		for (Check c : checkList) {
			for (CheckData cData : list) {
				if (c.getID().equals(cData.getID())) {
					// A right-click selection ignores both the enable flag and the type filter.
					c.getCheckData().setState(CheckState.running); // set state
																	// of
																	// selected
																	// checks to
																	// running
					newList.add(c);
				}
			}
		}
		execute(newList);
	}

	private void disconnect() throws Exception {
		// Closes the shared ProgrammContext after every run.
		ProgrammContext.close();
	}

	public List<Check> getList() {
		return checkList;
	}

	public void clear() {
		checkList.clear();
		checkDataList.clear();

	}
	
	/**
	 * 
	 *Executes check in a {@link Callable}  
	 */
	private class CheckCallable implements Callable<CheckData>{

		ProgrammContext pc;
		Check c;
		volatile boolean started;
		CountDownLatch ended = new CountDownLatch(1);
		public CheckCallable(Check c, ProgrammContext pc){
			// Clears the previous result, so a timeout cannot report a start time from an earlier
			// run.
			c.getCheckData().setResult(null);
			this.c =c;
		}
		@Override
		public CheckData call() throws Exception {
			started = true;
			try {
				return c.executeCheck();
			} finally {
				ended.countDown();
			}
		}
	}

	/**
	 * Compares the ID of the newly created check with all existing and throws exception if already exists.
	 * @param checkID
	 * @throws ConfigurationException
	 */
	public void compareID(String checkID) throws ConfigurationException {
		// Exact, case-sensitive comparison. setEnabled, by contrast, matches IDs ignoring case.
		for (Check c : checkList) {
			if (c.getID().equals(checkID)) {
				throw new ConfigurationException(
						"The ID of two checks are identical!: " + checkID);
			}
		}
	}

	/**
	 * Adds new data to list.
	 * @param checkData
	 */
	public void addData(CheckData checkData) {
		checkDataList.add(checkData);
	}

	/**
	 * Getter
	 * @return true if no check is beeing executed
	 */
	public boolean isDone(){
		return isDone;
	}

	/**
	 * Clones the checkDataList by serializing.
	 * @return List of CheckData
	 * @throws Exception
	 */
	public List<CheckData> getCheckDataList() throws Exception {
		// The serialization round trip gives the caller a deep copy, so editing it does not change
		// the checks' own CheckData. Every element must be Serializable.
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(checkDataList);
			out.flush();
			out.close();
			
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return  (List<CheckData>) in.readObject();
		}catch(Exception e){
			// Any failure, including a non-serializable element, becomes a MonitorException
			// without the cause.
			throw new MonitorException(LocalizedStringRepository.get("description.could_not_clone"));
		}
 
		
		
		
	}

	/**
	 * Deletes the check from both Lists. 
	 * @param data
	 */
	public void deleteCheck(CheckData data) {
		// Checks are matched by the data's ID, separately in each list.
		for(int i = 0; i< checkList.size(); i++){
			if(checkList.get(i).getID().equals(data.getID())){
				checkList.remove(i);
			}		
		}
		for(int i = 0; i< checkDataList.size(); i++){
			if(checkDataList.get(i).getID().equals(data.getID())){
				checkDataList.remove(i);
			}		
		}
	}

	/**
	 * 
	 * @param element Check to enable
	 * @param selected true, if check shall be enabled.
	 * @throws HealthCheckException
	 */
	public void setEnabled(CheckData element, boolean selected) throws HealthCheckException {
		for(Check c : checkList){
			// Matches the ID ignoring case and changes only the first match.
			if(c.getID().equalsIgnoreCase(element.getID())){
				c.getCheckData().setEnable(selected);	
				return;
			}
		}
		//should not be reached, as checklist and checkdatalist are added at the same time
		throw new MonitorException(LocalizedStringRepository.get("description.could_not_find_check"));	
	}

}
