/*
 * Wires SecessionConfirmFragment's btn_terms to open a terms URI, and removes that listener on
 * unbind; the fragment's own fields are left untouched.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.async.AppHelper;
import app.common.constant.DeepLinkUrls;

import kr.co.priratra.neivee.R;

public class SecessionConfirmFragment_ViewBinding implements Unbinder {
    public SecessionConfirmFragment target;

    public View termsButton;

    @UiThread
    public SecessionConfirmFragment_ViewBinding(SecessionConfirmFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_terms, "method 'viewTerms'");
        this.termsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Does nothing once the fragment has no activity. Otherwise DeepLinkUrls.termsUri
                // turns the path_term_service string into a URI, and AppHelper.openUri opens it
                // from the activity.
                if(target.getActivity() != null) {
                    String path = target.getString(R.string.path_term_service);
                    AppHelper.openUri(target.getActivity(), DeepLinkUrls.termsUri(path));
                }
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind throw, and removing the listener releases
        // the click handler that holds the fragment.
        this.target = null;
        termsButton.setOnClickListener(null);
        this.termsButton = null;
    }
}
