/*
 * Contract for objects that release their resources through one destroy call.
 */
package ads.callback;

public interface AdDestroyable {
	void destroy();
}
