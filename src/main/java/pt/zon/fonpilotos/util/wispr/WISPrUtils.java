package pt.zon.fonpilotos.util.wispr;

public class WISPrUtils {

    private static final String WISPR_START = "<WISPAccessGatewayParam";
    private static final String WISPR_END = "</WISPAccessGatewayParam>";

    /**
     * The WISPAccessGatewayParam document a captive portal embeds in its page, often inside an
     * HTML comment, or null when the page has none.
     */
    public static String getWISPrXML(String html) {
        if (html == null) {
            return null;
        }
        int start = html.indexOf(WISPR_START);
        if (start < 0) {
            return null;
        }
        int end = html.indexOf(WISPR_END, start);
        if (end < 0) {
            return null;
        }
        return html.substring(start, end + WISPR_END.length());
    }
}
