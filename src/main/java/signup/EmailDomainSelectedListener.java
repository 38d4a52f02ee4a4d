/*
 * Reacts to the email domain spinner. A real domain is copied into the fragment's et_email_domain
 * field and followed by a confirm-email alert, while position 0, the manual-edit entry, only moves
 * focus to that field.
 */
package signup;

import android.view.View;
import android.widget.AdapterView;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.AccountRegistrationFragment;

public class EmailDomainSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AccountRegistrationFragment fragment;

    public EmailDomainSelectedListener(AccountRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Read before the position check, though the value is only used for positions other than
        // 0.
        String emailDomain = (String)parent.getAdapter().getItem(position);
        if (position != 0) {
            fragment.et_email_domain.setText(emailDomain);
            fragment.showAlert(fragment.getString(R.string.alert_confirm_email));
        } else {
            // Focus on the email domain field if the manual edit option is selected.
            fragment.et_email_domain.requestFocus();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
