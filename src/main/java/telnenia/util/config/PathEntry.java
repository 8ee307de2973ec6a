package telnenia.util.config;

/**
A library path that can be offered for the configured paths,
together with whether it is enabled.<p>
*/
public final class PathEntry {

    private String path;
    private boolean enabled;



    // PUBLIC CONSTRUCTORS

    /**
    Constructs a path entry.
    */
    public PathEntry(String path, boolean enabled) {
	this.path = path;
	this.enabled = enabled;
    }


    // PUBLIC METHODS

    /**
    Returns the path, a URL as the configured paths hold it.
    */
    public String getPath() {
	return path;
    }


    /**
    Returns whether the path is enabled.
    */
    public boolean isEnabled() {
	return enabled;
    }

} // CLASS
