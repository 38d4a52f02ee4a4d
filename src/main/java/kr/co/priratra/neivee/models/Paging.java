/*
 * Tracks list paging state: the current page, total count and whether more pages remain.
 */
package kr.co.priratra.neivee.models;

public class Paging extends Model {

    static public final int PAGING_LIMIT_DEFAULT = 20;
    static public final int PAGING_LIMIT_MID     = 50;

    public int     current;
    public int     total_count;
    public boolean has_more;

    public Paging() {
    }

    /**
     * Copies all three fields; src must not be null.
     */
    public void copyFrom(Paging src) {
        current = src.current;
        total_count = src.total_count;
        has_more = src.has_more;
    }

    /**
     * Starts over at page 0 with has_more true, so getNextPage then gives 1.
     */
    public void reset() {
        current = 0;
        total_count = 0;
        has_more = true;
    }

    public Paging(int current, int count, boolean hasMore) {
        this.current = current;
        this.total_count = count;
        this.has_more = hasMore;
    }

    public int getNextPage() {
        return current + 1;
    }
}
