/* Stand-in for the engine's installation check: the check code sent for an install id. */
package telnenia.comp.check;

public final class InstallCheck {
    public String computeCheck(String install) {
        return install + "-" + Integer.toHexString(install.hashCode());
    }
}
