/*
 * Robolectric tests for the searchable document activity and its Documents helpers.
 * TestBookActivity replaces each content page with a BookPageFragment built from a URL string and
 * a first position, and webView() reaches into that fragment for its WebView. bookIntent builds
 * the starting intent from a page URL and an asset index path. The tests send search intents to a
 * running or new activity, check the result grid, the options menu and Back, and open or share
 * PDFs through a fake viewer registered with the package manager.
 */
package uk.co.dalsanor.searchabledocuments

import android.app.SearchManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.GridView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bricolsoftconsulting.webview.WebViewClientEx
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uk.co.dalsanor.imagitechlibrary.idle
import uk.co.dalsanor.learn2.WebFragment
import java.io.File

/**
 * BOOK is a full asset URL prefix for pages; INDEX is an asset path, not a URL.
 */
const val BOOK = "file:///android_asset/docs/searchable_sample/"
const val INDEX = "docs/searchable_sample/book_index.xml"

/** A page of the book, in the package's own web view client. */
class BookPageFragment : WebFragment() {
    /**
     * The starting scroll position is passed straight through to the package's
     * DocumentWebViewClient.
     */
    override fun createWebViewClient(yPos: Float): WebViewClientEx = DocumentWebViewClient(requireContext(), requireActivity(), yPos)
}

class TestBookActivity : SearchableDocumentActivity() {
    /**
     * The fullScreen flag is ignored; only the URL string and the first position go into the
     * fragment's arguments.
     */
    override fun createWebFragment(url: String, startingPosition: Int, fullScreen: Boolean): Fragment =
        BookPageFragment().apply { arguments = bundleOf(WebFragment.ARG_URLS_AS_STRING to url, WebFragment.ARG_FIRST_POSITION to startingPosition) }

    /**
     * Throws if the content container holds no fragment yet, so call this only after setup().
     */
    fun webView(): WebView = supportFragmentManager.findFragmentById(R.id.container_content)!!.requireView().findViewById(R.id.webView1)
}

/** The index URLs are whole, so the (empty) help text serves as the book's empty URL base. */
fun bookIntent(startingUrl: String, index: String = INDEX): Intent = Intent(RuntimeEnvironment.getApplication(), TestBookActivity::class.java).also {
    // Passes the search title and help text resources, the starting URL and the index path.
    SearchableDocumentActivity.searchableDocument(it, R.string.menu_search_title, R.string.help_content_searchable_document, startingUrl, index)
}

