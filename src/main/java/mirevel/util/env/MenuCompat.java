package mirevel.util.env;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MenuCompat {
	public static void invalidateMenu(final Activity activity) {
		try {
			// looked up reflectively, the method may be missing on the platform
			final Method method = Activity.class.getMethod(
					"invalidateOptionsMenu");
			method.invoke(activity);
		} catch (final NoSuchMethodException e) {
		} catch (final InvocationTargetException e) {
		} catch (final IllegalAccessException e) {
		}
	}
}
