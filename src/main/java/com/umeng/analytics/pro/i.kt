// App code that the shrinker placed under an analytics SDK class's name: the views of the search screen.
package com.umeng.analytics.pro

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.search.SearchView

class i(val searchView: SearchView, val swipeRefresh: SwipeRefreshLayout)
