/* Stand-in for the engine's store: holds the knowledge base. */
package quaneto.model.store;

import quaneto.tools.term.Knowledgebase;

public final class KnowledgeStore {
    public final Knowledgebase proxy;

    public KnowledgeStore(Knowledgebase proxy) {
        this.proxy = proxy;
    }
}
