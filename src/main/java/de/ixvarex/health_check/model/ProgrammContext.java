package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConnectionException;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Process-wide holder of the database connection, the configuration and a cached value map.
 */
public class ProgrammContext {

	private static ProgrammContext instance;

	private DBConnection connection;

	private Configuration config;
	private HashMap<String, Object> values;
	/**
	 * Milliseconds since the epoch, used only to measure the age of the cached values.
	 */
	private double lStart;

	/**
	 * Singleton Pattern because we need only one existing Connection for the Whole
	 * Program.
	 * 
	 * @return the Current Instance
	 */
	public static synchronized ProgrammContext getContext() {
		if (instance == null) {
			instance = new ProgrammContext();
		}
		return instance;
	}

	/**
	 * Setter for the associated DBConnection instance. Multiple calls that
	 * synchronized block per call
	 * 
	 * @param conn
	 * @throws ConnectionException
	 * @throws SQLException
	 * @throws Exception
	 */
	public synchronized void setConn(DBConnection conn) throws ConnectionException, SQLException, Exception {
		this.connection = conn;
	}

	/**
	 * Sets the associated configuration for the the program
	 * 
	 * @param conf
	 */
	public void setConfig(Configuration conf) {
		// Must be called before getValues, which reads the configuration and the map set up here.
		// Each call also starts an empty cache.
		config = conf;
		values = new HashMap<>();
		lStart = System.currentTimeMillis();
	}

	/**
	 * Method for receiving the single DBConnection instance .
	 * 
	 * @return the current connection instance
	 */
	public synchronized DBConnection getDBConnection() {
		return connection;
	}

	/**
	 * Returns the associated Configuration instance for the ongoing program
	 * 
	 * @return the Configuration instance for the current program
	 */
	public Configuration getConfig() {
		return config;
	}

	/**
	 * Regenerates the values when they are older than five minutes or the map is empty. The same
	 * map instance is handed to generateValues, so callers holding it see the refill.
	 */
	public HashMap<String, Object> getValues() {
		/*
		 * The definition of 'now'
		 */
		double lEnd = System.currentTimeMillis();

		/*
		 * Check that the reset time is exceeded(300000 ms are 5 minutes) or
		 * the map of values is empty
		 */
		if ((lEnd - lStart) > 300000 || values.size() == 0) {
			/*
			 * generateValues()->method to generate value map
			 */
			config.generateValues(values, this.connection);

			/*
			 * Set start time
			 */
			lStart = System.currentTimeMillis();
		}
		return values;
	}

	/**
	 * Closes the singleton's connection if one is set; the reference itself is kept.
	 */
	public static void close() throws SQLException {
		DBConnection conn = ProgrammContext.getContext().getDBConnection();
		if (conn != null) {
			conn.closeConnection();
		}
	}
}
