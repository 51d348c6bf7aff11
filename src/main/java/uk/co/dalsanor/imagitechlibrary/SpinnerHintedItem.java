/*
 * Pairs a spinner entry's text with a flag marking it as the hint; generateSpinnerList builds
 * entries from plain strings and puts the hint after them.
 */
package uk.co.dalsanor.imagitechlibrary;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SpinnerHintedItem {

    private final String mText;
    private final boolean mIsHint;
    public SpinnerHintedItem(String text, boolean isHint) {
        mIsHint = isHint;
        mText = text;
    }

    public String getItemString() {
        return mText;
    }

    public boolean isHint() {
        return mIsHint;
    }

    /**
     * ArrayAdapter displays an item's toString, so the text is what appears.
     */
    public String toString() {
        return mText;
    }

    /**
     * For ["A", "B"] and hint "Pick" it returns A, B, then Pick flagged as the hint.
     */
    public static ArrayList<SpinnerHintedItem> generateSpinnerList(List<String> spinnerItems, String hint) {
        ArrayList<SpinnerHintedItem> spinnerList = new ArrayList<>();
        for (String item : spinnerItems) {
            spinnerList.add(new SpinnerHintedItem(item, false));
        }

        // Add hint as last item
        spinnerList.add(new SpinnerHintedItem(hint, true));

        return spinnerList;
    }


}
