/* Stand-in for the engine's installation status: the error code of a capability's licence. */
package telnenia.comp.base;

public final class InstallStatus {
    private final String error;

    public InstallStatus(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
