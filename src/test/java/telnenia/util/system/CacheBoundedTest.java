/*
 * Checks that CacheBounded holds at most its maximum, drops the entry least recently put or read,
 * keeps only the newest when setMax shrinks it, rejects a negative maximum and keeps nothing at
 * maximum 0.
 */
package telnenia.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import telnenia.util.data.MapEntry;

public class CacheBoundedTest {

    @Test
    public void evictsLeastRecentlyRead() {
	CacheBounded<String,Integer> cache = new CacheBounded<String,Integer>(3);
	for (String key : new String[] {"a", "b", "c"})
	    cache.putEntry(new MapEntry<String,Integer>(key, key.charAt(0) - 'a'));
	assertEquals(0, (int) cache.getEntry("a").getValue()); // order b c a
	cache.putEntry(new MapEntry<String,Integer>("d", 3));  // evicts b
	assertNull(cache.getEntry("b"));
	assertEquals(3, cache.size());
	// After a is read and d is put, the order runs from c through a to d. The first entry is the
	// next to go and the last is the newest.
	assertEquals("c", cache.getFirstEntry().getKey());
	assertEquals("d", cache.getLastEntry().getKey());
	cache.setMax(1);                                       // keeps d
	assertEquals(1, cache.size());
	assertEquals(3, (int) cache.getEntry("d").getValue());
	assertThrows(IllegalArgumentException.class, () -> cache.setMax(-1));
	CacheBounded<String,Integer> none = new CacheBounded<String,Integer>(0);
	none.putEntry(new MapEntry<String,Integer>("a", 0));
	assertEquals(0, none.size());
	assertNull(none.getEntry("a"));
    }

}
