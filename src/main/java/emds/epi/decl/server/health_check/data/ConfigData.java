package emds.epi.decl.server.health_check.data;

import java.io.Serializable;

/**
 * Serializable form of the configuration; Configuration.generateSerializableConfig returns null
 * for now.
 */
public class ConfigData implements Serializable {

	private static final long serialVersionUID = 1L;
}
