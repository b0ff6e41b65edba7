/*
 * Carries one health check as plain fields. The constructor fixes the descriptive values in both
 * languages, the thresholds and the check's kinds. Setters later change the latest result, the
 * execution state, the stored sqlID and the enable flag. Subclasses add the fields of their check
 * kind and pass these shared ones up unchanged.
 */
package emds.epi.decl.server.health_check.data;

import java.io.Serializable;

/**
 * The values of a check that the views and a calling program see, with its latest result.
 * CheckList copies lists of it by serialization; equals is not overridden, so lists find an entry
 * by identity.
 */
public class CheckData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String en_description;
	private String de_description;
	private String warningValue;
	private String errorValue;
	private String en_solution;
	private String de_solution;
	private CheckType type;
	private String causer;
	private OperatorType operator;
	private ThresholdType thresholdType;
	/**
	 * Null when no result is passed in, as for NotLoadableCheck; CallerTest sets it back to null
	 * to tell which checks ran since.
	 */
	private Result result;
	/**
	 * Null until setState is called, since the constructor leaves it unset.
	 */
	private CheckState state;
	/**
	 * Zero until setSqlID; CallerTest shows a stored check carrying the key it was loaded under.
	 */
	private long sqlID;
	private boolean enable = true;

	public CheckData(String ID, String en_description, String de_description, String warningValue, String errorValue,
			String en_solution, String de_solution, CheckType type, String causer, OperatorType operator, Result result,
			ThresholdType thresholdType) {
		this.ID = ID;
		this.en_description = en_description;
		this.de_description = de_description;
		this.warningValue = warningValue;
		this.errorValue = errorValue;
		this.en_solution = en_solution;
		this.de_solution = de_solution;
		this.type = type;
		this.causer = causer;
		this.operator = operator;
		this.result = result;
		this.thresholdType = thresholdType;
	}

	public String getID() {
		return ID;
	}

	public String getEn_description() {
		return en_description;
	}

	public String getDe_description() {
		return de_description;
	}

	public String getEn_solution() {
		return en_solution;
	}

	public String getDe_solution() {
		return de_solution;
	}

	public CheckType getType() {
		return type;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setState(CheckState state) {
		this.state = state;
	}

	public long getSqlID() {
		return sqlID;
	}

	public void setSqlID(long sqlID) {
		this.sqlID = sqlID;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
