package quaneto.platform.headless;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.robolectric.pluginapi.MethodHandleDecorator;

/**
 * <p>Host part: Robolectric parks the main thread for ever in a nested Looper.loop(), which every
 * modal dialog of the app runs. This plugin sends the static Looper.loop() to LoopDriver. It is
 * loaded outside the sandbox, so it touches no Android class itself.</p>
 */
public class LoopDecorator implements MethodHandleDecorator {
    @Override
    public MethodHandle decorate(Class<?> definingClass, String methodName, MethodType methodType,
                                 boolean isStatic, MethodHandle handle) {
        if (!isStatic || !"loop".equals(methodName)
                || !"android.os.Looper".equals(definingClass.getName()))
            return handle;
        try {
            Class<?> driver = Class.forName("quaneto.platform.headless.LoopDriver", true,
                    definingClass.getClassLoader());
            MethodHandle loop = MethodHandles.publicLookup().findStatic(driver, "loop",
                    MethodType.methodType(void.class, MethodHandle.class));
            MethodHandle bound = MethodHandles.insertArguments(loop, 0, handle);
            return MethodHandles.dropArguments(bound, 0, handle.type().parameterList())
                    .asType(handle.type());
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
    }
}
