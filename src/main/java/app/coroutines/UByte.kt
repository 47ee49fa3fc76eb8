/*
 * Wraps a Byte so that it compares and prints as an unsigned value from 0 to 255.
 */
package app.coroutines

@JvmInline public value class UByte(public val data: Byte) : Comparable<UByte> {
	override fun compareTo(other: UByte): Int {
		// Masking makes a Byte of -1 count as 255, so it sorts above 127.
		return (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF);
	}
	override fun toString(): String {
		return (data.toInt() and 0xFF).toString();
	}
}
