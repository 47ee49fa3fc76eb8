/*
 * Adds getStoreValue to RemoteConfigStore, which returns getValue(key) unchanged.
 */
package storevalue

fun RemoteConfigStore.getStoreValue(key: String): RemoteConfigValue = getValue(key)
