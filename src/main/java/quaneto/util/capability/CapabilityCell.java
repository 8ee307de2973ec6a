package quaneto.util.capability;

import android.graphics.Bitmap;

/**
 * <p>Represents a capability cell on the dialog panel.</p>
 *
 */
final class CapabilityCell {
    private String text;
    private Bitmap bitmap;

    /**
     * <p>Create a capability cell with the given html string.</p>
     *
     * @param text   The html text.
     * @param bitmap The icon.
     */
    CapabilityCell(String text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
    }

    /**
     * <p>Retrieve the html text.</p>
     *
     * @return The html text.
     */
    String getText() {
        return text;
    }

    /**
     * <p>Retrieve the icon.</p>
     *
     * @return The icon.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
