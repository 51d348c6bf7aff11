/*
 * Shows one image in a fragment. onCreateView inflates sub_fragment_image and keeps its ImageView,
 * then onViewCreated reads the source string stored under EXTRAS_IMAGE_SRC in the arguments and
 * has Picasso load it into that view. setImageRes later swaps in a drawable resource.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment {

    public static final String EXTRAS_IMAGE_SRC = "image_src";
    public static final String EXTRAS_IMAGE_IN_SAMPLE_SIZE = "image_in_sample_size";
    protected static final int DEFAULT_SAMPLE_SIZE = 1;
    protected int mImageSampleSize = DEFAULT_SAMPLE_SIZE;
    protected ImageView mImageView;
    protected String mImageSrc;

    public ImageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_fragment_image, container, false);
        mImageView = v.findViewById(R.id.imageView);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no source string nothing is loaded, and the view keeps what the
        // layout gave it.
        mImageSrc = getArguments() != null ? getArguments().getString(EXTRAS_IMAGE_SRC) : null;
        if (mImageSrc != null) {
            Picasso.get().load(mImageSrc).into(mImageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses mImageView, so it only works after onCreateView has run.
     */
    public void setImageRes(int id) {
        // The current drawable serves as placeholder, so the old picture stays visible until the
        // new one is ready.
        Picasso.get().load(id).placeholder(mImageView.getDrawable()).into(mImageView);
    }

}
