/* Stand-in for the engine's continuation: the engine and the store an activation runs for. */
package quaneto.model.engine;

import quaneto.model.store.KnowledgeStore;

import telnenia.util.wire.AbstractDomestic;

public final class Continuation {
    public final AbstractDomestic engine;
    public final KnowledgeStore store;

    public Continuation(AbstractDomestic engine, KnowledgeStore store) {
        this.engine = engine;
        this.store = store;
    }
}
