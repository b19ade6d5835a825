/*
 * Wraps one RecyclerView as the final root view, set once in the constructor and never changed.
 */
package dev.valvimex.echo.databinding;

import androidx.recyclerview.widget.RecyclerView;

public final class FragmentPlayerQueueBinding {
    public final RecyclerView rootView;

    public FragmentPlayerQueueBinding(RecyclerView recyclerView) {
        this.rootView = recyclerView;
    }
}
