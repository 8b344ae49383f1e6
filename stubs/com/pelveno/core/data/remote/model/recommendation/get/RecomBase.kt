// Stand-in for the Pelveno SDK's recommendation model base (not in the tree).
package com.pelveno.core.data.remote.model.recommendation.get

open class RecomBase
