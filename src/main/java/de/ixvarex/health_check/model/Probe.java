package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConditionException;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ResultType;
import emds.epi.decl.server.health_check.data.ThresholdType;

/**
 * Pairs a warning and an error condition that are evaluated against the same value.
 */
public class Probe {

	private Condition warning;
	private Condition error;

	/**
	 * Trivial Constructor
	 * @param warning - the warning condition for that probe
	 * @param error - the error condition for that probe
	 */
	public Probe(Condition warning, Condition error) {
		this.warning = warning;
		this.error = error;
	}
	
	/**
	 * Evaluates the result value the ResultType of it. In this stage the Result will
	 * not be stored as result of an check. There is no interdependent sequence
	 * defined. Attention: Position of error condition and warning condition are
	 * exchangable. If an result meets both cases an error will be reported. If no Conditions are met, success is returned.
	 * @param value : the value to eveluate against the Conditions, must be an integer or an string depending on the ThresholdType
	 * @return the associated ResultType if matching one of the Conditions, otherwise success
	 * @throws ConditionException if a mismatch between Threshold and ThresholdType, OperatorType and ThresholdType or no Compare between Threshold and value is possible.
	 */
	public ResultType evaluateTest(Object value) throws ConditionException {

		// The error condition is tested first, so a value matching both yields error and the
		// warning condition is then not evaluated at all.
		if (error.compareToThreshold(value)) {
			return ResultType.error;
		} else if (warning.compareToThreshold(value)) {
			return ResultType.warning;
		}

		return ResultType.success;
	}

	public String getErrorValue() {
		return error.getThresholdAsString();
	}

	public String getWarningValue() {
		return warning.getThresholdAsString();
	}

	/**
	 * Operator and threshold type come from the warning condition only; setOperator keeps both
	 * conditions on the same operator.
	 */
	public OperatorType getOperator() {
		return warning.operator;
	}

	public ThresholdType getThresholdType() {
		return warning.getThresholdType();
	}

	public void setOperator(OperatorType value) {
		this.warning.operator = value;
		this.error.operator = value;
	}
}
