// Stand-in for the persistentsearch SearchBox library (not served): a search field with a voice button, written from this app's calls.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SearchBox extends LinearLayout {

    public static final int VOICE_RECOGNITION_CODE = 1234;

    private final EditText search;

    /**
     * This stub has only this two-argument constructor, so the box can be created only from a
     * layout; the library also has a one-argument constructor for code.
     */
    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        search = new EditText(context);
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageButton mic = new ImageButton(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        mic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).startActivityForResult(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                        VOICE_RECOGNITION_CODE);
            }
        });
        addView(mic, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void populateEditText(String text) {
        search.setText(text);
        search.setSelection(search.getText().length());
    }
}
