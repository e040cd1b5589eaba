/*
 * Static string tables: loading tips (LoadingScreen.showMessage) and help pages, seven lines a page
 * (GameMenu.drawTextPage). Placeholder lines.
 */
public class GameStrings {

    /**
     * Thirty-four entries in rows of seven with a shorter last row, so valid indexes run from 0 to
     * 33; the trailing comma adds no element.
     */
    static final String[] tipTexts = {
        "Tip 1", "Tip 2", "Tip 3", "Tip 4", "Tip 5", "Tip 6", "Tip 7",
        "Tip 8", "Tip 9", "Tip 10", "Tip 11", "Tip 12", "Tip 13", "Tip 14",
        "Tip 15", "Tip 16", "Tip 17", "Tip 18", "Tip 19", "Tip 20", "Tip 21",
        "Tip 22", "Tip 23", "Tip 24", "Tip 25", "Tip 26", "Tip 27", "Tip 28",
        "Tip 29", "Tip 30", "Tip 31", "Tip 32", "Tip 33", "Tip 34",
    };

    /**
     * Ten pages of seven lines make 70 entries: line l of page p, both counted from 0, sits at
     * index 7p + l, so page 3 starts at 21 with "Guide 4-1" and the last line is at 69.
     */
    static final String[] guideTexts = {
        "Guide 1-1", "Guide 1-2", "Guide 1-3", "Guide 1-4", "Guide 1-5", "Guide 1-6", "Guide 1-7",
        "Guide 2-1", "Guide 2-2", "Guide 2-3", "Guide 2-4", "Guide 2-5", "Guide 2-6", "Guide 2-7",
        "Guide 3-1", "Guide 3-2", "Guide 3-3", "Guide 3-4", "Guide 3-5", "Guide 3-6", "Guide 3-7",
        "Guide 4-1", "Guide 4-2", "Guide 4-3", "Guide 4-4", "Guide 4-5", "Guide 4-6", "Guide 4-7",
        "Guide 5-1", "Guide 5-2", "Guide 5-3", "Guide 5-4", "Guide 5-5", "Guide 5-6", "Guide 5-7",
        "Guide 6-1", "Guide 6-2", "Guide 6-3", "Guide 6-4", "Guide 6-5", "Guide 6-6", "Guide 6-7",
        "Guide 7-1", "Guide 7-2", "Guide 7-3", "Guide 7-4", "Guide 7-5", "Guide 7-6", "Guide 7-7",
        "Guide 8-1", "Guide 8-2", "Guide 8-3", "Guide 8-4", "Guide 8-5", "Guide 8-6", "Guide 8-7",
        "Guide 9-1", "Guide 9-2", "Guide 9-3", "Guide 9-4", "Guide 9-5", "Guide 9-6", "Guide 9-7",
        "Guide 10-1", "Guide 10-2", "Guide 10-3", "Guide 10-4", "Guide 10-5", "Guide 10-6", "Guide 10-7",
    };
}
