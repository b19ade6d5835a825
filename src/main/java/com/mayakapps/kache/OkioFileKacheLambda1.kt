/*
 * Packs many two-argument callbacks into one class, with the integer selector choosing which body
 * each invoke runs. Most branches cast the captured object to a view, binding or fragment and
 * apply the window insets passed as the second argument. When the floating-button container also
 * needs the system insets, the first argument is a UiViewModel. Other branches return a cached
 * file's size, react to a track being picked, set cover art, forward to a wrapped lambda, fold one
 * coroutine-context element during a flow's context check, or settle a deferred from a future's
 * outcome. A selector paired with the wrong argument types fails at its first cast.
 */
package com.mayakapps.kache

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.paging.`PageFetcher$flow$1$1`
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.crypto.tink.PrimitiveSet
import com.rhythm.app.R
import com.umeng.analytics.pro.i
import dev.valvimex.echo.databinding.FragmentDownloadBinding
import dev.valvimex.echo.databinding.FragmentGenericCollapsableBinding
import dev.valvimex.echo.ui.common.ExceptionFragment
import dev.valvimex.echo.ui.common.GridAdapter
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.extensions.manage.ManageExtensionsFragment
import dev.valvimex.echo.ui.player.PlayerFragment
import dev.valvimex.echo.ui.player.PlayerTrackAdapter
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.CompletionException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import me.zhanghai.android.fastscroll.FastScrollNestedScrollView

/**
 * Two-argument lambdas sharing one class: [classId] selects the body, [captured] is the captured value.
 */
