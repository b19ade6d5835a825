/*
 * Hides or shows the soft keyboard for the stored view through InputMethodManager: hide() closes
 * it for the view's window, while show() first picks a target view and then posts the show request
 * to it.
 */
package dev.valvimex.echo.databinding;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ItemRulerEmptyBinding {
    public final View rootView;

    public ItemRulerEmptyBinding(View view) {
        this.rootView = view;
    }

    public void hide() {
        View view = this.rootView;
        // Does nothing when no view was given.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void show() {
        View target;
        View view = this.rootView;
        if (view != null) {
            // A text editor, or a view in the layout preview, takes focus itself; otherwise the
            // view that already has focus in the same hierarchy is used, and failing that the
            // window's content frame.
            if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                view.requestFocus();
                target = view;
            } else {
                target = view.getRootView().findFocus();
            }
            if (target == null) {
                target = view.getRootView().findViewById(android.R.id.content);
            }
            // Only a target whose window has focus is used; the request is posted to the target's
            // message queue, so it runs on a later pass of the UI thread rather than inside
            // show().
            if (target != null && target.hasWindowFocus()) {
                View shown = target;
                target.post(() -> ((InputMethodManager) shown.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(shown, 0));
            }
        }
    }
}
