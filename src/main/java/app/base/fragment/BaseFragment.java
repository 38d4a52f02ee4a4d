/*
 * Fragment base that republishes each lifecycle callback as a FragmentEvent on a BehaviorSubject,
 * so RxLifecycle transformers from bindUntilEvent and bindToLifecycle can end streams at a
 * matching event. Subclasses inflate their view in createView; ButterKnife then binds it, and
 * onViewBound runs with the bound fields ready. onDestroyView undoes that setup: it removes
 * tracked focus listeners, unbinds, and clears collected disposables. A single ProgressDialog is
 * built lazily from the attached context and reused by showProgress and dismissProgress.
 */
package app.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base structure for fragments.
 * Features include a progress dialog and publishing of lifecycle events.
 */
public abstract class BaseFragment extends Fragment implements com.trello.rxlifecycle3.LifecycleProvider<com.trello.rxlifecycle3.android.FragmentEvent> {

    /**
     * BehaviorSubject replays the latest event to late subscribers. ATTACH, CREATE, CREATE_VIEW,
     * START and RESUME are emitted after the super call, while PAUSE, STOP, DESTROY_VIEW, DESTROY
     * and DETACH are emitted before it. As a result, bound streams stop before the fragment tears
     * down.
     */
    public final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle3.android.FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    public Context context;
    public Unbinder unbinder;
    public io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Every view passed to trackFocusView lands here, so onDestroyView can null its listener and
     * drop the reference.
     */
    public List<View> focusViews = new ArrayList<>();

    public void trackFocusView(View view, View.OnFocusChangeListener listener) {
        focusViews.add(view);
        view.setOnFocusChangeListener(listener);
    }

    public ProgressDialog progressDialog;

    public void dismissProgress() {
        // dismiss latest progress dialog if shown
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for showProgress, which builds its dialog from this context, so showProgress must
        // not run before attach.
        this.context = context;
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding so overrides can use ButterKnife-injected fields.
        onViewBound(view);
        return view;
    }

    /**
     * Create view with inflater provided.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return root view
     */
    public abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState);

    /**
     * Called after view is bound to fragment with @see ButterKnife
     *
     * @param view Root view
     */
    public void onViewBound(View view) {
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        // Listeners are detached before the list is cleared, so no focus callback reaches this
        // fragment after its view is gone.
        for (View view : focusViews)
            view.setOnFocusChangeListener(null);
        focusViews.clear();
        if (unbinder != null)
            unbinder.unbind();
        // clear() disposes the held subscriptions but, unlike dispose(), leaves the container
        // usable for a later recreated view.
        if (disposables != null)
            disposables.clear();
    }


    @Override
    public void onDetach() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle3.android.FragmentEvent.CREATE_VIEW);
    }

    @NonNull
    @Override
    public io.reactivex.Observable<com.trello.rxlifecycle3.android.FragmentEvent> lifecycle() {
        // hide() exposes the events without letting callers cast back to the subject and emit.
        return lifecycleSubject.hide();
    }

    // Binds a stream to the given lifecycle event of this fragment.
    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull com.trello.rxlifecycle3.android.FragmentEvent event) {
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event paired with the current one. For example, a subscription
        // made during RESUME completes at PAUSE, and one made during START completes at STOP.
        return com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    public void addDisposable(@NonNull io.reactivex.disposables.Disposable disposable) {
        // Created lazily, so a fragment that never adds a disposable never allocates one.
        if (disposables == null)
            disposables = new io.reactivex.disposables.CompositeDisposable();
        disposables.add(disposable);
    }

    public void showProgress(CharSequence message, boolean cancelable) {
        // One dialog is reused; each call overwrites the message and cancelability before showing
        // it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

}
