/*
 * HealthCheckException subtype with no own state, forwarding its message to the base class.
 */
package de.ixvarex.health_check.exceptions;

public class ConnectionException extends HealthCheckException {

	private static final long serialVersionUID = 2L;

	public ConnectionException(String message) {
		super(message);
	}
}
