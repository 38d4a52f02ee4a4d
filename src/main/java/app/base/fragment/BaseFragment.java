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

import d.l.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base structure for fragments.
 * Features include a progress dialog and publishing of lifecycle events.
 */
public abstract class BaseFragment extends Fragment implements d.l.a.b_2<d.l.a.e.b_2> {

    /**
     * Every lifecycle override below publishes its event here. Set-up events are published after
     * super runs, and tear-down events before super, so observers still see the fragment in its
     * earlier state.
     */
    public final f.b.f0.a_2<d.l.a.e.b_2> lifecycleSubject = new f.b.f0.a_2<>();

    public Context context;
    public Unbinder unbinder;
    /**
     * Stays null until the first addDisposable call creates it.
     */
    public f.b.z.a_2 disposables;

    /**
     * Views whose focus listeners are cleared in onDestroyView.
     */
    public List<View> focusViews = new ArrayList<>();

    public void trackFocusView(View view, View.OnFocusChangeListener listener) {
        focusViews.add(view);
        view.setOnFocusChangeListener(listener);
    }

    public ProgressDialog progressDialog;

    /**
     * Keeps the dialog instance so showProgress can reuse it.
     */
    public void dismissProgress() {
        // dismiss latest progress dialog if shown
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        lifecycleSubject.onNext(d.l.a.e.b_2.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(d.l.a.e.b_2.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Binding runs before onViewBound so subclasses can use bound fields there. The unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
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
        lifecycleSubject.onNext(d.l.a.e.b_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Published before super and before unbinding, so observers can still reach the bound
        // views.
        lifecycleSubject.onNext(d.l.a.e.b_2.DESTROY_VIEW);
        super.onDestroyView();
        for (View view : focusViews)
            view.setOnFocusChangeListener(null);
        if (unbinder != null)
            unbinder.unbind();
        // Everything added through addDisposable is disposed together with the view.
        if (disposables != null)
            disposables.dispose();
    }


    @Override
    public void onDetach() {
        lifecycleSubject.onNext(d.l.a.e.b_2.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(d.l.a.e.b_2.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(d.l.a.e.b_2.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(d.l.a.e.b_2.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(d.l.a.e.b_2.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(d.l.a.e.b_2.CREATE_VIEW);
    }

    // Binds a stream to the given lifecycle event of this fragment.
    @NonNull
    public <T> c_2<T> a(@NonNull d.l.a.e.b_2 event) {
        return b.d.a.b_2.a(lifecycleSubject, event);
    }

    /**
     * The container is created on first use.
     */
    public void addDisposable(@NonNull f.b.z.b_2 disposable) {
        if (disposables == null)
            disposables = new f.b.z.a_2();
        disposables.c(disposable);
    }

    /**
     * Builds the dialog from the context stored in onAttach, so this must not run before attach.
     * Later calls reuse the same dialog and apply the new message and cancelable flag.
     */
    public void showProgress(CharSequence message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

}
