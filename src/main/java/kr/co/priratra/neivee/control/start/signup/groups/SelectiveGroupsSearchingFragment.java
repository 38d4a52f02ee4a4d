/*
 * Bottom sheet that lists the spots a user can still join, grouped under initial-letter headers,
 * and narrows them by a typed keyword. setupDialog inflates the layout, sizes the sheet and
 * creates both adapters. onActivityCreated, which runs later, loads the spots, drops those the
 * logged-in user already has and fills the full list. Hangul names are bucketed by initial
 * consonant, other letters by their first character, and everything else goes under one etc
 * header. A tapped row writes its spot into the activity-scoped SpotViewModel that the sign-up
 * step observes.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import common.util.display.DensityUtils;

import app.spot.select.SelectionMarker;
import app.spot.select.SpotSelection;
import app.spot.select.SpotViewModel;
import app.ui2.HangulMatcher;
import app.async.AppHelper;
import app.async.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.recyclerview.HeightLimitedRecyclerView;

public class SelectiveGroupsSearchingFragment extends BottomSheetDialogFragment implements SelectionMarker{

    public HeightLimitedRecyclerView rv_all;
    public AppCompatEditText ed_keyword;
    public TextView lb_search_result;
    public HeightLimitedRecyclerView rv_result;

    public GroupsSearchAdapter allAdapter;
    public GroupsSearchAdapter resultAdapter;
    /**
     * Spots left after filtering; the keyword search scans this list, not the sectioned adapter
     * items.
     */
    public List<Spot> allSpots = new ArrayList<>();
    /**
     * Its pattern is set on each non-empty edit and cleared to null when the field empties.
     */
    public HangulMatcher keywordMatcher = new HangulMatcher();

    public SpotViewModel spotViewModel;
    public Unbinder unbinder;

    /**
     * A null value counts as false, so the view is hidden.
     */
    public Setter<View, Boolean> visibilitySetter = (view, value, i) ->
            view.setVisibility(value != null && value ? View.VISIBLE : View.GONE);

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared first so a repeated call starts empty. allAdapter must already exist here, and
        // setupDialog creates it earlier in the dialog fragment lifecycle.
        allSpots.clear();
        List<Spot> list = AppHelper.getSpots();
        User user = AppPreferences.getUser();
        if(user != null && !user.isLoggedOut()) {
            // Leave out the spots the user already has
            List<Spot> filtered = new ArrayList<>();
            List<Spot> spots = user.spots;
            // Each candidate is compared by id against every spot the user holds, and entries
            // equal to one already kept are skipped.
            for(int i = 0, size = list.size(); i < size; i++) {
                Spot spot = list.get(i);
                if(!filtered.contains(spot)) {
                    boolean isSelected = false;
                    for(Spot item : spots) {
                        if(item.id == spot.id) {
                            isSelected = true;
                            break;
                        }
                    }

                    if(!isSelected) filtered.add(spot);
                }
            }

            list = filtered;
        }

        allSpots.addAll(list);

        Map<Character, ArrayList<Spot>> consonantBucket = new HashMap<>();
        Map<Character, ArrayList<Spot>> letterBucket = new HashMap<>();
        Map<Character, ArrayList<Spot>> otherBucket = new HashMap<>();
        HangulMatcher matcher = new HangulMatcher();
        for(Spot spot : allSpots) {
            // Every spot name must be non-empty, since charAt(0) throws on an empty string.
            char first = spot.name.charAt(0);
            if(matcher.isHangul(first)) {
                addToBucket(consonantBucket, matcher.getInitialConsonant(first), spot);
            } else if(Character.isLetter(first)) {
                addToBucket(letterBucket, first, spot);
            } else {
                addToBucket(otherBucket, first, spot);
            }
        }

        // Sections are appended in a fixed order: Hangul consonants first, then other letters,
        // then the etc group.
        List<SpotSelection> sectionBuckets = new ArrayList<>();
        buildSections(sectionBuckets, consonantBucket, false);
        buildSections(sectionBuckets, letterBucket, false);
        buildSections(sectionBuckets, otherBucket, true);
        allAdapter.setItems(sectionBuckets);
    }

    /**
     * Creates the list on first use of a key; later spots with that key are added unless an equal
     * spot is already in it.
     */
    public final void addToBucket(@NonNull Map<Character, ArrayList<Spot>> buckets, char initial, Spot spot) {
        if(!buckets.containsKey(initial)) {
            ArrayList<Spot> list = new ArrayList<>();
            list.add(spot);
            buckets.put(initial, list);
        } else {
            ArrayList<Spot> list = buckets.get(initial);
            if(list != null && !list.contains(spot)) {
                list.add(spot);
            }
        }
    }

    /**
     * TreeMap orders keys by char value, and each bucket is sorted by name with
     * SpotNameComparator. In letter sections each key gets its own header labelled with that
     * character, while the other bucket gets no per-key headers.
     */
    public final void buildSections(@NonNull List<SpotSelection> buckets, @NonNull Map<Character, ArrayList<Spot>> others, boolean isOther) {
        Map<Character, ArrayList<Spot>> treeMap = new TreeMap<>(others);
        // index marks where this call starts appending. For example, with 10 entries already
        // present and an other bucket holding spots starting with '#' and '1', those spots land at
        // 10 and 11 in char order. The etc header is then inserted at 10, which moves them to 11
        // and 12. An empty bucket adds nothing and gets no header.
        int index = buckets.size();
        for(Map.Entry<Character, ArrayList<Spot>> entry : treeMap.entrySet()) {
            ArrayList<Spot> list = entry.getValue();
            Collections.sort(list, new SpotNameComparator());
            if(!isOther) buckets.add(new SpotSelection(null, entry.getKey().toString(), true));
            for(Spot spot : list) {
                buckets.add(new SpotSelection(spot, false));
            }
        }

        // Uncategorized spots get a single header in front of them
        if(index != buckets.size() && isOther) buckets.add(index, new SpotSelection(null, getString(R.string.etc), true));
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched from the activity so it is the same SpotViewModel that GroupSelectionFragment
        // observes. Without an activity it stays null, and taps only dismiss the sheet.
        if(getActivity() != null) spotViewModel = ViewModelProviders.of(getActivity()).get(SpotViewModel.class);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if setupDialog returned early without a context.
        if(unbinder != null) unbinder.unbind();
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        if(getContext() == null) {
            dismissAllowingStateLoss();
            return;
        }

        View contentView = View.inflate(getContext(), R.layout.layout_searching_groups, null);
        dialog.setContentView(contentView);
        // Views are looked up in the dialog, so the content view has to be set first.
        unbinder = ButterKnife.bind(this, dialog);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // For example, if dpToPx scales by a density of 3, a 2000 px screen gives 2000 − 216 =
        // 1784 px for the sheet, and each list is capped at 1784 − 540 = 1244 px, with 0xB4 being
        // 180 dp.
        int maxHeight = DensityUtils.getScreenHeight(getContext()) - (int) DensityUtils.dpToPx(getContext(), 72);
        behavior.setPeekHeight(maxHeight);
        int recyclerMax = maxHeight - (int) DensityUtils.dpToPx(getContext(), 0xB4);
        rv_all.setMaxHeight(recyclerMax);
        rv_result.setMaxHeight(recyclerMax);

        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        // Setting the bottom-sheet container to maxHeight makes the sheet open at that fixed
        // height even when the lists are short.
        bottomSheet.getLayoutParams().height = maxHeight;
        bottomSheet.requestLayout();

        ed_keyword.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing swaps the sectioned list for a flat result list without headers, and the
                // result label is hidden again when nothing matches.
                boolean isSearching = !TextUtils.isEmpty(s);
                visibilitySetter.set(rv_all, !isSearching, 0);
                visibilitySetter.set(rv_result, isSearching, 0);
                visibilitySetter.set(lb_search_result, isSearching, 0);
                if(isSearching) {
                    keywordMatcher.pattern = s.toString();
                    List<SpotSelection> spots = new ArrayList<>();
                    for(Spot spot : allSpots) {
                        if(keywordMatcher.matchesInitials(spot.name)) spots.add(new SpotSelection(spot, false));
                    }

                    resultAdapter.setItems(spots);
                    visibilitySetter.set(lb_search_result, !spots.isEmpty(), 0);
                } else {
                    keywordMatcher.pattern = null;
                    resultAdapter.setItems(null);
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });

        rv_all.setLayoutManager(new LinearLayoutManager(getContext()));
        allAdapter = new GroupsSearchAdapter();
        // Both adapters get this sheet as listener, and their rows cast it back to close the sheet
        // after a pick.
        allAdapter.listener = this;
        rv_all.setAdapter(allAdapter);

        rv_result.setLayoutManager(new LinearLayoutManager(getContext()));
        resultAdapter = new GroupsSearchAdapter();
        resultAdapter.listener = this;
        rv_result.setAdapter(resultAdapter);
    }

    public class SpotNameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Spot spot1 = (Spot) o1;
            Spot spot2 = (Spot) o2;
            // Plain String.compareTo, so order follows UTF-16 code units and is case-sensitive.
            return spot1.name.compareTo(spot2.name);
        }
    }

    public void requestGroup() {
        AppHelper.openUrl(App.appContext, getString(R.string.url_service_apply));
    }
}
