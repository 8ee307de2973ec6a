/*
 * Common text access for the edit-text widgets. select takes a start and an end, but getSubstring
 * takes a start and a length.
 */
package mirevel.util.widget;

import mirevel.util.env.EnvironmentHolder;

public interface EditableField {
	EnvironmentHolder getActivity();
	void setActivity (EnvironmentHolder activity);
	String getText2();
	void select (int start, int end);
	String getSubstring (int start, int length);
	void setText2 (String text);
}
