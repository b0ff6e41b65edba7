/*
 * HealthCheckException subtype adding no state; its message becomes the inherited description.
 */
package de.ixvarex.health_check.exceptions;

public class ConditionException extends HealthCheckException {

	private static final long serialVersionUID = 3L;

	public ConditionException(String message) {
		super(message);		
	}

}
