/*
 * One book index entry read from XML, with a required Description and URL and an optional Text. It
 * can also be passed between components as a Parcelable.
 */
package uk.co.dalsanor.searchabledocuments;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

@Root(name = "BookIndexEntry", strict = false)
public class BookIndexEntry implements UniquelyIdentifiable, Parcelable {

    @Element(name = "Description")
    public String description;

    /**
     * Text may be missing from the XML, so it can be null; writeString and readString carry a null
     * through the parcel.
     */
    @Element(name = "Text", required = false)
    public String text;

    @Element(name = "URL")
    public String url;

    public BookIndexEntry() {

    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public String getUniqueID() {
        // Returns null for every entry, so no entry carries a unique ID.
        return null;
    }

    /**
     * Fields are read in the same order that writeToParcel writes them; changing one order without
     * the other would swap the values.
     */
    protected BookIndexEntry(Parcel in) {
        description = in.readString();
        text = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(text);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookIndexEntry> CREATOR = new Parcelable.Creator<BookIndexEntry>() {
        @Override
        public BookIndexEntry createFromParcel(Parcel in) {
            return new BookIndexEntry(in);
        }

        @Override
        public BookIndexEntry[] newArray(int size) {
            return new BookIndexEntry[size];
        }
    };
}
