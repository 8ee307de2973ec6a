package telnenia.util.data;

/**
An entry of a linked hash map, holding its key, its value and its
neighbours in the access order.
*/
public final class MapEntry<K,V> {

    final K key;
    V value;
    MapEntry<K,V> next;
    MapEntry<K,V> before;
    MapEntry<K,V> after;

    /** Constructs an entry with the specified key and value. */
    public MapEntry(K key, V value) {
	this.key = key;
	this.value = value;
    }

    /** Returns the key. */
    public K getKey() {
	return key;
    }

    /** Returns the value. */
    public V getValue() {
	return value;
    }

} // CLASS
