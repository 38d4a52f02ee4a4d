/*
 * Holds the defect-adding activity; ImageResizeTask casts its callback to this type to reach that
 * activity.
 */
package app.check;

import kr.co.priratra.neivee.control.check.DefectAddingActivity;

public class DefectAddingResizeCallback implements ResizeCallback {

    public final DefectAddingActivity activity;

    public DefectAddingResizeCallback(DefectAddingActivity activity) {
        this.activity = activity;
    }
}
