/*
 * Holds fuel reward terms and tells whether the reward can still be reached.
 */
package kr.co.priratra.neivee.models;

public class FuelReward extends Model {
    public short initial_fuel_percent;
    public short required_gain_percent;
    public int reward_amount;

    /**
     * Returns false when the initial percent is 100 or more, or the required gain is not positive.
     * Otherwise, progress 70 with a gain of 20 gives 90 < 100, so true, while progress 80 gives
     * 100, so false.
     */
    public boolean isRewardAchievable(short current_progress) {
        if(initial_fuel_percent >= 100 || required_gain_percent <= 0) {
            return false;
        }

        return current_progress + required_gain_percent < 100;
    }
}
