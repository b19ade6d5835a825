/*
 * Binds each queued MediaItem to a row showing its title and a cover decoded from the item's
 * embedded artwork bytes. The whole list is replaced by assigning items, which rebinds every row.
 * A click reports the row's position at click time, together with true.
 */
package dev.valvimex.echo.ui.player

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.recyclerview.widget.RecyclerView
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R

/** The player's tracks, each with its cover and title; [onClick] gets the position clicked and true (the user's choice). */
class PlayerTrackAdapter(private val onClick: (Int, Boolean) -> Unit) : RecyclerView.Adapter<PlayerTrackAdapter.ViewHolder>() {
    var items: List<MediaItem> = emptyList()
        set(value) {
            // No diff is made, so every assignment redraws all rows even when only one item
            // changed.
            field = value
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.cover)!!
        val title: TextView = view.findViewById(R.id.title)!!
        val background: ImageView = view.findViewById(R.id.background)!!
        var coverDrawable: Drawable? = null

        /** Behind the card's content, the track's own cover, faded; nothing when it has none. */
        fun applyDrawable() = background.setImageDrawable(coverDrawable)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_player_track, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val metadata = items[position].mediaMetadata
        holder.title.text = metadata.title
        // Artwork is decoded on every bind. The result is null when there are no bytes or
        // BitmapFactory cannot decode them, which gives a null drawable.
        val art = metadata.artworkData?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        (OkioFileKacheLambda1(holder, 11) as (ImageView, Drawable?) -> Unit)(holder.cover, art?.let { BitmapDrawable(holder.itemView.resources, it) })
        // bindingAdapterPosition is read at click time, so a moved row reports its current place.
        // It is RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition, true) }
    }
}
