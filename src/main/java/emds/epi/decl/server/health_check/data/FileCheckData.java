/*
 * Extends the shared check values with what a file check needs and hands all the shared ones to
 * CheckData unchanged.
 */
package emds.epi.decl.server.health_check.data;

/**
 * CheckData of a file check: the check parameter, path, execution type and writeable flag besides
 * the shared values.
 */
public class FileCheckData extends CheckData {

	private static final long serialVersionUID = 1L;

	/**
	 * In the tests this is a name pattern such as "*" or ".log" for count checks, or an entry name
	 * such as "c.txt" for exists checks.
	 */
	private String checkParameter;
	private String path;
	private String executionType;
	private boolean writeable;

	public FileCheckData(String ID, String en_description, String de_description, String warningValue,
			String errorValue, String en_solution, String de_solution, CheckType type, String causer,
			OperatorType operator, String checkParameter, String path, String executionType, boolean writeable,
			Result result, ThresholdType thresholdType) {
		super(ID, en_description, de_description, warningValue, errorValue, en_solution, de_solution, type, causer,
				operator, result, thresholdType);
		this.checkParameter = checkParameter;
		this.path = path;
		this.executionType = executionType;
		this.writeable = writeable;
	}
}
