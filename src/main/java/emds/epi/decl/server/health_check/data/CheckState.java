package emds.epi.decl.server.health_check.data;

/**
 * Execution state of a check.
 */
public enum CheckState {
	running, done
}
