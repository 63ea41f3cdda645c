/*
 * Builds ConferenceData snapshots from three sources: a parsed JSON object, a map as produced by
 * fastjson, or the live whiteboard, file list, summary and chat objects. Each sub-structure is
 * handed to its own parser, held in a field, so the same parser instances are reused across calls.
 * An absent key leaves its field null, and currentBoard keeps its default of 2 unless the source
 * supplies it.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.conference.dataparasesr;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.dataparaser.FileShareListDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.data.IMMsgData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.dataparaser.IMMsgDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data.SummaryData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.dataparaser.SummaryDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.WhiteboardParaser;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConferenceDataParaser {
    /**
     * The whiteboard parser gets its own PageParaser; the parase overloads used below accept both
     * JSON and FWhiteboard input.
     */
    private WhiteboardParaser whiteboardParaser = new WhiteboardParaser(new PageParaser());
    private FileShareListDataParaser fileShareListDataParaser = new FileShareListDataParaser();
    private IMMsgDataParaser imMsgDataParaser = new IMMsgDataParaser();
    private SummaryDataParaser summaryDataParaser = new SummaryDataParaser();

    public ConferenceData paraseJsonObject(JSONObject jsonObject){
        ConferenceData conferenceData = new ConferenceData();
        // currentBoard is never read in this method, so the result always keeps the default 2.
        if(jsonObject.containsKey("whiteboard")){
            JSONObject jsonWhiteBoard = jsonObject.getJSONObject("whiteboard");
            conferenceData.whiteboard = whiteboardParaser.parase(jsonWhiteBoard);
        }
        if(jsonObject.containsKey("fileshare")){
            JSONObject jsonFileShare = jsonObject.getJSONObject("fileshare");
            conferenceData.fileshare = fileShareListDataParaser.parase(jsonFileShare);
        }
        if(jsonObject.containsKey("summary")){
            conferenceData.summary = summaryDataParaser.paraseJSONObject(jsonObject.getJSONObject("summary"));
        }
        if(jsonObject.containsKey("immsgs")){
            JSONArray array = jsonObject.getJSONArray("immsgs");
            conferenceData.immsgs = new ArrayList<IMMsgData>();
            // Chat messages are parsed one by one and kept in array order.
            for(int i = 0; i < array.size(); i++){
                JSONObject immsgObj = array.getJSONObject(i);
                IMMsgData imMsgData = imMsgDataParaser.paraseJSONObject(immsgObj);
                conferenceData.immsgs.add(imMsgData);
            }
        }
        return  conferenceData;
    }

    public ConferenceData paraseMap(Map<String,Object> data){
        ConferenceData conferenceData = new ConferenceData();
        if(data.containsKey("whiteboard")){
            // The casts assume fastjson-typed values: nested objects must be JSONObject and arrays
            // must be JSONArray, otherwise a ClassCastException is thrown.
            JSONObject jsonWhiteBoard = (JSONObject)data.get("whiteboard");
            conferenceData.whiteboard = whiteboardParaser.parase(jsonWhiteBoard);
        }
        if(data.containsKey("fileshare")){
            JSONObject jsonFileShare = (JSONObject) data.get("fileshare");
            conferenceData.fileshare = fileShareListDataParaser.parase(jsonFileShare);
        }
        if(data.containsKey("summary")){
            conferenceData.summary = summaryDataParaser.paraseJSONObject((JSONObject)data.get("summary"));
        }
        if(data.containsKey("immsgs")){
            JSONArray array = (JSONArray)data.get("immsgs");
            conferenceData.immsgs = new ArrayList<IMMsgData>();
            for(int i = 0; i < array.size(); i++){
                JSONObject immsgObj =  array.getJSONObject(i);;
                IMMsgData imMsgData = imMsgDataParaser.paraseJSONObject(immsgObj);
                conferenceData.immsgs.add(imMsgData);
            }
        }
        if(data.containsKey("currentBoard")){
            // Unlike paraseWhiteboard, any integer is copied without a range check; a non-Integer
            // value, such as a Long, fails the cast.
            conferenceData.currentBoard = (Integer)data.get("currentBoard");
        }
        return conferenceData;
    }

    public ConferenceData paraseWhiteboard(FWhiteboard whiteboard, FileShareListData fileshare, SummaryData summaryData,List<IMMsgData> immsgs,int currentBoard){
        ConferenceData conferenceData = new ConferenceData();
        // Only 2 and 10 are kept; any other value falls back to 2, so currentBoard 5 yields 2.
        if(currentBoard == 10||currentBoard == 2){
            conferenceData.currentBoard = currentBoard;
        }else {
            conferenceData.currentBoard = 2;
        }
        // Summary and chat list are stored by reference, so later changes to them show up in this
        // snapshot.
        conferenceData.summary = summaryData;
        conferenceData.immsgs =immsgs;
        // Whiteboard and file list go through the parsers' object overloads instead of being
        // stored directly.
        conferenceData.whiteboard = whiteboardParaser.parase(whiteboard);
        conferenceData.fileshare = fileShareListDataParaser.parase(fileshare);
        return conferenceData;
    }
}
