package de.ixvarex.health_check.factory;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.exceptions.ConnectionException;
import de.ixvarex.health_check.exceptions.HealthCheckException;
import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.interfaces.ConfigFactory;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.CheckList;
import de.ixvarex.health_check.model.Configuration;
import de.ixvarex.health_check.model.DBConnection;
import de.ixvarex.health_check.model.ProgrammContext;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.NotLoadableCheck;
import emds.epi.impl.util.XMLHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Builds a CheckList from check XML and reports progress to the views. The database or file check
 * factory is created only when the first check of that type appears. All calls fill the same
 * CheckList object, so a returned list changes on the next call.
 */
public class CheckListFactory {

	private CheckList list;
	private DBConnection DBconnection;
	private Configuration config;
	private DatabaseCheckFactory dbFactory;
	private FileCheckFactory fileFactory;
	private ConfigFactory configFactory;
	private List<HCView> observers;
	private boolean DBisConnected = false, fileIsConnected = false;
	private boolean isDone;

	/**
	 * Creates an empty checklist.
	 * 
	 * @param configFac
	 *            - Configfactory to get a configuration and a DB-connection
	 *            when needed
	 * @param obs
	 *            - observers for update messages
	 */
	public CheckListFactory(ConfigFactory configFac, List<HCView> obs) throws Exception {
		// set observer and configfactory
		this.observers = obs;
		// The observers list is kept by reference, so views added to it later still get updates.
		// The configuration is published to ProgrammContext before any check is built.
		this.configFactory = configFac;

		// get configuration
		this.config = configFactory.setUpConfiguration();

		// set context for healthcheck
		ProgrammContext.getContext().setConfig(config);

		// create empty List
		this.list = new CheckList(this.observers);
	}

	/**
	 * The path is made absolute: path "data" and name "list.xml" open "/data/config/list.xml".
	 */
	public CheckList createCheckList(String path, String name) throws ConfigurationException, Exception {
		this.isDone = false;

		// send updates to the observers when checklistcreation starts
		for (HCView v : observers) {
			v.startCheckLoading();
		}

		// get inputstream to filepath
		String s = "/" + path + "/config/" + name;
		InputStream stream = new FileInputStream(s);

		// create checklist with generated inputstream
		return createCheckList(stream);
	}

	/*
	 * createCheckListFromSql
	 * 
	 * This function provides generation of checkobjects from a given
	 * checkdatalist.
	 */
	public CheckList createCheckList(HashMap<Integer, InputStream> checks, List<Integer> isDisabled) throws ConfigurationException,
			Exception {
		// Each map value is a complete XML document whose root is the check; the key is its SQL
		// id. Order follows the HashMap, not the keys. The list is not cleared first, showChecks
		// is not called, and isDone stays false.
		this.isDone = false;

		for (HCView v : observers) {
			v.startCheckLoading();
		}
		Check c = null;
		// pick a check from the list
		for (Map.Entry<Integer, InputStream> entry : checks.entrySet()) {

			// get document and element
			Document doc = XMLHelper.getDocumentBuilder(false).parse(entry.getValue());
			Element elem = doc.getDocumentElement();

			// Only HealthCheckException is caught per check; a parse error or other exception
			// aborts the whole load.
			try {
				// generate check
				c = callFactory(elem, true);

				// set sql id of the checkdata
				c.getCheckData().setSqlID(entry.getKey());

				// if check is disabled - disable in checkobject
				if (isDisabled.contains(entry.getKey())) {
					// Disabled checks are still loaded and listed, only flagged.
					c.getCheckData().setEnable(false);
				}

				// add check to list
				list.add(c);

			} catch (HealthCheckException e) {
				// Errormessage
				for (HCView v : observers) {
					v.handleException(e, e.description);
				}
				// check can't be loaded - check-object with Error is added
				list.addData(new NotLoadableCheck(e.getMessage()));
			}

		}
		return list;
	}

	/*
	 * CheckListGenerator
	 */
	public CheckList createCheckList(String sourceXML, ClassLoader classLoader) throws ConfigurationException, Exception {
		// getResourceAsStream returns null when the resource is absent.
		this.isDone = false;
		// update observers - startCheckLoading
		for (HCView v : observers) {
			v.startCheckLoading();
		}
		// get inputstream to file
		InputStream stream = classLoader.getResourceAsStream(sourceXML);

		return createCheckList(stream);
	}

