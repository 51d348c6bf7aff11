/*
 * Base screen for a one-off data import. It shows the subclass layout, then runs onProcessData off
 * the main thread while the text view reads Parsing and a progress bar spins. The text then
 * changes to Finished or Error according to the returned result, and the progress bar is hidden
 * either way. Subclasses supply the layout, which must contain the text and progress_bar views,
 * and the database name.
 */
package uk.co.dalsanor.learn2.parser;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.dalsanor.parsnip.R;

/**
 * Common activity which processes the data as an asynctask and shows progress to user.
 */
public abstract class AParserActivity extends AppCompatActivity {

    private TextView mTv_title;
    private View mProgressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());

        mTv_title = findViewById(R.id.text);

        mProgressBar = findViewById(R.id.progress_bar);

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                mTv_title.setText("Parsing");
            }

            @Override
            protected Boolean doInBackground(final Void... params) {
                // The named database is deleted before processing, so each run rebuilds it from
                // empty.
                deleteDatabase(getDatabaseName());

                return onProcessData();
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                super.onPostExecute(result);

                if (result) {
                    mTv_title.setText("Finished");
                } else {
                    mTv_title.setText("Error");
                }

                mProgressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Processes the data in the background.
     *
     * @return whether processing succeeded
     */
    protected abstract Boolean onProcessData();

    protected abstract int getLayoutRes();

    protected abstract String getDatabaseName();
}