@RunWith(RobolectricTestRunner::class)
class SearchableDocumentsTest {
    /**
     * Builds a search action with the query in the SearchManager.QUERY extra. A test either sends
     * it to a running activity or copies its extras into a starting intent.
     */
    private fun search(query: String) = Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)

    @Test
    fun searchListsSortedResultsOpensTheChosenPageAndTheMenuHidesAndShowsTheList() {
        val controller = Robolectric.buildActivity(TestBookActivity::class.java, bookIntent(BOOK + "part2.html")).setup()
        val activity = controller.get()
        assertEquals(BOOK + "part2.html", activity.webView().url)

        // newIntent delivers the search to the activity that is already running.
        controller.newIntent(search("part"))
        idle()
        val grid = activity.supportFragmentManager.findFragmentByTag(SearchResultFragment.TAG)!!.requireView().findViewById<GridView>(android.R.id.list)
        // A plain string sort would put "Part 10" before "Part 2", so the expected order is not a
        // character-by-character sort of the titles.
        assertEquals(listOf("Ladders", "Part 2 Planning", "Part 10 Welfare"), (0 until grid.count).map { grid.getItemAtPosition(it).toString() })
        // The first result, Ladders, is opened without a click. Clicking position 2 then opens the
        // third result.
        assertEquals(BOOK + "ladders.html", activity.webView().url)
        grid.performItemClick(grid, 2, 2L)
        idle()
        assertEquals(BOOK + "part10.html", activity.webView().url)

        val list = activity.findViewById<View>(R.id.container_list)
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        // Re-runs onPrepareOptionsMenu and returns the visible items among maximise, minimise and
        // help, in that fixed order.
        fun shown() = activity.onPrepareOptionsMenu(menu).let { listOf(R.id.menu_maximise, R.id.menu_minimise, R.id.menu_help).filter { menu.findItem(it).isVisible } }
        // While the list is showing, only maximise is offered. Maximising hides the list and
        // offers only minimise, and help stays hidden throughout.
        assertEquals(listOf(R.id.menu_maximise), shown())
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_maximise))
        assertEquals(View.GONE, list.visibility)
        assertEquals(listOf(R.id.menu_minimise), shown())
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_minimise))
        assertEquals(View.VISIBLE, list.visibility)

        activity.onBackPressed() // the results are on the back stack: Back closes them first
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(SearchResultFragment.TAG))
        // Back hides the list container again and leaves the activity open.
        assertEquals(View.GONE, list.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aSearchThatStartsTheActivityShowsItsResults() {
        // putExtras copies only the query extra, so the search action is set separately on the
        // starting intent.
        val intent = bookIntent(BOOK + "part2.html").setAction(Intent.ACTION_SEARCH).putExtras(search("part"))
        val activity = Robolectric.buildActivity(TestBookActivity::class.java, intent).setup().get()
        idle()
        // The first result opens as part of startup, without newIntent.
        assertEquals(BOOK + "ladders.html", activity.webView().url)
    }

    @Test
    fun searchWithoutAReadableIndexSaysNoResults() {
        // The index path names no asset, so the search finds nothing to read.
        val controller = Robolectric.buildActivity(TestBookActivity::class.java, bookIntent(BOOK + "part2.html", "docs/none.xml")).setup()
        controller.newIntent(search("part"))
        idle()
        assertEquals("No results found", ShadowToast.getTextOfLatestToast())
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(SearchResultFragment.TAG))
    }

    @Test
    fun documentsOpenPdfsFromTheAssetsOrAppStorageInAViewerAndShareThem() {
        val activity = Robolectric.buildActivity(TestBookActivity::class.java, bookIntent(BOOK + "part2.html")).setup().get()
        // With no PDF viewer installed, the call returns a market search intent and shows a toast
        // asking for a viewer.
        val store = Documents.openPdfFromAssetsOrDownloadViewer(activity, "searchable_sample/PDF/sample.pdf", false)
        assertEquals("market://search?q=pdf&c=apps", store.dataString)
        assertEquals("Please install a PDF viewer to read this document.", ShadowToast.getTextOfLatestToast())

        // Registers a fake activity that handles ACTION_VIEW for application/pdf, so later calls
        // find a viewer.
        val viewer = ComponentName("org.example.viewer", "org.example.viewer.PdfActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(activity.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/pdf")
        })
        val web = activity.webView()
        val client = shadowOf(web).webViewClient as WebViewClientEx
        // The client takes over PDF links. The opened intent carries a content URI under the
        // package name, the PDF type and read permission. The asset is copied byte for byte to
        // docs/sample.pdf in the cache directory.
        assertTrue(client.shouldOverrideUrlLoadingEx(web, BOOK + "PDF/sample.pdf"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        assertEquals("content://${activity.packageName}/docs/sample.pdf", opened.dataString)
        assertTrue(opened.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(activity.assets.open("docs/searchable_sample/PDF/sample.pdf").readBytes(), File(activity.cacheDir, "docs/sample.pdf").readBytes())
        // A PDF missing from the assets is still reported as handled, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoadingEx(web, BOOK + "PDF/missing.pdf"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // A file under plans in app storage gets a content URI with the path plans/plan.pdf. The
        // true flag adds the print reminder toast.
        val plan = File(activity.filesDir, "plans/plan.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        assertEquals("content://${activity.packageName}/plans/plan.pdf", Documents.openPdfOrDownloadViewer(activity, plan, true).dataString)
        assertEquals("Print this document for a permanent record", ShadowToast.getTextOfLatestToast())
        val share = Documents.shareFile(activity, plan)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(share.data, share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
        // A file directly in the files directory, outside plans, gets no share intent.
        assertNull(Documents.shareFile(activity, File(activity.filesDir, "elsewhere.pdf")))
    }
}
