/*
 * The constructor initialises the library dialog with a null callback and the current calendar.
 * onCreateView lets the library build its layout, then creates a new button that copies the cancel
 * button's look and inserts it before cancel in the same parent. The listener set through
 * setOnDateClearedListener is read only when that button is tapped, so it may be set before or
 * after the dialog is shown.
 */
package br.com.melmera.socialshare.utils;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import br.com.melmera.socialshare.R;

/**
 * A DatePickerDialog that opens on today and has a third button, "today", which clears the picked
 * date: the OnDateClearedListener is told and the dialog closes.
 */
public class NowDatePickerDialog extends DatePickerDialog {

    public interface OnDateClearedListener {
        void onDateCleared(NowDatePickerDialog dialog);
    }

    private OnDateClearedListener onDateClearedListener;

    public NowDatePickerDialog() {
        initialize(null, Calendar.getInstance());
    }

    public void setOnDateClearedListener(OnDateClearedListener listener) {
        onDateClearedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The new button depends on this id existing in the library layout; its text colours,
        // typeface and size are copied from it so both buttons look alike.
        Button cancel = (Button) view.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel);
        Button clear = new Button(getActivity(), null, 0, com.wdullaer.materialdatetimepicker.R.style.mdtp_ActionButton_Text);
        clear.setText(R.string.str_today);
        clear.setTextColor(cancel.getTextColors());
        clear.setTypeface(cancel.getTypeface());
        // getTextSize returns pixels, so COMPLEX_UNIT_PX is needed; the default sp unit would
        // scale the size a second time.
        clear.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancel.getTextSize());
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryVibrate();
                // With no listener set, the button only closes the dialog. When there is a
                // listener, it runs before dismiss, while the dialog is still showing.
                if (onDateClearedListener != null) onDateClearedListener.onDateCleared(NowDatePickerDialog.this);
                dismiss();
            }
        });
        ((ViewGroup) cancel.getParent()).addView(clear, 0, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) cancel.getLayoutParams()));
        return view;
    }
}
