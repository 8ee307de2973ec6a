package telnenia.util.system;

import telnenia.util.data.MapEntry;
import telnenia.util.data.MapHashLink;

/**
A bounded cache map automatically removes entries when the number of
entries reaches a given maximum.  Entries are removed in least
recently accessed order, where entries are moved to the end when
they are read through this class.<p>

The default number of entries is 100.  A maximum of zero entries
causes no entries to be cached.<p>
*/
public final class CacheBounded<K,V> extends MapHashLink<K,V> {

    /** The default maximum number of entries placed in the cache map. */
    public static final int DEFAULT_MAX = 100;
    
    private int maxEntries;



    // PUBLIC CONSTRUCTORS

    /**
    Constructs a cache map with the default maximum number of
    entries.
    */
    public CacheBounded() {
	this(DEFAULT_MAX);
    }
    
    
    /**
    Constructs a cache map with the specified maximum number of
    entries.
    */
    public CacheBounded(int max) {
	maxEntries = max;
    }
    
    
    // PUBLIC METHODS

    /**
    Returns the entry of the specified key, moving it to the most
    recently accessed position.
    */
    @Override
	public MapEntry<K,V> getEntry(K key) {
	MapEntry<K,V> entry = super.getEntry(key);
        if (entry != null && entry != getLastEntry()) {
            removeEntry(entry);
            super.putEntry(entry);
        }
	return entry;
    }
    
    
    /**
    Adds the specified entry as the most recently accessed one,
    removing the least recently accessed entry if the cache is full.
    Does nothing if the maximum is zero.
    */
    @Override
	public void putEntry(MapEntry<K,V> entry) {
	if (maxEntries == 0)
	    return;
	if (maxEntries <= size)
	    removeEntry(getFirstEntry());
	super.putEntry(entry);
    }
    
    
    // PUBLIC SETTING METHODS

    /**
    Sets the maximum number of entries limiting the size of the cache.
    Least recently accessed entries are removed until the cache fits
    the new maximum.
    @exception IllegalArgumentException negative argument.
    */
    public void setMax(int max) {
	if (max < 0)
	    throw new IllegalArgumentException("negative max");
	while (max < size)
	    removeEntry(getFirstEntry());
	resize();
	maxEntries = max;
    }
    
} // CLASS