	/*
	 * CheckListGenerator2
	 */
	public CheckList createCheckList(String sourceXML) throws ConfigurationException, Exception {
		// Resolves sourceXML through this class's own loader.
		this.isDone = false;
		// update observers - startCheckLoading
		for (HCView v : observers) {
			v.startCheckLoading();
		}
		// get inputstream to file
		ClassLoader classLoader = getClass().getClassLoader();
		InputStream stream = classLoader.getResourceAsStream(sourceXML);

		return createCheckList(stream);
	}

	public CheckList createCheckList(InputStream stream) throws ConnectionException, SQLException, Exception {
		this.isDone = false;
		// Cleared first so a reload replaces every check. The stream is closed here after parsing,
		// so callers need not close it.
		list.clear();

		// get document
		Document document;
		try {
			document = XMLHelper.getDocumentBuilder(false).parse(stream);
		} finally {
			stream.close();
		}
		// Every element named "check" anywhere in the document, in document order.
		NodeList nodeList = document.getElementsByTagName("check");

		// pick a check from the list
		Check c = null;
		for (int i = 0; i < nodeList.getLength(); i++) {

			// A check that fails with HealthCheckException is replaced by a NotLoadableCheck, so
			// the list keeps one entry per element.
			try {
				// generate check
				c = callFactory((Element) nodeList.item(i), true);

				// add check to list
				list.add(c);
			} catch (HealthCheckException e) {
				// Errormessagehandling
				for (HCView v : observers) {
					v.handleException(e, e.description);
				}
				// check can't be loaded - check-object with Error is added
				list.addData(new NotLoadableCheck(e.getMessage()));
			}
		}

		// update observers - displays checks
		showChecks();
		// Set only after every check is built and the views are told; any exception before this
		// leaves it false.
		this.isDone = true;

		return list;
	}

	private void showChecks() {
		// update observers - displays checks
		for (HCView o : observers)
			o.showChecks();
	}

	/**
	 * Evaluates the creation of check objects.
	 * 
	 * @param checkElement
	 *            - checkelement is readed from the inputstream
	 * @param checkForID
	 *            - whether the ID of the check is compared against the list
	 * @return a check object
	 * @throws ConnectionException
	 * @throws SQLException
	 * @throws Exception
	 */
	public Check callFactory(Element checkElement, boolean checkForID) throws ConnectionException, SQLException, Exception {

		// get attributes and type of element
		NamedNodeMap map = checkElement.getAttributes();
		// A missing type attribute raises NullPointerException. The type is matched
		// case-insensitively against the CheckType names.
		Attr type = (Attr) map.getNamedItem("type");
		String typeString = type.getValue();

		// check unique ID - exception will be thrown if not unique
		if(checkForID)
			list.compareID(map.getNamedItem("id").getNodeValue());

		// choose factory in dependence of the checktype
		if (typeString.equalsIgnoreCase(CheckType.DatabaseCheck.name())) {
			// when first dbcheck is calling - make sure, DBconnection is connected
			if (!DBisConnected) {
				// Runs on the first database check only, so a list with only file checks never
				// opens a connection.
				generateDBAttributes();
			}
			return dbFactory.createCheck(checkElement);
		} else if (typeString.equalsIgnoreCase(CheckType.FileCheck.name())) {
			// when first file check is calling - generate attributes if needed
			if (!fileIsConnected) {
				generateFileAttributes();
			}
			return fileFactory.createCheck(checkElement);
		} else {
			throw new XmlContentException(LocalizedStringRepository.get("exception.wrong_checkType", map.getNamedItem("id")));
		}
	}

	private void generateFileAttributes() {
		// Runs once; the same file factory then serves all later file checks.
		fileFactory = new FileCheckFactory();

		// create a SecurityManager (it is not installed)
		new SecurityManager();
		fileIsConnected = true;
	}

	/**
	 * Initializes the database connection and the dbFactory via the
	 * ConfigFactory. After initialization both are saved into the private
	 * instances.
	 * 
	 * @throws ConnectionException
	 * @throws SQLException
	 * @throws Exception
	 */
	public void generateDBAttributes() throws ConnectionException, SQLException, Exception {
		// generate db-connection via configfactory
		this.DBconnection = configFactory.setUpDBConnection();

		// send Connection to ProgrammContext
		ProgrammContext.getContext().setConn(DBconnection);

		// generate new databasefactory
		dbFactory = new DatabaseCheckFactory();

		// Set last, so if setUpDBConnection throws, the flag stays false and the next database
		// check retries.
		DBisConnected = true;
	}

	public Configuration getConfiguration() {
		return config;
	}

	public DBConnection getDbConnection() {
		return DBconnection;
	}

	/**
	 * True only after a stream-based load has completed.
	 */
	public boolean isDone() {
		return isDone;
	}

}
