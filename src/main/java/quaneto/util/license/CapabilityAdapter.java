package quaneto.util.license;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import quaneto.tools.call.Capability;
import quaneto.tools.term.Knowledgebase;

/**
 * <p>Adapter for capability list.</p>
 */
final class CapabilityAdapter extends BaseAdapter
{
    private ListEntry[] entries;

    /**
     * <p>Create a capability adapter.</p>
     *
     * @param es The entries.
     */
    public CapabilityAdapter(ListEntry[] es)
    {
        this.entries = es;
    }

    /**
     * <p>Describe a capability.</p>
     *
     * @param cap The capability.
     * @param kb The knowledge base.
     * @param locale The locale.
     * @return The string.
     */
    private static String describe(Capability cap, Knowledgebase kb, Locale locale)
    {
        ClassLoader cl = kb.getRoot().getLoader();
        String releaseDate = cap.getProductReleaseDate(locale, cl, kb.getFoyer().getConfig());
        String copyright = cap.getLang(locale, cl);

        StringBuilder result = new StringBuilder();
        String statusStr = (String) cap.getProperty("act_status", kb);

        if (!"".equals(statusStr))
        {
            result.append("<font color='#DA110D'>");
        }

        if (copyright != null)
        {
            result.append(releaseDate).append("<br>").append(copyright);
        } else
        {
            result.append(releaseDate).append("<br>&nbsp;");
        }

        if (!"".equals(statusStr))
        {
            result.append("</font>");
        }

        return result.toString();
    }

    /**
     * <p>Create a list entry.</p>
     *
     * @param cap  The capability.
     * @param kb The knowledge base.
     * @param density The display density.
     * @param locale The locale.
     * @return The list entry.
     */
    static ListEntry createEntry(Capability cap, Knowledgebase kb,
                                 float density, Locale locale)
    {
        String text = describe(cap, kb, locale);
        Bitmap icon = RegisterMenu.loadIcon(cap, kb,
                locale, density);
        return new ListEntry(text, icon);
    }

    /**
     * <p>Reset entries to the new size. May drop all entries.</p>
     *
     * @param size The number of entries.
     */
    public void resetEntries(int size)
    {
        if (size == 0)
        {
            this.entries = null;
        } else
        {
            this.entries = new ListEntry[size];
        }
    }

    /**
     * <p>Modify a list entry.</p>
     *
     * @param entry The entry.
     * @param i     The index for this view.
     */
    public void setEntry(ListEntry entry, int i)
    {
        this.entries[i] = entry;
    }

    /**
     * <p>Retrieve the number of alternatives.</p>
     *
     * @return The number of alternatives.
     */
    @Override
    public int getCount()
    {
        return (this.entries != null ? this.entries.length : 0);
    }

    /**
     * <p>Retrieve the list element at the index.</p>
     *
     * @param position The position.
     * @return The list element.
     */
    @Override
    public Object getItem(int position)
    {
        return this.entries[position];
    }

    /**
     * <p>Retrieve the list element at the index id.</p>
     *
     * @param position The position.
     * @return The list element id.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * <p>Retrieve a view for the list element.</p>
     *
     * @param position    The position.
     * @param convertView The convert view or null.
     * @param parent      The parent.
     * @return The view for the list element.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        if (convertView == null)
        {
            v = new LinearLayout(parent.getContext());
            ((LinearLayout) v).setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView = new ImageView(parent.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            lp.gravity = Gravity.CENTER;
            ((LinearLayout) v).addView(imageView, lp);
            TextView textView = new TextView(parent.getContext());
            textView.setTextAppearance(parent.getContext(),
                    android.R.style.TextAppearance_Medium);
            ((LinearLayout) v).addView(textView, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f));
            v.setPadding(10, 5, 10, 5);
        } else
        {
            v = convertView;
        }
        ListEntry entry = this.entries[position];
        ((ImageView) ((ViewGroup) v).getChildAt(0)).setImageBitmap(entry.getIcon());
        ((TextView) ((ViewGroup) v).getChildAt(1)).setText(Html.fromHtml(entry.getText()));
        return v;
    }

}
