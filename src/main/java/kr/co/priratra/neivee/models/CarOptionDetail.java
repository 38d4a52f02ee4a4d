/*
 * Describes one car option by its id, code and name.
 */
package kr.co.priratra.neivee.models;

public class CarOptionDetail extends Model {
    public long id;
    public String code;
    public String name;
}
