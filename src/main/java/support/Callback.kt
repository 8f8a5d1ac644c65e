package support

/** Marks a callback object. */
interface Callback
