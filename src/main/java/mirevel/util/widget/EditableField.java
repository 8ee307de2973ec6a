package mirevel.util.widget;

import mirevel.util.env.EnvironmentHolder;

public interface EditableField {
	EnvironmentHolder getEnvironment2();
	void setEnvironment2 (EnvironmentHolder fiat_environment);
	String getText2();
	void select (int start, int length);
	String getSubstring (int start, int length);
	void setText2 (String text);
}
