package quaneto.util.ui;

import quaneto.tools.term.Knowledgebase;
import quaneto.util.capability.Preferences;

/**
 * <p>Provides a holder for a configuration and knowledge base.</p>
 */
public interface EnvironmentHolder {

	/**
	 * <p>Get the configuration.</p>
	 *
	 * @return The configuration.
	 */
	Preferences getConfig();

	/**
	 * <p>Get the knowledge base.</p>
	 *
	 * @return The knowledge base.
	 */
	Knowledgebase getKnowledgebase();

}
