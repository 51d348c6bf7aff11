package uk.co.dalsanor.citb.cdmplanning.planslist

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.planslist.ui.PlansListFragment

/**
 * Shows the user's plans. PlansListFragment and its dialogs share this activity's
 * PlansListViewModel.
 */
class PlansListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans_list)
        setTitle(R.string.title_plans_list)
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PlansListFragment.newInstance())
                .commit()
        }
    }
}
