package de.ixvarex.health_check;

import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.factory.CheckListFactory;
import de.ixvarex.health_check.factory.ConfigFactoryImpl;
import de.ixvarex.health_check.interfaces.ConfigFactory;
import de.ixvarex.health_check.interfaces.HCView;
import de.ixvarex.health_check.model.CheckList;
import de.ixvarex.health_check.model.ResultList;
import de.ixvarex.health_check.util.LocalizedStringRepository;
import de.ixvarex.health_check.view.CmdView;
import de.ixvarex.health_check.view.TextFileView;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Runs a checklist once from the command line, or repeatedly for a monitor, which reloads the
 * checklist once it reaches a fixed age.
 */
public class Controller {

	CheckListFactory factory;
	CheckList list = null;
	String checkList;
	String filepath;
	double start;

	/*
	 * Arguments for cmdMode consist of two values [filepath checkListName]
	 */
	public static void main(String[] args) {

		// list of views
		List<HCView> observers = new ArrayList<HCView>();

		//TEST-MODE
		int debugMode = 1;
		
		try {
			// generate objects and read the checklist into check objects
			CheckList list = null;
			// args[0] is the base directory and args[1] the checklist file name below its config
			// folder; both are read.
			if (args.length != 0) {

				ConfigFactory configs = new ConfigFactoryImpl(args[0] + "/config");
				observers.add(new CmdView(configs.getLanguage()));
				observers.add(new TextFileView(args[0], configs.getLanguage()));
				CheckListFactory factory = new CheckListFactory(configs, observers);
				list = factory.createCheckList(args[0], args[1]);
			} else // use standard config-files from the class path
			if(debugMode == 1){
				ConfigFactory configs = new ConfigFactoryImpl("");
				observers.add(new CmdView(configs.getLanguage()));
				observers.add(new TextFileView("C:/Users/demo_user/Documents/Entwicklung/health_check_tool" , configs.getLanguage()));
				CheckListFactory factory = new CheckListFactory(new ConfigFactoryImpl(""), observers);
				list = factory.createCheckList("checkList_file.xml", Controller.class.getClassLoader());
				list.getCheckDataList();
			}
			list.execute();
		} catch (ConfigurationException e) {
			for (HCView v : observers)
				v.handleException(e, e.description);
		} catch (SAXException s) {
			// XML parse errors are reported to the first registered view only; before any view
			// exists, e.g. when the configuration cannot be read, the stack trace is printed.
			if (observers.isEmpty())
				s.printStackTrace();
			else
				observers.get(0).handleException(s, LocalizedStringRepository.get("exception.import_xml_error"));
		} catch (Exception e) {
			if (!observers.isEmpty())
				observers.get(0).handleException(e, LocalizedStringRepository.get("exception.Unknown_error"));
			e.printStackTrace();
		}

	}

	/**
	 * Prepares the checklist for repeated monitor runs and records the load time that
	 * executeOnMonitor measures against.
	 */
	public void loadLListForMonitor(List<HCView> observers, String checkList, String filepath) throws ConfigurationException, Exception {
		this.filepath = filepath;
		this.checkList = checkList;
		this.start = System.currentTimeMillis();
		factory = new CheckListFactory(new ConfigFactoryImpl(filepath + "/config"), observers);
		this.list = factory.createCheckList(filepath, checkList);
	}

	/**
	 * 3,000,000 ms is 50 minutes, so edits to the checklist file are picked up within that time
	 * without a restart.
	 */
	public ResultList executeOnMonitor() throws Exception {
		// reload the checklist when it is older than 3,000,000 ms
		if (System.currentTimeMillis() - start > 3000000) {
			this.refresh();
		}
		return list.execute();

	}

	public void refresh() throws Exception {
		// Rereads the same file and restarts the age timer; loadLListForMonitor must have run
		// first, because it sets the factory and paths.
		this.list = factory.createCheckList(filepath, checkList);
		this.start = System.currentTimeMillis();
	}
}
