/*
 * UnInitialized's -1 sorts below every read version and Final's Int.MAX_VALUE sorts above them, so
 * ordering by version puts these two at the ends.
 */
package app.datastore

// DataStore's cached states, each read at a version.
sealed class State(@JvmField val version: Int)

class UnInitialized : State(-1)

class Data(@JvmField val value: Any?, version: Int) : State(version)

class ReadException(@JvmField val error: Throwable, version: Int) : State(version)

class Final : State(Int.MAX_VALUE)
