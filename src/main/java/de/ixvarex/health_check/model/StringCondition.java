/*
 * Tests a String value for equality or inequality with a fixed string threshold, using the
 * operator from the Condition base class.
 */
package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConditionException;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ThresholdType;

public class StringCondition extends Condition {

	private String threshold;

	public StringCondition(String threshold, OperatorType operator) {
		super(operator);
		this.threshold = threshold;
	}

	@Override
	public boolean compareToThreshold(Object value) throws ConditionException {
		if (operator.equals(OperatorType.equal)) {
			// The comparison is case-sensitive, and a null value never equals the threshold.
			return threshold.equals((String) value);
		} else if (operator.equals(OperatorType.notEqual)) {
			return !threshold.equals((String) value);
		} else {
			// greater and less have no meaning for strings, so they throw ConditionException,
			// which Probe.evaluateTest passes on to its caller.
			throw new ConditionException("Wrong operator type for String comparsion");
		}
	}

	@Override
	public String getThresholdAsString() {
		return threshold;
	}

	@Override
	public ThresholdType getThresholdType() {
		return ThresholdType.String;
	}
}
