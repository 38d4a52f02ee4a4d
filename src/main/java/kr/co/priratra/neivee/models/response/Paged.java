/*
 * Wraps one page of list results: the paging data plus that page's items of type T.
 */
package kr.co.priratra.neivee.models.response;

import java.util.List;

import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;

public class Paged<T> extends Model {
    public Paging paging;

    public List<T> items;
}
