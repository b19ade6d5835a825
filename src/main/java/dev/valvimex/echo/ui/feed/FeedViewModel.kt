package dev.valvimex.echo.ui.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.valvimex.echo.App
import dev.valvimex.echo.common.models.Feed

class FeedViewModel(val app: App) : ViewModel() {
    /** The folder row whose feed a media screen lists. */
    var folder: FeedType.Header? = null

    /** The data of the feed [feedId], which [getFeed] loads, living as long as this view model. */
    fun feedData(feedId: String, getFeed: suspend () -> Feed<*>) = FeedData(feedId, app, viewModelScope, getFeed)
}
