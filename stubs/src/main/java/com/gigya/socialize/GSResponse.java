/* Stand-in: the Gigya SDK's GSResponse (the SDK is not on Maven Central), for 006_b2b. */
package com.gigya.socialize;

/** The answer to a GSRequest: the whole JSON answer as data, with its error fields. */
public class GSResponse {

    private final GSObject data;
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetails;
    private final String log;

    GSResponse(String method, String json, int transportErrorCode, String transportError) {
        GSObject parsed = new GSObject();
        int code = transportErrorCode;
        String message = transportError;
        String details = transportError;
        if (json != null) {
            try {
                parsed = new GSObject(json);
                Object c = parsed.toMap().get("errorCode");
                code = c == null ? 0 : Integer.parseInt(c.toString());
                message = (String) parsed.toMap().get("errorMessage");
                details = (String) parsed.toMap().get("errorDetails");
            } catch (Exception e) {
                code = 500001;
                message = "Invalid response";
                details = e.toString();
            }
        } else {
            parsed.put("errorCode", code);
            parsed.put("errorMessage", message);
            parsed.put("errorDetails", details);
        }
        this.data = parsed;
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetails = details;
        this.log = "apiMethod=" + method + " errorCode=" + code + " errorMessage=" + message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public String getLog() {
        return log;
    }

    public GSObject getData() {
        return data;
    }
}
