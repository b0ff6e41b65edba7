package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.EmptyResultException;
import de.ixvarex.health_check.exceptions.XmlContentException;
import de.ixvarex.health_check.interfaces.Check;
import de.ixvarex.health_check.util.LocalizedStringRepository;
import de.ixvarex.health_check.util.ResourceHelper;

import emds.epi.decl.server.health_check.data.CheckData;
import emds.epi.decl.server.health_check.data.CheckType;
import emds.epi.decl.server.health_check.data.DatabaseCheckData;
import emds.epi.decl.server.health_check.data.Result;
import emds.epi.decl.server.health_check.data.ResultType;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every DatabaseCheck looks like: "select COUNT(*) from table where condition".
 */
public class DatabaseCheck implements Check{
	

	/**
	 * The ID identifies the check in CheckList and in messages. CheckList.compareID rejects
	 * duplicates.
	 */
	private String ID;					//ID der Abfrage
	private Probe probe;		//Maximaler/Minimaler Wert für Errortests
	private String dbCondition;  // selection from database
	private String dbTable;
	private String causeStatement;
	private String description;
	private String category;
	private String causeResult;
	private String solution;
	CheckType type = CheckType.DatabaseCheck;
	
	/**
	 * One CheckData per check, created in the constructor and refilled by each executeCheck.
	 * CheckList holds this same instance.
	 */
	private CheckData data; 
	
	/**
	 * Creates new DatabaseCheck with following parameters. Generalizes the checkData for later GUI-appearance.
	 * @param ID  ID of check, must be unique
	 * @param probe The thresholds to compare with the count of the check
	 * @param dbCondition The where condition of the query
	 * @param table The table to query at database
	 * @param causeStatement The statement which leads to a error, e.g. "SELECT * FROM t CONDITION c<4"
	 * @param en_description English description
	 * @param de_description German description
	 * @param category The category of Dashboard
	 * @param en_solution English solution
	 * @param de_solution German solution
	 */
	public DatabaseCheck(String ID,Probe probe,String dbCondition, String table, String causeStatement, String en_description, String de_description, String category,
			String en_solution, String de_solution){
		
		this.ID = ID;
		this.probe = probe;
		this.dbCondition =  dbCondition;		
		this.dbTable = table;		
		this.causeStatement = causeStatement;
		this.description = en_description;
		this.category = category;
		this.solution = en_solution;	
		// Must run last, because the CheckData copies ID, probe values, statements and category
		// from the fields.
		generalizeCheckData(en_description,de_description,en_solution,de_solution);
	
	}

	/**
	 * @return ID as String
	 */
	@Override
	public String getID() {
		return ID;
	}

	/**
	 * @return description as String
	 */
	@Override
	public String getDescription() {		
		return description;
	}

	/**
	 * @return the threshold
	 */
	@Override
	public Probe getProbe() {
		return probe;
	}

	/**
	 * @return CheckType
	 */
	@Override
	public CheckType getType() {
		return type;
	}

	@Override
	public String getSolution() {		
		return replace(solution);
	}
	
	public String getCategory(){
		return category;
	}
	
	@Override
	public String getCauseResult() {
		return causeResult;
	}

	/**
	 * Generates the count statement, executes it and evaluates the count against the probe.
	 * 
	 * @return the CheckData with the result
	 */
	@Override
	public CheckData executeCheck() {
		//TODO Refactor whole method
		
		long lStart = System.currentTimeMillis();	
		
		// A failure result with the real start time is set first, so a timeout in CheckList finds
		// that start time.
		data.setResult(new Result("", new Date (lStart), new Date(), 0, ResultType.failure, "", "", ""));				
		
		DBConnection connection = ProgrammContext.getContext().getDBConnection();		
		
		// Example: table ORDERS and condition status='X' give select COUNT(*) from ORDERS where
		// status='X'. The placeholders are substituted with the current values on every run; the
		// fields keep the configured text.
		String checkStatement = "select COUNT(*) from " + replace(dbTable);		
		
		if (!dbCondition.equals("")) {
			checkStatement = checkStatement + " where " + replace(dbCondition);
		}		
		
		ResultSet result = null;
		
		try {
		
			try {			
				
				//Paginate the first value
				int limit = Integer.parseInt(probe.getErrorValue()) ;
				// The error value doubles as the page limit, e.g. "5" gives limit 5 and "0" gives
				// 1. A non-numeric value throws NumberFormatException, which ends as a failure
				// result.
				limit = limit == 0 ? 1 : limit;
				result = connection.executeTest(checkStatement, limit); 
				
			} catch (SQLException e) {
				throw new XmlContentException(LocalizedStringRepository.get("exception.Couldnt_execute_count_statement") + ID + LocalizedStringRepository.get("exception.n_following_error_appeared_") + e.getMessage());
			}
			
			int count = 0;
			// A missing row becomes an EmptyResultException and ends as a failure result.
			if(result.next()) {
				count = result.getInt(1);
			}
			else
				throw new EmptyResultException(LocalizedStringRepository.get("exception.Couldnt_get_a_result_of_count_statement_{0}", ID));
						
			ResultType resultType = probe.evaluateTest(count);		
			
			// Runs before the final Result is built, so a warning or error result carries the
			// fresh causeResult.
			onWarningAndError(resultType);		
		
			
			long lEnd = System.currentTimeMillis();
			
			long lDauer = lEnd - lStart;
			data.setResult(new Result( count+"", new Date (lStart), new Date(lEnd), lDauer, resultType, causeResult, "", "") );
			return data;
		} catch (Exception e) {
			
			// Every exception inside the try is returned as a failure result instead of being
			// thrown.
			long lEnd = System.currentTimeMillis();
			data.setResult(new Result( "", new Date (lStart), new Date(lEnd), 0, ResultType.failure, "", e.getMessage(), Arrays.toString(e.getStackTrace())) );
			return data;
		} finally {
			// Closes the count result on every path.
			ResourceHelper.close(result);		
		}
	}
	
