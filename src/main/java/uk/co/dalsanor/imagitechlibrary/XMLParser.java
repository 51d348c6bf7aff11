package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import timber.log.Timber;

/**
 * Loads XML into a T through the Simple serializer, with readFile as the subclass step.
 */
@Deprecated
public abstract class XMLParser<T extends XMLRoot> {

    private Context mContext = null;
    private Serializer mSerialiser = new Persister();
    private InputStream inputStream;
    private T dataSet;
    private Class<T> datasetClass;

    public XMLParser(Context c, Class<T> datasetClass) {
        this.setContext(c);
        this.datasetClass = datasetClass;
    }

    /**
     * Process the XML file as an input stream and populate variables. Performs an initial parse and an onPostParse() method, you can override onPostParse to do any
     * sorting or post processing that you desire.
     */
    public void process() throws Exception {
        // The order matters: readFile must call setInputStream before parseFile runs, and
        // onPostParse sees the parsed data.
        readFile();
        parseFile();
        onPostParse();
    }

    /**
     * Read the file into an InputStream. Most things will implement this differently
     */
    public abstract void readFile() throws Resources.NotFoundException, IOException;

    /**
     * Parse the file that is saved in the inputstream and save data
     */
    public void parseFile() throws Exception {
        // Throws when readFile has not set a stream.
        if (getInputStream() == null) {
            throw new IOException("IO Error: File not read in");
        }
        // dataSet stays null until this assignment succeeds.
        dataSet = serialiseDataFromFile();
        Timber.d("Parsed XML file");
    }

    /**
     * Take in an input stream and attempt to serialise it into a class.
     */
    public T serialiseDataFromFile() throws Exception {
        // The stream is read by the serializer here and closed whether or not that succeeded.
        try {
            return this.getSerialiser().read(datasetClass, getInputStream());
        } finally {
            getInputStream().close();
        }

    }

    /**
     * Function allows any post-processing. Override if you want to sort the data
     */
    public void onPostParse() throws Exception {
    }

    public Serializer getSerialiser() {
        return mSerialiser;
    }

    /**
     * Replace the serializer before process runs if different parsing rules are needed.
     */
    public void setSerialiser(Serializer serialiser) {
        mSerialiser = serialiser;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context c) {
        mContext = c;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Class<T> getDatasetClass() {
        return datasetClass;
    }

    public T getDataSet() {
        return dataSet;
    }
}
