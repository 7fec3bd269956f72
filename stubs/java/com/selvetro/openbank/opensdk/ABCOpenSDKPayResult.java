// Stand-in for the ABC (Agricultural Bank of China) open SDK (not served): a failed pay result.
package com.selvetro.openbank.opensdk;

public class ABCOpenSDKPayResult {
    public static final String UNPAID = "unpaid";

    private final String code;
    private final String message;

    public ABCOpenSDKPayResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
