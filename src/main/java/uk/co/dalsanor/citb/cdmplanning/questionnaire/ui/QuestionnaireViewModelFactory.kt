/*
 * Supplies QuestionnaireViewModel instances wired to the repositories, database, API client and
 * plans directory held by the App object, plus an optional plan id taken from the launching
 * intent's extras.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.ui

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import uk.co.dalsanor.citb.cdmplanning.App
import uk.co.dalsanor.citb.cdmplanning.QuestionnaireViewModel

const val argPlanId = "planId"

class QuestionnaireViewModelFactory(val context: Context, val intentExtras: Bundle?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (modelClass.isAssignableFrom(QuestionnaireViewModel::class.java)) {
                val app = context.applicationContext as App
                // A missing key and a stored -1 both end as null, since -1 is the default given to
                // getInt.
                val planId = intentExtras?.getInt(argPlanId, -1)?.takeIf { it != -1 }
                // Questionnaire data goes in as a lambda, so it is read from App when the view
                // model calls it rather than here.
                QuestionnaireViewModel(
                        app.loginRepository,
                        app.appDatabase,
                        app.apiClient,
                        { app.questionnaireData },
                        app.syncRepository,
                        planId,
                        app.plansDir
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
}
