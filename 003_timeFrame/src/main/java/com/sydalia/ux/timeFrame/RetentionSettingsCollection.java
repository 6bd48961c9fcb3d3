package com.sydalia.ux.timeFrame;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe collection for {@link RetentionSettings} objects. The method
 * {@code put} adds an {@link RetentionSettings} to the collection. For each
 * key only one {@link RetentionSettings} can be stored at a time.
 */
public class RetentionSettingsCollection {

	/**
	 * ConcurrentHashMap rejects null keys and values, hence the checks in put and get.
	 */
	private ConcurrentHashMap<RetentionSettingsKey, RetentionSettings> m_settingsMap;

	public RetentionSettingsCollection() {
		m_settingsMap = new ConcurrentHashMap<RetentionSettingsKey, RetentionSettings>();
	}

	/**
	 * Store an {@link RetentionSettings} for a key.
	 * 
	 * @param key
	 *            the key for the given {@link RetentionSettings}
	 * @param value
	 *            the {@link RetentionSettings} in question
	 * @return {@code true} if the {@link RetentionSettings} was successfully
	 *         stored, {@code false} otherwise.
	 */
	public boolean put(RetentionSettingsKey key, RetentionSettings value) {
		// check for null values
		if (m_settingsMap != null && key != null && value != null) {

			// A copy is stored, so later put calls on the caller's instance leave the stored
			// retentions alone. Any earlier entry for the key is replaced.
			m_settingsMap.put(key, new RetentionSettings(value));
			return true;
		}

		return false;
	}

	/**
	 * Return a copy of the {@link RetentionSettings} saved for the given
	 * {@code key}.
	 * 
	 * @param key
	 *            the key for which the {@link RetentionSettings} should be
	 *            retrieved.
	 * @return the {@link RetentionSettings} saved for the given
	 *         {@code key}. Returns {@code null} if no such
	 *         {@link RetentionSettings} is saved.
	 */
	public RetentionSettings get(RetentionSettingsKey key) {
		// check for null values
		if (m_settingsMap != null && key != null) {

			// if available, return a copy
			RetentionSettings value = m_settingsMap.get(key);
			if (value != null) {
				// The copy lets callers change the result without touching the stored settings.
				return new RetentionSettings(value);
			}
		}
		// Also returned for a null key.
		return null;
	}
}
