/*
 * Shows defects as a grid. The grid starts with a header row that counts the defects, followed by
 * one photo row per defect with a damage marker placed by its anchor code. While there is data,
 * every index passed to the base adapter is shifted by one, so position 0 is the header and
 * position n is data item n-1. With no data there is no header. Tapping a photo reads state from
 * the DefectsFragment held in listener and opens the full image pager, passing the list, the
 * paging and the position as extras.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.adapter.BindableViewHolder;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.reservation.ui.history.DefectsMarker;
import app.common.constant.AnchorPosition;
import app.async.AppHelper;
import app.bitmap.ImageLoader;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.images.ImageViewPagerActivity;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.DefectList;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;

public class DefectViewsAdapter extends EmptyStateAdapter {
    /**
     * Header view type. Only position 0 gets it, and only when the data set is not empty.
     */
    public static final int VIEW_TYPE_HEADER = 2;
    public Context context;
    /**
     * Set from the context when it implements DefectsMarker, and overwritten by DefectsFragment
     * after construction. The click handler casts it to DefectsFragment.
     */
    public DefectsMarker listener;
    /**
     * True for the current reservation's own defects: the header counts loaded rows and the pager
     * gets "eq". False for the paged list, which shows totalCount and sends "ne".
     */
    public boolean isUser;
    /**
     * Server total for the paged list, copied in by the fragment's paginator on each paging
     * update.
     */
    public int totalCount;

    public DefectViewsAdapter(Context context, List<Defect> dataSet, int emptyViewLayoutResource, boolean isUser) {
        super(dataSet, emptyViewLayoutResource);
        this.context = context;
        if(context instanceof DefectsMarker) {
            listener = (DefectsMarker)context;
        }
        this.isUser = isUser;
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return new SpotViewHolder(itemView);
    }

    @Override
    public Object getItem(int position) {
        if(getDataSize() > 0) {
            // Example: with three defects, position 0 yields null for the header, and position 3
            // yields data item 2.
            return position == 0 ? null : (Defect)super.getItem(position - 1);
        } else {
            return (Defect) super.getItem(position);
        }
    }

    @Override
    public int getItemCount() {
        int count = getDataSize();
        if(count >= 1) {
            // One extra row for the header. An empty list reports zero rows, so no header appears.
            count += 1;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        if(getDataSize() > 0) {
            // The header gets id -1. Data rows use the base id of index position - 1.
            return position == 0 ? -1 : super.getItemId(position - 1);
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && getDataSize() >= 1) {
            return VIEW_TYPE_HEADER;
        } else {
            int viewType = super.getItemViewType(position);
            return  viewType;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder instanceof HeadViewHolder) {
            HeadViewHolder head = (HeadViewHolder)holder;
            int resId = isUser ? R.string.defect_head_user : R.string.defect_head_admin;
            // For the user list, the count is rows minus the header: 5 defects give 6 rows and
            // show 5. The paged list shows the server total, which can exceed the rows loaded so
            // far.
            int count = isUser ? getItemCount() - 1 : totalCount;
            head.tv_count.setText(context.getString(resId, count));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_HEADER) {
            View view = CommonUtils.inflate(parent, R.layout.layout_defects_list_header_impl, parent, false);
            return new HeadViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    public class SpotViewHolder extends BindableItemViewHolder {
        public ImageView iv_image;
        public ImageView iv_spot;


        public SpotViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {
            // The item is null at the header position, and then nothing is bound.
            Defect defect = (Defect) item;
            if(defect != null) {
                // The image key becomes the transition name. The pager animation matches this view
                // by it, and the fragment's return callback looks the view up by the same key.
                ViewCompat.setTransitionName(iv_image, defect.getImageKey());
                Image image = defect.image;
                ImageLoader.loadImage(context, iv_image, image);
                applyLayoutRule(defect.position, iv_spot);
                itemView.setOnClickListener(v -> {
                    if(listener != null) {
                        int position = getAdapterPosition() - 1;  // head View 제외
                        // Requires the listener to be a DefectsFragment. userMode is written there
                        // so that the fragment's return path picks the grid that was tapped.
                        DefectsFragment fragment = (DefectsFragment)listener;
                        fragment.userMode = isUser;
                        // Nothing opens when the defect has no image or the fragment has no
                        // activity.
                        if(image != null && fragment.getActivity() != null) {
                            Intent intent = new Intent(fragment.getActivity().getApplicationContext(),
                                    ImageViewPagerActivity.class);
                            List sharedElements = new ArrayList<>();
                            sharedElements.add(Pair.create(iv_image, ViewCompat.getTransitionName(iv_image)));
                            intent.putExtra("cId", fragment.carId);
                            intent.putExtra("start_pos", position);
                            intent.putExtra("rId", fragment.reservationId);
                            // Matches the reservation condition the fragment used to load this
                            // list: "eq" for the user list, "ne" for the paged one.
                            intent.putExtra("rCond", fragment.userMode ? "eq" : "ne");
                            intent.putExtra(Paging.class.getName(),
                                    Model.toJson2(fragment.userMode ? new Paging() : fragment.paginator.paging, Paging.class));
                            DefectList defectList = new DefectList();
                            // The whole list loaded so far is sent, so start_pos, which excludes
                            // the header, indexes into it.
                            defectList.list = fragment.userMode ? fragment.defects : fragment.paginator.getItems();
                            intent.putExtra(DefectList.class.getName(), Model.toJson2(defectList, DefectList.class));
                            AppHelper.startWithTransition(fragment.getActivity(), intent, sharedElements);
                        }
                    }

                });
            }

        }
    }

    public class HeadViewHolder extends BindableViewHolder {
        public TextView tv_count;
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final void applyLayoutRule(String pos, ImageView imageView) {
        // Requires the marker's parent to be a RelativeLayout, because the params are cast to its
        // LayoutParams.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        int[] array = param.getRules();
        // Every rule is removed and visibility is reset first. Rows are recycled, so a marker
        // would otherwise keep rules or a GONE from an earlier defect.
        for(int i = 0; i < array.length; ++i) {
            param.addRule(i, 0);
        }
        imageView.setVisibility(View.VISIBLE);
        if(AnchorPosition.CT.code.equals(pos)) {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);

        }
        else if(AnchorPosition.RT.code.equals(pos)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else if(AnchorPosition.LC.code.equals(pos)) {
            // LC only centres vertically. With no horizontal rule, the marker stays at the left
            // edge.
            param.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else if(AnchorPosition.CC.code.equals(pos)) {
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else if(AnchorPosition.RC.code.equals(pos)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else if(AnchorPosition.LB.code.equals(pos)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else if(AnchorPosition.CB.code.equals(pos)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else if(AnchorPosition.RB.code.equals(pos)) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else if(AnchorPosition.LT.code.equals(pos)) {
            // default;
        }
        else {
            // An unknown or null code hides the marker. equals on a null pos just returns false,
            // so no branch throws.
            imageView.setVisibility(View.GONE);
        }
        imageView.setLayoutParams(param);

    }


}
