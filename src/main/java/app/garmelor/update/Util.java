/*
 * Static helpers for the screens: hiding the keyboard from the focused view, a non-cancelable
 * progress dialog returned so the caller can dismiss it, a null-or-empty string test, whole-day
 * counting and a short toast.
 */
package app.garmelor.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class Util {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static boolean isNullOrEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Whole days from {@code from} to {@code to}, negative when {@code to} is earlier.
     */
    public static int getCountOfDays(long from, long to) {
        // Integer division truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1,
        // not -2.
        return (int) ((to - from) / DAY_MILLIS);
    }

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
