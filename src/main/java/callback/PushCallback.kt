package callback

/**
 * The answer of a news request: success with the value or onFailure. Declared covariant so a
 * callback for a narrower value (a list of news) can stand where any value is passed on.
 */
interface PushCallback<out T> {
    fun success(t: @UnsafeVariance T)
    fun onFailure()
}
