/*
 * Types that report an integer number through getNumber implement this.
 */
package app.encoding;

public interface ProtoEnum {
	int getNumber();
}
