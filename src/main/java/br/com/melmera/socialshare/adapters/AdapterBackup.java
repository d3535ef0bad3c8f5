/*
 * Lists Drive backups in a recycler view, showing each backup's modified date, formatted size and
 * optional description, and opens a restore dialog when a row is tapped. onCreateViewHolder
 * inflates the row layout into the nested ViewHolder, and onBindViewHolder maps the adapter
 * position to a backup, fills the row and wires its click handler. All rows share one dialog
 * field, so opening a new dialog first dismisses any that is still showing. Confirming a restore
 * hands the backup's Drive file to the hosting activity, which must be the BackupActivity passed
 * to the constructor.
 */
package br.com.melmera.socialshare.adapters;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.activities.BackupActivity;
import br.com.melmera.socialshare.entities.DriveBackup;
import br.com.melmera.socialshare.utils.FormatDateTime;
import br.com.melmera.socialshare.utils.Util;

import com.android.volley.toolbox.ImageLoader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;

import java.util.List;

public class AdapterBackup extends UltimateViewAdapter<RecyclerView.ViewHolder> {


    private static final String TAG = AdapterBackup.class.getSimpleName();

    /**
     * Used for the date formatter, file-size formatting and dialogs; the restore button casts it
     * to BackupActivity, so it must be one.
     */
    private Activity activity;
    private FormatDateTime formatDateTime;
    /**
     * Backups shown as rows; the list is stored as given, not copied, so later changes to it need
     * a notify call to appear.
     */
    private List<DriveBackup> items;
    private ImageLoader mImageLoader;

    public AdapterBackup(Activity activity, List<DriveBackup> items) {
        this.activity = activity;
        formatDateTime = new FormatDateTime(activity);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_backup_drive_restore_item, parent, false);
        return new ViewHolder(v);
    }
    /**
     * Last restore dialog opened from any row; kept so a later tap can dismiss it before a new one
     * replaces it.
     */
    public Dialog dialogBackRestore;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shifts past the optional header: with a header, positions 1 to items.size() are rows and
        // position 0 is skipped; without one, positions 0 to items.size()-1 are rows. For example,
        // with a header and 3 backups, position 3 passes and reads items[2], while any position
        // above 3 is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= items.size() : position < items.size()) && (customHeaderView == null || position > 0)) {
            final DriveBackup driveBackup = items.get(customHeaderView != null ? position - 1 : position);

            if (driveBackup != null) {
                driveBackup.getDriveId();
                // Computed once per bind and captured as final, so the dialog shows exactly the
                // text the row shows.
                final String modified = formatDateTime.formatDate(driveBackup.getModifiedDate());
                final String size = Formatter.formatFileSize(activity, driveBackup.getBackupSize());

               ((ViewHolder) holder).modifiedTextView.setText(modified);
               ((ViewHolder) holder).typeTextView.setText(size);
                // Hides the note view entirely when there is no description, so a recycled row
                // does not keep an earlier backup's note.
                if (!Util.isNullOrEmpty(driveBackup.getDescription())) {
                    ((ViewHolder) holder).typeNoteView.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).typeNoteView.setText(driveBackup.getDescription());
                } else {
                    ((ViewHolder) holder).typeNoteView.setVisibility(View.GONE);
                }


                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Dismiss a dialog left showing from an earlier tap before overwriting
                            // the shared field, so it is not left on screen with no reference.
                            if (AdapterBackup.this.dialogBackRestore != null && AdapterBackup.this.dialogBackRestore.isShowing()) {
                                AdapterBackup.this.dialogBackRestore.dismiss();
                            }

                            AdapterBackup.this.dialogBackRestore = new Dialog(activity);

                            AdapterBackup.this.dialogBackRestore.setContentView(R.layout.dialog_backup_restore);

                            final TextView created = (TextView) AdapterBackup.this.dialogBackRestore.findViewById(R.id.dialog_backup_restore_created);
                            final TextView sizeArchive = (TextView) AdapterBackup.this.dialogBackRestore.findViewById(R.id.dialog_backup_restore_size);
                            final Button bntRestore = (Button) AdapterBackup.this.dialogBackRestore.findViewById(R.id.dialog_backup_restore_button_restore);
                            final Button btnCancel = (Button) AdapterBackup.this.dialogBackRestore.findViewById(R.id.dialog_backup_restore_button_cancel);

                            created.setText(modified);
                            sizeArchive.setText(size);

                            bntRestore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Dismiss before starting the download; the cast throws if the
                                    // activity is not a BackupActivity, and this listener runs
                                    // outside the try block of the row click.
                                    AdapterBackup.this.dialogBackRestore.dismiss();
                                    ((BackupActivity) activity).downloadFromDrive(driveBackup.getDriveId().asDriveFile());

                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdapterBackup.this.dialogBackRestore.dismiss();
                                }
                            });


                            AdapterBackup.this.dialogBackRestore.show();

                        } catch (final Exception ex) {
                            // Any failure while building or showing the dialog is printed and the
                            // tap is otherwise ignored.
                            ex.printStackTrace();
                        }
                    }
                });


            }
        }


        // mLastPosition starts at 5, so positions 0 to 5 never slide in; each higher position
        // slides in once, when it first goes past the highest animated position, and rows bound at
        // or below that position have their animation state cleared.
        if (position > mLastPosition) {
            for (Animator anim : getAdapterAnimations(holder.itemView, AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(mInterpolator);
            }
            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }

    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Highest position animated so far; the starting value 5 keeps the first six positions static.
     */
    private int mLastPosition = 5;
    private final int ANIMATION_DURATION = 300;

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is made here; header handling in onBindViewHolder depends only on
        // customHeaderView.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }


    /**
     * Looks up the row's views once per inflated layout, so each bind only sets text and
     * visibility.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        private CardView cardViewItem;
        private TextView modifiedTextView;
        private TextView typeTextView;
        private TextView typeNoteView;

        public ViewHolder(View itemView) {
            super(itemView);
            modifiedTextView = (TextView) itemView.findViewById(R.id.item_history_time);
            typeTextView = (TextView) itemView.findViewById(R.id.item_history_type);
            typeNoteView = (TextView) itemView.findViewById(R.id.item_history_notes);
            cardViewItem = (CardView) itemView.findViewById(R.id.cardViewItem);
        }
    }

}
