/*
 * Base checked exception that keeps its text in the public description field, which getMessage
 * returns in place of Throwable's own message.
 */
package de.ixvarex.health_check.exceptions;

public class HealthCheckException extends Exception {

	private static final long serialVersionUID = 5L;
	public String description;
	
	public HealthCheckException(String message){
		this.description = message;
	}
	
	@Override
	public String getMessage() {
		return description;
	}
}
