package results

/** Receives the answer to a permission request. */
interface ResultHandler
