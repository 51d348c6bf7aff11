/*
 * Robolectric tests for the learn2 screens: a book activity that shows its pages one at a time
 * behind a prev/next bar, the dialog shown before an external link is opened, AssetUrlUtils
 * turning link lists into asset URLs, and a parser activity that loads XML into a database.
 * ItemsParserActivity is a test subclass whose parser reads the ITEMS_XML constant from memory.
 * Each test builds an activity, drives it with clicks, back presses or queued background tasks,
 * and calls idle() before reading views so that posted work has run.
 */
package uk.co.dalsanor.learn2

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import uk.co.dalsanor.imagitechlibrary.AppCompatHost
import uk.co.dalsanor.imagitechlibrary.ITEMS_XML
import uk.co.dalsanor.imagitechlibrary.ItemTable
import uk.co.dalsanor.imagitechlibrary.Items
import uk.co.dalsanor.imagitechlibrary.ItemsDb
import uk.co.dalsanor.imagitechlibrary.idle
import uk.co.dalsanor.learn2.base.ExternalLinkDialogFragment
import uk.co.dalsanor.learn2.parser.AParserActivity
import uk.co.dalsanor.learn2.parser.XMLToDatabaseParser
import uk.co.dalsanor.searchabledocuments.BOOK
import uk.co.dalsanor.searchabledocuments.R
import uk.co.dalsanor.searchabledocuments.SearchableDocumentActivity
import uk.co.dalsanor.searchabledocuments.TestBookActivity
import uk.co.dalsanor.searchabledocuments.bookIntent

class ItemsParserActivity : AParserActivity() {
    override fun getLayoutRes() = uk.co.dalsanor.parsnip.R.layout.activity_default_parser
    override fun getDatabaseName() = "parsed.db"
    /**
     * Returns true once process() has parsed the XML and written the rows, and false if any step
     * throws. A document without items makes items!! throw, and that also ends up as false.
     */
    override fun onProcessData(): Boolean? = try {
        object : XMLToDatabaseParser<Items, ItemsDb>(this, Items::class.java, ItemsDb(this, databaseName)) {
            /**
             * Sets the stream from the in-memory XML string, so no file or asset is read.
             */
            override fun readFile() { inputStream = ITEMS_XML.byteInputStream() }
            /**
             * Runs after parsing and hands the parsed items to resetAndAddItems with a table on
             * the parser's own database.
             */
            override fun onPostParse() = resetAndAddItems(dataSet.items!!, ItemTable(db))
        }.process()
        true
    } catch (e: Exception) {
        false
    }
}

