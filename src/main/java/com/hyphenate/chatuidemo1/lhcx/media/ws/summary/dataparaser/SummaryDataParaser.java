package com.hyphenate.chatuidemo1.lhcx.media.ws.summary.dataparaser;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data.SummaryData;

import java.util.Map;

public class SummaryDataParaser {

	/**
	 * Builds a SummaryData from a fastjson object. "lmt" is a time in milliseconds and is read as
	 * a long, so a missing "lmt" throws on unboxing.
	 */
	public SummaryData paraseJSONObject(JSONObject body) {
		SummaryData ret = new SummaryData();
		ret.content = body.getString("content");
		ret.lmt = body.getLong("lmt");
		return ret;
	}

	public SummaryData paraseMapObject(Map<String, Object> body) {
		SummaryData ret = new SummaryData();
		ret.content = (String) body.get("content");
		// fastjson hands small numbers as Integer and large ones as Long, so any Number is taken; a
		// null throws NullPointerException.
		ret.lmt = ((Number) body.get("lmt")).longValue();
		return ret;
	}
}
