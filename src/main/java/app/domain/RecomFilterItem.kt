package app.domain

/** A recommendation filter: a field name and its accepted values. */
data class RecomFilterItem(val name: String, val values: List<String>)
