package source

// What a load fetched: its data type.
class LoadData(val dataType: Int)
