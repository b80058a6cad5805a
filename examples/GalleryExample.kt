// The README's GalleryAdapter example, run under Robolectric as the host: a RecyclerView of three
// file:// images, one of them missing; once loading settles it writes the missing file, retries
// that item and prints each item's state.
package examples

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.GalleryAdapter
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.time.Duration

/**
 * Robolectric supplies the Android framework (Bitmap, Looper, views, activities) on the JVM, so
 * the adapter runs as it would in an app.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryExample {
    @Test
    fun gallery() {
        // The provider is registered before any adapter exists, so that Picasso is ready when the
        // first item binds.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val folder = Files.createTempDirectory("gallery").toFile()
        val files = listOf("one.png", "two.png", "missing.png").map { folder.resolve(it) }
        // dropLast(1) writes only one.png and two.png, so missing.png is absent and its item fails
        // on the first load.
        files.dropLast(1).forEach { file ->
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recycler = RecyclerView(activity).apply {
            // The span count equals the file count, so all three items share one row and each has
            // a laid-out holder.
            layoutManager = GridLayoutManager(activity, files.size)
            adapter = GalleryAdapter(files.map { it.toURI().toString() }) { println("an image was shown") }
        }
        activity.setContentView(recycler)
        // Holders are looked up again on each call because rebinding can replace them; the cast
        // throws if a position has no laid-out holder, since null can't be cast to the non-null
        // type.
        val holders = { files.indices.map { recycler.findViewHolderForAdapterPosition(it) as GalleryAdapter.ImageViewHolder } }

        // Each of the 30 rounds advances the main looper by 100 ms and then really sleeps 10 ms,
        // so background decodes can post their results; one settle covers about 3 s of looper
        // time.
        fun settle() = repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        fun report(stage: String) = holders().forEachIndexed { i, holder ->
            val state = when {
                // The order of checks matters: a visible spinner reads as loading even if the
                // retry button is also visible.
                holder.progressBar.visibility == View.VISIBLE -> "loading"
                holder.retryButton.visibility == View.VISIBLE -> "failed"
                else -> "loaded"
            }
            println("$stage: ${files[i].name} $state")
        }

        settle()
        report("first load")
        // Copying a real PNG into missing.png gives the retry a readable file.
        files[0].copyTo(files[2])
        holders()[2].retryButton.performClick()
        settle()
        report("after retry")
    }
}
