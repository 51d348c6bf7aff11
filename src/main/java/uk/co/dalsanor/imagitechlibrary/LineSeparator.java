/*
 * A FrameLayout whose content comes from the line_separator layout, inflated by every constructor
 * so the view is the same whether made in code or from XML.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class LineSeparator extends FrameLayout {

    public LineSeparator(Context context) {
        super(context);

        initView(context);
    }

    public LineSeparator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public LineSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this frame.
        inflater.inflate(R.layout.line_separator, this, true);
    }
}
