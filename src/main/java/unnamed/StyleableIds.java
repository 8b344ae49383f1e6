/*
 * Static integer attribute id arrays grouped under descriptive names, with several empty arrays
 * placed between them. The class holds no logic and only exposes these public arrays.
 */
package unnamed;

public final class StyleableIds {
    /**
     * An empty array carries no ids, so any lookup made with it finds nothing.
     */
    public static final int[] LEADING_EMPTY_ATTRS = {};
    public static final int[] LAYOUT_GRAVITY_ATTRS = {16842931};
    public static final int[] MIN_WIDTH_ATTRS = {16843071};
    /**
     * Each array lists its ids in ascending order, and code that reads values by position depends
     * on that order. Inserting or reordering entries would shift the index of every later entry.
     */
    public static final int[] SIX_APP_ATTRS = {2130968657, 2130968664, 2130968804, 2130969139, 2130969772, 2130969921};
    public static final int[] EMPTY_BEFORE_SRC_ATTRS = {};
    public static final int[] SRC_ATTRS = {16843033, 2130969737, 2130969904, 2130969905};
    public static final int[] THUMB_ATTRS = {16843074, 2130969896, 2130969897, 2130969898};
    public static final int[] TEXT_APPEARANCE_ATTRS = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] EMPTY_AFTER_TEXT_APPEARANCE_ATTRS = {};
    public static final int[] EMPTY_BEFORE_SINGLE_APP_ATTR = {};
    public static final int[] SINGLE_APP_ATTR = {2130968628};
    public static final int[] CHECK_MARK_ATTRS = {16843016, 2130968753, 2130968754, 2130968755};
    public static final int[] BUTTON_ATTRS = {16843015, 2130968729, 2130968739, 2130968740};
    public static final int[] EMPTY_AFTER_BUTTON_ATTRS = {};
    public static final int[] EMPTY_BEFORE_DROP_DOWN_OFFSET_ATTRS = {};
    public static final int[] DROP_DOWN_OFFSET_ATTRS = {16843436, 16843437};
    /**
     * Arrays can share values: 16842960 appears here and in ID_ATTRS, and 16843126 appears in both
     * POPUP_ATTRS and ENTRIES_ATTRS. Each array still keeps its own ascending order.
     */
    public static final int[] ENABLED_ATTRS = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] EMPTY_AFTER_ENABLED_ATTRS = {};
    public static final int[] EMPTY_BEFORE_POPUP_ATTRS = {};
    public static final int[] POPUP_ATTRS = {16843126, 16843465, 2130969562};
    public static final int[] TWO_APP_ATTRS = {2130969564, 2130969571};
    public static final int[] EMPTY_AFTER_TWO_APP_ATTRS = {};
    public static final int[] ENTRIES_ATTRS = {16842930, 16843126, 16843131, 16843362, 2130969602};
    public static final int[] EMPTY_AFTER_ENTRIES_ATTRS = {};
    public static final int[] EMPTY_MIDDLE_ATTRS = {};
    public static final int[] EMPTY_BEFORE_THEME_ATTRS = {};
    public static final int[] THEME_ATTRS = {16842752, 16842970, 2130969566, 2130969569, 2130969876};
    public static final int[] BACKGROUND_ATTRS = {16842964, 2130968666, 2130968667};
    public static final int[] ID_ATTRS = {16842960, 16842994, 16842995};

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * arrays.
     */
    private StyleableIds() {}
}
