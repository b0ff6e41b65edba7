/*
 * Compares an Integer value with a fixed int threshold, using the operator held by the Condition
 * base class; Probe calls compareToThreshold on its error condition first, then on its warning
 * condition.
 */
package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConditionException;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ThresholdType;

public class IntegerCondition extends Condition {

	int threshold;

	public IntegerCondition(int threshold, OperatorType operator) {
		super(operator);
		this.threshold = threshold;
	}

	@Override
	public boolean compareToThreshold(Object value) throws ConditionException {
		// The cast accepts only Integer values; any other type throws ClassCastException, and a
		// null value fails when it is unboxed.
		Integer integerValue = (Integer) value;
		if (operator.equals(OperatorType.equal)) {
			return threshold == integerValue;
		} else if (operator.equals(OperatorType.notEqual)) {
			return threshold != integerValue;
		} else if (operator.equals(OperatorType.greater)) {
			// greater includes the threshold: with threshold 5, a value of 5 matches. less is
			// inclusive in the same way.
			return threshold <= integerValue;
		} else if (operator.equals(OperatorType.less)) {
			return threshold >= integerValue;
		} else {
			throw new ConditionException("not reachable");
		}
	}

	@Override
	public String getThresholdAsString() {
		return threshold + "";
	}

	@Override
	public ThresholdType getThresholdType() {
		return ThresholdType.Number;
	}
}
