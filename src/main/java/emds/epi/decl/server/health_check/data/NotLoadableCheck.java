package emds.epi.decl.server.health_check.data;

/**
 * Stands in the data list for a check element that could not be loaded. Its ID is empty and both
 * descriptions hold the message of the load error.
 */
public class NotLoadableCheck extends CheckData {

	private static final long serialVersionUID = 1L;

	public NotLoadableCheck(String message) {
		super("", message, message, null, null, null, null, null, null, null, null, null);
	}
}
