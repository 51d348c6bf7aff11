// Stand-in for the Zendesk Support SDK's zendesk.configurations.Configuration (the SDK is not
// served by any registry). Written from MainActivity.showHelp, which passes one to
// HelpCenterActivity.Builder.show.
package zendesk.configurations;

/** Settings handed from one support screen to the next. */
public interface Configuration {
}
