package de.ixvarex.health_check.interfaces;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.DBConnection;

/**
 * Builds the connection and configuration objects for a run. Constructing a Configuration also
 * initializes the localized strings for its language, so it has to exist before messages are
 * looked up.
 */
public interface ConfigFactory {
	
	/**
	 * Creates the connection to database.
	 * @return The DBConnection 
	 * @throws ConfigurationException
	 */
	DBConnection setUpDBConnection() throws ConfigurationException;	
	

	/**
	 * Creates the connection to a file.
	 */
	void setUpFileConnection();
	

	/**
	 * Creates the configuration.
	 * @return The Configuration
	 * @throws ConfigurationException
	 */
	Configuration setUpConfiguration() throws ConfigurationException;
	
	/**
	 * Setter for mockup connection.
	 * @return The mock connection
	 * @throws ConfigurationException
	 */
	Object setUpMockConnection() throws ConfigurationException;

	
	/**
	 * Sets all health check configuration values.
	 */
	void setHealthConfigs(int timeout, String language, int records);

	/**
	 * Getter
	 * @return Returns language
	 */
	String getLanguage();

}
