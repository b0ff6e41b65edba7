/*
 * HealthCheckException subtype carrying only the description inherited from the base class.
 */
package de.ixvarex.health_check.exceptions;

public class NotWriteAbleException extends HealthCheckException {

	private static final long serialVersionUID = 1L;

	public NotWriteAbleException(String message) {
		super(message);
		
	}

}
