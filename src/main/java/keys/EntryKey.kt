package keys

/** Names an entry within its group. */
data class EntryKey(val group: String, val name: String)
