// Stand-in for PageList of Roman Nurik's WizardPager sample (copied into projects, not a published
// package). Written from CdmQuestionnaireWizardModel.onNewRootPageList, which makes an empty list
// and calls addAll.
package com.example.android.wizardpager.wizard.model;

import java.util.ArrayList;

/** The root pages of a wizard, in order. */
public class PageList<P> extends ArrayList<P> {

    private static final long serialVersionUID = 1L;

    public PageList() {
    }
}
