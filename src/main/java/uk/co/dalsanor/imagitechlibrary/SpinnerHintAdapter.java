package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Expects a list that ends with the hint item, as built by SpinnerHintedItem.generateSpinnerList.
 */
@Deprecated
public class SpinnerHintAdapter extends ArrayAdapter<SpinnerHintedItem> {

    public SpinnerHintAdapter(Context context, int resource, List<SpinnerHintedItem> items) {
        super(context, resource, items);
    }

    // The last item is the hint, so it is left out of the count
    @Override
    public int getCount() {
        // An empty list gives -1 here.
        return super.getCount() - 1;
    }

    /**
     * The hint's index equals the visible count. For example, three items plus a hint gives a
     * count of 3 and puts the hint at 3.
     */
    public int getHintPosition() {
        return this.getCount();
    }

}
