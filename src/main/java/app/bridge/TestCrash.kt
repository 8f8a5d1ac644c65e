/*
 * Throws every time it runs; when uncaught on the main thread, that ends the process.
 */
package app.bridge

/** crashForTest: posted to the main thread, where it throws so that an exit record of kind "crash" is left. */
class TestCrash(val kind: Int) : Runnable {
    override fun run() {
        throw RuntimeException("crashForTest: test crash requested by crash_diagnostics")
    }
}
