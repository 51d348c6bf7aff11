// Stand-in for the Zendesk Support SDK's zendesk.support.guide.HelpCenterActivity (the SDK is not
// served by any registry). Written from MainActivity.showHelp:
// builder().withArticlesForSectionIds(id).withContactUsButtonVisible(true).show(context, config).
// show() starts this plain activity with the request in its extras, so a test can read the section
// ids, the contact-us flag and the request tags from the started Intent. It shows no articles.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;

/** A placeholder screen that stands for the help centre. */
public class HelpCenterActivity extends Activity {

    /** long[]: the article sections asked for. */
    public static final String EXTRA_SECTION_IDS = "zendesk.stub.SECTION_IDS";
    /** boolean: whether a contact-us button was asked for. */
    public static final String EXTRA_CONTACT_US_VISIBLE = "zendesk.stub.CONTACT_US_VISIBLE";
    /** String array list: the tags of the request configurations passed to show(). */
    public static final String EXTRA_REQUEST_TAGS = "zendesk.stub.REQUEST_TAGS";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("Help centre (stand-in)\nsections: "
                + Arrays.toString(intent.getLongArrayExtra(EXTRA_SECTION_IDS))
                + "\ntags: " + intent.getStringArrayListExtra(EXTRA_REQUEST_TAGS));
        setContentView(text);
    }

    /** Collects what the help centre is opened with. */
    public static final class Builder {
        private long[] sectionIds = new long[0];
        private boolean contactUsVisible;

        public Builder withArticlesForSectionIds(long... sectionIds) {
            this.sectionIds = sectionIds.clone();
            return this;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            this.contactUsVisible = visible;
            return this;
        }

        /** Starts {@link HelpCenterActivity} with the collected settings as extras. */
        public void show(Context context, Configuration... configurations) {
            ArrayList<String> tags = new ArrayList<>();
            for (Configuration configuration : configurations) {
                if (configuration instanceof RequestActivity.RequestConfiguration) {
                    tags.addAll(((RequestActivity.RequestConfiguration) configuration).getTags());
                }
            }
            Intent intent = new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_SECTION_IDS, sectionIds)
                    .putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsVisible)
                    .putStringArrayListExtra(EXTRA_REQUEST_TAGS, tags);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
