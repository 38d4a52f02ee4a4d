/*
 * Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher), which no
 * registry serves: the job's extras (see JobService).
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
