package pt.zon.fonpilotos.util.wispr;

/**
 * Codes compared with the MessageType and ResponseCode of the gateway's WISPr XML, the operator's
 * own result codes, and the app's results for cases the gateway does not report.
 */
public class WISPrConstants {

    // WISPr 1.0 message types
    public static final String WISPR_MESSAGE_TYPE_INITIAL = "100";

    // WISPr 1.0 response codes
    public static final String WISPR_RESPONSE_CODE_NO_ERROR = "0";
    public static final String WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED = "50";
    public static final String WISPR_RESPONSE_CODE_LOGIN_FAILED = "100";
    public static final String WISPR_RESPONSE_CODE_LOGOFF_SUCCEEDED = "150";
    public static final String WISPR_RESPONSE_CODE_INTERNAL_ERROR = "255";

    // The operator's own result codes
    public static final String WISPR_NOS_USER_NOT_AUTHORIZED = "102";
    public static final String WISPR_NOS_USER_LIMIT_IN_SPE = "201";
    public static final String WISPR_NOS_DEFAULT = "302";
    public static final String WISPR_NOS_CREDENIALS_PROBLEMS = "902";
    public static final String WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR = "903";
    public static final String WISPR_NOS_TIME_OUT_AFTER_LOGICAL_CONNECTOR = "904";
    public static final String WISPR_NOS_TIME_OUT_FE_RADIUS = "905";

    // The app's own results
    public static final String WISPR_NOT_PRESENT = "1024";
    public static final String ALREADY_CONNECTED = "1025";
    public static final String INVALID_CREDENTIALS = "1026";

    public static boolean isNOSErrorCode(String code) {
        return WISPR_NOS_USER_NOT_AUTHORIZED.equals(code)
                || WISPR_NOS_USER_LIMIT_IN_SPE.equals(code)
                || WISPR_NOS_DEFAULT.equals(code)
                || WISPR_NOS_CREDENIALS_PROBLEMS.equals(code)
                || WISPR_NOS_TIME_OUT_LOGICAL_CONNECTOR.equals(code)
                || WISPR_NOS_TIME_OUT_AFTER_LOGICAL_CONNECTOR.equals(code)
                || WISPR_NOS_TIME_OUT_FE_RADIUS.equals(code);
    }
}
