package de.ixvarex.health_check.model;

import com.mchange.io.impl.EndsWithFilenameFilter;

import de.ixvarex.health_check.exceptions.CompositeException;
import de.ixvarex.health_check.exceptions.ConditionException;
import de.ixvarex.health_check.exceptions.ConfigurationException;
import de.ixvarex.health_check.exceptions.NotWriteAbleException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.FileCheckData;
import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Inspects the file system under a configured path, either counting entries ("count") or testing
 * that one entry exists. The probe maps the count or the boolean to a result type.
 */
public class FileCheck implements Check {

	private Probe probe;
	private String ID;
	private String description;
	private String solution;

	private boolean writeable;
	private String causer, checkParameter, executionType, path, causeResult;

	ResultType result = null;
	FileCheckData data;

	/**
	 * @param ID             : The ID of this Chek
	 * @param probe          : The Proble to evaluate the result of this Check
	 * @param en_description : Description of this Check in EN
	 * @param de_description : Description of this Check in DE
	 * @param executionType  : the type of Execution how the result will be
	 *                       calculate, 'count' or exists
	 * @param path           : the path to the file(s) which must be checked(e.g.
	 *                       C:/Dev/Workspace/Demo/lib)
	 * @param writeable      : boolean for(for exists) and with wildcard for
	 *                       count(don't work with composition of wildcard and
	 *                       suffix at the moment) if files in this checks have to
	 *                       be writable
	 * @param causer         : The Person, Group or Infrastructure which can cause
	 *                       a Warning or Error will occurs in this Check
	 * @param en_solution    : How to solve the problem of an error in EN
	 * @param de_solution    : How to solve the problem of an error in DE
	 * @param checkParameter : Additionally parameter to the path specificate the
	 *                       Files in this Check for Executiontype count with file
	 *                       suffix * is the ending wildcard and the other
	 *                       parameters for this ExecutionType see above go in this
	 *                       Parameter, for execution type exist, this is the File
	 *                       which is checked
	 */
	public FileCheck(String ID, Probe probe, String en_description, String de_description, String executionType,
			String path, boolean writeable, String causer, String en_solution, String de_solution, String checkParameter) {
		// The fields are assigned before generalizeCheckData runs because that method reads ID,
		// causer, checkParameter, path, executionType and writeable into the check data.
		this.ID = ID;
		this.probe = probe;
		this.writeable = writeable;
		this.causer = causer;
		this.path = path;
		this.checkParameter = checkParameter;
		this.description = en_description;
		this.executionType = executionType;
		this.solution = en_solution;

		generalizeCheckData(en_description, de_description, en_solution, de_solution);
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Probe getProbe() {
		return this.probe;
	}

	@Override
	public CheckType getType() {
		return CheckType.FileCheck;
	}

	/**
	 * Always returns the same data instance with a new Result set on it. Any exception, including
	 * configuration and write errors, becomes a failure result carrying the message and stack
	 * trace instead of propagating.
	 */
	@Override
	public CheckData executeCheck() {

		/*
		 * The long representation of start time.
		 */
		long lStart = System.currentTimeMillis();

		/*
		 * Create a default result for situations of unknown errors.
		 */
		data.setResult(new Result("", new Date(lStart), new Date(), 0, ResultType.warning, "", "", ""));

		// The path itself must exist, and with writeable set it must be writable, before either
		// execution type runs.
		try {
			File filepath = new File(path);

			if (!filepath.exists()) {
				throw new ConfigurationException(LocalizedStringRepository.get("exception.path_dont_exist", ID));
			}
			if (!filepath.canWrite() && writeable) {
				throw new NotWriteAbleException(LocalizedStringRepository.get("exception.path_is_not_writeable", ID));
			}

			Object resultValue;

			// Any execution type other than "count" (ignoring case) is handled as an existence
			// check.
			if (executionType.equalsIgnoreCase("count")) {
				resultValue = executeCount();
			} else {
				resultValue = executeExist();
			}

			/*
			 * The long representation of end time.
			 */
			long lEnd = System.currentTimeMillis();

			/*
			 * Calculating execution duration.
			 */
			long duration = lEnd - lStart;

			// The result type is the field set by executeCount or executeExist during this same
			// call.
			data.setResult(new Result("" + resultValue, new Date(lStart), new Date(lEnd), duration, result,
					causeResult, "", ""));

			return data;

		} catch (Exception e) {

			/*
			 * The long representation of end time.
			 */
			long lEnd = System.currentTimeMillis();

			/*
			 * Set the result type as failure.
			 */
			data.setResult(new Result("", new Date(lStart), new Date(lEnd), 0, ResultType.failure, "", e.getMessage(),
					Arrays.toString(e.getStackTrace())));

			return data;
		}
	}

	/**
	 * Look if the check param or this file were created, and return the result if
	 * this is the path if it have to be writeable for wildcard executeCount().
	 * 
	 * @return The result if this file exists on this location.
	 * @throws ConditionException    Error from {@link Probe#evaluateTest(Object)}
	 * @throws NotWriteAbleException if the check was configured for only writeables
	 *                               files or paths
	 */
	private boolean executeExist() throws ConditionException, NotWriteAbleException {
		// With type "exists" and a null or empty parameter, the path itself is the tested file.
		if (executionType.equalsIgnoreCase("exists") && (checkParameter == null || checkParameter.equals(""))) {
			boolean exists = new File(path).exists();
			result = probe.evaluateTest(exists);
			return exists;
		}

		// Otherwise the parameter names an entry below path, e.g. path "C:/data" and parameter
		// "a.txt" give "C:/data/a.txt". Write access is only demanded when that entry exists.
		File f = new File(path + "/" + checkParameter);

		if (f.exists()) {

			if (!f.canWrite() && writeable) {
				throw new NotWriteAbleException(LocalizedStringRepository.get("exception.file_is_not_writeable", ID));
			}

			result = probe.evaluateTest(true);
		} else {

			result = probe.evaluateTest(false);
		}
		return f.exists();
	}

	/**
	 * Count the files in the path and return the result for the suffix of the
	 * checkparam in this path if it have to be writeable for wildcard
	 * executeCount(). Don't work yet with suffix and composition of suffix example:
	 * '.kst*' won't work because of the end wildcard
	 * 
	 * @return The Counted files for no or only one Suffic.
	 * @throws ConditionException :Error from {@link Probe#evaluateTest(Object)}
	 * @throws CompositeException :Specific Configurationerror if Sufficcompsition
	 *                            was choose at the configuration
	 */
	private int executeCount() throws ConditionException, CompositeException {
		// list() returns null when path is not a directory; the exception that follows is reported
		// by executeCheck as a failure.
		File f = new File(path);
		String[] files = f.list();

		// Eval of the checkparam with only one or non suffix and one wildcard

		if (checkParameter.startsWith("*", 0) && checkParameter.length() == 1) { // starts with *

			// Counts all entries, subdirectories included.
			int i = files.length;
			result = probe.evaluateTest(i);
			return i;

		} else if (checkParameter.startsWith(".", 0) && !checkParameter.contains("*")) { // starts with .

			int i = f.list(new EndsWithFilenameFilter(checkParameter, 1)).length;
			result = probe.evaluateTest(i);
			return i;

		} else if (checkParameter.contains("*")) { // wildcard is existing

			// Wildcard rules are those of Commons IO: "*" matches any run of characters and "?"
			// one character, e.g. "log*.txt" matches "log1.txt".
			FileFilter fileFilter = new WildcardFileFilter(checkParameter);
			File[] somefiles = f.listFiles(fileFilter);
			result = probe.evaluateTest(somefiles.length);
			return somefiles.length;

		} else {

			throw new CompositeException(
					LocalizedStringRepository.get("exception.wrong_composition_of_filecheck", ID));
		}
	}

	@Override
	public String getSolution() {
		return solution;
	}

	@Override
	public String getCauseStatement() {
		return null;
	}

	@Override
	public String getCauseResult() {
		return null;
	}

	@Override
	public void disconnect() throws Exception {

	}

	@Override
	public void onWarningAndError(ResultType resultType) throws Exception {

	}

	/**
	 * Create the Check Structure of this Check
	 * 
	 * @param en_descr : The English Description of the Check
	 * @param de_descr : The German Description of the Check
	 * @param en_sol   : The English Solution proposal of the Check
	 * @param de_sol   : The German Solution proposal of the Check
	 */
	public void generalizeCheckData(String en_descr, String de_descr, String en_sol, String de_sol) {
		// Thresholds, operator and threshold type are taken from the probe at this moment, so
		// later changes to the probe, or to path and parameter through the setters, do not reach
		// this data.
		data = new FileCheckData(ID, en_descr, de_descr, probe.getWarningValue(), probe.getErrorValue(), en_sol, de_sol,
				CheckType.FileCheck, causer, probe.getOperator(), checkParameter, path, executionType, writeable, null,
				probe.getThresholdType());
	}

	@Override
	public CheckData getCheckData() {
		return data;
	}

	/**
	 * Affects only later executions; the check data keeps the path given at construction.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Affects only later executions; the check data keeps the parameter given at construction.
	 */
	public void setCheckParameter(String parameter) {
		checkParameter = parameter;
	}
}
