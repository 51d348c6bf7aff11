package uk.co.dalsanor.parsnip.parser;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import timber.log.Timber;

/**
 * Common routines and methods when parsing an XML file. Subclasses supply the input stream by
 * overriding the readFile() method.
 */
public abstract class XMLParser<T extends XMLRoot> {

    /**
     * Null until parseFile succeeds.
     */
    private T dataSet;

    private Serializer mSerialiser = new Persister();

    /* Shared variables */
    private Context mContext = null;

    private InputStream inputStream;
    private Class<T> datasetClass;

    public XMLParser(Context context, Class<T> datasetClass) {
        setContext(context);
        this.datasetClass = datasetClass;
    }

    /**
     * Order matters. readFile must set the input stream before parseFile reads it, and onPostParse
     * relies on the parsed dataSet.
     */
    public void process() throws Exception {
        readFile();

        parseFile();

        onPostParse();
    }

    /**
     * Implementations must call setInputStream, or parseFile throws IOException.
     */
    public abstract void readFile() throws Resources.NotFoundException, IOException;

    /**
     * Parse file into objects
     *
     * @throws IOException when file could not be read
     * @throws Exception   when the data could not be deserialised
     */
    public void parseFile() throws Exception {

        if (getInputStream() != null) {
            // Parse Data
            dataSet = serialiseDataFromFile();
            Timber.d("Parsed XML file");
        } else {
            throw new IOException("IO Error: File not read in");

        }
    }

    /**
     * Deserialises into datasetClass with the current serialiser. Malformed XML throws, and the
     * exception propagates to process().
     */
    public T serialiseDataFromFile() throws Exception {
        // Parse data, then close the stream whether or not that succeeded
        try {
            return getSerialiser().read(datasetClass, getInputStream());
        } finally {
            getInputStream().close();
        }
    }

    /**
     * Hook that runs only after a successful parse. Subclasses override it to consume
     * getDataSet().
     */
    public void onPostParse() throws Exception {
        // Do nothing by default!
    }

    /**
     * @return the serialiser
     */
    public Serializer getSerialiser() {
        return mSerialiser;
    }

    /**
     * @param serialiser the serialiser to set
     */
    public void setSerialiser(Serializer serialiser) {
        this.mSerialiser = serialiser;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.mContext = context;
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
