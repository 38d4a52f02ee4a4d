/*
 * Shows the chat screen for one reservation: resolves the reservation, binds its header and
 * business hours banner, lists the Firebase chat messages and lets the user send new ones. The
 * reservation comes from the intent id through the API, or from reservation JSON in the intent
 * when there is no valid id; each result goes through bindReservation, which builds the Firebase
 * references, adapter and listener. The resumed and scrollPending flags are shared between the
 * transition callbacks, the message listener and the app bar offset listener. Only when both are
 * set does the app bar collapse, and only once it is fully collapsed does the list scroll to its
 * last message.
 */
package kr.co.priratra.neivee.control.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.ValueEventRegistration;
import com.google.firebase.database.core.view.QueryParams;
import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.KeyIndex;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.PriorityIndex;
import com.google.firebase.database.snapshot.StringNode;
import com.squareup.phrase.Phrase;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.prefs.PreferenceStore;
import app.model.ChatMessage;
import app.async.AppPreferences;
import app.message.MessageActivityErrorHandler;
import app.ui2.HideOnEndAdapter;
import app.ui2.TextHelper;
import app.async.AppHelper;
import app.util.common.Constants;
import app.async.StringCrypto;
import app.util.common.CommonUtils;

import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.reservation.ReservationHeaderCell;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.control.service.PushCancelingJob;
import kr.co.priratra.neivee.models.BusinessTime;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;

/**
 * Views are assigned by MessageActivity_ViewBinding, and the Firebase references stay null until
 * bindReservation runs, which is why the lifecycle methods check them for null.
 */
public class MessageActivity extends AppbarActivity {
    public AppCompatEditText et_msg;
    public ReservationHeaderCell reservationHeader;
    public MessageAdapter adapter;
    public long reservationId;
    public String renterPhone;
    public AppBarLayout mAppBarLayout;
    /**
     * Reference to this reservation's chats node; messages are written under it and the collapse
     * listener is attached to it.
     */
    public DatabaseReference messageQuery;
    public DatabaseReference chatBoxRef;
    public DatabaseReference onlineStatusRef;
    /**
     * Kept so that onDestroy and the next bindReservation can remove the same listener instance.
     */
    public ValueEventListener valueListener;
    /**
     * Guards the banner click so a second tap during the 500 ms slide starts no new animation.
     */
    public boolean animating;
    public RecyclerView rv_list;
    public TextView tv_businesshours;
    public View v_businesshours;
    /**
     * Set when the chat snapshot has data and cleared once the scroll to the last message is
     * posted, so each snapshot with data schedules at most one scroll.
     */
    public boolean scrollPending = false;
    /**
     * Set when the enter transition has ended; initToolbar resets it to false.
     */
    public boolean resumed = false;

    /**
     * Static variant of finishActivity, with the same shared-element-aware finish.
     */
    public static void closeActivity(MessageActivity activity) {
        activity.supportFinishAfterTransition();
    }

    @Override
    public void onSetupComplete() {
        // tapping the business hours banner slides it up out of view
        v_businesshours.setOnClickListener(view -> {
            // The translation moves the banner up by exactly its measured height, and
            // HideOnEndAdapter is attached as the listener for the end of the slide.
            if (this.v_businesshours.getVisibility() == View.VISIBLE && !animating) {
                animating = true;
                View v_businesshours = this.v_businesshours;
                ViewCompat.animate(v_businesshours).setDuration(500L)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationY(-(float) v_businesshours.getMeasuredHeight()).setListener(new HideOnEndAdapter())
                        .withEndAction(() -> animating = false).start();
            }
        });
    }

