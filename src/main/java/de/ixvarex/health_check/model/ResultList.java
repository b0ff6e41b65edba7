package de.ixvarex.health_check.model;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckState;
import emds.epi.decl.server.health_check.data.ResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Observable list of finished check results.
 */
public class ResultList extends Observable {

	private List<CheckData> resultList = new ArrayList<CheckData>();

	public List<CheckData> getResultList() {
		return resultList;
	}

	ResultList() {
	}

	/**
	 * Add an the {@link CheckData} data structure to the ResultList. Set the list
	 * as changed and inform all observers
	 * 
	 * @param result
	 */
	public void add(CheckData result) {
		// Null results are ignored. setChanged must come before notifyObservers or no observer is
		// informed, and the state is set to done before they are.
		if (result != null) {
			setChanged();
			resultList.add(result);
			result.setState(CheckState.done);
			this.notifyObservers(this);
		}
	}

	/**
	 * @return number of valid results in ResultList (based on {@link ResultType}
	 */
	public int getNumberOfResults() {
		// Warning and error results count as valid; only failure is excluded. Every entry must
		// already hold a result.
		int count = 0;
		for (int i = 0; i < resultList.size(); i++) {
			if (resultList.get(i).getResult().getResultType() != ResultType.failure) {
				count++;
			}
		}
		return count;
	}
}
