package pt.zon.fonpilotos.util.wispr;

/**
 * Outcome of a WISPr login or logout: the result code, the logoff URL the gateway gave, and how
 * many attempts failed so far.
 */
public class LoggerResult {

    private String result;
    private String logOffUrl;
    private int attemptNumber = 0;

    public LoggerResult(String result, String logOffUrl) {
        this.result = result;
        this.logOffUrl = logOffUrl;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLogOffUrl() {
        return logOffUrl;
    }

    public void setLogOffUrl(String logOffUrl) {
        this.logOffUrl = logOffUrl;
    }

    public void oneMoreAttempt() {
        attemptNumber++;
    }

    public int getAttemptNumber() {
        return attemptNumber;
    }

    /**
     * Logged in, either now or already before (the probe answered "CONNECTED").
     */
    public boolean hasSucceded() {
        return WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_SUCCEEDED.equals(result)
                || WISPrConstants.ALREADY_CONNECTED.equals(result);
    }

    public boolean hasFailedNOS() {
        return WISPrConstants.isNOSErrorCode(result);
    }

    /**
     * A failure reported by the gateway or found by the app. Other codes, such as no error or
     * logoff succeeded, are neither success nor failure.
     */
    public boolean hasFailed() {
        return WISPrConstants.WISPR_RESPONSE_CODE_LOGIN_FAILED.equals(result)
                || WISPrConstants.WISPR_RESPONSE_CODE_INTERNAL_ERROR.equals(result)
                || WISPrConstants.WISPR_NOT_PRESENT.equals(result)
                || WISPrConstants.INVALID_CREDENTIALS.equals(result);
    }

    @Override
    public String toString() {
        return "LoggerResult{result=" + result + ", logOffUrl=" + logOffUrl
                + ", attemptNumber=" + attemptNumber + "}";
    }
}
