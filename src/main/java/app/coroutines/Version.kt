/*
 * Packs major, minor and patch, each 0 to 255, into one int. Ordering, equality and hashCode all
 * use that packed int.
 */
package app.coroutines

class Version(val major : Int, val minor: Int, val patch: Int) : Comparable<Version> {
	private val packed: Int = pack(major, minor, patch)
	companion object {
		@JvmField
		val CURRENT: Version = VersionProvider.current();
	}

	fun compareVersions(other: Version) : Int {
		// The subtraction cannot overflow because packed values are below 2^24. For example, 1.2.3
		// packs to 66051 and 1.3.0 to 66304, giving -253.
		return packed - other.packed;
	}

	override fun compareTo(other: Version): Int {
		return compareVersions(other);
	}

	private fun pack(major: Int, minor: Int, patch: Int): Int {
		// Each component must fit in 8 bits or its shifted field would run into the next one.
		if (major < 0 || major >= 256 || minor < 0 || minor >= 256 || patch < 0 || patch >= 256) {
			throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
		}
		return (major shl 16) + (minor shl 8) + patch
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Version) return false
		return this.packed == other.packed
	}

	override fun hashCode(): Int = packed

	override fun toString(): String = "$major.$minor.$patch"
}
