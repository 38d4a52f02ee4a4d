/*
 * Records a defect photo for a car, with an optional reservation, a position, the uploader and a
 * time.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.Nullable;

public class Defect extends Model {
    public static final String VALID = "valid";
    public static final String RID_NE = "ne";
    public static final String RID_EQ = "eq";

    public long id;
    public long car_id;
    public @Nullable Long reservation_id;
    public Image image;
    public String position;
    public User uploader;
    public long created_at;

    /**
     * Builds a key for each defect from its id; for example, id 42 gives "image_42".
     */
    public String getImageKey() {
        return new StringBuilder().append("image_").append(id).toString();
    }
}
