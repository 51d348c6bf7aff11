/*
 * Tests the library's SQLite table layer, timers, small utilities and dialog helpers under
 * Robolectric. Item is both a Simple-XML element and a table row. ItemTable maps it to the items
 * table through ADbTable, and ItemsDb creates or drops that table when it is created, upgraded or
 * reset. Each test builds its own database, timers or activity and checks results after every
 * step. Assertions that depend on ShadowSystemClock only hold because the clock is advanced in the
 * order written.
 */
package uk.co.dalsanor.imagitechlibrary

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import uk.co.dalsanor.imagitechlibrary.util.BitmaskUtils
import uk.co.dalsanor.imagitechlibrary.util.BooleanUtils
import uk.co.dalsanor.imagitechlibrary.util.DialogUtils
import uk.co.dalsanor.imagitechlibrary.util.HelpDialogUtils
import uk.co.dalsanor.imagitechlibrary.util.ImageUtils
import uk.co.dalsanor.parsnip.parser.XMLRoot
import java.time.Duration

/** A row of the test table; also a Simple-XML element, so the parser tests can read it. */
@Root(name = "Item")
class Item : UniquelyIdentifiable {
    @field:Element(name = "Uid") var uid = ""
    @field:Element(name = "Name") var name = ""
    /**
     * The uid is also the key column passed to ADbTable below, so getItem(uid) finds a row by it.
     */
    override fun getUniqueID() = uid
}

/**
 * The name defaults to the uid, so item("e") has the name "e".
 */
fun item(uid: String, name: String = uid) = Item().also { it.uid = uid; it.name = name }

@Root(name = "Items")
class Items : XMLRoot() {
    /**
     * With inline and required = false, an Items element with no Item children leaves the list
     * null instead of failing to parse.
     */
    @field:ElementList(inline = true, required = false) var items: MutableList<Item>? = null
}

/**
 * Two items, a/Ann and b/Bob, laid out as the Items and Item elements above expect.
 */
const val ITEMS_XML = "<Items><Item><Uid>a</Uid><Name>Ann</Name></Item><Item><Uid>b</Uid><Name>Bob</Name></Item></Items>"

class ItemTable(db: IBaseDBReferencer) : ADbTable<Item>("items", 1, "uid", Item::class.java, db) {
    /**
     * Uses the database handed in when there is one, because asking the helper for
     * writableDatabase inside its own onCreate fails as a recursive open.
     */
    private fun w(db: SQLiteDatabase?) = db ?: dbReferencer.writableDatabase
    override fun createTable(db: SQLiteDatabase?) =
        w(db).execSQL("CREATE TABLE items ($KEY_ID INTEGER PRIMARY KEY, uid TEXT UNIQUE NOT NULL, name TEXT)")
    override fun removeTable(db: SQLiteDatabase?) = w(db).execSQL("DROP TABLE IF EXISTS items")
    /**
     * Only uid and name are written, so SQLite assigns KEY_ID itself.
     */
    override fun inputAllContentValues(i: Item, v: ContentValues) = v.apply { put("uid", i.uid); put("name", i.name) }
    override fun constructItem(c: Cursor) = item(c.getString(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("name")))
    /**
     * A query with no rows gives null (see the assertions on query and getRandomList), so ?.
     * returns null. single() would throw on two rows, which the unique key and the primary key
     * rule out.
     */
    override fun getItem(id: Long) = convertCursorToList(query("$KEY_ID = ?", arrayOf("$id"), null))?.single()
    override fun getItem(uid: String) = convertCursorToList(query(selectionClause, arrayOf(uid), null))?.single()
}

/**
 * onUpgrade resets the helper instead of migrating. The test expects reset to leave an empty,
 * usable items table.
 */
class ItemsDb(private val ctx: Context, name: String = "items.db") : ADbHelper(ctx, name, null, 1), IBaseDBReferencer {
    override fun getContext() = ctx
    override fun onCreate(db: SQLiteDatabase) = createAllTables(db)
    override fun onUpgrade(db: SQLiteDatabase, from: Int, to: Int) = reset()
    /**
     * A throwaway ItemTable is built only to run its DDL on the database SQLite is creating or
     * dropping.
     */
    override fun createAllTables(db: SQLiteDatabase) = ItemTable(this).createTable(db)
    override fun dropAllTables(db: SQLiteDatabase) = ItemTable(this).removeTable(db)
}

