/*
 * Binds a list of Workout entries into cards for an UltimateViewAdapter-based list. Each card
 * shows a colored circle with a number taken from the start timestamp, a date label or the "today"
 * string, start–end times and total minutes for finished workouts, and a comma-joined list of
 * distinct exercise names. The field selectedPos is shared between the holder's click handler and
 * onBindViewHolder: a tap moves the highlight and forwards the row position to the listener, and
 * binding paints the highlight only when selection was enabled in the constructor. Rows bound past
 * mLastPosition slide in from the left once, and that mark rises as farther rows appear.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.utils.BitmapUtil;
import br.com.melmera.socialshare.utils.CustomOnClickListener;
import br.com.melmera.socialshare.utils.Util;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdapterWorkoutList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

	private final static String TAG = AdapterWorkoutList.class.getSimpleName();
	private CustomOnClickListener mCustomItemClickListener;
	private Interpolator mInterpolator = new LinearInterpolator();
	/**
	 * Rows up to position 5 bind without animation, so the first slide-in happens at position 6.
	 */
	private int mLastPosition = 5;
	private final int ANIMATION_DURATION = 300;
	private final List<Workout> items;
	Context mContext;
	/**
	 * -1 means no row is selected, so no card matches it in onBindViewHolder.
	 */
	private int selectedPos = -1;
	private boolean enableSelect = false;

	public AdapterWorkoutList(Context context, List<Workout> items,
			boolean enableSelect) {
		this.items = items;
		this.mContext = context;
		this.enableSelect = enableSelect;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_history_workout_list, parent, false);
		return new ViewHolder(v);
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Skips positions that hold no workout. With a custom header, position 0 is the header and
		// items sit one slot later; for example, with three items, positions 1 to 3 pass and map
		// to indices 0 to 2. Without a header, positions 0 to 2 pass.
		if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null ? true : position > 0
		)) {

			final Workout workout = items.get(customHeaderView != null ? position - 1 : position);
			// selectedPos holds the adapter position, not the item index, so it already includes
			// the header offset. The else branch must reset the color, or a recycled card would
			// keep an old highlight.
			if (selectedPos == position && enableSelect) {
				// Here I am just highlighting the background
				((ViewHolder) holder).cardViewInfo
						.setCardBackgroundColor(ContextCompat.getColor(mContext,
								R.color.cardview_dark_background_selected));
			} else {
				((ViewHolder) holder).cardViewInfo
						.setCardBackgroundColor(ContextCompat.getColor(mContext,
								R.color.cardview_dark_background));
			}

			long dias = TimeUnit.MILLISECONDS.toDays(Util.getTimeStamp()*1000L - (workout.getDateStart()*1000L));

			// Timestamps are treated as seconds and scaled to milliseconds. For example, a start
			// of 1000 and an end of 4600 give 3,600,000 ms, which is 60 minutes.
			long totalTime = TimeUnit.MILLISECONDS.toMinutes(workout.getDateEnd()*1000L - (workout.getDateStart()*1000L));

			String strStartDate = Util.timeStampToTime(workout.getDateStart());
			String strEndDate = Util.timeStampToTime(workout.getDateEnd());
			long totalSeconds = 0;
			if(workout.isDone()){
				totalSeconds = workout.getDateEnd() - workout.getDateStart();
			}

			// Only the first element of the returned array is used, as the text inside the circle.
			// An empty array leaves the circle without text.
			int[] dataSplitAdd = Util.timeStampToArrayddMMyyyyHHmm(workout.getDateStart());

			String dayWeek = "";
			if(dataSplitAdd.length > 0){
				dayWeek = String.valueOf(dataSplitAdd[0]);
			}
			String textoData = "";
			String textToday = mContext.getString(R.string.str_today);

			// Compares the formatted date strings, so any start on the current calendar date shows
			// the "today" string instead of a date.
			if(!Util.timeStampToDateBr(Util.getTimeStamp()).equals(Util.timeStampToDateBr(workout.getDateStart()))){
				textoData = Util.timeStampToDateBr(workout.getDateStart());
			}else{
				textoData = textToday;
			}

			// The circle color follows the workout's weekday value, not the number drawn inside
			// it.
			int colorCircle = Util.getColorByNumber(mContext, workout.getWeekday());
			Bitmap bp = BitmapUtil.generateCircleBitmap(mContext, colorCircle, 50f, dayWeek);

			((ViewHolder) holder).mImgThumbnail.setImageBitmap(bp);

			((ViewHolder) holder).texViewData.setText(textoData);
			// Unfinished workouts hide both time rows. Setting visibility in both branches keeps
			// recycled cards from showing stale times.
			if(workout.isDone()){
				((ViewHolder) holder).texViewRotina.setVisibility(View.VISIBLE);
				((ViewHolder) holder).texViewTempo.setVisibility(View.VISIBLE);
				((ViewHolder) holder).texViewTempo.setText(strStartDate + " - " + strEndDate);
				((ViewHolder) holder).texViewRotina.setText(mContext.getString(R.string.str_total_time_unit, totalTime));
			}else{
				((ViewHolder) holder).texViewRotina.setVisibility(View.GONE);
				((ViewHolder) holder).texViewTempo.setVisibility(View.GONE);
			}


			List<String> toBeStored = new ArrayList<>();
			Map<String, String> muscleGroups = new LinkedHashMap<>();

			// Keeps each exercise name once, in order of first appearance. For example, Squat,
			// Press, Squat becomes "Squat, Press". The contains check scans the list, which costs
			// more as the list of names grows.
			for(final HistoryExercise historyExercise : workout.getHistoryExercises()){

				String exerciseNameAuxiliar = historyExercise.getExerciseName();
				if(!toBeStored.contains(exerciseNameAuxiliar)){
					toBeStored.add(exerciseNameAuxiliar);
				}
			}

			String finalString = TextUtils.join(", ", toBeStored);

			((ViewHolder) holder).texViewListaExercicios.setText(finalString);

		}

		// Animates only rows past the highest position animated so far, so scrolling back up does
		// not replay the slide.
		if (position > mLastPosition) {
			Animator[] animators = getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft);
			for (Animator anim : animators) {
				anim.setDuration(ANIMATION_DURATION).start();
				anim.setInterpolator(mInterpolator);
			}
			mLastPosition = position;
		} else {
			// Resets view properties that an earlier slide-in may have left on this recycled row.
			ViewHelper.clear(holder.itemView);
		}
	}

	@Override
	public int getAdapterItemCount() {
		// Counts only workouts; the bounds check in onBindViewHolder handles the header slot.
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new UltimateRecyclerviewViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

	public class ViewHolder extends UltimateRecyclerviewViewHolder implements
			View.OnClickListener {

		private TextView texViewRotina;
		private TextView texViewData;
		private TextView texViewTempo;
		private TextView texViewListaExercicios;
		private ImageView mImgThumbnail;
		private CardView cardViewInfo;

		public ViewHolder(View itemView) {
			super(itemView);
			mImgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);

			texViewRotina = (TextView) itemView.findViewById(R.id.texViewRotina);
			texViewData = (TextView) itemView.findViewById(R.id.texViewData);
			texViewTempo = (TextView) itemView.findViewById(R.id.texViewTempo);
			texViewListaExercicios = (TextView) itemView.findViewById(R.id.texViewListaExercicios);
			cardViewInfo = (CardView) itemView.findViewById(R.id.cardViewInfo);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			//I HAVE CUSTOM ITEM CLICK INTERFACE
			if (mCustomItemClickListener != null) {
				// notifyItemChanged(selectedPos) calls onBindViewHolder
				// it updates the changes on the previous selected item
				notifyItemChanged(selectedPos);
				// The old row is notified before selectedPos changes and the new row after, so the
				// old card rebinds with the plain color and the new one with the highlight.
				selectedPos = getLayoutPosition();

				// here we update the new selected item
				notifyItemChanged(selectedPos);
				mCustomItemClickListener.onClick(view, getLayoutPosition());
			}
		}

	}

	/**
	 * Until a listener is set, taps do nothing, and the selection does not move either.
	 */
	public void setOnItemClickListener(CustomOnClickListener customOnClickListener) {

		this.mCustomItemClickListener = customOnClickListener;
	}

}
