/*
 * A single method that receives the Exception that ended some work.
 */
package callbacks

interface FailureCallback {
    fun onFailure(e: Exception)
}
