// Stand-in for the UltimateRecyclerView library (not served): resets a row view left moved by an item animation.
package com.marshalchen.ultimaterecyclerview.animators.internal;

import android.view.View;

public final class ViewHelper {

    public static void clear(View v) {
        v.setAlpha(1);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setRotation(0);
        v.setRotationX(0);
        v.setRotationY(0);
    }
}
