package quaneto.platform.headless;

import android.app.Application;

/**
 * <p>The application: creates the environment that all its activities share.</p>
 */
public class ConsoleApplication extends Application {
    private ConsoleEnvironment environment;

    @Override
    public void onCreate() {
        super.onCreate();
        environment = new ConsoleEnvironment(this);
    }

    /**
     * <p>Get the environment.</p>
     *
     * @return The environment.
     */
    public ConsoleEnvironment getEnvironment() {
        return environment;
    }
}