	/**
	 * 
	 * @param variable String with variable pattern
	 * @return newVariable with every "%(key)" replaced by its value
	 */
	public String replace(String variable) {
		// Each %(key) is replaced by value.toString(), e.g. %(currentDate) becomes the quoted
		// timestamp from Configuration.generateValues. A null value throws NullPointerException.
		HashMap<String, Object> values = ProgrammContext.getContext().getValues();
		StringBuilder builder = new StringBuilder(variable);
		int start;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String pattern = "%(" + entry.getKey() + ")";
			String value = entry.getValue().toString();

			// Replaces every occurrence, restarting the search from the beginning after each
			// replacement.
			while ((start = builder.indexOf(pattern)) != -1) {
				builder.replace(start, start
						+ pattern.length(), value);
			}
		}
		
		return builder.toString();
	}

	@Override
	public String getCauseStatement() {		
		return causeStatement;
	}

	@Override
	public void disconnect() throws Exception {
		// Closes the connection from the shared context, which all database checks use.
		DBConnection connection = ProgrammContext.getContext().getDBConnection();			
		connection.closeConnection();
		
	}

	@Override
	public void onWarningAndError(ResultType resultType)
			throws Exception {
		// A success clears the cause result of an earlier run.
		causeResult = null;
		//only save cause result if there was an error
		if (!resultType.equals(ResultType.success)) {
			//only execute causeStatement if it was not empty
			if (causeStatement != null && causeStatement.trim().length() > 0) {
				ResultSet result = null;		
				Configuration config = ProgrammContext.getContext().getConfig();	
				
				try {
					try {			
						DBConnection connection = ProgrammContext.getContext().getDBConnection();
						// The cause statement is paged with numberOfRecords from the
						// configuration.
						result = connection.executeTest(replace(causeStatement), config.getNumberOfRecords());
					} catch (SQLException e) {
						throw new XmlContentException(LocalizedStringRepository.get("exception.The_cause_statement_of_check_coudnt_be_executed", ID, e.getMessage()));
					}	
					
					StringBuffer buffer = new StringBuffer();
					// Header line: the column labels separated by tabs, ended by a newline.
					ResultSetMetaData rsmd = result.getMetaData();
					int count = rsmd.getColumnCount();			
					
					//append all column labels to the cause result string 
					for (int i = 1; i <= count; i++) {
						buffer.append(rsmd.getColumnLabel(i));
						buffer.append("\t");
					}
					buffer.append("\n");
					
					//append all values to the cause result string
					for (int j = 0; j < config.getNumberOfRecords(); j++) {
						// Reads at most numberOfRecords rows, e.g. 10 gives the header plus up to
						// 10 tab-separated lines.
						if (result.next()) {
							for (int i = 1; i <= count; i++) {
								buffer.append(result.getString(i));
								buffer.append("\t");
							}
							buffer.append("\n");
						}
					}
					causeResult = buffer.toString();		
					
				} finally{
					ResourceHelper.close(result);	
				}
			}
					
		}	
	}

	/**
	 * Generates a new DatabaseCheckData for {@link CheckList} with following parameters
	 * @param en_descr English description
	 * @param de_descr German description
	 * @param en_sol English solution
	 * @param de_sol German solution
	 */
	public void generalizeCheckData(String en_descr, String de_descr, String en_sol, String de_sol){		
		// The CheckData gets the table, condition and cause statement before replacement, which
		// happens only where executeCheck uses them.
		data = new DatabaseCheckData(ID, en_descr, de_descr, probe.getWarningValue(), probe.getErrorValue(), en_sol, de_sol, type, causeStatement,probe.getOperator(), dbTable,dbCondition, category,null, probe.getThresholdType());
	
	
	}

	@Override
	public CheckData getCheckData() {
		return data;
	}
	
	
}
