/*
 * Hosts a CitbWebFragment in R.id.container, built from the string that Intents.showUrls stores
 * under the private "urls" extra. Back is routed to that fragment before the activity's own
 * handling.
 */
package uk.co.dalsanor.citb.cdmplanning.docs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.databinding.ActivityDocumentBinding
import uk.co.dalsanor.learn2.WebFragment

/**
 * Shows one or more HTML documents (comma-separated URLs) in a CitbWebFragment. Back first goes
 * back through the web history.
 */
class DocumentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, CitbWebFragment.newInstance(intent.getStringExtra(extraUrls), 0))
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // The fragment is asked only when it is a WebFragment that is attached, and the isAdded
        // check runs before goBack. The activity's own Back runs when either check fails or goBack
        // returns false.
        if (!(fragment is WebFragment && fragment.isAdded && fragment.goBack())) {
            super.onBackPressed()
        }
    }

    object Intents {
        fun showUrls(context: Context, urls: String): Intent =
            Intent(context, DocumentActivity::class.java).putExtra(extraUrls, urls)
    }

    companion object {
        private const val extraUrls = "urls"
    }
}