@RunWith(RobolectricTestRunner::class)
class ImagitechDataTest {
    /**
     * The per-test Robolectric application, so items.db starts empty in each test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tableAddsUpdatesGetsQueriesPicksAndRemovesAndHelperResets() {
        val db = ItemsDb(app)
        val table = ItemTable(db)
        table.addItems(listOf(item("a", "Ann"), item("b", "Bob"), item("c", "Cy")))
        val rowId = table.addItem(item("d", "Dee"))
        assertEquals("Dee", table.getItem(rowId)!!.name)
        assertEquals(1, table.updateItem(item("b", "Bea")))
        assertEquals("Bea", table.getItem("b")!!.name)
        // After the update the names are Ann, Bea, Cy and Dee, and only Bea and Dee contain "e",
        // giving 2.
        table.query("name LIKE ?", arrayOf("%e%"), arrayOf("uid")).use { assertEquals(2, it.count) }
        // A query that matches nothing yields null, not an empty cursor.
        assertNull(table.query("name = ?", arrayOf("nobody"), null))
        assertEquals(2, table.getRandomList(2).size)
        // Asking for more rows than exist (10 against 4) returns all of them, so the uid set is
        // the whole table.
        assertEquals(setOf("a", "b", "c", "d"), table.getRandomList(10).map { it.uid }.toSet())
        assertEquals(1, table.removeItem("a"))
        assertEquals(1, table.removeItem(rowId))
        // Sorted because the random list's order is not fixed. Only b and c are left after
        // removing a by uid and d by row id.
        assertEquals(listOf("b", "c"), table.getRandomList(10).map { it.uid }.sorted())
        db.reset()
        // After reset the table is empty, and an empty table yields null.
        assertNull(table.getRandomList(10))
        table.addItem(item("e"))
        assertEquals("e", table.getItem("e")!!.uid)
    }

    @Test
    fun addItemsRollsBackTheWholeBatchWhenOneInsertFails() {
        val table = ItemTable(ItemsDb(app))
        table.addItem(item("a"))
        // The second item repeats uid "a", so its insert breaks the UNIQUE rule. The test expects
        // b's insert in the same batch to be undone too.
        assertThrows(Exception::class.java) { table.addItems(listOf(item("b"), item("a"))) }
        assertNull(table.getItem("b"))
    }

    private fun <T : Parcelable> T.parcelled(creator: Parcelable.Creator<T>): T {
        val p = Parcel.obtain()
        writeToParcel(p, 0)
        // Rewinds to the start. Without this, reading would begin where writing ended and find no
        // data.
        p.setDataPosition(0)
        return creator.createFromParcel(p).also { p.recycle() }
    }

    @Test
    fun stopwatchAndCountDownTimerCountAndSurviveParcelling() {
        val timer = CountDownTimer(10_000)
        timer.start()
        ShadowSystemClock.advanceBy(Duration.ofMillis(3_000))
        timer.start() // a second start keeps the first base
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000))
        // Three seconds before the second start plus one after gives 4 000 ms elapsed, and 10 000
        // − 4 000 = 6 000 ms remaining.
        assertEquals(4_000L, timer.elapsedTimeMilli)
        assertEquals(6_000L, timer.timeRemaining)
        assertEquals(4_000L, timer.stopAndGetElapsedTime())
        ShadowSystemClock.advanceBy(Duration.ofMillis(5_000))
        val stopped = timer.parcelled(CountDownTimer.CREATOR)
        assertFalse(stopped.isRunning)
        // The five seconds that passed after the stop are not counted, so the copy still has 6 000
        // ms left.
        assertEquals(6_000L, stopped.timeRemaining)

        timer.start()
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000))
        val running = timer.parcelled(CountDownTimer.CREATOR)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000))
        assertTrue(running.isRunning)
        // Elapsed time resumes from 4 000: one second before parcelling and one after gives 6 000.
        // The running copy keeps counting from the shared clock.
        assertEquals(6_000L, running.elapsedTimeMilli)
        assertEquals(4_000L, running.timeRemaining)

        val watch = Stopwatch().apply { start() }
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        watch.stop()
        assertEquals(500L, watch.parcelled(Stopwatch.CREATOR).elapsedTimeMilli)
    }

    @Test
    fun smallUtilities() {
        // The string is split on the comma alone, so the space stays on " b".
        assertEquals(listOf("a", " b"), GeneralUtils.convertStringToList("a, b"))
        assertNull(GeneralUtils.convertStringToList(null))
        assertEquals("1,2,3", GeneralUtils.convertListToString(listOf(1, 2, 3)))
        // A null list converts to an empty string, not null.
        assertEquals("", GeneralUtils.convertListToString<Any>(null))

        fun bundle(vararg kv: Pair<String, Any?>) = Bundle().apply {
            kv.forEach { (k, v) ->
                when (v) {
                    // A null value is stored with putString, so the key exists with a null value.
                    null -> putString(k, null)
                    is Bundle -> putBundle(k, v)
                    is Array<*> -> putStringArray(k, v.map { it as String }.toTypedArray())
                    else -> putInt(k, v as Int)
                }
            }
        }
        val full = bundle("n" to 1, "s" to arrayOf("x", "y"), "in" to bundle("m" to 2), "z" to null)
        assertTrue(GeneralUtils.equalBundles(full, bundle("n" to 1, "s" to arrayOf("x", "y"), "in" to bundle("m" to 2), "z" to null)))
        assertFalse(GeneralUtils.equalBundles(full, bundle("n" to 1, "s" to arrayOf("x", "y"), "in" to bundle("m" to 3), "z" to null)))
        // The values match, but key z is replaced by w, so differing key sets must make the
        // bundles unequal.
        assertFalse(GeneralUtils.equalBundles(full, bundle("n" to 1, "s" to arrayOf("x", "y"), "in" to bundle("m" to 2), "w" to 0)))

        assertTrue(BitmaskUtils.hasCode(0b101100, 0b100000))
        assertFalse(BitmaskUtils.hasCode(0b101100, 0b010000))
        // Expected true even though only 0b000100 of 0b000110 is set in the value.
        assertTrue(BitmaskUtils.hasPartialCode(0b101100, 0b000110))
        assertEquals(2, BooleanUtils.count(booleanArrayOf(true, false, true)))
        assertEquals(0, BooleanUtils.count(null))

        val res = app.resources
        val id = res.getIdentifier("ic_profile_logo_large", "drawable", app.packageName)
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(res, id, bounds)
        val target = bounds.outWidth / 2
        // A target of half the width gives a sample size of 2. Asking for the full size gives 1.
        assertEquals(2, ImageUtils.calculateInSampleSize(bounds, target, target))
        assertEquals(1, ImageUtils.calculateInSampleSize(bounds, bounds.outWidth, bounds.outHeight))
        assertEquals(bounds.outWidth / 2, ImageUtils.decodeSampledBitmapFromResource(res, id, target, target).width)
    }

    @Test
    fun helpDialogShowsAndDialogFragmentShowsAfterStateIsSaved() {
        val controller = Robolectric.buildActivity(AppCompatHost::class.java).setup()
        val activity = controller.get()
        HelpDialogUtils.show(activity, android.R.string.dialog_alert_title, android.R.string.copy, android.R.string.ok)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(android.R.string.copy), shadowOf(dialog).message)
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the main looper so the dismissal posted by the button click is processed before the
        // check.
        idle()
        assertFalse(dialog.isShowing)

        controller.pause().stop() // the state is saved: a plain commit would throw now
        DialogUtils.showAllowingStateLoss(DialogFragment(), "later", activity.supportFragmentManager)
        // Runs the pending commit now so the fragment can be found by its tag.
        activity.supportFragmentManager.executePendingTransactions()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("later"))
    }
}
