package quaneto.util.capability;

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
import java.util.Properties;

import quaneto.tools.call.Capability;
import quaneto.tools.call.InterpreterException;
import quaneto.tools.call.InterpreterMessage;
import quaneto.tools.call.Toolkit;
import quaneto.tools.term.Knowledgebase;
import quaneto.util.license.RegisterMenu;

import telnenia.util.data.ListArray;
import telnenia.util.wire.LangProperties;

import mirevel.util.widget.BoldToggleButton;

/**
 * <p>The table model that shows the capabilities.</p>
 *
 */
final class CapabilityAdapter extends BaseAdapter {
    private final ListArray<Object[]> rows;

    public CapabilityAdapter(ListArray<Object[]> rows) {
        this.rows = rows;
    }

    /**
     * <p>Build the text for a capability.</p>
     * @return The capability table text.
     */
    private static String buildText(Capability cap,
                                    Knowledgebase kb,
                                    Locale locale) {
        String result;
        if (cap != null) {
            ClassLoader loader = kb.getRoot().getLoader();
            String release = cap.getProductReleaseDate(locale, loader,
                    kb.getFoyer().getConfig());
            String copyright = cap.getLang(locale, loader);
            String act_status = (String) cap.getProperty("act_status", kb);
            if ("tracking_lost".equals(act_status) || "".equals(act_status)) {
                result = "";
            } else {
                result = "<font color='#DA110D'>";
            }
            if (copyright != null) {
                result += release + "<br>" + copyright;
            } else {
                result += release + "<br>&nbsp;";
            }
            if ("tracking_lost".equals(act_status) || "".equals(act_status)) {
            } else {
                result += "</font>";
            }
        } else {
            Properties bundle = LangProperties.getLang(ResourceAnchor.class,
                    "settings", locale);
            result = "<font color='#DA110D'>";
            String html = bundle.getProperty("capabilitypanel.missing");
            result += html + "<br>" + bundle.getProperty("capabilitypanel.missing");
            result += "</font>";
        }
        return result;
    }

    /**
     * <p>Create a capability table cell.</p>
     * @param key The key.
     * @param kb The knowledge base.
     * @param density The pixel density factor.
     * @param locale The locale.
     * @return The cell.
     */
    static CapabilityCell createCell(String key, Knowledgebase kb, float density,
                                     Locale locale) {
        Capability cap;
        try {
            cap = Toolkit.stringToCapability(key, kb);
        } catch (InterpreterMessage e) {
            cap = null;
        } catch (InterpreterException e) {
            cap = null;
        }
        String html = buildText(cap, kb, locale);
        Bitmap icon;
        if (cap != null) {
            icon = RegisterMenu.loadIcon(cap, kb, locale, density);
        } else {
            icon = BoldToggleButton.loadBitmap(BoldToggleButton.findResource(ResourceAnchor.class,
                    "images/elem000.png", density), density);
        }
        return new CapabilityCell(html, icon);
    }

    /**
     * <p>Reset the table data.</p>
     */
    void clear() {
        rows.clear();
    }

    /**
     * <p>Get the value.</p>
     *
     * @param row    The row.
     * @param column The column.
     * @return The value.
     */
    Object getValue(int row, int column) {
        return this.rows.get(row)[column];
    }

    /**
     * <p>Insert a row.<p>
     *
     * @param index The row index.
     * @param row   The row data.
     */
    void insertRow(int index, Object[] row) {
        this.rows.add(index, row);
    }

    /**
     * <p>Set the value.</p>
     *
     * @param value  The value.
     * @param row    The row.
     * @param column The column.
     */
    void setValue(Object value, int row, int column) {
        this.rows.get(row)[column] = value;
    }

    /**
     * <p>Add a row.</p>
     *
     * @param row The row data.
     */
    void addRow(Object[] row) {
        this.rows.add(row);
    }

    /**
     * <p>Remove a row.</p>
     *
     * @param row The row index.
     */
    void removeRow(int row) {
        this.rows.remove(row);
    }

    /**
     * Get the row count.
     *
     * @return The row count.
     */
    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * Get the item.
     *
     * @param i The index.
     * @return The item.
     */
    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    /**
     * Get the item id.
     *
     * @param i The index.
     * @return The id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Get the view.
     *
     * @param position    The position.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     * @return The view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LinearLayout linear = new LinearLayout(parent.getContext());
            view = linear;
            linear.setOrientation(LinearLayout.HORIZONTAL);

            ImageView iconView = new ImageView(parent.getContext());
            LinearLayout.LayoutParams iconParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            iconParams.gravity = Gravity.CENTER;
            linear.addView(iconView, iconParams);

            TextView textView = new TextView(parent.getContext());
            textView.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Medium);
            linear.addView(textView, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 10));

            TextView stateView = new TextView(parent.getContext());
            stateView.setTextAppearance(parent.getContext(), android.R.style.TextAppearance_Medium);
            linear.addView(stateView, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

            linear.setPadding(10, 5, 10, 5);
        } else {
            view = convertView;
        }

        Object[] row = rows.get(position);
        CapabilityCell cell = (CapabilityCell) row[0];
        ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageBitmap(cell.getBitmap());
        ((TextView) ((ViewGroup) view).getChildAt(1)).setText(Html.fromHtml(cell.getText()));
        String state = (String) row[1];
        ((TextView) ((ViewGroup) view).getChildAt(2)).setText(state);
        return view;
    }

}
