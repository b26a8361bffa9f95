/*
 * Fetches a document by address as UTF-8 text, parses that text into a DOM and reads child element
 * text out of it; readAll, which the image loader also uses, drains any stream into bytes.
 */
package com.brarelia.call.l.materialclocks.adnetwork;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads an XML document and reads values out of it.
 */
public class XMLParser {

    public String getXmlFromUrl(String url) throws Exception {
        return new String(readAll(new URL(url).openStream()), "UTF-8");
    }

    public Document getDomElement(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Text of the first element named name inside item, or "" when there is none.
     */
    public String getValue(Element item, String name) {
        NodeList n = item.getElementsByTagName(name);
        // getElementsByTagName searches every descendant, not only direct children, so the first
        // match in document order wins.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent();
    }

    static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws, and the exception still reaches the
            // caller.
            in.close();
        }
    }
}