class OkioFileKacheLambda1(
  val captured: Any?,
  val classId: Int,
) : Function2<Any?, Any?, Any?> {

  @OptIn(ExperimentalCoroutinesApi::class)
  override fun invoke(
    value: Any?,
    value2: Any?,
  ): Any? =
    when (classId) {
      0 -> {
        val kache = captured as OkioFileKache
        // Returns the size of the file named by the second argument inside the cache's files
        // directory. Okio's metadata throws an IOException if the path is absent, while a known
        // file with no reported size counts as 0 bytes.
        val metadata = kache.fileSystem.metadata(kache.filesDirectory.resolve(value2 as String))
        metadata.size ?: 0L
      }

      1 -> {
        val fragment = captured as ExceptionFragment
        val insets = value2 as UiViewModel.Insets
        // The scroll view gets the insets with all three extra values at zero, unlike the download
        // list in the next branch, which passes 20, 8 and 72.
        GridAdapter.applyContentInsets(
          fragment.binding.nestedScrollView,
          insets,
          0,
          0,
          0,
        )
        // The view model's system insets are read once, at call time, from its state's current
        // value, so a later change only takes effect on the next call.
        GridAdapter.applyFabInsets(
          fragment.binding.fabContainer,
          insets,
          (value as UiViewModel).systemInsets.value,
        )
        Unit
      }

      2 -> {
        val binding = captured as FragmentDownloadBinding
        val insets = value2 as UiViewModel.Insets
        GridAdapter.applyContentInsets(
          binding.recyclerView,
          insets,
          20,
          8,
          72,
        )
        GridAdapter.applyFabInsets(
          binding.fabContainer,
          insets,
          (value as UiViewModel).systemInsets.value,
        )
        Unit
      }

      3 -> {
        GridAdapter.applyContentInsets(
          (captured as FragmentGenericCollapsableBinding).genericFragmentContainer,
          value2 as UiViewModel.Insets,
          0,
          0,
          0,
        )
        Unit
      }

      4 -> {
        // Only the floating-button container is adjusted here, and no system insets are passed.
        GridAdapter.applyInsets(
          (captured as ManageExtensionsFragment).binding.fabContainer,
          value2 as UiViewModel.Insets,
        )
        Unit
      }

      5 -> {
        GridAdapter.applyContentInsets(
          captured as RecyclerView,
          value2 as UiViewModel.Insets,
          20,
          8,
          16,
        )
        Unit
      }

      6 -> {
        val swipeRefreshLayout = captured as SwipeRefreshLayout
        // Worked example: with a top inset of 50px and a density of 2.75, the spinner end is 50 +
        // 198 = 248px.
        val top = (value2 as UiViewModel.Insets).top
        // Spinner ends 72dp below the top inset
        val spinnerEnd =
          top + (swipeRefreshLayout.context.resources.displayMetrics.density * 72).toInt()
        // The layout ends idle, its spinner scaled in between the two offsets.
        swipeRefreshLayout.setProgressViewOffset(true, top, spinnerEnd)
        Unit
      }

      7 -> {
        val insets = value2 as UiViewModel.Insets
        GridAdapter.applyInsets(
          (captured as PrimitiveSet<*>).fabContainer,
          insets,
        )
        // The same insets object drives both the container and the swipe-refresh layout reached
        // through the captured object.
        GridAdapter.configure(
          captured.swipeRefresh,
          insets,
        )
        Unit
      }

      8 -> {
        val swipeRefreshLayout =
          (captured as i).swipeRefresh
        val top = (value2 as UiViewModel.Insets).top
        // Spinner ends 72dp below the top inset
        val spinnerEnd =
          top + (swipeRefreshLayout.context.resources.displayMetrics.density * 72).toInt()
        swipeRefreshLayout.setProgressViewOffset(true, top, spinnerEnd)
        Unit
      }

      9 -> {
        GridAdapter.applyFabInsets(
          captured as FrameLayout,
          value2 as UiViewModel.Insets,
          (value as UiViewModel).systemInsets.value,
        )
        Unit
      }

      10 -> {
        val fragment = captured as PlayerFragment
        val index = value as Int
        val current = fragment.viewModel.playerState.current.value
        val currentIndex =
          if (current == null) null else current.index
        // The first argument is a track index and the second a flag. A request is sent only when
        // the flag is true and no item is current or the current item's index differs, so picking
        // the track already playing does nothing.
        if ((currentIndex == null || currentIndex != index) && (value2 as Boolean)) {
          val viewModel = fragment.viewModel
          viewModel.withBrowser(`PageFetcher$flow$1$1`(index, null, 5, false))
        }
        Unit
      }

      11 -> {
        val holder = captured as PlayerTrackAdapter.ViewHolder
        val view = value as ImageView
        val drawable = value2 as Drawable?
        view.setImageDrawable(
          drawable ?: ResourcesCompat.getDrawable(
            view.resources,
            R.drawable.art_music,
            view.context.theme,
          ),
        )
        // The holder stores the loaded drawable, which stays null when the placeholder was shown,
        // before applyDrawable runs. The holder's field therefore never holds the placeholder.
        holder.coverDrawable = drawable
        holder.applyDrawable()
        Unit
      }

      12 -> {
        GridAdapter.applyInsets(
          (captured as EditPlaylistFragment).binding.fabContainer,
          value2 as UiViewModel.Insets,
        )
        Unit
      }

      13 -> {
        GridAdapter.applyContentInsets(
          captured as FastScrollNestedScrollView,
          value2 as UiViewModel.Insets,
          0,
          0,
          0,
        )
        Unit
      }

      14 -> {
        GridAdapter.applyContentInsets(
          captured as RecyclerView,
          value2 as UiViewModel.Insets,
          0,
          0,
          0,
        )
        Unit
      }

      15 -> {
        // Runs the wrapped action and passes the second argument through
        (captured as Function2<Any?, Any?, Any?>).invoke(value as Int, value2)
        value2
      }

      16 -> {
        // One step of a flow's check that it emits in the context it is collected in (captured): each element
        // of the emitting context counts when it is the collecting one's; the emitting job must be the
        // collecting job or one under it.
        val collectContext = captured as CoroutineContext
        val count = value as Int
        val element = value2 as CoroutineContext.Element
        // Looks up the collecting context's element under the same key, which is null when the
        // collector has none.
        val collectElement = collectContext[element.key]
        if (element.key !== Job) {
          // Int.MIN_VALUE marks a mismatch, and later +1 steps keep it far below any count
          // reachable by matching elements.
          if (element !== collectElement) Int.MIN_VALUE else count + 1
        } else {
          val collectJob = collectElement as Job?
          var job: Job? = element as Job
          // Walks up the parent chain from the emitting job until it reaches the collecting job or
          // runs out. For example, emitting job C under B under collecting job A stops at A.
          while (job != null && job !== collectJob) job = job.parent
          check(job === collectJob) { "Flow invariant is violated: emission from another coroutine is detected" }
          // When the collecting context has no Job, the walk ended at null and passed the check,
          // and no element is counted.
          if (collectJob == null) count else count + 1
        }
      }

      else -> {
        // Every classId above 16 lands here, with value2 as a nullable Throwable.
        // It completes the deferred (captured) with a future's outcome: its value, or the cause of its failure.
        @Suppress("UNCHECKED_CAST")
        val deferred = captured as CompletableDeferred<Any?>
        val exception = value2 as Throwable?
        if (exception == null) {
          // A null throwable means success, and the first argument is the value.
          deferred.complete(value)
        } else {
          // A CompletionException wrapper is unwrapped so awaiters see the underlying failure. Any
          // other throwable is passed on as it is.
          deferred.completeExceptionally((exception as? CompletionException)?.cause ?: exception)
        }
        Unit
      }
    }
}
