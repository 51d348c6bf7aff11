/*
 * Plain JUnit tests of XMLParser, using a subclass that supplies a given string as the input
 * stream, or no stream when given null, and records whether onPostParse ran. One test checks that
 * Item elements map onto annotated fields in document order. The other checks that a missing
 * stream or truncated XML throws and leaves no data set.
 */
package uk.co.dalsanor.parsnip.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import uk.co.dalsanor.imagitechlibrary.ITEMS_XML
import uk.co.dalsanor.imagitechlibrary.Items
import java.io.IOException

class XMLParserTest {
    private class ItemsParser(private val xml: String?) : XMLParser<Items>(null, Items::class.java) {
        var postParsed = false
        /**
         * When xml is null, inputStream is left unset, which the test expects to make process()
         * throw IOException.
         */
        override fun readFile() { xml?.let { inputStream = it.byteInputStream() } }
        override fun onPostParse() { postParsed = true }
    }

    @Test
    fun readsAnXmlStreamIntoAnnotatedClasses() {
        val parser = ItemsParser(ITEMS_XML)
        parser.process()
        assertEquals(listOf("a" to "Ann", "b" to "Bob"), parser.dataSet.items!!.map { it.uid to it.name })
    }

    @Test
    fun noStreamOrBadXmlFailsBeforeOnPostParse() {
        val noStream = ItemsParser(null)
        assertThrows(IOException::class.java) { noStream.process() }
        // The Item and Items elements are never closed, so the document is truncated.
        val badXml = ItemsParser("<Items><Item><Uid>a</Uid>")
        assertThrows(Exception::class.java) { badXml.process() }
        // In both failures the data set stays null and onPostParse is never reached.
        for (parser in listOf(noStream, badXml)) {
            assertNull(parser.dataSet)
            assertFalse(parser.postParsed)
        }
    }
}
