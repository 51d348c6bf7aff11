// Stand-in for AbstractWizardModel of Roman Nurik's WizardPager sample (copied into projects, not a
// published package), in the generic form with a cut-off page this app uses. Written from its
// callers: CdmQuestionnaireWizardModel, QuestionnaireViewModel, QuestionnaireFragment,
// WizardPager2Adapter, CdmWizardJsonUiDataMapper and the date and company dialogs.
package com.example.android.wizardpager.wizard.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard: a root list of pages, the pages currently shown, the listeners to tell about changes
 * and a cut-off page (the first required page that is incomplete), past which the wizard may not go.
 */
public abstract class AbstractWizardModel<P extends Page<P>, L extends PageList<P>>
        implements ModelCallbacks<P> {

    private final boolean useCutOffPage;
    private final List<ModelCallbacks<P>> listeners = new ArrayList<>();
    private L rootPageList;
    private int cutOffPage = -1;
    private boolean cutOffPageChanging;

    /**
     * @param useCutOffPage true to stop at the first incomplete required page; false to make the
     *                      cut-off page the end of the sequence
     */
    protected AbstractWizardModel(boolean useCutOffPage) {
        this.useCutOffPage = useCutOffPage;
    }

    /** Builds the root pages. Called once, on first use (not from the constructor). */
    protected abstract L onNewRootPageList();

    /** Recalculates the cut-off page, then tells every listener. */
    @Override
    public void onPageDataChanged(P page) {
        recalculateCutOffPage();
        for (ModelCallbacks<P> listener : new ArrayList<>(listeners)) {
            listener.onPageDataChanged(page);
        }
    }

    /** Recalculates the cut-off page, then tells every listener. */
    @Override
    public void onPageTreeChanged() {
        recalculateCutOffPage();
        for (ModelCallbacks<P> listener : new ArrayList<>(listeners)) {
            listener.onPageTreeChanged();
        }
    }

    /** Adds a listener; one already registered is not added twice. */
    public void registerListener(ModelCallbacks<P> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ModelCallbacks<P> listener) {
        listeners.remove(listener);
    }

    /** The root page with this key, shown or not, or null. */
    public P findByKey(String key) {
        for (P page : rootPageList()) {
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }

    /** Every root page, in order, whether shown or not. */
    public List<P> getFullPageSequence() {
        return new ArrayList<>(rootPageList());
    }

    /** The pages shown now: each root page's flattenCurrentPageSequence, in order. */
    public List<P> getCurrentPageSequence() {
        ArrayList<P> sequence = new ArrayList<>();
        for (P page : rootPageList()) {
            page.flattenCurrentPageSequence(sequence);
        }
        return sequence;
    }

    /**
     * Index in the current sequence of the first required page that is incomplete, or the
     * sequence's size when there is none. Kept from the last page change.
     */
    public int getCutOffPage() {
        if (cutOffPage < 0) {
            cutOffPage = computeCutOffPage();
        }
        return cutOffPage;
    }

    /** Whether the last page change moved the cut-off page. */
    public boolean isCutOffPageChanging() {
        return cutOffPageChanging;
    }

    /** Each root page's data, as a copy, under the page's key. */
    public Bundle save() {
        Bundle saved = new Bundle();
        for (P page : rootPageList()) {
            saved.putBundle(page.getKey(), new Bundle(page.getData()));
        }
        return saved;
    }

    /**
     * Replaces the data of each root page found in saved (as written by save()), then lets each
     * of those pages notify its change, in page order. Null is ignored.
     */
    public void load(Bundle saved) {
        if (saved == null) {
            return;
        }
        List<P> loaded = new ArrayList<>();
        for (P page : rootPageList()) {
            Bundle pageData = saved.getBundle(page.getKey());
            if (pageData != null) {
                Bundle copy = new Bundle(pageData);
                page.getData().clear();
                page.getData().putAll(copy);
                loaded.add(page);
            }
        }
        for (P page : loaded) {
            page.notifyDataChanged();
        }
    }

    private L rootPageList() {
        if (rootPageList == null) {
            rootPageList = onNewRootPageList();
        }
        return rootPageList;
    }

    private void recalculateCutOffPage() {
        int newCutOffPage = computeCutOffPage();
        cutOffPageChanging = newCutOffPage != cutOffPage;
        cutOffPage = newCutOffPage;
    }

    private int computeCutOffPage() {
        List<P> sequence = getCurrentPageSequence();
        if (useCutOffPage) {
            for (int i = 0; i < sequence.size(); i++) {
                P page = sequence.get(i);
                if (page.isRequired() && !page.isCompleted()) {
                    return i;
                }
            }
        }
        return sequence.size();
    }
}
