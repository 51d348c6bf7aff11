package uk.co.dalsanor.searchabledocuments;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

/**
 * Content URIs use the application package name as the FileProvider authority. The manifest
 * provider must declare that authority and cover the cache and file paths used here, or
 * getUriForFile throws.
 */
public class Documents {

    public static final String ASSET_DOCS_DIR = "docs";

    public static final String CACHE_DOCS_DIR = "docs";

    /**
     * @param context
     * @param path
     * @param showPrintReminder whether to remind the user to print the document
     * @deprecated Use {@link Documents#openPdfFromAssetsOrDownloadViewer(Context, String, boolean)} instead
     */
    @Deprecated
    public static Intent openPdfOrDownloadViewer(Context context, String path, boolean showPrintReminder) {
        return openPdfFromAssetsOrDownloadViewer(context, path, showPrintReminder);
    }

    /**
     * Open a PDF from the 'docs' directory within the assets folder at the likely relative path.
     *
     * @param context
     * @param likelyRelative likely relative path to pdf
     * @return intent to view the PDF, or to find a PDF viewer
     */
    public static Intent openPdfFromAssetsOrDownloadViewer(final Context context, final String likelyRelative, boolean showPrintReminder) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            // Grants the viewer read access to the content URI, which it otherwise could not open.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The check uses only the MIME type and runs before copying, so nothing is copied when
            // no viewer is installed.
            if (intent.resolveActivity(context.getPackageManager()) != null) {

                // We need to copy the file to the cache dir, then create the URI from it //

                String authority = context.getApplicationContext().getPackageName();

                // Copy the file to cache
                Uri uri = copyFileToCacheAndGetUri(context, likelyRelative, authority);

                // setDataAndType is used because setData alone would clear the type.
                intent.setDataAndType(uri, "application/pdf");

                // Remind people to print
                if (showPrintReminder) {
                    Toast.makeText(context, "Print this document for a permanent record", Toast.LENGTH_LONG).show();
                }
            } else {
                // Without a viewer, the returned intent searches the store for PDF apps. The toast
                // appears now, before the caller starts the intent.
                Toast.makeText(context, "Please install a PDF viewer to read this document.", Toast.LENGTH_LONG).show();
                intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("market://search?q=pdf&c=apps"));
            }

            return intent;
        } catch (Exception e) {
            // Any failure, including a missing asset, is logged and yields null. Callers must
            // handle a null intent.
            Timber.e(e, "Problem loading PDF: %s due to an Exception", likelyRelative);
        }

        return null;
    }

    /**
     * Open a PDF loaded from internal storage
     *
     * @param context
     * @param file    the file to open
     * @return intent to view the PDF, or to find a PDF viewer
     */
    public static Intent openPdfOrDownloadViewer(final Context context, final File file, boolean showPrintReminder) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                String authority = context.getApplicationContext().getPackageName();

                // getUriForFile throws if the file lies outside the provider's configured paths.
                // That exception is caught below and yields null.
                Uri uri = FileProvider.getUriForFile(context, authority, file);

                intent.setDataAndType(uri, "application/pdf");

                // Remind people to print
                if (showPrintReminder) {
                    Toast.makeText(context, "Print this document for a permanent record", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Please install a PDF viewer to read this document.", Toast.LENGTH_LONG).show();
                intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("market://search?q=pdf&c=apps"));
            }

            return intent;
        } catch (Exception e) {
            Timber.e(e, "Problem loading PDF: %s due to an Exception", file);
        }

        return null;
    }

    /**
     * Share a PDF loaded from internal storage
     *
     * @param context
     * @param file    the file to share
     * @return intent to share the PDF
     */
    public static Intent shareFile(final Context context, final File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = context.getApplicationContext().getPackageName();

            Uri uri = FileProvider.getUriForFile(context, authority, file);

            // The URI is set both as data and as EXTRA_STREAM, so the read grant covers it and
            // ACTION_SEND receivers can find it.
            intent.setDataAndType(uri, "application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            return intent;
        } catch (Exception e) {
            Timber.e(e, "Problem loading PDF: %s due to an Exception", file);
        }

        return null;
    }

    /**
     * Copies an asset into cache/docs under its bare file name and returns a content URI for the
     * copy. Assets with the same name in different folders overwrite each other's copy.
     */
    public static Uri copyFileToCacheAndGetUri(Context context, String likelyRelative, String authority) throws IOException {
        File cachePath = context.getCacheDir();
        File dir = new File(cachePath, CACHE_DOCS_DIR);

        // Create the directory
        dir.mkdir();

        // Only the last path segment is kept. For example, "guide/PDF/form.pdf" is copied to
        // cache/docs/form.pdf.
        String fileName = FilenameUtils.getName(likelyRelative);
        File newFile = new File(dir, fileName);

        AssetManager assets = context.getAssets();

        // Handle spaces
        String relativePath = likelyRelative.replaceAll("%20", " ");

        // The docs/ prefix is added unless already present. For example, "guide/PDF/form.pdf"
        // becomes "docs/guide/PDF/form.pdf".
        if (!likelyRelative.startsWith(ASSET_DOCS_DIR + "/")) {
            relativePath = ASSET_DOCS_DIR + "/" + relativePath;
        }

        AssetFileDescriptor assetFileDescriptor = assets.openFd(relativePath);
        InputStream stream = assetFileDescriptor.createInputStream();
        // The cache file is created only once the asset is open
        FileOutputStream outStream = new FileOutputStream(newFile);

        Timber.d("relativePath: %s. stream: %s", relativePath, stream);

        try {
            IOUtils.copy(stream, outStream);
        } finally {
            stream.close();

            outStream.flush();
            outStream.close();
        }

        // Create the URI from the cached copy
        return FileProvider.getUriForFile(context, authority, newFile);
    }

    /**
     * Does nothing if cache/docs does not exist. The directory itself is removed only when every
     * file in it was deleted.
     */
    public static void deleteCachedFiles(Context context) {
        File cachePath = context.getCacheDir();
        File dir = new File(cachePath, CACHE_DOCS_DIR);

        File[] files = dir.listFiles();
        if (files != null) {
            boolean deletedAll = true;

            for (File file : files) {
                deletedAll &= file.delete();
            }

            if (deletedAll) {
                // Now delete dir
                dir.delete();
            }
        }
    }
}
