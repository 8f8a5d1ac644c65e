package destinations

/** Where a transport's events go. */
enum class Destinations { PRIMARY }
