package com.sydalia.ux.timeFrame;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A data structure which saves {@link LoadingTimeOffset} for a given
 * {@link LoadingTimeOffsetKey}.
 */
public class LoadingTimeOffsetCollection {

	/**
	 * Keyed by product id. ConcurrentHashMap rejects null keys and values, hence the checks in put
	 * and get.
	 */
	private ConcurrentHashMap<LoadingTimeOffsetKey, LoadingTimeOffset> m_settingsMap;

	/**
	 * C'tor
	 */
	public LoadingTimeOffsetCollection() {
		m_settingsMap = new ConcurrentHashMap<LoadingTimeOffsetKey, LoadingTimeOffset>();
	}

	/**
	 * Put a {@link LoadingTimeOffset} for the {@link LoadingTimeOffsetKey}.
	 * 
	 * @param key
	 *            the {@link LoadingTimeOffsetKey} for which the
	 *            {@link LoadingTimeOffset} was set
	 * @param loadingTimeOffset
	 *            the {@link LoadingTimeOffset} to save
	 * @return {@code true} when the new {@link LoadingTimeOffset} was
	 *         successfully added, {@code false} when adding it failed
	 */
	public boolean put(LoadingTimeOffsetKey key,
			LoadingTimeOffset loadingTimeOffset) {
		if (m_settingsMap != null && key != null && loadingTimeOffset != null) {
			// Replaces any earlier offset for the product. The given instance is stored, not a
			// copy.
			m_settingsMap.put(key, loadingTimeOffset);
			return true;
		}
		return false;
	}

	/**
	 * Get a copy of the {@link LoadingTimeOffset} for the given
	 * {@link LoadingTimeOffsetKey}, null if no such exists.
	 * 
	 * @param key
	 *            the {@link LoadingTimeOffsetKey} for which the
	 *            {@link LoadingTimeOffset} is saved
	 * @return the {@link LoadingTimeOffset} for the key
	 */
	public LoadingTimeOffset get(LoadingTimeOffsetKey key) {
		if (m_settingsMap != null && key != null) {
			final LoadingTimeOffset value = m_settingsMap.get(key);
			if (value != null) {
				// Returns a copy so callers never share the stored instance.
				return new LoadingTimeOffset(value);
			}
		}
		// Null for a null key as well as for a product without an entry.
		return null;
	}
}
