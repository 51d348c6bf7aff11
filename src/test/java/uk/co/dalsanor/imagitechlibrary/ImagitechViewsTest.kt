/*
 * Tests the library's widgets under Robolectric: the reverse chronometer, two controllable pagers,
 * the image pager adapter, swipe and last-touch listeners, the spinner hint adapter and two
 * measured layouts. Shared helpers do the driving. idle drains the main looper, waitFor polls for
 * work finished on other threads, show sets a view as the content and lays it out, and drag
 * synthesises a ten-step gesture. Pages supplies pager pages that consume touches. Each test
 * instance builds a fresh AppCompatHost activity, and drag expects a view that show has already
 * laid out.
 */
package uk.co.dalsanor.imagitechlibrary

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.dalsanor.imagitechlibrary.widget.ReverseChronometer
import uk.co.dalsanor.imagitechlibrary.widget.SquareFrameLayout
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** A host activity for views and fragments (the app theme is an AppCompat one). */
open class AppCompatHost : AppCompatActivity()

/**
 * Runs only the tasks already due, without advancing the looper clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper and the clock until [done] holds, for work done on background threads. */
fun waitFor(done: () -> Boolean) {
    /**
     * Up to 500 rounds, each moving the looper clock 20 ms and then sleeping 10 ms of real time,
     * so other threads can post their results between checks.
     */
    repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (done()) return; Thread.sleep(10) }
    fail("timed out")
}

/**
 * The idle after setContentView lets layout run, giving the view the width and height that drag
 * needs.
 */
fun <V : View> Activity.show(view: V): V = view.also { setContentView(it); idle() }

/** A finger moved from the view's centre by (dx, dy) in 10 steps of 10 ms, then lifted. */
fun drag(view: View, dx: Float, dy: Float = 0f) {
    val down = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    // Every event shares one down time and is stamped 10 ms per step. The position moves linearly,
    // so step 5 of a −200 drag is 100 px left of centre.
    fun send(action: Int, step: Int) = MotionEvent.obtain(down, down + step * 10L, action, x + dx * step / 10, y + dy * step / 10, 0)
        .also { view.dispatchTouchEvent(it); it.recycle() }
    send(MotionEvent.ACTION_DOWN, 0)
    (1..10).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, 10)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // lets a page settle
}

/** Pages that take touches themselves, so the pager only gets the gestures it intercepts. */
class Pages(private val count: Int) : PagerAdapter() {
    override fun getCount() = count
    /**
     * Identity check, because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, o: Any) = view === o
    override fun instantiateItem(c: ViewGroup, position: Int): Any = View(c.context).also { it.isClickable = true; c.addView(it) }
    override fun destroyItem(c: ViewGroup, position: Int, o: Any) = c.removeView(o as View)
}

@RunWith(RobolectricTestRunner::class)
class ImagitechViewsTest {
    /**
     * setup() takes the activity through create, start, resume and visible before any view is
     * shown.
     */
    private val activity = Robolectric.buildActivity(AppCompatHost::class.java).setup().get()

    @Test
    fun reverseChronometerShowsRemainingTimeInItsFormatAndTicksDown() {
        // The attribute name is used as the library declares it. The test expects %s to be
        // replaced by the remaining time as mm:ss.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.reverseChromometerFormat, "Left %s").build()
        val chronometer = activity.show(ReverseChronometer(activity, attrs))
        // Robolectric never marks its activity windows visible, so tell the view as the framework would.
        chronometer.dispatchWindowVisibilityChanged(View.VISIBLE)
        chronometer.setCountDownTimer(CountDownTimer(90_000))
        // 90 000 ms shows as 01:30, and two running seconds later it shows 01:28.
        assertEquals("Left 01:30", chronometer.text.toString())
        chronometer.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Left 01:28", chronometer.text.toString())
        chronometer.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Left 01:28", chronometer.text.toString())
        // The five seconds after stop() change neither the text nor the elapsed time.
        assertEquals(2_000L, chronometer.elapsedTime)
    }

