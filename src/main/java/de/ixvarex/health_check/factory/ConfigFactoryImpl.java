/*
 * Loads the health check settings from two XML files and hands them out as Configuration and
 * DBConnection objects. All reading happens in the constructor, which stores every value in
 * fields. setUpConfiguration and setUpDBConnection then build a new object from those fields on
 * each call, so setHealthConfigs only affects objects built after it.
 */
package de.ixvarex.health_check.factory;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.interfaces.ConfigFactory;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.DBConnection;

import emds.epi.impl.util.XMLHelper;

import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads number_of_records, timeout and language once, in the constructor, from
 * health_check_configuration.xml, and the database connection and cleanup values from
 * orchestra_configuration_health.xml.
 */
public class ConfigFactoryImpl implements ConfigFactory {

	private int numberOfRecords;
	private String language;
	private int timeout;
	private String dbUrl, dbDriver, dbUser, dbPassword, processLimit, messageLimit;
	private int processCleanup, messageCleanup, systemCleanup;

	/**
	 * Reads the health check configuration.
	 * 
	 * @param path
	 *            - directory of the configuration files; "" loads them from
	 *            the class path.
	 * @throws Exception
	 */
	public ConfigFactoryImpl(String path) throws Exception {
		// Example: path base/config opens base/config/orchestra_configuration_health.xml and
		// base/config/health_check_configuration.xml from the file system, while the class-path
		// branch adds the config/ prefix itself.
		InputStream theStream = null, in = null;

		if (!path.isEmpty()) {
			// get Streams
			theStream = new FileInputStream(path + "/orchestra_configuration_health.xml");
			in = new FileInputStream(path + "/health_check_configuration.xml");
		} else {
			// get Streams
			ClassLoader containerClassLoader = this.getClass().getClassLoader();
			theStream = containerClassLoader.getResourceAsStream("config/orchestra_configuration_health.xml");
			in = containerClassLoader.getResourceAsStream("config/health_check_configuration.xml");
		}

		// read the database connection and the cleanup values from the orchestra configuration
		Element orchestra = (Element) XMLHelper.getDocumentBuilder(false).parse(theStream).getFirstChild();
		// Closed only after parse has returned; the values below come from the parsed DOM, not
		// from the stream.
		theStream.close();
		this.dbUrl = XMLHelper.getChildAndContent(orchestra, "db_url");
		this.dbDriver = XMLHelper.getChildAndContent(orchestra, "db_driver");
		this.dbUser = XMLHelper.getChildAndContent(orchestra, "db_user");
		this.dbPassword = XMLHelper.getChildAndContent(orchestra, "db_password");
		// The three cleanup values and, further down, number_of_records must be integer text with
		// no fallback, so a NumberFormatException ends the constructor; the two limits stay
		// strings.
		this.processCleanup = Integer.parseInt(XMLHelper.getChildAndContent(orchestra, "process_cleanup"));
		this.processLimit = XMLHelper.getChildAndContent(orchestra, "process_limit");
		this.messageCleanup = Integer.parseInt(XMLHelper.getChildAndContent(orchestra, "message_cleanup"));
		this.messageLimit = XMLHelper.getChildAndContent(orchestra, "message_limit");
		this.systemCleanup = Integer.parseInt(XMLHelper.getChildAndContent(orchestra, "system_cleanup"));

		Document document = XMLHelper.getDocumentBuilder(false).parse(in);
		in.close();

		// get root
		Element elem = (Element) document.getFirstChild();
		this.numberOfRecords = Integer.parseInt(XMLHelper.getChildAndContent(elem, "number_of_records"));
		try {
			// Any failure here, whether the timeout is missing or non-numeric such as 30s, falls
			// back to 30000.
			this.timeout = Integer.parseInt(XMLHelper.getChildAndContent(elem, "timeout"));
		} catch (Exception e) {
			this.timeout = 30000;
		}
		this.language = XMLHelper.getChildAndContent(elem, "language");

	}

	@Override
	public DBConnection setUpDBConnection() throws ConfigurationException {
		// A new DBConnection is built on every call from the stored url, driver, user and
		// password.
		return new DBConnection(dbUrl, dbDriver, dbUser, dbPassword);
	}

	@Override
	public void setUpFileConnection() {
	}

	@Override
	public Configuration setUpConfiguration() throws ConfigurationException {
		return new Configuration(processCleanup, processLimit, messageCleanup, messageLimit, numberOfRecords, language,
				systemCleanup, timeout);
	}

	@Override
	public Object setUpMockConnection() throws ConfigurationException {
		return null;
	}

	@Override
	public void setHealthConfigs(int timeout, String language, int records) {
		// Overrides the values read from the file; Configuration objects returned before this call
		// were built with the old values.
		this.timeout = timeout;
		this.language = language;
		this.numberOfRecords = records;
	}

	@Override
	public String getLanguage() {
		return language;
	}
}
