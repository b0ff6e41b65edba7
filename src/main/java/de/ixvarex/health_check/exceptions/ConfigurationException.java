/*
 * HealthCheckException subtype whose description Controller.main hands to every registered view.
 */
package de.ixvarex.health_check.exceptions;

public class ConfigurationException extends HealthCheckException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
