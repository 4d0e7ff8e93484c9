/*
 * One entry of a FAQ list, with public fields read and written directly; PARENT (0) and CHILD (1)
 * are the two values defined for type.
 */
package pt.zon.fonpilotos.model;

import java.util.List;

public class FAQItem {
    public static final int PARENT = 0;
    public static final int CHILD = 1;

    public int type;
    public boolean hideParent;
    public int groupId;
    public String text;
    public String parent;
    public List<FAQItem> invisibleChildren;
    public boolean hideChildFromSearch;

    public FAQItem() {
        hideParent = false;
        hideChildFromSearch = false;
    }

    /**
     * Both flags keep Java's default of false here, as in the no-argument constructor, and parent
     * stays null.
     */
    public FAQItem(int type, String text) {
        this.type = type;
        this.text  = text;
    }

    public FAQItem(int type, String text, String parent) {
        this.type = type;
        this.text  = text;
        this.parent = parent;
    }
}
