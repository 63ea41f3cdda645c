/*
 * Plain data holder for one conference snapshot: whiteboard, shared files, chat messages and
 * summary, plus which board is shown.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data;

import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.data.IMMsgData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data.SummaryData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;

import java.util.List;

public class ConferenceData {
    public String version;
    /**
     * Defaults to 2; ConferenceDataParaser.paraseWhiteboard only ever stores 2 or 10.
     */
    public int currentBoard = 2;
    public WhiteboardData whiteboard;
    public FileShareListData fileshare;
    public List<IMMsgData> immsgs;
    public SummaryData summary;
}
