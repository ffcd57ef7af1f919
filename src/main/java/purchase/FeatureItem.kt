package purchase

/**
 * One row of a features list: a title and its summary.
 */
data class FeatureItem(val title: String, val summary: String)