@RunWith(RobolectricTestRunner::class)
class Learn2Test {
    @Test
    fun webFragmentShowsPagesOneAtATimeWithItsBarAndBackGoesThroughTheHistory() {
        // The three page URLs are joined with commas into one string, which becomes the starting
        // URL of the book intent.
        val pages = listOf("part2.html", "ladders.html", "part10.html").map { BOOK + it }
        val intent = bookIntent(pages.joinToString(",")).also { SearchableDocumentActivity.noSearch(it) }
        val activity = Robolectric.buildActivity(TestBookActivity::class.java, intent).setup().get()
        val web = activity.webView()
        val prev = activity.findViewById<View>(R.id.button_prev)
        val next = activity.findViewById<View>(R.id.button_next)
        val text = activity.findViewById<TextView>(R.id.button_bar_text)
        // With three pages, the bar is visible, the first page is loaded, the counter reads "1 of
        // 3" and prev is disabled.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_bar_navigation).visibility)
        assertEquals(pages[0], web.url)
        assertEquals("1 of 3", text.text.toString())
        assertFalse(prev.isEnabled)

        // Fires the web view client's page-load callbacks for the first page before the test moves
        // on.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        next.performClick()
        // The counter changes as soon as next is clicked, before idle(); the URL is only checked
        // after idle().
        assertEquals("2 of 3", text.text.toString())
        idle()
        next.performClick()
        idle()
        assertEquals(pages[2], web.url)
        assertEquals("3 of 3", text.text.toString())
        // On the last page next is disabled; one step back enables both buttons.
        assertFalse(next.isEnabled)
        prev.performClick()
        idle()
        assertEquals(pages[1], web.url)
        assertEquals("2 of 3", text.text.toString())
        assertTrue(prev.isEnabled && next.isEnabled)

        pages.forEach { shadowOf(web).pushEntryToHistory(it) } // what the WebView's history holds
        // Each press steps back one history entry, from pages[1] to pages[0]; the third press has
        // no earlier entry, so the activity finishes.
        activity.onBackPressed()
        assertEquals(pages[1], web.url)
        activity.onBackPressed()
        assertEquals(pages[0], web.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun externalLinkAsksBeforeOpeningFollowsOnOkAndStopsAskingOnceAlwaysAllowed() {
        // Runs three rounds with the same URL: ask then OK, tick "always allow" then Cancel, then
        // a call that opens the link without asking.
        val url = "https://www.example.org/"
        val activity = Robolectric.buildActivity(AppCompatHost::class.java).setup().get()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag(ExternalLinkDialogFragment.TAG)
        // Clicks a view inside the dialog, then idles so the dismissal and any started activity
        // have taken effect before the next check.
        fun press(id: Int) = dialog()!!.requireView().findViewById<View>(id).performClick().also { idle() }
        // Reading nextStartedActivity consumes it, so each call sees only activities started since
        // the previous call.
        fun opened() = shadowOf(activity).nextStartedActivity?.dataString

        ExternalLinkDialogFragment.showDialogOrFollowLink(activity, url)
        idle()
        assertNull(opened())
        press(R.id.button_ok)
        assertEquals(url, opened())
        assertNull(dialog())

        ExternalLinkDialogFragment.showDialogOrFollowLink(activity, url)
        idle()
        press(R.id.cbx_external_link_always_allow)
        // Cancel opens nothing, but the ticked box still counts: in the third round the link opens
        // at once and no dialog appears.
        press(R.id.button_cancel)
        assertNull(opened())
        assertNull(dialog())

        ExternalLinkDialogFragment.showDialogOrFollowLink(activity, url)
        idle()
        assertEquals(url, opened())
        assertNull(dialog())
    }

    @Test
    fun assetUrlUtilsMapsALinkListOntoItsPatterns() {
        // Quotes and the leading backslash path are stripped from the first link, so it becomes
        // a.html. Prefixes are applied by position: the first link gets "P/" and the second "Q/".
        // An empty list gives null.
        assertEquals("P/a.html,Q/b.html", AssetUrlUtils.linksStringToAssetString("\"\\assets\\docs\\a.html\",b.html", "P/", "Q/"))
        assertNull(AssetUrlUtils.linksStringToAssetString("", "P/"))
        val activity = Robolectric.buildActivity(AppCompatHost::class.java).get()
        val ok = activity.getString(R.string.ok)
        // In the string-resource form, the resource's text is the prefix for every link.
        assertEquals("${ok}a.html,${ok}b.html", AssetUrlUtils.linksStringToAssetString(activity, "a.html,b.html", R.string.ok))
        assertThrows(ArrayIndexOutOfBoundsException::class.java) {
            AssetUrlUtils.linksArrayToAssetString(activity, arrayOf("a.html", "b.html"), R.string.ok)
        }
    }

    @Test
    fun parserActivityReadsXmlIntoTablesWhileShowingItsProgress() {
        val background = mutableListOf<Runnable>()
        // Captures the AsyncTask work instead of running it, so the "Parsing" state can be checked
        // before parsing starts.
        ShadowPausedAsyncTask.overrideExecutor { background += it }
        val activity = Robolectric.buildActivity(ItemsParserActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(uk.co.dalsanor.parsnip.R.id.text)
        val progress = activity.findViewById<View>(uk.co.dalsanor.parsnip.R.id.progress_bar)
        assertEquals("Parsing", text.text.toString())
        assertEquals(View.VISIBLE, progress.visibility)

        // Runs the captured tasks on the test thread; idle() then delivers the result to the main
        // looper, which updates the text and progress bar.
        background.forEach { it.run() }
        idle()
        assertEquals("Finished", text.text.toString())
        assertEquals(View.GONE, progress.visibility)
        // Reopens the database by the same name the activity returns. Asking for 10 random rows
        // returns both items, and sorting removes the random order.
        assertEquals(listOf("a", "b"), ItemTable(ItemsDb(activity, "parsed.db")).getRandomList(10).map { it.uid }.sorted())
    }
}
