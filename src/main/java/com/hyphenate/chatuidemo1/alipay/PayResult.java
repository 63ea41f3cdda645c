package com.hyphenate.chatuidemo1.alipay;

/**
 * The answer of Alipay's PayTask.pay, "resultStatus={..};memo={..};result={..}", split into its
 * parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult != null) {
            resultStatus = field(rawResult, "resultStatus");
            result = field(rawResult, "result");
        }
    }

    /** The text between "key={" and the "}" that ends that part. */
    private static String field(String raw, String key) {
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
