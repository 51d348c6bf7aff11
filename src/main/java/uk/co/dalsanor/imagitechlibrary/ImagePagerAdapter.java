/*
 * Feeds a pager one ImageFragment per source string, handing each string to its fragment through
 * the arguments Bundle.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    String[] mImageSrcs;
    public ImagePagerAdapter(FragmentManager fm, String[] imageSrcs) {
        super(fm);
        mImageSrcs = imageSrcs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; position indexes mImageSrcs directly, so it must
        // lie within the array.
        Fragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ImageFragment.EXTRAS_IMAGE_SRC, mImageSrcs[position]);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return mImageSrcs.length > 0 ? mImageSrcs.length : 0;
    }

}
