/*
 * One liked car; car_id is a boxed Long and may be null.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.Nullable;

public class Like extends Model {
    @Nullable
    public Long car_id;
}
