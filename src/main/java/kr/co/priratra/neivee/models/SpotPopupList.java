/*
 * Wraps spot popups, storing the given list and returning it from getList.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class SpotPopupList extends Model {

    public List<SpotPopup> list;

    public SpotPopupList(List<SpotPopup> spotPopups) {
        list = spotPopups;
    }

    public List<SpotPopup> getList() {
        return list;
    }
}
