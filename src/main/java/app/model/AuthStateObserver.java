/*
 * Polls the stored auth from AppPreferences and updates the lifecycle observer's authorized and
 * started flags. It schedules a token refresh when authorization newly appears while resumed, and
 * cancels scheduled work when authorization is lost. Polling is active only while the observer is
 * resumed.
 */
package app.model;

import io.reactivex.Observable;

import app.async.AppPreferences;
import app.async.Poller;

import kr.co.priratra.neivee.control.lifecycle.ApplicationLifecycleObserver;
import kr.co.priratra.neivee.models.Auth;

public class AuthStateObserver extends Poller<Auth> {

    public final ApplicationLifecycleObserver lifecycleObserver;

    public AuthStateObserver(ApplicationLifecycleObserver lifecycleObserver) {
        this.lifecycleObserver = lifecycleObserver;
    }

    @Override
    public void onResult(Auth auth) {

        // Captured before the update, so the transition rather than the current state picks the
        // branch.
        final boolean wasAuthorized = lifecycleObserver.isAuthorized;

        lifecycleObserver.isAuthorized = auth != null && !auth.isIncomplete();
        // Started also requires auth.isFbTokenRegistered; scheduleTokenRefresh gets true when that
        // is missing.
        lifecycleObserver.isStarted = lifecycleObserver.isAuthorized && auth.isFbTokenRegistered;

        // 인증되었을 경우에만 "resumed" 상태일때 갱신
        if (!wasAuthorized && lifecycleObserver.isAuthorized && lifecycleObserver.isResumed()) {
            lifecycleObserver.scheduleTokenRefresh(!lifecycleObserver.isStarted);
        }
        // 인증이 해제되었을 경우 갱신 예약을 취소
        else if (wasAuthorized && !lifecycleObserver.isAuthorized) {
            lifecycleObserver.cancelWork();
        }

    }

    @Override
    public Observable<Auth> source() {
        return AppPreferences.observeAuth();
    }

    @Override
    public Auth fallback() {
        // An empty Auth is used when the source yields nothing usable.
        return new Auth();
    }

    @Override
    public boolean isActive() {
        return lifecycleObserver.isResumed;
    }

}
