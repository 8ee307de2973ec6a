/*
 * Unchecked exception thrown by DialogDismisser.run and caught by runLoop.
 */
package mirevel.util.widget;

final class DismissSignal extends RuntimeException {
}
