package uk.co.dalsanor.searchabledocuments;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import uk.co.dalsanor.parsnip.parser.XMLParser;

class BookIndexXMLParser extends XMLParser<BookIndex> {

    private final String bookIndexAssetPath;

    /**
     * Create a parser for the book index asset
     *
     * @param bookIndexAssetPath path of the book index within the assets
     * @param context
     */
    public BookIndexXMLParser(String bookIndexAssetPath, Context context) {
        super(context, BookIndex.class);
        this.bookIndexAssetPath = bookIndexAssetPath;
    }

    /**
     * openFd only works for assets stored uncompressed in the APK. A compressed asset throws an
     * IOException.
     */
    @Override
    public void readFile() throws IOException {
        AssetFileDescriptor fd = getContext().getResources().getAssets().openFd(bookIndexAssetPath);
        setInputStream(fd.createInputStream());
    }
}
