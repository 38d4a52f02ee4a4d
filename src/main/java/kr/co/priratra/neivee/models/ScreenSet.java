/*
 * Holds a string set, initially an empty HashSet; getSet returns that set itself.
 */
package kr.co.priratra.neivee.models;

import java.util.HashSet;
import java.util.Set;

public class ScreenSet extends Model {
    public Set<String> set = new HashSet<>(3);

    public Set<String> getSet() {
        return set;
    }
}
