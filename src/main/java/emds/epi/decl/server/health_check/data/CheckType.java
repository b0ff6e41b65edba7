package emds.epi.decl.server.health_check.data;

/**
 * Kind of a check; the checklist XML names it in the type attribute.
 */
public enum CheckType {
	DatabaseCheck, FileCheck
}