    @Override
    public void publishTransitionEnd() {
        super.publishTransitionEnd();
        this.resumed = true;
        collapseAppBarIfReady();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message);
    }

    public final void finishActivity() {
        supportFinishAfterTransition();
    }

    /**
     * Synchronized because both the transition end and the Firebase data callback call it. Until
     * both flags are set it does nothing, and the later caller performs the animated collapse.
     */
    public final synchronized void collapseAppBarIfReady() {
        if (this.resumed && this.scrollPending) {
            this.mAppBarLayout.setExpanded(false, true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only when the intent sets fromMobilekey does the screen leave with a slide-out-right
        // animation and no enter animation for the screen underneath.
        if (getIntent().getBooleanExtra("fromMobilekey", false)) {
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Any failure reading the intent leaves reservationId at -1, which initToolbar treats as no
        // id.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                reservationId = intent.getLongExtra("reservation_id", -1L);
            }
        } catch (Exception e) {
            reservationId = -1L;
        }
        super.onCreate(bundle);
        // With no enter transition, AppbarActivity already called publishTransitionEnd, which set
        // resumed; this keeps it set.
        if (getWindow().getEnterTransition() == null) {
            this.resumed = true;
            collapseAppBarIfReady();
        }
        // Enqueues a push-canceling job for typeId 203 each time the screen is created.
        Intent intent = new Intent();
        intent.putExtra("typeId", 203);
        PushCancelingJob.enqueueCancelingJob(this, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message, menu);
        menu.findItem(R.id.action_call).getActionView().setOnClickListener(view -> {
            // renterPhone is read when the tap happens, so a phone bound after the menu was built
            // is still used; with no phone the user only sees a toast.
            if (!TextUtils.isEmpty(renterPhone)) {
                showAlertDialogWithButtons(getString(R.string.alert_ask_callnumber), R.string.confirm, R.string.cancel, true,
                        (dialog, which) -> AppHelper.dialPhone(this, renterPhone), null, null);
            } else {
                showToast(getString(R.string.toast_no_renter_contact_number));
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.adapter != null) {
            this.adapter.detach();
        }
        if (this.messageQuery != null && this.valueListener != null) {
            this.messageQuery.removeEventListener(this.valueListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.onlineStatusRef != null) {
            this.onlineStatusRef.child(getString(R.string.fb_child_user_online)).setValue(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.onlineStatusRef != null) {
            this.onlineStatusRef.child(getString(R.string.fb_child_user_online)).setValue(true);
        }
    }

    /**
     * Trimmed empty input and a chat that is not yet bound are both ignored, leaving the text
     * field as it is.
     */
    public void send() {
        String text = TextHelper.getTrimmedText(this.et_msg);
        if (!TextUtils.isEmpty(text) && this.messageQuery != null && this.chatBoxRef != null) {
            ChatMessage message = new ChatMessage(text, true);
            // Children are keyed by the message timestamp, so each timestamp value holds one
            // message under the chats node.
            this.messageQuery.child(String.valueOf(message.timestamp)).setValue(message);
            // Merges the message's map into the chat box node so that node reflects the latest
            // message; the null listener means the write result is not observed.
            this.chatBoxRef.updateChildren(message.toMap(), null);
            this.et_msg.setText(null);
        }
    }

    @Override
    public void setupActionBar(@NonNull ActionBar bar) {
        super.setupActionBar(bar);
        if (getIntent() != null) {
            updateTitle(bar, getIntent().getStringExtra("renter_name"));
        }
    }

    /**
     * With a null or empty name the title is just the customer center string; otherwise it is the
     * name, a space, then that string, e.g. "Kim " plus it.
     */
    public final void updateTitle(ActionBar bar, String name) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
            sb.append(" ");
        }
        bar.setTitle(sb.append(getString(R.string.customer_center)));
    }

    @Override
    public void initToolbar(Bundle bundle) {
        super.initToolbar(bundle);
        // The flag is cleared here so the app bar cannot collapse before publishTransitionEnd or
        // onCreate sets it again.
        this.resumed = false;
        View v_businesshours = this.v_businesshours;
        v_businesshours.setTranslationY(-v_businesshours.getMeasuredHeight());
        this.reservationHeader = new ReservationHeaderCell(this, findViewById(android.R.id.content), true, false);
        this.rv_list.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.rv_list.setItemAnimator(new DefaultItemAnimator());
        this.rv_list.setHasFixedSize(true);
        this.rv_list.setNestedScrollingEnabled(true);
        // once the app bar is fully collapsed, scroll the chat to its last message
        this.mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // Fires only at full collapse, where the absolute offset equals the total scroll
            // range, and only while a scroll is pending.
            if (Math.abs(offset) == appBarLayout.getTotalScrollRange() && scrollPending && resumed) {
                scrollPending = false;
                RecyclerView rv_list = this.rv_list;
                if (rv_list != null) {
                    ViewCompat.postOnAnimationDelayed(rv_list, () -> {
                        RecyclerView.LayoutManager layoutManager = this.rv_list.getLayoutManager();
                        if (layoutManager != null) {
                            // Targets the last item: with 5 items it scrolls to position 4, and
                            // with an empty list max(0, -1) keeps the position at 0.
                            int itemCount = Math.max(0, layoutManager.getItemCount() - 1);
                            if (true) {
                                this.rv_list.smoothScrollToPosition(itemCount);
                            } else {
                                this.rv_list.scrollToPosition(itemCount);
                            }
                        }
                    }, 100L);
                }
            }
        });
        ((CoordinatorLayout.LayoutParams) this.mAppBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior() {
            @Override
            public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout appBarLayout,
                    @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
                // Accepting every nested scroll, whatever the axes or type, lets the list's
                // scrolling always drive the app bar.
                return true;
            }
        });
        // A missing or non-positive id falls back to reservation JSON stored under the Reservation
        // class name; absent or incomplete data closes the screen.
        if (this.reservationId <= 0L) {
            Reservation reservation = Model.fromJson2(getIntent().getStringExtra(Reservation.class.getName()), Reservation.class);
            if (reservation != null && !reservation.isIncomplete()) {
                this.reservationId = reservation.id;
                bindReservation(reservation);
            } else {
                finishActivity();
            }
        } else {
            Observable<Reservation> observable = ApiClient.getInstance().getReservation(this.reservationId);
            if (observable == null) {
                throw new IllegalArgumentException();
            }
            // The request runs on the IO scheduler and is disposed when the activity is destroyed;
            // results go to bindReservation and errors to MessageActivityErrorHandler.
            addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L).compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .subscribe(this::bindReservation, new MessageActivityErrorHandler(this, this)));
        }
    }

    /**
     * May run more than once, so it first removes the previous value listener and later detaches
     * the previous adapter before building new ones for the same reservation id.
     */
    public final void bindReservation(Reservation reservation) {
        if (this.messageQuery != null && this.valueListener != null) {
            this.messageQuery.removeEventListener(this.valueListener);
        }
        ReservationHeaderCell reservationHeaderCell = this.reservationHeader;
        if (reservationHeaderCell != null) {
            Constants.checkLayoutMode();
            reservationHeaderCell.bindReservation(reservation);
        }
        this.renterPhone = reservation.renter != null ? reservation.renter.phone : null;
        String renterName = reservation.renter != null ? reservation.renter.name : null;
        updateTitle(getSupportActionBar(), renterName);
        // the stored business time is either plain JSON or encrypted JSON
        BusinessTime businessTime = null;
        // The value is stored under the business time key; when it is missing or decryption gives
        // an empty string, businessTime stays null.
        String storedBusinessTime = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_business_time));
        if (!TextUtils.isEmpty(storedBusinessTime)) {
            if (StringCrypto.isJson(storedBusinessTime)) {
                businessTime = Model.fromJson2(storedBusinessTime, BusinessTime.class);
            } else {
                String decrypted = StringCrypto.decrypt(storedBusinessTime);
                if (!TextUtils.isEmpty(decrypted)) {
                    businessTime = Model.fromJson2(decrypted, BusinessTime.class);
                }
            }
        }
        int openHours;
        int closeHours;
        int openMinutes;
        int closeMinutes;
        if (businessTime != null) {
            openHours = businessTime.open_hours;
            closeHours = businessTime.close_hours;
            openMinutes = businessTime.open_minutes;
            closeMinutes = businessTime.close_minutes;
        } else {
            // Without stored business time every part is 0, so the banner reads 00:00 to 00:00.
            closeMinutes = 0;
            openHours = 0;
            closeHours = 0;
            openMinutes = 0;
        }
        // Each part is zero-padded to two digits, so open 9:30 and close 18:00 become "09:30" and
        // "18:00", joined with "~".
        String businessHours = CommonUtils.join(String.format(Locale.getDefault(), "%02d", openHours) + ":"
                + String.format(Locale.getDefault(), "%02d", openMinutes), "~",
                String.format(Locale.getDefault(), "%02d", closeHours) + ":"
                + String.format(Locale.getDefault(), "%02d", closeMinutes));
        this.tv_businesshours.setText(getString(R.string.desc_business_hours_info,
                CommonUtils.concat(renterName, " ").append(getString(R.string.customer_center)).toString(), businessHours));
        // Opens the reservation detail with both the id and the full reservation JSON, sharing the
        // header's views as transition elements.
        findViewById(R.id.header).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), ReservationDetailActivity.class);
            intent.putExtra("reservation_id", reservation.id);
            intent.putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
            AppHelper.startWithTransition(this, intent, this.reservationHeader.getSharedElements());
        });
        // Rebuilds the options menu once the renter data has been bound.
        supportInvalidateOptionsMenu();
        // The reservation id is substituted into the chats path template; the chat box and chat
        // lines paths below are built the same way.
        String chatsPath = Phrase.from(this, R.string.fb_path_chats)
                .put(getString(R.string.fb_key_reservation_id), String.valueOf(this.reservationId)).format().toString();
        this.messageQuery = FirebaseDatabase.getInstance().getReference(chatsPath);
        if (this.adapter != null) {
            this.adapter.detach();
        }
        // messages are listed ordered by key
        Query query = this.messageQuery;
        // Creates a key-ordered copy of the chats reference. A reference already ordered is
        // rejected, and existing start or end bounds are accepted only as plain string bounds,
        // otherwise an IllegalArgumentException is thrown.
        if (query.orderByCalled) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        QueryParams params = query.params.copy();
        params.index = KeyIndex.INSTANCE;
        if (params.index.equals(KeyIndex.INSTANCE)) {
            if (params.hasStart()) {
                Node startValue = params.getIndexStartValue();
                if (!params.getIndexStartName().equals(ChildKey.MIN_KEY) || !(startValue instanceof StringNode)) {
                    throw new IllegalArgumentException("You must use startAt(String value), endAt(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported");
                }
            }
            if (params.hasEnd()) {
                Node endValue = params.getIndexEndValue();
                if (!params.getIndexEndName().equals(ChildKey.MAX_KEY) || !(endValue instanceof StringNode)) {
                    throw new IllegalArgumentException("You must use startAt(String value), endAt(String value) or equalTo(String value) in combination with orderByKey(). Other type of values or using the version with 2 parameters is not supported");
                }
            }
        } else if (params.index.equals(PriorityIndex.INSTANCE) && (params.hasStart() && !com.google.firebase.database.snapshot.PriorityUtilities.isValidPriority(params.getIndexStartValue())
                || params.hasEnd() && !com.google.firebase.database.snapshot.PriorityUtilities.isValidPriority(params.getIndexEndValue()))) {
            throw new IllegalArgumentException("When using orderByPriority(), values provided to startAt(), endAt(), or equalTo() must be valid priorities.");
        }
        // The adapter receives the key-ordered query, while the chats reference itself stays
        // unordered for writes and the value listener.
        this.adapter = new MessageAdapter(this, new Query(query.repo, query.path, params, true));
        this.rv_list.setAdapter(this.adapter);
        // collapse the app bar as soon as the chat has messages
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty chat never sets scrollPending, so the app bar stays expanded until the
                // first message arrives.
                if (snapshot.exists() && MessageActivity.this.rv_list != null) {
                    MessageActivity.this.scrollPending = true;
                    MessageActivity.this.collapseAppBarIfReady();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        DatabaseReference chatsRef = this.messageQuery;
        // Registers the listener as a value listener on the unordered chats reference, so
        // onDataChange runs for the initial data and for each later change.
        chatsRef.addEventRegistration(new ValueEventRegistration(chatsRef.repo, listener, chatsRef.getSpec()));
        this.valueListener = listener;
        String chatBoxesPath = Phrase.from(this, R.string.fb_path_chatboxes)
                .put(getString(R.string.fb_key_reservation_id), String.valueOf(this.reservationId)).format().toString();
        this.chatBoxRef = FirebaseDatabase.getInstance().getReference(chatBoxesPath);
        String chatLinesPath = Phrase.from(this, R.string.fb_path_chatlines)
                .put(getString(R.string.fb_key_reservation_id), String.valueOf(this.reservationId)).format().toString();
        this.onlineStatusRef = FirebaseDatabase.getInstance().getReference(chatLinesPath);
        // Marks the user online as soon as the chat is bound; onPause and onResume toggle the same
        // child afterwards.
        this.onlineStatusRef.child(getString(R.string.fb_child_user_online)).setValue(true);
    }

    @Override
    public boolean shouldFinishOnTransitionEnd() {
        return true;
    }
}
