/*
 * Carries one recommended product: a required productId and many optional display, category, date
 * and tag fields that all default to null. Both equals and hashCode run over toList, so that list
 * is the one place that decides which fields count for identity.
 */
package app.bridge2

data class NativeRecommendation(
    val productId: String,
    val name: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val price: Double? = null,
    val category: List<String>? = null,
    val categoryAncestor: List<String>? = null,
    val categoryLayout: List<String>? = null,
    val categoryParent: List<String>? = null,
    val dateCreatedAs: String? = null,
    val dateCreatedEs: String? = null,
    val dateModifiedAs: String? = null,
    val itemGroup: String? = null,
    val nameKeyword: String? = null,
    val productIdAlt: String? = null,
    val tagsAllCategoryNames: String? = null,
    val tagsBestseller: String? = null,
    val tagsCashback: String? = null,
    val tagsCategoryBestseller: String? = null,
    val tagsCredit: String? = null,
    val tagsDelivery: String? = null,
    val tagsDescriptionPriceRange: String? = null,
    val tagsDiscount: String? = null,
    val tagsHasPurchases21Days: String? = null,
    val tagsIsBestseller: String? = null,
    val tagsIsBestsellerByCategories: String? = null,
    val tagsItemGroupId: String? = null,
    val tagsNumPurchases21Days: String? = null,
    val tagsOldPrice: String? = null,
    val tagsOldprice: String? = null,
    val tagsPriceRange: String? = null,
    val tagsRating: String? = null,
    val tagsSale: String? = null,
    val url: String? = null
) {
    companion object

    /**
     * Lists all 34 constructor fields in declaration order; a new field must be added here too, or
     * equals and hashCode will ignore it.
     */
    fun toList(): List<Any?> {
        return listOf(
            productId,
            name,
            description,
            imageUrl,
            price,
            category,
            categoryAncestor,
            categoryLayout,
            categoryParent,
            dateCreatedAs,
            dateCreatedEs,
            dateModifiedAs,
            itemGroup,
            nameKeyword,
            productIdAlt,
            tagsAllCategoryNames,
            tagsBestseller,
            tagsCashback,
            tagsCategoryBestseller,
            tagsCredit,
            tagsDelivery,
            tagsDescriptionPriceRange,
            tagsDiscount,
            tagsHasPurchases21Days,
            tagsIsBestseller,
            tagsIsBestsellerByCategories,
            tagsItemGroupId,
            tagsNumPurchases21Days,
            tagsOldPrice,
            tagsOldprice,
            tagsPriceRange,
            tagsRating,
            tagsSale,
            url,
        )
    }

    // Equality compares the field values deeply
    override fun equals(other: Any?): Boolean {
        // The type check runs first, so null or another type returns false before any list is
        // built.
        if (other !is NativeRecommendation) {
            return false
        }
        if (this === other) {
            return true
        }
        // Each comparison builds two 34-element lists; the nested category lists go to
        // DeepEquality.listsEqual as ordinary elements.
        return DeepEquality.listsEqual(toList(), other.toList())
    }

    /**
     * List.hashCode combines element hashes in order, and the nested lists contribute their own
     * hashes.
     */
    override fun hashCode(): Int = toList().hashCode()
}
