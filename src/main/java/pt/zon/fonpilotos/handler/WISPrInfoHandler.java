/*
 * SAX handler that keeps the trimmed text of the MessageType, ResponseCode and LoginURL elements
 * of the gateway's first WISPr message. The caller runs it through a parser and then reads the
 * three getters. All callbacks share one text buffer, and both tag events clear it, so each value
 * holds only the characters seen since the last tag.
 */
package pt.zon.fonpilotos.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's initial WISPr message (the redirect): message type, response code and the
 * URL to post the credentials to.
 */
public class WISPrInfoHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    private String messageType;
    private String responseCode;
    private String loginURL;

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
        // Uses the local name when the parser supplies one, else the qualified name, as a parser
        // not aware of namespaces gives.
        String name = (localName == null || localName.isEmpty()) ? qName : localName;
        // If an element appears twice, the later value wins; if it never appears, its getter
        // returns null.
        String value = text.toString().trim();
        if ("MessageType".equals(name)) {
            messageType = value;
        } else if ("ResponseCode".equals(name)) {
            responseCode = value;
        } else if ("LoginURL".equals(name)) {
            loginURL = value;
        }
        text.setLength(0);
    }

    public String getMessageType() {
        return messageType;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getLoginURL() {
        return loginURL;
    }
}
