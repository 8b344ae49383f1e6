// Stand-in for the Pelveno SDK's recommendation list model (not in the tree).
package com.pelveno.core.data.remote.model.recommendation.get

data class Recoms<T>(val recoms: List<T>)
