/*
 * Plain data holder for one holiday: its day, name and type as strings.
 */
package kr.co.priratra.neivee.models;

public class Holiday extends Model {
    public String day;
    public String name;
    public String type;
}
