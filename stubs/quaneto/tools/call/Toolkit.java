/* Stand-in for the engine's toolkit: paths, capabilities and their licences, the licence calls
 * going to the app's Protector. */
package quaneto.tools.call;

import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import derek.util.protect.LicenseError;
import derek.util.protect.Protector;

import quaneto.model.builtin.CapabilityImpl;
import quaneto.model.engine.Continuation;
import quaneto.model.store.KnowledgeStore;
import quaneto.model.store.StoreComponent;
import quaneto.tools.term.Knowledgebase;

import telnenia.comp.base.InstallStatus;
import telnenia.util.config.LicenseHandler;
import telnenia.util.data.ListArray;
import telnenia.util.wire.Fence;
import telnenia.util.wire.LivestockEventClose;

import mirevel.util.env.AppEnvironment;

public final class Toolkit {
    @SuppressWarnings("unchecked")
    private static List<Capability> capabilities(Knowledgebase kb) {
        return (List<Capability>) kb.getProperty("sys_capabilities");
    }

    private static Protector protector(Knowledgebase kb) {
        return ((AppEnvironment) kb.getProperty("sys_good_for")).getProtector();
    }

    /**
     * Adds the enabled paths (lines not starting with '#') to the knowledge base's paths.
     */
    @SuppressWarnings("unchecked")
    public static void initPaths(Interpreter inter, ListArray<String> lists)
            throws InterpreterMessage, InterpreterException {
        List<String> paths = (List<String>) inter.getKnowledgebase().getProperty("sys_paths");
        for (String path : lists)
            if (!path.startsWith("#") && !paths.contains(path.trim()))
                paths.add(path.trim());
    }

    /**
     * Adds the enabled capabilities. One that is not activated shows the activation dialog
     * through the licence handler; when some stay unlicensed the licence dialog follows, and
     * closing it drops them from the knowledge base.
     */
    public static void initCapas(Interpreter inter, ListArray<String> names)
            throws InterpreterMessage, InterpreterException {
        Knowledgebase kb = inter.getKnowledgebase();
        LicenseHandler handler = (LicenseHandler) kb.getProperty("sys_license_handler");
        List<Capability> caps = capabilities(kb);
        ListArray<Capability> unlicensed = new ListArray<Capability>();
        StoreComponent comp = new StoreComponent(kb.getProperty("sys_good_for"),
                new KnowledgeStore(kb), unlicensed);
        Continuation k = new Continuation(inter, comp.getStore());
        for (String name : names) {
            if (name.startsWith("#"))
                continue;
            Capability cap = stringToCapability(name.trim(), kb);
            if (!caps.contains(cap))
                caps.add(cap);
            if (handler == null) {
                if (!"".equals(cap.status))
                    unlicensed.add(cap);
                continue;
            }
            CapabilityImpl impl = new CapabilityImpl(cap);
            InstallStatus status = new InstallStatus(cap.status);
            try {
                if (!"".equals(cap.status))
                    handler.showActivation(impl, status, k);
                handler.applyComponent(impl, comp);
            } catch (LicenseError x) {
                handler.applyError(impl, status, comp);
            } catch (RuntimeException x) {
                throw x;
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        }
        if (handler == null)
            caps.removeAll(unlicensed);
        if (handler == null || unlicensed.isEmpty())
            return;
        Consumer<EventObject> close = e -> {
            if (e instanceof LivestockEventClose && e.getSource() == comp)
                caps.removeAll(unlicensed);
        };
        Fence.DEFAULT.addListener(close);
        try {
            handler.showLicense(comp, inter);
        } finally {
            Fence.DEFAULT.removeListener(close);
        }
    }

    /**
     * The knowledge base's capability of that class name, else a new one.
     */
    public static Capability stringToCapability(String name, Knowledgebase kb)
            throws InterpreterMessage, InterpreterException {
        for (Capability cap : capabilities(kb))
            if (cap.getClass().getName().equals(name))
                return cap;
        try {
            return (Capability) Class.forName(name, true, kb.getLoader()).
                    getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError x) {
            throw new InterpreterMessage(InterpreterMessage.error("existence_error",
                    "capability", name));
        }
    }

    public static Capability[] getCapabilities(Knowledgebase kb) {
        return capabilities(kb).toArray(new Capability[0]);
    }

    public static void checkLicenses(Knowledgebase kb) throws InterpreterMessage {
        for (Capability cap : capabilities(kb))
            checkLicense(cap, kb);
    }

    public static void checkLicense(Capability cap, Knowledgebase kb) throws InterpreterMessage {
        if (!"".equals(cap.status))
            throw new InterpreterMessage(InterpreterMessage.licenseError(cap.status));
    }

    public static void activateCapability(Capability cap, String key, Knowledgebase kb)
            throws InterpreterMessage {
        try {
            protector(kb).activate(key);
            cap.status = "";
        } catch (LicenseError x) {
            throw new InterpreterMessage(InterpreterMessage.licenseError(x.getMessage()));
        }
    }

    public static void regLicenseText(Capability cap, String text, Knowledgebase kb)
            throws InterpreterMessage {
        try {
            protector(kb).registerText(text);
            cap.status = "";
        } catch (LicenseError x) {
            throw new InterpreterMessage(InterpreterMessage.licenseError(x.getMessage()));
        }
    }

    public static String calcInstallID(Capability cap, Knowledgebase kb)
            throws InterpreterMessage {
        try {
            return protector(kb).getInstallId();
        } catch (LicenseError x) {
            throw new InterpreterMessage(InterpreterMessage.licenseError(x.getMessage()));
        }
    }
}
