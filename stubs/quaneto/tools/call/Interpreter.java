/* Stand-in for the engine's interpreter: one per console tab on the shared knowledge base. It runs
 * the goals "welcome" (a banner) and "prolog" (the top level, which hands each typed goal to the
 * knowledge base's Projog). */
package quaneto.tools.call;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.projog.api.Projog;
import org.projog.api.QueryResult;
import org.projog.core.parser.ParserException;

import quaneto.frequent.system.ForeignThread;
import quaneto.tools.term.Knowledgebase;
import quaneto.tools.term.TermCompound;

import telnenia.util.wire.AbstractDomestic;

public final class Interpreter extends AbstractDomestic {
    private static final String BANNER = "Prolog console, engine: Projog 0.10.0";

    private final Knowledgebase knowledgebase;
    private final Map<String, Object> props = Collections.synchronizedMap(new HashMap<String, Object>());

    public Interpreter(Knowledgebase kb) {
        knowledgebase = kb;
    }

    public Knowledgebase getKnowledgebase() {
        return knowledgebase;
    }

    public Object getProperty(String name) throws InterpreterMessage {
        if (name.equals("sys_attached_to"))
            return attached;
        if (name.equals("sys_mask"))
            return ((flags & 1) != 0 ? "off" : "on");
        return props.get(name);
    }

    public void setProperty(String name, Object value) throws InterpreterMessage {
        if (name.equals("sys_attached_to"))
            attached = value;
        else if (name.equals("sys_mask"))
            setMask(!"off".equals(value));
        else
            props.put(name, value);
    }

    /**
     * The goals the app runs are atoms ("welcome", "prolog").
     */
    public Object parseTermWrapped(String text) throws InterpreterMessage, InterpreterException {
        return new TermCompound(text.trim());
    }

    public Call iterator(Object goal) throws InterpreterMessage, InterpreterException {
        return new Call(((TermCompound) goal).functor);
    }

    public final class Call {
        private final String goal;

        private Call(String goal) {
            this.goal = goal;
        }

        public Call next() throws InterpreterMessage, InterpreterException {
            Writer out = (Writer) props.get("sys_cur_output");
            try {
                if (goal.equals("welcome")) {
                    out.write(BANNER + "\n");
                    out.flush();
                } else if (goal.equals("prolog")) {
                    topLevel(out);
                } else {
                    throw new InterpreterMessage(InterpreterMessage.error("existence_error",
                            "procedure", goal));
                }
            } catch (IOException x) {
                throw InterpreterMessage.mapIOException(x);
            }
            return this;
        }

        public void close() throws InterpreterMessage, InterpreterException {
        }
    }

    /**
     * Prompts, reads a goal, answers it, until the input ends. Projog's own output reaches this
     * console through the knowledge base's thread map.
     */
    @SuppressWarnings("unchecked")
    private void topLevel(Writer out) throws IOException {
        Reader in = (Reader) props.get("sys_cur_input");
        Writer err = (Writer) props.get("sys_cur_error");
        Projog projog = (Projog) knowledgebase.getProperty("sys_projog");
        Map<Thread, Writer> threads = (Map<Thread, Writer>) knowledgebase.getProperty("sys_threads");
        Thread self = Thread.currentThread();
        threads.put(self, out);
        try {
            while (true) {
                out.write("?- ");
                out.flush();
                String goal = readGoal(in);
                if (goal == null)
                    return;
                String answer;
                try {
                    answer = solve(projog, goal);
                } catch (RuntimeException | StackOverflowError x) {
                    out.flush();
                    err.write(describe(x) + "\n");
                    err.flush();
                    continue;
                }
                out.write(answer);
                out.flush();
            }
        } finally {
            threads.remove(self);
        }
    }

    /**
     * Reads lines until one ends the goal with a full stop; null at the end of the input.
     */
    private static String readGoal(Reader in) throws IOException {
        StringBuilder buf = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            buf.append((char) c);
            if (c == '\n' && buf.toString().trim().endsWith("."))
                return buf.toString();
        }
        return null;
    }

    /**
     * The first solution's bindings and "yes", or "no". A signal posted while no goal ran is
     * delivered here.
     */
    private static String solve(Projog projog, String goal) {
        TermCompound signal = ForeignThread.sysThreadTake(Thread.currentThread());
        if (signal != null)
            throw new RuntimeException(new InterpreterMessage(signal));
        QueryResult result = projog.executeQuery(goal);
        if (!result.next())
            return "no\n";
        StringBuilder buf = new StringBuilder();
        for (String id : result.getVariableIds()) {
            String value = projog.formatTerm(result.getTerm(id));
            if (!id.startsWith("_") && !value.equals(id))
                buf.append(id).append(" = ").append(value).append('\n');
        }
        return buf.append("yes\n").toString();
    }

    private String describe(Throwable x) {
        for (Throwable c = x; c != null; c = c.getCause()) {
            if (c instanceof InterpreterMessage) {
                InterpreterMessage m = (InterpreterMessage) c;
                return (m.messageType("system_error") != null ? "% Execution aborted" :
                        "% " + m.toString(knowledgebase));
            }
        }
        String text = (x.getMessage() != null ? x.getMessage() : x.toString());
        return (x instanceof ParserException ? "% Syntax error: " : "% Error: ") + text;
    }
}
