/*
 * Binds each URL in the list to a recycled holder, which shows the spinner, hides retry and hands
 * the URL to Picasso. The callback then hides the spinner and either reports success to the
 * adapter's listener or arms the retry button, whose click restarts the same load.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.garmevia.garmevia.R
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * RecyclerView adapter for the gallery image viewer.
 *
 * Each item loads its image URL with Picasso, shows a progress bar while loading,
 * calls [onLoadSuccess] once an image is shown and offers a retry button on error.
 */
class GalleryAdapter(
    private val items: List<String>,
    private val onLoadSuccess: () -> Unit
) : RecyclerView.Adapter<GalleryAdapter.ImageViewHolder>() {

    /**
     * Inflates without attaching, because RecyclerView attaches the row itself; passing parent
     * still gives the row its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.garmevia_item_gallery_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Rebinding a recycled holder restarts the whole load, resetting the spinner and the retry
     * button first.
     */
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.loadImage(items[position])
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: PhotoView = itemView.findViewById(R.id.photo_view)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressbar)
        val retryButton: Button = itemView.findViewById(R.id.retry_btn)

        fun loadImage(url: String) {
            progressBar.visibility = View.VISIBLE
            retryButton.visibility = View.GONE

            // A blank url starts no request, so the progress bar stays visible and retry stays
            // hidden.
            if (url.isBlank()) return

            Picasso.get()
                .load(url)
                .into(photoView, ImageLoadCallback(this, url))
        }

        inner class ImageLoadCallback(
            private val holder: ImageViewHolder,
            private val url: String
        ) : Callback {

            override fun onSuccess() {
                holder.progressBar.visibility = View.GONE
                // Runs on every successful load, so a retry or a rebind can call it again.
                onLoadSuccess()
            }

            override fun onError(e: Exception?) {
                holder.progressBar.visibility = View.GONE
                holder.retryButton.visibility = View.VISIBLE
                // Each error installs a fresh listener, replacing any earlier one on this button.
                holder.retryButton.setOnClickListener(RetryClickListener())
            }

            inner class RetryClickListener : View.OnClickListener {
                /**
                 * Goes back through loadImage, which shows the spinner and hides this button
                 * before reloading.
                 */
                override fun onClick(v: View) {
                    // Load the same URL again
                    loadImage(url)
                }
            }
        }
    }
}
