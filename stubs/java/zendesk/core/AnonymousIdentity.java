// Stand-in for the Zendesk Support SDK's zendesk.core.AnonymousIdentity (the SDK is not served by
// any registry). Written from the app's callers: MainActivity (no-argument constructor) and
// LoginRepository.kt (Builder with name and email, getEmail()).
package zendesk.core;

/** An identity with an optional name and email and no account behind it. */
public final class AnonymousIdentity implements Identity {

    private final String name;
    private final String email;

    /** An identity with neither name nor email. */
    public AnonymousIdentity() {
        this(null, null);
    }

    private AnonymousIdentity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    /** May be null. */
    public String getName() {
        return name;
    }

    /** May be null. */
    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "AnonymousIdentity{name=" + name + ", email=" + email + "}";
    }

    /** Collects the optional name and email. */
    public static final class Builder {
        private String name;
        private String email;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public AnonymousIdentity build() {
            return new AnonymousIdentity(name, email);
        }
    }
}
