/*
 * Static helpers for text checks and formatting, colour picking, date and time conversion, and
 * Snackbar, sharing and analytics calls. Each date helper builds its own SimpleDateFormat in the
 * default locale and time zone, so no formatter state is shared between calls; only the ISO parser
 * works in UTC. Colours come from BitmapUtil's list, number grouping from App's locale, and parse
 * failures are logged through Crash.
 */
package br.com.melmera.socialshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Patterns;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.NumberFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;

/**
 * Shared helpers. Timestamps are Unix seconds, except timeStampToString, which takes milliseconds
 * as its callers pass them.
 */
public class Util {

    public static final String TAG = "SOCIALSHARE";
    public static final int ARG_TIMEOUT_MS = 15000;

    /**
     * Shared by every getRandomNumber call; java.util.Random is thread-safe, so concurrent callers
     * only contend on it.
     */
    private static final Random RANDOM = new Random();

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmailValido(String email) {
        // Null is rejected first because the matcher would throw on it; otherwise the whole string
        // must match Android's EMAIL_ADDRESS pattern, not just contain an address.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String removeAccents(String s) {
        if (s == null) return null;
        // NFD splits an accented letter into its base letter followed by combining marks, and the
        // regex then deletes those marks, so "ação" becomes "acao". Letters with no decomposition,
        // such as ø, are kept.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // Html.fromHtml(String) is deprecated from API 24; on those versions FROM_HTML_MODE_LEGACY
        // is passed, while older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    /** First letter of each word (words not starting with a letter or digit are skipped), up to count, upper case. */
    public static String getLetrasIniciais(String name, int count) {
        StringBuilder out = new StringBuilder();
        if (name == null) return "";
        // Trimming first stops leading spaces from making an empty first word. A blank name splits
        // into a single empty word, which adds nothing, so the result is "".
        for (String word : name.trim().split("\\s+")) {
            // count is checked before each word. With count 2, "Ana Maria Silva" gives "AM". "-
            // Bia" with count 1 gives "B", because "-" has no letter or digit.
            if (out.length() >= count) break;
            for (int i = 0; i < word.length(); i++) {
                if (Character.isLetterOrDigit(word.charAt(i))) {
                    out.append(word.charAt(i));
                    break;
                }
            }
        }
        // Upper-casing uses the default locale.
        return out.toString().toUpperCase();
    }

    /** A number from min up to, but not including, max. */
    public static int getRandomNumber(int min, int max) {
        // max must be greater than min, because nextInt throws IllegalArgumentException when max -
        // min is zero or negative; for example, (1, 4) gives 1, 2 or 3.
        return min + RANDOM.nextInt(max - min);
    }

    public static int getColorNumber(int number, int count) {
        // Java's % keeps the sign of the dividend, so Math.abs is needed to keep negative inputs
        // in range: -7 % 19 is -7, which gives index 7. count must not be 0, since % by zero
        // throws ArithmeticException.
        return Math.abs(number % count);
    }

    public static int getColorByNumber(Context context, int number) {
        // The colour is picked by the number alone. With the 19-colour list, 20 maps to index 1
        // and -20 also to index 1.
        return BitmapUtil.materialColors.get(getColorNumber(number, BitmapUtil.COUNT_COLOR));
    }

    public static int generateHashCode() {
        // The hash of a random UUID is an int that may be negative, which getColorNumber allows
        // for.
        return UUID.randomUUID().hashCode();
    }

    public static String formatNumber(long number) {
        return NumberFormat.getIntegerInstance(App.getLocalePtBR()).format(number);
    }

    // ---- dates and times

    public static long getTimeStamp() {
        // Integer division drops any partial second.
        return System.currentTimeMillis() / 1000L;
    }

    private static String format(String pattern, Date date) {
        // A new formatter each call because SimpleDateFormat is not thread-safe; the default time
        // zone applies.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Today as yyyy-MM-dd. */
    public static String getDateNow() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * Two digits on the 24-hour clock, as text, for example "09".
     */
    public static String getTimeHour() {
        return format("HH", new Date());
    }

    public static String getTimeMinute() {
        return format("mm", new Date());
    }

    public static String getTimeSecond() {
        return format("ss", new Date());
    }

    public static Date timeStampToDate(long timeStamp) {
        // Seconds become milliseconds here; the caller must pass seconds, not the milliseconds
        // that timeStampToString takes.
        return new Date(timeStamp * 1000L);
    }

    public static String dateAsString(Date date) {
        return format("dd/MM/yyyy", date);
    }

    public static String dateAsStringHHmmss(Date date) {
        return format("dd/MM/yyyy HH:mm:ss", date);
    }

    public static String timeStampToDateBr(long timeStamp) {
        return format("dd/MM/yyyy", timeStampToDate(timeStamp));
    }

    public static String timeStampToDateTime(long timeStamp) {
        return format("dd/MM/yyyy HH:mm", timeStampToDate(timeStamp));
    }

    public static String timeStampToTime(long timeStamp) {
        return format("HH:mm", timeStampToDate(timeStamp));
    }

    /**
     * Uses the default time zone, so the text is the device's local time, not UTC.
     */
    public static String timeStampToSqlDateTime(long timeStamp) {
        return format("yyyy-MM-dd HH:mm:ss", timeStampToDate(timeStamp));
    }

    /** Takes milliseconds. */
    public static String timeStampToString(long timeMillis) {
        return format("dd/MM/yyyy HH:mm", new Date(timeMillis));
    }

    /** Day, month (1-12), year, hour, minute, second. */
    public static int[] timeStampToArrayddMMyyyyHHmm(long timeStamp) {
        Calendar c = Calendar.getInstance();
        c.setTime(timeStampToDate(timeStamp));
        // Calendar.MONTH is zero-based, hence the +1; a timestamp on 5 March gives 5 and 3 as the
        // first two entries.
        return new int[]{c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /** Whole years since a dd/MM/yyyy birthday. */
    public static int getAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            // Locale.US keeps digit parsing the same on every device. SimpleDateFormat is lenient
            // by default, so a text such as 31/02/2000 rolls over into March instead of failing.
            birth.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Subtracts one year while this year's birthday is still ahead. Born 20/10/1990 and
            // checked on 19/10/2020: 2020 - 1990 = 30, the months are equal and 19 < 20, so the
            // result is 29.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
            return age;
        } catch (ParseException ex) {
            Crash.logException(ex);
            // Returns 0 after logging when the text does not parse, the same value as a real age
            // of 0.
            return 0;
        }
    }

    public static String getTimeAgo(Date date, Context context) {
        long now = System.currentTimeMillis();
        // Within one minute of now, in the past or the future, the str_now text is returned.
        if (Math.abs(now - date.getTime()) < DateUtils.MINUTE_IN_MILLIS)
            return context.getString(R.string.str_now);
        // With a minimum resolution of one minute, the span is given in minutes or larger units,
        // in the device's language.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The UTC date-time at the start of an ISO 8601 text such as 2018-05-01T10:20:30.000Z or ...+0000. */
    private static Date parseIsoUtc(String iso) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only the first 19 characters, yyyy-MM-ddTHH:mm:ss, are parsed and read as UTC; any
        // fraction or offset after them is not applied. A shorter string throws
        // StringIndexOutOfBoundsException, which formatPublishedDate's catch of Exception also
        // handles.
        return f.parse(iso.substring(0, 19));
    }

    public static String formatPublishedDate(Context context, String publishedAt) {
        try {
            return getTimeAgo(parseIsoUtc(publishedAt), context);
        } catch (Exception ex) {
            Crash.logException(ex);
            return publishedAt;
        }
    }

    public static String formatFacebookPublishedDate(Context context, String createdTime) {
        return formatPublishedDate(context, createdTime);
    }

    /** An ISO 8601 duration such as PT1H2M3S as 1:02:03, PT4M13S as 4:13. */
    public static String getTimeFromString(String duration) {
        // Group 1 is days, 2 hours, 3 minutes and 4 seconds, all optional. Years, months, weeks
        // and fractional seconds do not match, and the input is then returned as it is. "P" or
        // "PT" on its own matches and gives 0:00.
        Matcher m = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(duration);
        if (!m.matches()) return duration;
        // Days fold into hours: P1DT2H5S gives h = 2 + 24 = 26, min 0 and s 5, printed as
        // 26:00:05.
        long h = part(m, 2) + part(m, 1) * 24, min = part(m, 3), s = part(m, 4);
        // Hours appear only when they are non-zero, and minutes are neither padded nor carried
        // into hours: PT45S gives 0:45, and PT90M gives 90:00.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, min, s) : String.format(Locale.US, "%d:%02d", min, s);
    }

    private static long part(Matcher m, int group) {
        // A missing group counts as 0; Long.parseLong throws on a digit run beyond the long range.
        return m.group(group) == null ? 0 : Long.parseLong(m.group(group));
    }

    // ---- messages, sharing, analytics

    public static void showSnackbar(Activity activity, String message) {
        // Anchors on the activity's content root, so it needs no particular view on the screen.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarGreen(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Only the background changes; the text and duration are the same as in showSnackbar.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.md_green_700));
        snackbar.show();
    }

    public static void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown even when a default app for plain text has been chosen, and the
        // title is used as both the subject and the chooser heading.
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void sendAnalytics(Context context, String event) {
        // The shorter overloads pass null for the missing parameters, and null parameters are left
        // out of the event.
        sendAnalytics(context, event, null, null, null);
    }

    public static void sendAnalytics(Context context, String event, String name) {
        sendAnalytics(context, event, name, null, null);
    }

    public static void sendAnalytics(Context context, String event, String name, String value) {
        sendAnalytics(context, event, name, value, null);
    }

    /** Logs the event with whichever of name, value and count are not null. */
    public static void sendAnalytics(Context context, String event, String name, String value, String count) {
        // The keys are fixed as name, value and count, all string-valued; when all three are null,
        // the event is still logged with an empty bundle.
        Bundle params = new Bundle();
        if (name != null) params.putString("name", name);
        if (value != null) params.putString("value", value);
        if (count != null) params.putString("count", count);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
