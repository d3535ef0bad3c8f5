package br.com.melmera.socialshare.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class FragmentDialogError extends DialogFragment {

	private Dialog mDialog = null;
	
	/**
	 * Call this before showing the fragment, because onCreateDialog returns exactly this dialog.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}
	
	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {     
        // A fragment recreated after rotation or process death has no dialog set; it then shows
        // nothing instead of failing on a null dialog.
        if (mDialog == null) {
            setShowsDialog(false);
        }
        return mDialog;
    }
}
