/*
 * Immutable holder pairing a string key with a long timestamp.
 */
package app.cache;

public class CacheEntry {

    public final String key;

    public final long timestamp;

    public CacheEntry(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}
