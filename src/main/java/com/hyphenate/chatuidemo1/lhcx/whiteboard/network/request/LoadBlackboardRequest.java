/*
 * Asks the server, with a GET request authorised by API.UT, to load a saved whiteboard record into
 * a room, optionally at a given version. The reply body is never parsed: every reply passed to
 * constructSuccessResponse yields code 0 and no data.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.OKHttpUTAuthorReqeuest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import okhttp3.Request;

public class LoadBlackboardRequest  extends OKHttpUTAuthorReqeuest {
    private int recordId;
    private String roomCode;

    private String verId;


    /**
     * Leaves verId null, so the request carries no verId parameter.
     */
    public LoadBlackboardRequest(int recordId, String roomCode) {
        super("/v1/whiteboard/record/load/record");
        this.recordId = recordId;
        this.roomCode = roomCode;
    }


    public LoadBlackboardRequest(int recordId, String roomCode, String versionVId) {
        super("/v1/whiteboard/record/load/record");
        this.recordId = recordId;
        this.roomCode = roomCode;
        this.verId = versionVId;
    }

    @Override
    protected ResponseData constructSuccessResponse(String responseBody) {
        ResponseData data = new ResponseData();
        data.code = 0;
        return data;
    }

    @Override
    protected Request constructRequest() {
        // For example, recordId 42 and roomCode R1 give API_HOST + url +
        // "/42?autosave=true&roomCode=R1". roomCode and verId are appended as given.
        String urlStr = API.API_HOST + url + "/" + recordId;
        urlStr += "?autosave=true";
        urlStr += "&roomCode=" + roomCode;
        if(verId != null && !verId.equals("")){
            urlStr += "&verId=" + verId;
        }
        return new Request.Builder()
                .url(urlStr)
                .addHeader("Content-Type", "text/plain;charset=UTF-8")
                .addHeader("platform", API.PLATFORM)
                .addHeader("ut", API.UT)
                .get()
                .build();
    }

}
