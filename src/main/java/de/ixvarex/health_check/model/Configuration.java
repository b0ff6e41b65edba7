package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.ConfigData;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Health check settings. The cleanup values are milliseconds that are subtracted from the current
 * time to build SQL timestamps.
 */
public class Configuration {

	int processCleanup=0;
	String processLimit ="";
	int messageCleanup=0;
	String messageLimit="";
	int systemCleanup=0;
	int numberOfRecords;
	String language;
	int timeout;

	public Configuration(int processCleanup, String processLimit, int messageCleanup, String messageLimit, int numberOfRecords, String language, int systemCleanup, int timeout
			) throws ConfigurationException {
		this.processCleanup = processCleanup;
		this.processLimit = processLimit;
		this.messageCleanup = messageCleanup;
		this.messageLimit = messageLimit;
		this.systemCleanup = systemCleanup;
		this.numberOfRecords = numberOfRecords;
		this.language = language;
		this.timeout = timeout;
		// Switching the localized string language is a side effect of constructing a
		// Configuration. A bad language makes the constructor fail.
		try{
		LocalizedStringRepository.initialize(language);
		}catch(Exception e){
			throw new ConfigurationException("The initialisation of localized String went wrong, maybe because of wrong language!");
		}
			
	}

	public int getProcessCleanup() {
		return processCleanup;
	}

	public String getProcessLimit() {
		return processLimit;
	}

	public int getMessageCleanup() {
		return messageCleanup;
	}

	public String getMessageLimit() {
		return messageLimit;
	}

	public String getLanguage() {
		return language;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}
	
	/**
	 * Adds all values which are needed for check execution to the map.
	 * TODO currently only dates are added. Is it enough or do fields have to be configured as well?
	 * @param values map with the clean data
	 * @param conn  
	 */
	public void generateValues(Map<String, Object> values,
			DBConnection conn) {
		// The map is cleared first, so only these keys remain. DatabaseCheck.replace substitutes
		// each one wherever %(key) appears.
		values.clear();

		Timestamp ws = getDateForSQL(processCleanup);
		// Wrapped in single quotes so it can be inserted as an SQL literal, e.g. a processCleanup
		// of 86400000 gives the time one day ago.
		String processClean = "'" + ws + "'";
		values.put("processCleanup", processClean);
		
		ws = getDateForSQL(messageCleanup);
		String messageClean = "'" + ws + "'";
		values.put("messageCleanup", messageClean);
		values.put("messageLimit", messageLimit);
		values.put("processLimit",processLimit);	
		ws = getDateForSQL(systemCleanup);
		String systemClean = "'" + ws + "'";
		values.put("systemCleanup", systemClean);
		Calendar calendar = Calendar.getInstance();
		ws = new Timestamp(calendar.getTime().getTime());
		String currentDate = "'" + ws + "'";
		values.put("currentDate", currentDate);

	
		
	}
	
	/**
	 * Returns the timestamp for current time minus the given milliseconds.
	 * @param x milliseconds to subtract
	 * @return
	 */
	public Timestamp getDateForSQL(int x){
		// x is an int, so at most 2147483647 ms, about 24.8 days, can be subtracted. For example,
		// 3600000 gives the time one hour ago.
		long millis = System.currentTimeMillis() - x;
		return new Timestamp(millis);
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return always null
	 */
	public ConfigData generateSerializableConfig() {		
		return null;
	}


}
