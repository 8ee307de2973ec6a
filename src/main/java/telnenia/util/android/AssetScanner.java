package telnenia.util.android;

import android.app.Application;

import java.io.IOException;

import telnenia.util.config.PathEntry;
import telnenia.util.data.ListArray;

/**
Finds the libraries an application ships in its assets.  Each
folder under the assets folder lib/ is a library, enabled.<p>
*/
public final class AssetScanner {

    /** The URL of the assets root. */
    private static final String ASSET_URL = "file:///android_asset/";

    /** The assets folder that holds the libraries. */
    private static final String LIB_FOLDER = "lib";



    // PUBLIC METHODS

    /**
    Returns the library paths under the specified URL of the assets,
    each as the URL of its folder, such as
    file:///android_asset/lib/name/.  A URL outside the assets
    has no libraries.
    @exception IOException the assets cannot be listed.
    */
    public static ListArray<PathEntry> listPaths(String url, Application app)
	    throws IOException {
	ListArray<PathEntry> res = new ListArray<PathEntry>();
	if (url == null || !url.startsWith(ASSET_URL))
	    return res;
	String[] names = app.getAssets().list(
		url.substring(ASSET_URL.length()) + LIB_FOLDER);
	for (int i = 0; names != null && i < names.length; i++)
	    res.add(new PathEntry(url + LIB_FOLDER + "/" + names[i] + "/", true));
	return res;
    }

} // CLASS
