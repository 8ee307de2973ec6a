/* Stand-in for the engine's capability handle as the licence framework passes it around. */
package telnenia.util.config;

public abstract class AbstractCapability {
}
