/*
 * SAX handler that keeps the trimmed text of the ResponseCode, LogoffURL and FONResponseCode
 * elements of the gateway's reply to a login; the caller reads them through the getters once
 * parsing ends.
 */
package pt.zon.fonpilotos.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's WISPr answer to a login: response code, logoff URL and the FON response
 * code.
 */
public class WISPrResponseHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    private String responseCode;
    private String logoffURL;
    private String fonResponseCode;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = (localName == null || localName.isEmpty()) ? qName : localName;
        String value = text.toString().trim();
        if ("ResponseCode".equals(name)) {
            responseCode = value;
        } else if ("LogoffURL".equals(name)) {
            logoffURL = value;
        } else if ("FONResponseCode".equals(name)) {
            fonResponseCode = value;
        }
        // Clearing here as well as in startElement keeps a parent's closing tag from picking up
        // its children's text or the whitespace between them.
        text.setLength(0);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getLogoffURL() {
        return logoffURL;
    }

    public String getFonResponseCode() {
        return fonResponseCode;
    }
}
