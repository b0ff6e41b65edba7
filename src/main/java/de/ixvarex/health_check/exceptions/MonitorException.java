/*
 * HealthCheckException subtype that passes its message straight to the base description.
 */
package de.ixvarex.health_check.exceptions;

public class MonitorException extends HealthCheckException {

	private static final long serialVersionUID = 1L;

	public MonitorException(String message) {
		super(message);		
	}

}
