package app.core.shared.common.ui.profile.secession;

import app.model.ObservableViewModel;

import kr.co.priratra.neivee.models.SecessionProc;

/**
 * Holds the account deletion's SecessionProc, shared by SecessionProgressActivity and its pages.
 */
public class SecessionViewModel extends ObservableViewModel<SecessionProc> {

    public SecessionProc getSecessionProc() {
        return liveData.getValue();
    }

    public void setSecessionProc(SecessionProc proc) {
        setData(proc);
    }
}
