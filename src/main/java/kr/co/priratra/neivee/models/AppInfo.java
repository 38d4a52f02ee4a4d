/*
 * Groups app-wide data in one object: current time, status, minimum and latest versions, update
 * link, configs, fuel reward and service notice.
 */
package kr.co.priratra.neivee.models;

public class AppInfo extends Model {
    public long current_time;
    public AppStatus status;
    public Version min_version;
    public Version latest_version;
    public String update_url;
    public Config configs;
    public FuelReward fuel_reward;
    public String service_notice_url;
    public int service_notice_version;
}
