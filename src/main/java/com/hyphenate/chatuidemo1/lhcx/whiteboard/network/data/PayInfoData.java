/*
 * Holds payment details: a total with named discounts, a pay-info string and a type.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.util.Map;

public class PayInfoData {
    public static class Price {
        public Map<String, Double> discount;
        public double total;
    }

    public Price price;
    public String payInfo;
    public String type;


}
