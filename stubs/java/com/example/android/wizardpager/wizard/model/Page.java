// Stand-in for Page of Roman Nurik's WizardPager sample (copied into projects, not a published
// package), in the generic form this app uses. Written from its callers: CdmBasePage /
// CdmQuestionModelPage (constructor, overrides of isRequired, isCompleted, createFragment and
// flattenCurrentPageSequence), the adapters and the JSON mapper (getData, getKey,
// notifyDataChanged). Getters are Java so Kotlin callers can use property syntax (page.key,
// page.isRequired, page.data).
package com.example.android.wizardpager.wizard.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/** One wizard page: a key, a data Bundle and the model to tell about changes. */
public abstract class Page<P extends Page<P>> {

    private final ModelCallbacks<P> callbacks;
    private final String key;
    private final Bundle data = new Bundle();

    protected Page(ModelCallbacks<P> callbacks, String key) {
        this.callbacks = callbacks;
        this.key = key;
    }

    /** The page's values; callers change them in place, then call notifyDataChanged(). */
    public Bundle getData() {
        return data;
    }

    /** The key given to the constructor, unchanged. */
    public String getKey() {
        return key;
    }

    /** Whether the wizard may not go past this page while it is incomplete. */
    public boolean isRequired() {
        return false;
    }

    public boolean isCompleted() {
        return true;
    }

    public abstract Fragment createFragment();

    /** Adds the pages this page currently shows to dest: by default the page itself. */
    public void flattenCurrentPageSequence(ArrayList<P> dest) {
        dest.add(self());
    }

    /** Tells the callbacks given to the constructor that this page's data changed. */
    public void notifyDataChanged() {
        callbacks.onPageDataChanged(self());
    }

    @SuppressWarnings("unchecked")
    private P self() {
        return (P) this;
    }
}
