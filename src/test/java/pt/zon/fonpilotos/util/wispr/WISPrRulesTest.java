/*
 * Checks, without any server, how the WISPr helpers read a gateway page. The tests cover pulling
 * the WISPr document out of an HTML comment and parsing a Redirect and an AuthenticationReply with
 * the SAX handlers. They also sort result codes into succeeded, failed, NOS credential failure or
 * none.
 */
package pt.zon.fonpilotos.util.wispr;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pt.zon.fonpilotos.handler.WISPrInfoHandler;
import pt.zon.fonpilotos.handler.WISPrResponseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WISPrRulesTest {

    /**
     * The LoginURL has spaces around it and an escaped &amp;, so the parsing test can show that
     * both are undone.
     */
    private static final String REDIRECT = "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
            + "<Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode>\n"
            + "<LoginURL> https://portal.example.org/login?a=1&amp;b=2 </LoginURL></Redirect></WISPAccessGatewayParam>";

    @Test
    public void extractsTheWISPrDocumentFromThePage() {
        String page = "<html><body><p>Hotspot</p><!--\n<?xml version=\"1.0\"?>\n" + REDIRECT + "\n--></body></html>";
        // Only the WISPAccessGatewayParam element comes back, equal to REDIRECT, without the XML
        // declaration, the comment markers or the newlines around it.
        assertEquals(REDIRECT, WISPrUtils.getWISPrXML(page));
        assertNull(WISPrUtils.getWISPrXML("<html><body>CONNECTED</body></html>"));
        // An opening tag with no closing one counts as no document.
        assertNull(WISPrUtils.getWISPrXML("<html><!-- <WISPAccessGatewayParam><Redirect> --></html>"));
        assertNull(WISPrUtils.getWISPrXML(null));
    }

    @Test
    public void readsTheRedirectAndTheLoginReply() throws Exception {
        WISPrInfoHandler info = new WISPrInfoHandler();
        Xml.parse(REDIRECT, info);
        assertEquals("100", info.getMessageType());
        assertEquals("0", info.getResponseCode());
        assertEquals("https://portal.example.org/login?a=1&b=2", info.getLoginURL());

        WISPrResponseHandler reply = new WISPrResponseHandler();
        Xml.parse("<WISPAccessGatewayParam><AuthenticationReply><MessageType>120</MessageType><ResponseCode>100</ResponseCode>"
                + "<ReplyMessage>Wrong</ReplyMessage><FONResponseCode>901</FONResponseCode></AuthenticationReply></WISPAccessGatewayParam>", reply);
        // The handler keeps the WISPr ResponseCode and the FONResponseCode apart; a reply with no
        // LogoffURL gives null.
        assertEquals("100", reply.getResponseCode());
        assertEquals("901", reply.getFonResponseCode());
        assertNull(reply.getLogoffURL());
    }

    @Test
    public void sortsTheResultCodes() {
        assertTrue(new LoggerResult(WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED, "").hasSucceded());
        assertTrue(new LoggerResult(WISPrConstants.ALREADY_CONNECTED, "").hasSucceded());
        assertTrue(new LoggerResult(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS, "").hasFailedNOS());
        // A NOS credentials problem is its own class and is not counted as a plain failure.
        assertFalse(new LoggerResult(WISPrConstants.WISPR_NOS_CREDENIALS_PROBLEMS, "").hasFailed());
        for (String failed : new String[]{"100", "255", "1024", "1026"}) {
            LoggerResult result = new LoggerResult(failed, null);
            assertTrue(failed, result.hasFailed() && !result.hasFailedNOS() && !result.hasSucceded());
        }
        // Codes outside the lists, such as 0 and 150, and empty or null codes, fall in no class.
        for (String neither : new String[]{"0", "150", "", null}) {
            LoggerResult result = new LoggerResult(neither, null);
            assertFalse(neither, result.hasSucceded() || result.hasFailed() || result.hasFailedNOS());
        }
    }
}
