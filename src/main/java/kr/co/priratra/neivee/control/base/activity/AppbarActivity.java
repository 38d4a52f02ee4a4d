/*
 * A base screen with an optional toolbar used as the action bar, up navigation, and handling of
 * the window's enter transition. onCreate runs in a fixed order: layout, view binding, toolbar
 * setup and the onSetupComplete hook. It then handles the enter transition and reports its end by
 * posting PowerEvent(true) on the app event bus. navigateUpToParent can subscribe to that same
 * event, so this screen finishes when the parent's transition ends. By default the hooks that
 * subclasses override do nothing or return false.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import butterknife.ButterKnife;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.event.bus.PowerEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;

public abstract class AppbarActivity extends BaseActivity {

    @Nullable
    public Toolbar mToolbar;

    /**
     * Empty by default. Subclasses set their layout here, because bindViews runs right after it
     * and binds to that layout.
     */
    public void setContentLayout() {}

    public void publishTransitionEnd() {
        // Every subscriber to PowerEvent on the shared bus gets this event, including
        // subscribeFinishEvent in other screens that are still alive.
        EventBus.instance.subject.onNext(new PowerEvent(true));
    }

    public boolean shouldUpNavigateToParent() {
        return false;
    }

    public void navigateUpToParent() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // With no parent declared, the screen just finishes.
        if (upIntent == null) {
            finish();
            return;
        }
        onParentIntent(upIntent);
        // If the parent needs a new task or this is the task root, a new back stack is built up to
        // the parent and this screen finishes at once.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
            finish();
        } else {
            // Otherwise the parent is brought forward. On Lollipop and later this screen waits for
            // PowerEvent(true) before finishing with its own transition; on older versions it
            // finishes right away.
            if (isLollipopOrLater()) {
                subscribeFinishEvent();
            }
            // CLEAR_TOP together with SINGLE_TOP reuses a parent instance that already exists
            // instead of starting another one.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppHelper.startWithTransition(this, upIntent, null);
            if (!isLollipopOrLater()) {
                finish();
            }
        }
    }

    public boolean shouldFinishOnTransitionEnd() {
        return false;
    }

    public void bindViews () {
        ButterKnife.bind(this);
    }

    public void subscribeFinishEvent() {
        // The subscription ends at this screen's destroy event. Only an event with enabled true
        // finishes the screen; PowerEvent(false) is ignored.
        addDisposable(
                EventBus.instance.ofType(PowerEvent.class)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(
                                booleanEvent -> {
                                    if (booleanEvent != null && booleanEvent.enabled) {
                                        supportFinishAfterTransition();
                                    }
                                }
                        )
        );
    }

    public void initToolbar(Bundle savedInstanceState) {
        // Replace ActionBar
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // 백버튼 구현등
        ActionBar bar = getSupportActionBar();
        // Null when no action bar is available, and then setup is skipped.
        if (bar != null) {
            setupActionBar(bar);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initToolbar reads mToolbar, and onSetupComplete runs after
        // the toolbar is ready.
        setContentLayout();
        bindViews();
        initToolbar(savedInstanceState);

        onSetupComplete();

        final View decorView = getWindow().getDecorView();
        if (decorView == null)
            return;
        // Transitions need API 21; below that no PowerEvent is posted from here.
        if (isLollipopOrLater()) {
            Transition transition = getWindow().getEnterTransition();
            if (transition != null) {
                Intent intent = getIntent();
                if (intent.getBooleanExtra("isGcm", false)) {
                    /* 푸시 메시지인 경우, 먼저 전환 효과를 종료한다. */
                    intent.putExtra("isGcm", false);
                    // Storing the changed intent means later getIntent calls see isGcm as false.
                    setIntent(intent);
                    publishTransitionEnd();
                } else {
                    // The end event is posted when the transition ends. The listener removes
                    // itself only if shouldFinishOnTransitionEnd returns true, so by default it
                    // stays attached.
                    transition.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionEnd(Transition transition
                        ) {
                            publishTransitionEnd();
                            if (isLollipopOrLater()
                                    && shouldFinishOnTransitionEnd()) {
                                transition.removeListener(this);
                            }
                        }

                        @Override
                        public void onTransitionStart(Transition transition) {
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                        }
                    });
                    // The enter transition waits for the first pre-draw, which comes after layout.
                    // The listener removes itself on that first call, so it runs once, and
                    // returning true lets the frame draw.
                    supportPostponeEnterTransition();
                    decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                            supportStartPostponedEnterTransition();
                            return true;
                        }
                    });
                }
            } else {
                /* 애니메이션이 정의되어 있지 않은 경우, 바로 애니메이션 종료 이벤트를 발행한다. */
                publishTransitionEnd();
            }
        }
    }

    public void onParentIntent(Intent upIntent) {

    }

    public void onSetupComplete() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up item is always consumed here: it goes up to the parent or closes with a
        // transition.
        if (id == android.R.id.home) {
            if (shouldUpNavigateToParent()) {
                navigateUpToParent();
            } else {
                supportFinishAfterTransition();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupActionBar(@NonNull ActionBar actionBar) {
        // Shows the up arrow and the title, and uses the dark back drawable as the up icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_back_dark);
    }
}
