package emds.epi.decl.server.health_check.data;

/**
 * CheckData of a database check: the table, condition and category besides the shared values.
 * The causer is the cause statement.
 */
public class DatabaseCheckData extends CheckData {

	private static final long serialVersionUID = 1L;

	private String dbTable;
	private String dbCondition;
	private String category;

	public DatabaseCheckData(String ID, String en_description, String de_description, String warningValue,
			String errorValue, String en_solution, String de_solution, CheckType type, String causeStatement,
			OperatorType operator, String dbTable, String dbCondition, String category, Result result,
			ThresholdType thresholdType) {
		super(ID, en_description, de_description, warningValue, errorValue, en_solution, de_solution, type,
				causeStatement, operator, result, thresholdType);
		this.dbTable = dbTable;
		this.dbCondition = dbCondition;
		this.category = category;
	}
}
