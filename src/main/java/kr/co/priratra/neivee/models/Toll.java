/*
 * One toll amount with creation time and an optional, nullable charge time.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.Nullable;

public class Toll extends Model {
    public @Nullable Long charged_at;
    public long created_at;
    public int  amount;
}
