/*
 * Wraps the liked cars, storing the constructor's list reference.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class LikeList extends Model {
    public List<Like> list;

    public LikeList(List<Like> list) {
        this.list = list;
    }
}
