/*
 * Runs GalleryAdapter over two file URLs, one a real 4x4 PNG and one missing, with Picasso doing
 * real loads. After each load settles, the loaded image hides its retry button, the missing one
 * shows it, and the callback counts one success. The missing file is then created, and a retry on
 * the same holder loads it, raising the count to two.
 */
package app.gallery

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryAdapterTest {
    /**
     * Polls at most 200 times. Each pass idles the main looper 100 ms of simulated time and sleeps
     * 10 ms of real time so Picasso's worker threads can finish. If loading never ends, it returns
     * quietly and the asserts fail.
     */
    private fun awaitLoad(holder: GalleryAdapter.ImageViewHolder) {
        repeat(200) {
            if (holder.progressBar.visibility == View.GONE) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun showsTheImageOrRetryAndARetryLoadsTheSameUrl() {
        // Registers Picasso's provider so Picasso can find its context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val folder = Files.createTempDirectory("gallery").toFile()
        val image = File(folder, "a.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val missing = File(folder, "b.png")
        var loaded = 0
        // The callback runs once per successful load, so loaded counts successes.
        val adapter = GalleryAdapter(listOf(image.toURI().toString(), missing.toURI().toString())) { loaded++ }
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Position 0 gets the existing image and position 1 the missing one.
        val (shown, failed) = (0..1).map { adapter.onCreateViewHolder(parent, 0).also { holder -> adapter.onBindViewHolder(holder, it) } }

        awaitLoad(shown)
        awaitLoad(failed)
        assertEquals(1, loaded)
        assertEquals(View.GONE, shown.retryButton.visibility)
        assertEquals(View.VISIBLE, failed.retryButton.visibility)

        // Copying makes b.png exist, so the retry on the same URL now succeeds.
        image.copyTo(missing)
        failed.retryButton.performClick()
        awaitLoad(failed)
        assertEquals(2, loaded)
        assertEquals(View.GONE, failed.retryButton.visibility)
    }
}
