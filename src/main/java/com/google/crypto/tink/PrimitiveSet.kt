// App code that the shrinker placed under a tink class's name: the views of the library screen, its floating
// buttons' container and its refresh layout.
package com.google.crypto.tink

import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PrimitiveSet<P>(val fabContainer: FrameLayout, val swipeRefresh: SwipeRefreshLayout)
