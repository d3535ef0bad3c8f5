package br.com.melmera.socialshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BitmapUtil {

    /**
     * Material palette, darker shades so white text stays readable: red, pink, purple, deep purple,
     * indigo, blue, light blue, cyan, teal, green, light green, lime, yellow, amber, orange,
     * deep orange, brown, grey, blue grey.
     */
    public static final List<Integer> materialColors = Collections.unmodifiableList(Arrays.asList(
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF512DA8, 0xFF303F9F, 0xFF1976D2, 0xFF0277BD,
            0xFF00838F, 0xFF00796B, 0xFF388E3C, 0xFF558B2F, 0xFF827717, 0xFFF57F17, 0xFFFF6F00,
            0xFFE65100, 0xFFD84315, 0xFF5D4037, 0xFF616161, 0xFF455A64));

    public static final int COUNT_COLOR = materialColors.size();

    /** A circle of the given colour, diameterDp across, with the text centred in white. */
    public static Bitmap generateCircleBitmap(Context context, int circleColor, float diameterDp, String text) {
        int size = Math.max(1, Math.round(diameterDp * context.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(circleColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        }
        return bitmap;
    }
}
