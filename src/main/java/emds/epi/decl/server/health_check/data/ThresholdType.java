package emds.epi.decl.server.health_check.data;

/**
 * Kind of threshold value, named in the checklist XML.
 */
public enum ThresholdType {
	Number, Boolean, String
}
