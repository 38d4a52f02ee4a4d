/*
 * Handles the e-mail step of sign-up with one e-mail field. canRetry only checks that the trimmed
 * text is not blank, and reset sends the trimmed address to the remote check service at
 * url_email_check. If the service passes the address's format and MX checks, the address goes into
 * the shared Identity and the view model, and the host activity is told to pause loading. Any
 * other result shows either an inline field error or a message, and transient service errors are
 * also reported through ApiClient.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.util.common.CommonUtils;
import signup.IdentityFragment;
import app.base.callback.ScrollCallbacks;
import app.ui2.ErrorClearingWatcher2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.EmailError;
import kr.co.priratra.neivee.models.EmailValidation;
import kr.co.priratra.neivee.models.Identity;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class EmailRegisterFragment extends IdentityFragment {
    /**
     * The three view fields are set by EmailRegisterFragment_ViewBinding and set back to null by
     * its unbind, so the methods that touch them assume the view is bound.
     */
    public TextInputEditText ed_input_email;
    public TextView tv_email;
    public TextInputLayout til_input_email;

    @Override
    public void onIdentityChanged(Identity identity) {
        // The identity is stored even when it is null, but the field text is replaced only for a
        // non-null identity, so a null keeps whatever was typed.
        this.identity = identity;
        if (identity != null) {
            this.ed_input_email.setText(identity.email);
        }
    }

    /**
     * Turns on the error slot, then sets the message, moves focus back to the field and disables
     * the label; the focus listener keeps the label disabled while the error stays set.
     */
    public final void showEmailError(int resId) {
        this.til_input_email.setErrorEnabled(true);
        this.til_input_email.setError(getString(resId));
        this.ed_input_email.requestFocus();
        this.tv_email.setEnabled(false);
    }

    @Override
    public boolean isActive() {
        AppCompatEditText appCompatEditText = this.ed_input_email;
        // Returns false when the field is not bound or its text is empty; the text is not trimmed
        // here, so a field holding only spaces counts as active.
        return appCompatEditText != null && !TextUtils.isEmpty(appCompatEditText.getText());
    }

    @Override
    public void reset() {
        showProgress(getString(R.string.msg_checking), false);
        final String inputEmail = getTrimmedText(this.ed_input_email);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A new client is built on every call, with 20-second connect, read and write timeouts and
        // retry on connection failure; the logging interceptor is set to NONE, so it logs nothing.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(ApiClient::service);
        clientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addNetworkInterceptor(loggingInterceptor);
        // Checks the address with the external email validation service
        Observable<EmailValidation> request = retrofitBuilder.client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(getString(R.string.url_email_check))
                .build().create(ApiService.class).validateEmail("YOUR_APILAYER_ACCESS_KEY", inputEmail, 1);
        if (request == null) {
            throw new IllegalArgumentException();
        }
        // The request runs on the io scheduler, goes through onMainThreadRetried with 1L, and ends
        // when the fragment detaches; doOnTerminate hides the progress on both success and error.
        addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH)).doOnTerminate(this::dismissProgress)
                .subscribe(result -> {
                    // The address stored is inputEmail, captured before the request was sent, not
                    // the field text at the time the response arrives.
                    if (result.isFormatAndMxValid()) {
                        Identity identity = getIdentity();
                        identity.email = inputEmail;
                        // With no view model the identity object is still changed, but nothing is
                        // published.
                        if (this.viewModel != null) {
                            this.viewModel.setData(identity);
                        }
                        // A null activity also fails the instanceof test, so pauseLoading is
                        // skipped.
                        if (getActivity() instanceof ScrollCallbacks) {
                            ((ScrollCallbacks) getActivity()).pauseLoading();
                        }
                        return;
                    }
                    // An error body without passing checks shows the generic message; transient
                    // errors are first reported with category 100, the error code as text and the
                    // error type.
                    if (result.hasError()) {
                        if (result.error.isTransientError()) {
                            EmailError error = result.error;
                            Completable report = ApiClient.createService(true)
                                    .sendReport(100, String.valueOf(error.code), error.type);
                            if (report == null) {
                                throw new IllegalArgumentException("No completable object.");
                            }
                            // The report's result is ignored apart from printing a failure, so it
                            // never changes what the user sees.
                            addDisposable(report.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                                    .subscribe(() -> {}, Throwable::printStackTrace));
                        }
                        showMessageRes(R.string.alert_error_email_check);
                        return;
                    }
                    // No error body and failed checks means the address itself was rejected, so
                    // the field error is shown instead of a message.
                    showEmailError(R.string.error_invalid_email2);
                }, error -> {
                    error.printStackTrace();
                    showMessageRes(R.string.alert_error_email_check);
                }));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        watchFields(new AppCompatEditText[]{this.ed_input_email});
        trackFocusView(this.ed_input_email, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean hasFocus) {
                // While an error is set, the label stays disabled whatever the focus; otherwise it
                // is enabled and selected exactly while the field has focus.
                if (EmailRegisterFragment.this.til_input_email.getError() == null) {
                    EmailRegisterFragment.this.tv_email.setEnabled(true);
                    EmailRegisterFragment.this.tv_email.setSelected(hasFocus);
                    return;
                }
                EmailRegisterFragment.this.tv_email.setEnabled(false);
            }
        });
        this.ed_input_email.addTextChangedListener(new ErrorClearingWatcher2(this.ed_input_email, this.tv_email));
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_register_email, container, false);
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public boolean canRetry() {
        // Example: "  " trims to empty and shows error_invalid_email2, while "a@b" passes here and
        // is checked remotely in reset.
        if (!TextUtils.isEmpty(getTrimmedText(this.ed_input_email))) {
            return true;
        }
        showEmailError(R.string.error_invalid_email2);
        return false;
    }
}
