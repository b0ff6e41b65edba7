/*
 * HealthCheckException subtype holding nothing beyond the inherited description set from its
 * message.
 */
package de.ixvarex.health_check.exceptions;

public class EmptyResultException extends HealthCheckException {

	private static final long serialVersionUID = 4L;
	
	public EmptyResultException(String message) {
		super(message);
	}
	
}
