package uk.co.dalsanor.citb.cdmplanning

import com.example.android.wizardpager.wizard.model.ModelCallbacks
import com.example.android.wizardpager.wizard.model.Page

/**
 * The page type of the questionnaire wizard. The key is the questionnaire page's pageID.
 */
abstract class CdmBasePage(
    callbacks: ModelCallbacks<CdmBasePage>,
    key: String
) : Page<CdmBasePage>(callbacks, key)
