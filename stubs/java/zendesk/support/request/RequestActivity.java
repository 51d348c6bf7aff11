// Stand-in for the Zendesk Support SDK's zendesk.support.request.RequestActivity (the SDK is not
// served by any registry). Written from MainActivity.showHelp, which only builds a configuration
// with tags for support requests: builder().withTags(...).config(). No request screen exists here.
package zendesk.support.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zendesk.configurations.Configuration;

/** Entry point for the settings of support requests. */
public final class RequestActivity {

    private RequestActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects the tags that go with a support request. */
    public static final class Builder {
        private final List<String> tags = new ArrayList<>();

        public Builder withTags(String... tags) {
            this.tags.addAll(Arrays.asList(tags));
            return this;
        }

        public Configuration config() {
            return new RequestConfiguration(tags);
        }
    }

    /** The settings built by {@link Builder#config()}. */
    public static final class RequestConfiguration implements Configuration {
        private final List<String> tags;

        RequestConfiguration(List<String> tags) {
            this.tags = Collections.unmodifiableList(new ArrayList<>(tags));
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
