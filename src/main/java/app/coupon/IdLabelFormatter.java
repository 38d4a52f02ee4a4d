package app.coupon;

import java.util.List;

/**
 * Declares two ways to turn a list of long ids into a String.
 */
public interface IdLabelFormatter {
    String formatIds(List<Long> ids);
    String formatNames(List<Long> ids);
}
