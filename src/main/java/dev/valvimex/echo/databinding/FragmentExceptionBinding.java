/*
 * Inflates fragment_exception and holds its coordinator root, its floating-button container and
 * the nested scroll view. Callers use these fields instead of looking the views up themselves.
 */
package dev.valvimex.echo.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.rhythm.app.R;

/** The binding of fragment_exception. */
public final class FragmentExceptionBinding {
    public final CoordinatorLayout rootView;
    public final FrameLayout fabContainer;
    public final NestedScrollView nestedScrollView;

    public FragmentExceptionBinding(CoordinatorLayout rootView, FrameLayout fabContainer, NestedScrollView nestedScrollView) {
        this.rootView = rootView;
        this.fabContainer = fabContainer;
        this.nestedScrollView = nestedScrollView;
    }

    public static FragmentExceptionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the root to the caller. The cast
        // requires a CoordinatorLayout at the top of the layout.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_exception, parent, false);
        // An id missing from the layout would leave its field null.
        return new FragmentExceptionBinding(root, root.findViewById(R.id.fabContainer), root.findViewById(R.id.nestedScrollView));
    }
}
