// Stands in for the quickscroll library's list interface (c.b.a.b_2), whose jar holds no classes.
package c.b.a;

/** Implemented by the list's adapter so QuickScroll can map a row to a list position. */
public interface b_2 {
    /** Returns the list position for row position of group. */
    int a(int position, int group);
}
