package emds.epi.decl.server.health_check.data;

/**
 * Outcome of a check; failure means the check could not be evaluated.
 */
public enum ResultType {
	success, warning, error, failure
}
