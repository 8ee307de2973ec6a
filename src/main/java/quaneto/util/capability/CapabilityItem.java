package quaneto.util.capability;

import telnenia.util.data.ListArray;

/**
 * <p>Represents a capability item with a capability init
 * and a capability name.</p>
 *
 */
public final class CapabilityItem {
    public static final int STATE_UNDEF = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    private String name;
    private int state;

    /**
     * <p>Find the capability index by id.</p>
     *
     * @param model The model.
     * @param name  The name.
     * @return The capability index.
     */
    public static int indexOfName(ListArray<CapabilityItem> model, String name) {
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getName().equals(name))
                return i;
        }
        return -1;
    }

    /**
     * <p>Parse the capability items.</p>
     *
     * @param lines The initial capability items.
     * @return The parsed capability items.
     */
    public static ListArray<CapabilityItem> parseItems(ListArray<String> lines) {
        ListArray<CapabilityItem> result = new ListArray<CapabilityItem>();
        for (int i = 0; i < lines.size(); i++) {
            CapabilityItem item = new CapabilityItem();
            int offset = 0;
            String line = lines.get(i);
            if (offset < line.length() && line.charAt(offset) == '#') {
                offset++;
                while (offset < line.length() && line.charAt(offset) == ' ')
                    offset++;
                item.setState(STATE_OFF);
            } else {
                item.setState(STATE_ON);
            }
            String name = line.substring(offset);
            item.setName(name);
            result.add(item);
        }
        return result;
    }

    /**
     * <p>Format the capability items.</p>
     *
     * @param model The capability items.
     * @return The formatted capability items.
     */
    public static ListArray<String> formatItems(ListArray<CapabilityItem> model) {
        ListArray<String> result = new ListArray<String>();
        for (int i = 0; i < model.size(); i++) {
            CapabilityItem item = model.get(i);
            switch (item.getState()) {
                case STATE_OFF:
                    result.add("# " + item.getName().trim());
                    break;
                case STATE_ON:
                    result.add(item.getName().trim());
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * <p>Retrieve the init.</p>
     *
     * @return The init.
     */
    int getState() {
        return state;
    }

    /**
     * <p>Get the name.</p>
     *
     * @return The name.
     */
    String getName() {
        return name;
    }

    /**
     * <p>Set the init.</p>
     *
     * @param state The init.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * <p>Set the name.</p>
     *
     * @param name The name.
     */
    public void setName(String name) {
        if (name == null)
            throw new NullPointerException("name missing");
        this.name = name;
    }

}
