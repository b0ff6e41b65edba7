package de.ixvarex.health_check.model;

import de.ixvarex.health_check.exceptions.ConditionException;

import emds.epi.decl.server.health_check.data.OperatorType;
import emds.epi.decl.server.health_check.data.ThresholdType;

/**
 * Threshold test for one check result. Each subclass decides the accepted result type and
 * operators. compareToThreshold returns true when the result matches the threshold.
 */
public abstract class Condition {
	
	OperatorType operator;

	public Condition(OperatorType operator){
		this.operator = operator;
	}
	
	/**
	 * Compares the result to the threshold
	 * @param result
	 * @return true if condition matches result value.
	 * @throws ConditionException
	 */
	public abstract boolean compareToThreshold(Object result) throws ConditionException;
	
	public abstract String getThresholdAsString();
	
	public abstract ThresholdType getThresholdType();
}
