package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConnectionException;
import de.ixvarex.health_check.interfaces.CheckConnection;
import de.ixvarex.health_check.util.HealthPagedStatement;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC connection shared by the database checks. connect only opens a new connection while none is
 * marked open.
 */
public class DBConnection implements CheckConnection {

	private Connection DBconn;
	private String url;
	private String driver;
	private String user;
	private String password;
	private boolean connected;

	/**
	 * Constructor of DB connection.
	 * @param url  Url to DB
	 * @param driver Driver, e.g. oracle.jdbc... "
	 * @param user User
	 * @param password Password
	 */
	public DBConnection(String url, String driver, String user, String password){
		this.url = url;
		this.driver = driver;
		this.user =user;
		this.password = password;		
	}

	/**
	 * Connects to the Database with given information
	 * 
	 * @throws SQLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	@Override
	public synchronized boolean connect() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Only the first call, or the first call after closeConnection, opens a connection. Later
		// calls reuse DBconn.
		if (!connected) {
			// Loading and instantiating the driver class lets it register with DriverManager
			// before getConnection.
			Driver d = (Driver) Class.forName(driver).newInstance();		
			DBconn = DriverManager.getConnection(url, user, password);	
		}

		if (DBconn != null) {
			connected = true;
			return true;
		}
		return false;
	}

	/**
	 * Executes a statement to test if DB is running and returns result
	 * 
	 * @param str
	 *            statement to execute
	 * @param limit 
	 * @return Result of statement
	 * @throws ConnectionException 
	 * 
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	@Override
	public ResultSet executeTest(String str, int limit) throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, ConnectionException {
		// Reopens the connection if it was closed since the last run.
		connected = connect();

		if (str == null || str.equals("")) {
			throw new ConnectionException(LocalizedStringRepository.get("exception.Statement_to_execute_at_database_was_empty"));
		}
		// limit is passed on to HealthPagedStatement to cap the rows fetched.
		HealthPagedStatement statement = new HealthPagedStatement(DBconn, str, limit, false);		
		ResultSet result = statement.executeQuery();

		// The caller must close the returned ResultSet.
		return result;
	}

	/**
	 * Closes the connection. 
	 * 
	 * @throws SQLException
	 */
	@Override
	public synchronized void closeConnection() throws SQLException {
		// Guarded, so closing twice or before connect does nothing.
		if (null != DBconn && connected) {			
			DBconn.close();
			connected = false;
		}
	}

	/**
	 * Setter
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		this.password = pwd; 
		
	}

	/**
	 * Getter 
	 * @return connection
	 */
	public Connection getConnection() {
		return DBconn;
	}

}