    @Test
    fun controllableViewPagerBlocksAllowsJumpsAndWraps() {
        val pager = activity.show(ControllableViewPager(activity, null).apply { adapter = Pages(3) })
        // A leftward drag asks for the next page, and it stays blocked until moving right is
        // allowed.
        drag(pager, -200f)
        assertEquals(0, pager.currentItem)
        pager.setCanGoRight(true)
        drag(pager, -200f)
        assertEquals(1, pager.currentItem)
        drag(pager, 200f)
        assertEquals(1, pager.currentItem)
        pager.setCanGoLeft(true)
        drag(pager, 200f)
        assertEquals(0, pager.currentItem)
        pager.requestJumpToNext()
        // After requestJumpToNext the next swipe, even a rightward one from page 0, is expected to
        // land on page 1.
        drag(pager, 200f)
        assertEquals(1, pager.currentItem)

        pager.setWrapScrolling(true)
        pager.setWrapScrolling(true)
        pager.setCurrentItem(0, false)
        // With wrapping on, a rightward swipe from page 0 goes to the last page, 2, and a leftward
        // swipe from 2 returns to 0.
        drag(pager, 200f)
        assertEquals(2, pager.currentItem)
        drag(pager, -200f)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun controllableViewPager2BlocksAllowsJumpsAndRestoresItsLimits() {
        var prevented = false
        // The callback records that a swipe was blocked and returns true.
        val pager = activity.show(ControllableViewPager2(activity).apply { adapter = Pages(3); setOnPreventCallback { prevented = true; true } })
        drag(pager, -200f)
        assertEquals(0, pager.currentItem)
        pager.setCanGoRight(true)
        drag(pager, -200f)
        assertFalse(prevented)
        drag(pager, 200f)
        assertEquals(1, pager.currentItem)
        // Moving left was still disallowed, so the rightward drag is blocked, the page stays 1 and
        // the callback runs.
        assertTrue(prevented)
        pager.setCanGoRight(false)
        pager.setCanGoLeft(true)
        pager.requestJumpToNext()
        // The jump request takes the pager to page 2 even though moving right was just disallowed
        // again.
        drag(pager, 200f)
        assertEquals(2, pager.currentItem)

        val state = pager.onSaveInstanceState()
        val restored = activity.show(ControllableViewPager2(activity))
        // State is restored before the adapter is attached. The test expects both the page (2) and
        // the left permission to survive, since the rightward drag reaches page 1.
        restored.onRestoreInstanceState(state)
        restored.adapter = Pages(3)
        idle()
        drag(restored, -200f)
        assertEquals(2, restored.currentItem)
        drag(restored, 200f)
        assertEquals(1, restored.currentItem)
    }

    @Test
    fun imagePagerShowsOneImagePerSource() {
        // Sets up PicassoProvider, which Picasso's default instance takes its context from.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val sources = (1..2).map { n ->
            File(activity.cacheDir, "image$n.png").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        }.map { "file://${it.path}" }
        // The pager needs a view id for the fragment adapter to place its page fragments in.
        val pager = activity.show(ViewPager(activity).apply { id = View.generateViewId() })
        pager.adapter = ImagePagerAdapter(activity.supportFragmentManager, sources.toTypedArray())
        assertEquals(2, pager.adapter!!.count)
        fun images() = activity.supportFragmentManager.fragments.map { it.requireView().findViewById<ImageView>(R.id.imageView) }
        // Images load off the main thread, so the test polls until both fragments show a drawable.
        waitFor { images().size == 2 && images().all { it?.drawable != null } }
    }

    @Test
    fun swipeListenerReportsHorizontalSwipesAndRestrictsYAndLastTouchIsRecorded() {
        val view = activity.show(View(activity).apply { isClickable = true })
        val seen = mutableListOf<String>()
        val listener = object : SimpleOnSwipeTouchListener(view) {
            override fun onSwipeLeft() { seen += "left" }
            override fun onSwipeRight() { seen += "right" }
            override fun onSwipeTop() { seen += "top" }
            override fun onSwipeBottom() { seen += "bottom" }
        }
        view.setOnTouchListener(listener)
        // Clears the record, drags through the parent, and returns a copy of what the listener
        // reported.
        fun swipe(dx: Float, dy: Float) = seen.clear().also { drag(view.parent as View, dx, dy) }.let { seen.toList() }
        assertEquals(listOf("left"), swipe(-150f, 0f))
        assertEquals(listOf("right"), swipe(150f, 0f))
        // A purely vertical swipe upward reports nothing, and a diagonal one (line below) counts
        // as right.
        assertEquals(listOf<String>(), swipe(0f, -150f))
        assertEquals(listOf("right"), swipe(150f, 150f))
        listener.isRestrictY = true
        // With isRestrictY set, the same diagonal swipe is no longer reported.
        assertEquals(listOf<String>(), swipe(150f, 150f))
        view.isClickable = false
        assertEquals(listOf("left"), swipe(-150f, 0f))

        val last = SimpleLastOnTouchListener()
        view.setOnTouchListener(last)
        drag(view, 30f, -20f)
        assertEquals(view.width / 2f + 30f, last.lastX)
        // The last recorded point is the drag's final position: the centre offset by (30, −20).
        assertEquals(view.height / 2f - 20f, last.lastY)
    }

    @Test
    fun spinnerHintAdapterListsItemsWithoutTheHintAndShowsTheHintAsSelection() {
        val adapter = SpinnerHintAdapter(activity, android.R.layout.simple_spinner_item,
            SpinnerHintedItem.generateSpinnerList(listOf("Red", "Blue"), "Pick a colour"))
        val spinner = activity.show(Spinner(activity).apply { this.adapter = adapter })
        spinner.setSelection(adapter.hintPosition)
        idle()
        // The hint is left out of the count, so only Red and Blue are listed.
        assertEquals(2, adapter.count)
        assertFalse((0 until adapter.count).any { adapter.getItem(it)!!.isHint })
        assertTrue((spinner.selectedItem as SpinnerHintedItem).isHint)
        // Selecting hintPosition shows the hint text as the spinner's selected view.
        assertEquals("Pick a colour", (spinner.selectedView as TextView).text.toString())
    }

    @Test
    fun lineSeparatorAndSquareFrameLayoutMeasure() {
        val square = SquareFrameLayout(activity)
        square.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        // Given 200 by 50 exactly, the layout takes the width as its height.
        assertEquals(200, square.measuredHeight)

        val line = LineSeparator(activity)
        line.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val margin = activity.resources.getDimensionPixelSize(R.dimen.line_separator_margin)
        val lineHeight = (activity.resources.displayMetrics.density).toInt()
        // Expected height is two separator margins plus a line of one dp, truncated to whole
        // pixels.
        assertEquals(2 * margin + lineHeight, line.measuredHeight)
        assertNotNull(line.getChildAt(0).background)
    }
}
