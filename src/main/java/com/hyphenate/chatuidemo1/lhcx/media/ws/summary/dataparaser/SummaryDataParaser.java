package com.hyphenate.chatuidemo1.lhcx.media.ws.summary.dataparaser;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data.SummaryData;

import java.util.Map;

public class SummaryDataParaser {

	/**
	 * Builds a SummaryData from a fastjson object. "lmt" is read as an Integer and widened to
	 * long, so a missing "lmt" throws on unboxing.
	 */
	public SummaryData paraseJSONObject(JSONObject body) {
		SummaryData ret = new SummaryData();
		ret.content = body.getString("content");
		ret.lmt = body.getInteger("lmt");
		return ret;
	}

	public SummaryData paraseMapObject(Map<String, Object> body) {
		SummaryData ret = new SummaryData();
		ret.content = (String) body.get("content");
		// The value must already be a Long: casting an Integer here throws ClassCastException, and
		// a null throws NullPointerException.
		ret.lmt = (long) body.get("lmt");
		return ret;
	}
}
