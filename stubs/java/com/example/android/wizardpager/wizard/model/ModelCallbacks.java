// Stand-in for ModelCallbacks of Roman Nurik's WizardPager sample (copied into projects, not a
// published package), in the generic form this app uses. Written from its callers:
// QuestionnaireFragment, WizardPager2Adapter, CdmQuestionnaireWizardModel and CdmQuestionModelPage.
// Java on purpose: Kotlin implementers override onPageDataChanged with a nullable and with a
// non-null parameter, which only a platform-typed declaration accepts.
package com.example.android.wizardpager.wizard.model;

/** Told when a page's data or the set of visible pages changes. */
public interface ModelCallbacks<P> {

    void onPageDataChanged(P page);

    void onPageTreeChanged();
}
