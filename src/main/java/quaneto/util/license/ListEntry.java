package quaneto.util.license;

import android.graphics.Bitmap;

/**
 * <p>List entry for capability list.</p>
 */
final class ListEntry
{
    private String text;
    private Bitmap icon;

    /**
     * <p>Create a capability description.</p>
     *
     * @param t The text.
     * @param i The icon.
     */
    ListEntry(String t, Bitmap i)
    {
        this.text = t;
        this.icon = i;
    }

    /**
     * <p>Retrieve the text.</p>
     *
     * @return The text.
     */
    String getText()
    {
        return this.text;
    }

    /**
     * <p>Retrieve the icon.</p>
     *
     * @return The icon.
     */
    public Bitmap getIcon()
    {
        return this.icon;
    }

}
