/*
 * Asks the user before opening a URL outside the app, and skips the question once they have ticked
 * an always-allow box. Callers use showDialogOrFollowLink, which reads the stored preference. If
 * it is set, the link opens at once through an ACTION_VIEW intent; otherwise a non-cancelable
 * dialog is shown with the URL in its arguments. In the dialog, OK opens the link and dismisses,
 * Cancel only dismisses, and the checkbox writes the preference as soon as it changes.
 */
package uk.co.dalsanor.learn2.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import uk.co.dalsanor.searchabledocuments.R;

/**
 * Modal dialog prompting the user whether to allow opening an external link.
 */
public class ExternalLinkDialogFragment extends AppCompatDialogFragment {

    /**
     * Argument key under which newInstance stores the URL and onCreateView reads it back.
     */
    public static final String ARG_URL = "url";

    public static final String TAG = "external_link";

    public static ExternalLinkDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        ExternalLinkDialogFragment fragment = new ExternalLinkDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onCreateView, so it is set only once the view exists; it is the
     * URL that onOK opens.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // the OK or Cancel button.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        Bundle args = getArguments();

        url = args.getString(ARG_URL);

        View v = inflater.inflate(R.layout.fragment_dialog_external_link, container, false);

        // The box is ticked from the stored value before its listener is attached, so restoring
        // the state does not write the preference back.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((CheckBox) v.findViewById(R.id.cbx_external_link_always_allow))
                    .setChecked(ExternalLinkPreferences.getAlwaysAllowExternalLink(activity));
        }

        ((CheckBox) v.findViewById(R.id.cbx_external_link_always_allow)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved on every toggle, so it stays even if the user then presses
                // Cancel.
                onAllowAlways(isChecked);
            }
        });

        v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel(view);
            }
        });

        v.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOK(view);
            }
        });

        return v;
    }

    public void onOK(View view) {
        goToExternalLink(this, url);

        // The isAdded check skips dismissal when the fragment is already detached.
        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void onCancel(View view) {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void onAllowAlways(boolean alwaysAllow) {
        ExternalLinkPreferences.setAlwaysAllowExternalLink(getActivity(), alwaysAllow);
    }

    public static void goToExternalLink(Fragment fragment, String url) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToExternalLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showDialogOrFollowLink(Fragment fragment, String url) {
        showDialogOrFollowLink(fragment.getActivity(), url);
    }

    public static void showDialogOrFollowLink(FragmentActivity activity, String url) {
        // With no stored choice the preference reads as false, so a first link shows the dialog.
        if (ExternalLinkPreferences.getAlwaysAllowExternalLink(activity)) {
            goToExternalLink(activity, url);
        } else {
            ExternalLinkDialogFragment.newInstance(url).show(activity.getSupportFragmentManager(), ExternalLinkDialogFragment.TAG);
        }
    }
}
