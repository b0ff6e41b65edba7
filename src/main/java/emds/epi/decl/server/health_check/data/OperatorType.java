package emds.epi.decl.server.health_check.data;

/**
 * Operator of a threshold condition, named in the checklist XML.
 */
public enum OperatorType {
	equal, notEqual, greater, less
}
