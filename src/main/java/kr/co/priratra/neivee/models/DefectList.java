/*
 * Wraps a list of defect records in a single model object.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class DefectList extends Model {
    public List<Defect> list;
}
