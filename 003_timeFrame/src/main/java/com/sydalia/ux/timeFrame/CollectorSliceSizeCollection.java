package com.sydalia.ux.timeFrame;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe collection for {@link CollectorSliceSize} objects. The method
 * {@code put} adds an {@link CollectorSliceSize} to the collection. For each
 * key only one {@link CollectorSliceSize} can be stored at a time.
 */
public class CollectorSliceSizeCollection {

	/**
	 * ConcurrentHashMap rejects null keys and values, which is why put and get check them first.
	 */
	private ConcurrentHashMap<CollectorSliceSizeKey, CollectorSliceSize> m_collectorSizeMap;

	public CollectorSliceSizeCollection() {
		m_collectorSizeMap = new ConcurrentHashMap<CollectorSliceSizeKey, CollectorSliceSize>();
	}

	/**
	 * Store an {@link CollectorSliceSize} for a key.
	 * 
	 * @param key
	 *            the key for the given {@link CollectorSliceSize}
	 * @param value
	 *            the {@link CollectorSliceSize} in question
	 * @return {@code true} if the {@link CollectorSliceSize} was successfully
	 *         stored, {@code false} otherwise.
	 */
	public boolean put(CollectorSliceSizeKey key, CollectorSliceSize value) {
		// check for null values
		if (m_collectorSizeMap != null && key != null && value != null) {

			// Replaces any earlier value for the same key. The given instance itself is stored,
			// not a copy.
			m_collectorSizeMap.put(key, value);
			return true;
		}

		return false;
	}

	/**
	 * Return a copy of the {@link CollectorSliceSize} saved for the given
	 * {@code key}.
	 * 
	 * @param key
	 *            the key for which the {@link CollectorSliceSize} should be
	 *            retrieved.
	 * @return the {@link CollectorSliceSize} saved for the given
	 *         {@code key}. Returns {@code null} if no such
	 *         {@link CollectorSliceSize} is saved.
	 */
	public CollectorSliceSize get(CollectorSliceSizeKey key) {
		// check for null values
		if (m_collectorSizeMap != null && key != null) {

			// if available, return a copy
			CollectorSliceSize value = m_collectorSizeMap.get(key);
			if (value != null) {
				// Each caller receives its own copy of the stored instance.
				return new CollectorSliceSize(value);
			}
		}
		// Also reached for a null key, so callers cannot tell a null key from an absent entry.
		return null;
	}
}
