/* Stand-in for the engine's knowledge base, shared by all console tabs: a property store whose
 * initialisation creates one Projog instance that solves the typed goals. It adds the predicates
 * sys_add_path/1, ensure_loaded/1 and make/0, sends Projog's output to the console of the thread
 * that runs the goal, and lets a posted abort signal stop a running goal. */
package quaneto.tools.term;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.projog.api.Projog;
import org.projog.core.event.ProjogListener;
import org.projog.core.event.SpyPoints;
import org.projog.core.kb.KnowledgeBase;
import org.projog.core.parser.SentenceParser;
import org.projog.core.predicate.AbstractSingleResultPredicate;
import org.projog.core.predicate.Predicate;
import org.projog.core.predicate.PredicateFactory;
import org.projog.core.predicate.PredicateKey;
import org.projog.core.predicate.Predicates;
import org.projog.core.predicate.PreprocessablePredicateFactory;
import org.projog.core.predicate.udp.ClauseModel;
import org.projog.core.predicate.udp.DynamicUserDefinedPredicateFactory;
import org.projog.core.predicate.udp.UserDefinedPredicateFactory;
import org.projog.core.term.Term;

import quaneto.frequent.system.ForeignThread;
import quaneto.tools.bundle.CapabilityBase;
import quaneto.tools.call.Capability;
import quaneto.tools.call.Interpreter;
import quaneto.tools.call.InterpreterException;
import quaneto.tools.call.InterpreterMessage;

import telnenia.util.config.ConfigSet;
import telnenia.util.config.LicenseHandler;

public final class Knowledgebase {
    /* ISO predicates that Projog 0.10.0 lacks, written in Prolog. */
    private static final String PRELUDE =
            "atom_length(Atom, Length) :- atom_codes(Atom, Codes), length(Codes, Length).\n";

    private final Map<String, Object> props = Collections.synchronizedMap(new HashMap<String, Object>());
    private final ConfigSet config = new ConfigSet();

    public Knowledgebase() {
        props.put("sys_capabilities", new CopyOnWriteArrayList<Capability>(
                Collections.singletonList(new CapabilityBase())));
    }

    public static void initKnowledgebase(Interpreter inter, boolean prompt)
            throws InterpreterMessage, InterpreterException {
        Knowledgebase kb = inter.getKnowledgebase();
        List<String> paths = new CopyOnWriteArrayList<String>();
        Map<Thread, Writer> threads = new ConcurrentHashMap<Thread, Writer>();
        Map<File, Long> loaded = new ConcurrentHashMap<File, Long>();
        Projog projog = new Projog(listener(threads));
        projog.setUserOutput(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                Writer w = threads.get(Thread.currentThread());
                if (w != null)
                    w.write(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, false, StandardCharsets.UTF_8));
        install(projog, paths, loaded);
        projog.consultReader(new StringReader(PRELUDE));
        kb.props.put("base_url", "file:///android_asset/");
        kb.props.put("sys_paths", paths);
        kb.props.put("sys_capabilities", new CopyOnWriteArrayList<Capability>(
                Collections.singletonList(new CapabilityBase())));
        kb.props.put("sys_threads", threads);
        kb.props.put("sys_projog", projog);
    }

    public void finiKnowledgebase() throws InterpreterMessage, InterpreterException {
        props.remove("sys_projog");
        props.remove("sys_threads");
    }

