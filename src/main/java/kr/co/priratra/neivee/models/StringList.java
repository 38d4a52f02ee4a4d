/*
 * Insertion-ordered list kept free of duplicates by addUnique.
 */
package kr.co.priratra.neivee.models;

import java.util.ArrayList;
import java.util.List;

public class StringList extends Model {
    public List<String> items = new ArrayList<>();

    /**
     * Recreates a null list, then skips urls already present.
     */
    public void addUnique(String url) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!items.contains(url)) {
            items.add(url);
        }
    }
}
