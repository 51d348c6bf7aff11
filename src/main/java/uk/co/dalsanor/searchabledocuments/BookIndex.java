/*
 * Root element of the book index XML, holding the BookIndexEntry elements that sit directly inside
 * it.
 */
package uk.co.dalsanor.searchabledocuments;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import uk.co.dalsanor.parsnip.parser.XMLRoot;

@Root(name = "BookIndex", strict = false)
public class BookIndex extends XMLRoot {

    @ElementList(inline = true, required = false)
    public List<BookIndexEntry> mEntryList;

}