    /**
     * A new interpreter on this knowledge base, one per console tab.
     */
    public Interpreter iterable() {
        return new Interpreter(this);
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public void setProperty(String name, Object value) {
        props.put(name, value);
    }

    public Knowledgebase getRoot() {
        return this;
    }

    public ClassLoader getLoader() {
        return Knowledgebase.class.getClassLoader();
    }

    public Knowledgebase getFoyer() {
        return this;
    }

    public ConfigSet getConfig() {
        return config;
    }

    public void setLicenseHandler(LicenseHandler handler) {
        props.put("sys_license_handler", handler);
    }

    /**
     * Throws the signal posted to this thread, if any, out of the running goal.
     */
    private static void check() {
        TermCompound signal = ForeignThread.sysThreadTake(Thread.currentThread());
        if (signal != null)
            throw new RuntimeException(new InterpreterMessage(signal));
    }

    /**
     * Checks for a signal on each call of a user predicate (trace is on for that) and writes
     * Projog's warnings to the console.
     */
    private static ProjogListener listener(Map<Thread, Writer> threads) {
        return new ProjogListener() {
            @Override
            public void onCall(SpyPoints.SpyPointEvent event) {
                check();
            }

            @Override
            public void onRedo(SpyPoints.SpyPointEvent event) {
                check();
            }

            @Override
            public void onExit(SpyPoints.SpyPointExitEvent event) {
            }

            @Override
            public void onFail(SpyPoints.SpyPointEvent event) {
            }

            @Override
            public void onWarn(String message) {
                Writer w = threads.get(Thread.currentThread());
                try {
                    if (w != null)
                        w.write("% Warning: " + message + "\n");
                } catch (IOException x) {
                    throw new UncheckedIOException(x);
                }
            }

            @Override
            public void onInfo(String message) {
            }
        };
    }

    /**
     * Wraps each retryable built-in so that its every try checks for a signal (a loop of
     * built-ins such as "repeat, fail" never calls a user predicate), and adds this engine's
     * predicates. Projog keeps its built-ins in a private map, the only way to replace one.
     */
    @SuppressWarnings("unchecked")
    private static void install(Projog projog, List<String> paths, Map<File, Long> loaded) {
        KnowledgeBase pkb = projog.getKnowledgeBase();
        pkb.getSpyPoints().setTraceEnabled(true);
        Predicates preds = pkb.getPredicates();
        Map<PredicateKey, PredicateFactory> builtins;
        try {
            Field field = Predicates.class.getDeclaredField("javaPredicateInstances");
            field.setAccessible(true);
            builtins = (Map<PredicateKey, PredicateFactory>) field.get(preds);
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
        for (PredicateKey key : new ArrayList<PredicateKey>(preds.getAllDefinedPredicateKeys())) {
            PredicateFactory f = preds.getPredicateFactory(key);
            if (f.isRetryable() && !(f instanceof PreprocessablePredicateFactory)
                    && !(f instanceof UserDefinedPredicateFactory))
                builtins.put(key, abortable(f));
        }
        builtins.put(new PredicateKey("sys_add_path", 1), new AbstractSingleResultPredicate() {
            @Override
            protected boolean evaluate(Term url) {
                if (!paths.contains(url.getTerm().getName()))
                    paths.add(url.getTerm().getName());
                return true;
            }
        });
        builtins.put(new PredicateKey("ensure_loaded", 1), new AbstractSingleResultPredicate() {
            @Override
            protected boolean evaluate(Term url) {
                File file = find(url.getTerm().getName(), paths);
                if (!loaded.containsKey(file))
                    consult(projog, file, loaded);
                return true;
            }
        });
        builtins.put(new PredicateKey("make", 0), new AbstractSingleResultPredicate() {
            @Override
            protected boolean evaluate() {
                for (Map.Entry<File, Long> e : loaded.entrySet())
                    if (e.getKey().lastModified() != e.getValue())
                        consult(projog, e.getKey(), loaded);
                return true;
            }
        });
    }

    private static PredicateFactory abortable(PredicateFactory f) {
        return new PredicateFactory() {
            @Override
            public Predicate getPredicate(Term[] args) {
                check();
                Predicate p = f.getPredicate(args);
                return new Predicate() {
                    @Override
                    public boolean evaluate() {
                        check();
                        return p.evaluate();
                    }

                    @Override
                    public boolean couldReevaluationSucceed() {
                        return p.couldReevaluationSucceed();
                    }
                };
            }

            @Override
            public boolean isRetryable() {
                return true;
            }

            @Override
            public boolean isAlwaysCutOnBacktrack() {
                return f.isAlwaysCutOnBacktrack();
            }
        };
    }

    /**
     * The file of a URL (file:/...) or path; a relative one is looked up in the paths first, and
     * ".pl" is added when only that exists.
     */
    private static File find(String url, List<String> paths) {
        File file = (url.startsWith("file:") ? new File(URI.create(url)) : new File(url));
        for (int i = 0; i < paths.size() && !file.isAbsolute(); i++) {
            String base = paths.get(i);
            File cand = new File(base.startsWith("file:") ? new File(URI.create(base)) :
                    new File(base), url);
            if (cand.exists() || new File(cand.getPath() + ".pl").exists())
                file = cand;
        }
        if (!file.exists() && new File(file.getPath() + ".pl").exists())
            file = new File(file.getPath() + ".pl");
        return file.getAbsoluteFile();
    }

    /**
     * Consults the file anew. Projog refuses to add clauses to a static predicate that exists, so
     * the file's predicates are made dynamic before the first consult and emptied before a
     * later one.
     */
    private static void consult(Projog projog, File file, Map<File, Long> loaded) {
        long time = file.lastModified();
        Predicates preds = projog.getKnowledgeBase().getPredicates();
        for (PredicateKey key : heads(projog, file)) {
            UserDefinedPredicateFactory f = preds.getUserDefinedPredicates().get(key);
            if (f == null) {
                preds.addUserDefinedPredicate(
                        new DynamicUserDefinedPredicateFactory(projog.getKnowledgeBase(), key));
            } else if (f.isDynamic()) {
                for (Iterator<ClauseModel> i = f.getImplications(); i.hasNext(); ) {
                    i.next();
                    i.remove();
                }
            }
        }
        projog.consultFile(file);
        loaded.put(file, time);
    }

    /**
     * The keys of the predicates whose clauses the file holds (as far as it parses).
     */
    private static Set<PredicateKey> heads(Projog projog, File file) {
        Set<PredicateKey> keys = new LinkedHashSet<PredicateKey>();
        try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
            SentenceParser parser = SentenceParser.getInstance(r,
                    projog.getKnowledgeBase().getOperands());
            for (Term t = parser.parseSentence(); t != null; t = parser.parseSentence()) {
                String name = t.getName();
                boolean rule = (name.equals(":-") || name.equals("-->"));
                if (t.getNumberOfArguments() == 1 && (name.equals(":-") || name.equals("?-")))
                    continue;
                Term head = (rule ? t.getArgument(0) : t);
                keys.add(new PredicateKey(head.getName(),
                        head.getNumberOfArguments() + (name.equals("-->") ? 2 : 0)));
            }
        } catch (IOException | RuntimeException x) {
            // the consult that follows reports the error
        }
        return keys;
    }
}
