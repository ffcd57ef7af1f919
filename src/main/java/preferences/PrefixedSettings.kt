/*
 * Wraps another SettingsStore and forwards every call to it with the key rewritten, so several
 * scopes can share one store without their keys meeting. Defaults and values pass through
 * unchanged, and only the key is altered.
 */
package preferences

import settings.SettingsStore

/**
 * Keeps its keys apart from others in the same store by prefixing each with the scope.
 */
class PrefixedSettings(private val store: SettingsStore, private val prefix: String) : SettingsStore {
    /**
     * With prefix "rating" and key "count", the key stored in the wrapped store is "rating_count".
     */
    private fun key(key: String) = "${prefix}_$key"

    /**
     * remove and contains work only on the prefixed key, so an entry in the wrapped store that has
     * the bare key is neither found nor removed.
     */
    override fun remove(key: String) = store.remove(key(key))
    override fun getStringSet(key: String, set: Set<String>?): Set<String>? = store.getStringSet(key(key), set)
    override fun putStringSet(key: String, set: Set<String>?) = store.putStringSet(key(key), set)
    override fun contains(key: String) = store.contains(key(key))
    override fun getBoolean(key: String, defaultValue: Boolean) = store.getBoolean(key(key), defaultValue)
    override fun getString(key: String, defaultValue: String?): String? = store.getString(key(key), defaultValue)
    override fun putString(key: String, value: String?) = store.putString(key(key), value)
    override fun getStringOrNull(key: String): String? = store.getStringOrNull(key(key))
    override fun putInt(key: String, value: Int) = store.putInt(key(key), value)
    override fun putIntImmediately(key: String, value: Int) = store.putIntImmediately(key(key), value)
    override fun getInt(key: String, defaultValue: Int) = store.getInt(key(key), defaultValue)
    override fun putFloatImmediately(key: String, value: Float?) = store.putFloatImmediately(key(key), value)
    override fun putLong(key: String, value: Long) = store.putLong(key(key), value)
    override fun getLong(key: String, defaultValue: Long) = store.getLong(key(key), defaultValue)
    override fun putBoolean(key: String, value: Boolean) = store.putBoolean(key(key), value)
    override fun putDouble(key: String, value: Double?) = store.putDouble(key(key), value)
}
