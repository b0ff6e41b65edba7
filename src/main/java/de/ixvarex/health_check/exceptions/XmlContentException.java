/*
 * HealthCheckException subtype thrown by the check factories when a check element's content is
 * invalid.
 */
package de.ixvarex.health_check.exceptions;

public class XmlContentException extends HealthCheckException {

	private static final long serialVersionUID = 6L;

	public XmlContentException(String message) {
		super(message);
	}
}
