/*
 * Shows a bottom sheet that lists the activities able to receive a plain-text ACTION_SEND intent,
 * and reports the user's choice on the app event bus. setupDialog inflates the sheet layout and
 * builds a RecyclerController whose load method queries the package manager, wraps each match in a
 * ShareItem and hands the list to the adapter. onCreateDialog registers this fragment as the show
 * listener, so onShow calls the controller's refresh once the dialog is visible. onShow depends on
 * setupDialog having already created the controller. Tapping a row reaches onItemClick through the
 * adapter's click listener, which publishes the chosen package and activity and then closes the
 * sheet.
 */
package share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.Observable;

import app.buffer.ItemBuffer;
import app.ui.adapter.ItemClickListener;
import app.event.bus.ValueChangedEvent;
import app.event.bus.EventBus;

import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.recycler.RecyclerController;
import kr.co.priratra.neivee.control.share.SharableAdapter;
import kr.co.priratra.neivee.models.ShareItem;

public class ShareSheetFragment extends BottomSheetDialogFragment implements DialogInterface.OnShowListener, ItemClickListener {
    /**
     * Assigned inside createAdapter; its click listener is this fragment.
     */
    public SharableAdapter sharableAdapter;
    /**
     * Stays null until setupDialog runs, which is why onConfigurationChanged and onDestroyView
     * check it before use.
     */
    public RecyclerController<ShareItem, List<ShareItem>> recyclerController;

    @Override
    public void onItemClick(Object item, int position) {
        ShareItem shareItem = (ShareItem) item;

        // Pass in the identity of the selected application.
        EventBus.instance.subject.onNext(new ValueChangedEvent(shareItem.getId(), shareItem.getPackageName(), shareItem.getActivityInfoName()));

        // Dismiss the ShareSheet.
        dismiss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerController != null) recyclerController.onConfigurationChanged(newConfig);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // OnShowListener will load the RecyclerView's data when the dialog opens.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Releases the controller before the base class tears down the view the controller was
        // built on.
        if (recyclerController != null) recyclerController.release();
        super.onDestroyView();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Load the RecyclerView's data.
        recyclerController.refresh();
    }

    @Override
    public void setupDialog(@NonNull final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View view = View.inflate(getContext(), R.layout.layout_share_sheet, null);
        TextView title = view.findViewById(android.R.id.title);
        title.setText(R.string.menu_share);
        dialog.setContentView(view);

        // Anonymous controller that captures the inflated view, so both onDataLoaded and load can
        // hide the sheet's progress bar.
        recyclerController = new RecyclerController<ShareItem, List<ShareItem>>(getContext(), view) {
            @Override
            public void onDataLoaded(List<ShareItem> shareItems) {
                super.onDataLoaded(shareItems);
                view.findViewById(R.id.progressbar).setVisibility(View.GONE);
            }

            @Override
            public Observable<List<ShareItem>> createObservable() {
                return null;
            }

            @Override
            public List<ShareItem> toItems(List<ShareItem> shareItems) {
                return shareItems;
            }

            @Override
            public int computeColumnCount() {
                return (int)DensityUtils.dpToPx(context, 48);
            }

            @Override
            public void load() {
                // Builds the whole list on the calling thread: one ShareItem for each resolved
                // activity that has an activityInfo.
                List<ShareItem> shareItems = new ArrayList<>();

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                PackageManager packageManager = App.appContext.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);

                for (int i=0; i<activities.size(); i++) {
                    ResolveInfo info = activities.get(i);
                    ActivityInfo activityInfo = info.activityInfo;
                    if (activityInfo == null) continue;

                    Drawable icon = info.loadIcon(packageManager);
                    CharSequence label = info.loadLabel(packageManager);
                    // Each id is the resolve index plus 2, so the first match gets id 2 and the
                    // third gets id 4. An entry skipped for a null activityInfo leaves a gap in
                    // the ids.
                    shareItems.add(new ShareItem(i + 2, icon, label, activityInfo.packageName, activityInfo.name));
                }

                // Calls the base onDataLoaded directly, which bypasses the override above, so the
                // progress bar is hidden on the next line instead.
                super.onDataLoaded(shareItems);
                view.findViewById(R.id.progressbar).setVisibility(View.GONE);
            }

            @NonNull
            @Override
            public ItemBuffer<ShareItem> createDataSource() {
                return new ItemBuffer<>();
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List data) {
                sharableAdapter = new SharableAdapter(data);
                // Routes row taps back to onItemClick on this fragment.
                sharableAdapter.itemClickListener = ShareSheetFragment.this;
                return sharableAdapter;
            }
        };
        // Called last, once the content view is set and every override is in place.
        recyclerController.setUp();
    }
}
