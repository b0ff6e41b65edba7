/*
 * Tests a check result against a fixed boolean threshold using the operator held by Condition:
 * equal and notEqual are supported, and any other operator raises ConditionException. The
 * threshold is also reported as text and as ThresholdType.Boolean.
 */
package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConditionException;
import de.ixvarex.health_check.util.LocalizedStringRepository;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ThresholdType;

public class BooleanCondition extends Condition{
	
	boolean threshold;

	public BooleanCondition(boolean threshold, OperatorType operator) {
		super(operator);
		this.threshold = threshold;
	}

	/**
	 * Compares the check result with the threshold.
	 * @param result which has been produced by the check.
	 */
	@Override
	public boolean compareToThreshold(Object result) throws ConditionException {

			if (operator.equals(OperatorType.equal)) {
				// The result must be a Boolean, or the cast fails. Example: threshold true, result
				// false gives false for equal and true for notEqual.
				return threshold == ( (Boolean) result).booleanValue();
			}else if(operator.equals(OperatorType.notEqual)){
				return threshold != ( (Boolean) result).booleanValue();
			}else {
				throw new ConditionException(LocalizedStringRepository.get("exception.Wrong_operator_type_for_boolean_comparsion"));
			}
	}

	@Override
	public String getThresholdAsString() {
		return Boolean.toString(threshold);
	}

	@Override
	public ThresholdType getThresholdType() {		
		return ThresholdType.Boolean;
	}
	
	

}
