package telnenia.util.data;

/**
A hash map whose entries are also linked in the order they were
put, from the first entry to the last entry.<p>
*/
public class MapHashLink<K,V> {

    private static final int MIN_SIZE = 2;

    @SuppressWarnings("unchecked")
    private MapEntry<K,V>[] table = new MapEntry[MIN_SIZE];
    private MapEntry<K,V> first;
    private MapEntry<K,V> last;

    /** The number of entries. */
    protected int size;

    private int indexOf(Object key) {
	int h = (key == null ? 0 : key.hashCode());
	return (h ^ (h >>> 16)) & (table.length - 1);
    }

    /** Returns the entry of the specified key, or null. */
    public MapEntry<K,V> getEntry(K key) {
	for (MapEntry<K,V> e = table[indexOf(key)]; e != null; e = e.next) {
	    if (key == null ? e.key == null : key.equals(e.key))
		return e;
	}
	return null;
    }

    /**
    Adds the specified entry as the last entry, replacing an entry
    with the same key.
    */
    public void putEntry(MapEntry<K,V> entry) {
	MapEntry<K,V> old = getEntry(entry.key);
	if (old != null)
	    removeEntry(old);
	if (size + 1 > table.length * 3 / 4)
	    rehash(table.length * 2);
	int i = indexOf(entry.key);
	entry.next = table[i];
	table[i] = entry;
	entry.before = last;
	entry.after = null;
	if (last == null)
	    first = entry;
	else
	    last.after = entry;
	last = entry;
	size++;
    }

    /** Removes the specified entry. */
    public void removeEntry(MapEntry<K,V> entry) {
	int i = indexOf(entry.key);
	MapEntry<K,V> prev = null;
	for (MapEntry<K,V> e = table[i]; e != null; prev = e, e = e.next) {
	    if (e == entry) {
		if (prev == null)
		    table[i] = e.next;
		else
		    prev.next = e.next;
		break;
	    }
	}
	if (entry.before == null)
	    first = entry.after;
	else
	    entry.before.after = entry.after;
	if (entry.after == null)
	    last = entry.before;
	else
	    entry.after.before = entry.before;
	entry.next = null;
	entry.before = null;
	entry.after = null;
	size--;
    }

    /** Returns the first entry, or null. */
    public MapEntry<K,V> getFirstEntry() {
	return first;
    }

    /** Returns the last entry, or null. */
    public MapEntry<K,V> getLastEntry() {
	return last;
    }

    /** Returns the number of entries. */
    public int size() {
	return size;
    }

    /** Shrinks the table to fit the current number of entries. */
    public void resize() {
	int n = MIN_SIZE;
	while (size + 1 > n * 3 / 4)
	    n *= 2;
	if (n < table.length)
	    rehash(n);
    }

    @SuppressWarnings("unchecked")
    private void rehash(int n) {
	table = new MapEntry[n];
	for (MapEntry<K,V> e = first; e != null; e = e.after) {
	    int i = indexOf(e.key);
	    e.next = table[i];
	    table[i] = e;
	}
    }

} // CLASS
