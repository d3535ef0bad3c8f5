/*
 * Shows MuscleGroup entries as cards with the group name and a colored circle whose text comes
 * from the name. The description and created-at views are always hidden. Taps forward the row's
 * layout position to a listener set through setOnItemClickListener, and do nothing while none is
 * set. As in the workout list, rows bound past position 5 slide in from the left once, and lower
 * rows are reset instead.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;

public class AdapterWorkoutPlanList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

	private final static String TAG = AdapterWorkoutPlanList.class.getSimpleName();
	private CustomOnClickListener mCustomItemClickListener;
	private Interpolator mInterpolator = new LinearInterpolator();
	private int mLastPosition = 5;
	private final int ANIMATION_DURATION = 300;
	private final List<MuscleGroup> items;
	Activity mActivity;
	Context mContext;

	public AdapterWorkoutPlanList(Activity activity, List<MuscleGroup> items) {
		this.items = items;
		this.mActivity = activity;
		// Bitmap generation uses the application context, so the generated images do not hold the
		// activity's context.
		mContext = activity.getApplicationContext();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_musclegroup_list, parent, false);
		return new ViewHolder(v);
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// With a custom header, position 0 is skipped and the other positions map to item index
		// minus one. Without a header, positions map directly.
		if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null ? true : position > 0
		)) {

			final MuscleGroup currentItem = items.get(customHeaderView != null ? position - 1 : position);
			((ViewHolder) holder).txtTitle.setText(currentItem.getName());
			((ViewHolder) holder).txtDescription.setVisibility(View.GONE);
			((ViewHolder) holder).txtCreatedAt.setVisibility(View.GONE);
			// The circle text is Util.getLetrasIniciais applied to the name with a count of 2.
			String textCircle = Util.getLetrasIniciais(currentItem.getName(), 2);
			// The group's stored color selects an entry of BitmapUtil.materialColors, which
			// becomes the circle's fill.
			int colorIndex = BitmapUtil.materialColors.get(currentItem.getColor());
			Bitmap bp = BitmapUtil.generateCircleBitmap(mContext, colorIndex, 50f, textCircle);

			((ViewHolder) holder).mImgThumbnail.setImageBitmap(bp);

		}

		// Only rows beyond the farthest position animated so far slide in, and mLastPosition then
		// moves up to this row.
		if (position > mLastPosition) {
			Animator[] animators = getAdapterAnimations(holder.itemView,
					AdapterAnimationType.SlideInLeft);
			for (Animator anim : animators) {
				anim.setDuration(ANIMATION_DURATION).start();
				anim.setInterpolator(mInterpolator);
			}
			mLastPosition = position;
		} else {
			// A row that does not animate gets its view properties reset, so a recycled card does
			// not keep a partial slide.
			ViewHelper.clear(holder.itemView);
		}
	}

	@Override
	public int getAdapterItemCount() {

		return items.size();
	}

	public class ViewHolder extends UltimateRecyclerviewViewHolder implements
			View.OnClickListener {

		private TextView txtTitle;
		private TextView txtDescription;
		private TextView txtCreatedAt;
		private LinearLayout linearLayoutInfo;
		private ImageView mImgThumbnail;
		private CardView cardViewInfo;

		public ViewHolder(View itemView) {
			super(itemView);
			txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
			txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);

			mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
			txtCreatedAt = (TextView) itemView.findViewById(R.id.txtCreatedAt);
			linearLayoutInfo = (LinearLayout) itemView.findViewById(R.id.linearLayoutInfo);
			cardViewInfo = (CardView) itemView.findViewById(R.id.cardViewInfo);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			//I HAVE CUSTOM ITEM CLICK INTERFACE
			if (mCustomItemClickListener != null) {
				// The position passed on includes the header offset, if a header is set.
				mCustomItemClickListener.onClick(view, getLayoutPosition());
			}
		}

	}

	public void setOnItemClickListener(CustomOnClickListener customOnClickListener) {

		this.mCustomItemClickListener = customOnClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new UltimateRecyclerviewViewHolder(view);
	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

}
