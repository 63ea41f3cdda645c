/*
 * Holds one blackboard and its saved records, as parsed from the server response in
 * AddNewBlackboardRequest. The setBlackBloard method copies another board's fields and record list
 * into this instance.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.util.ArrayList;
import java.util.List;

public class BlackBoard {
    public int id;
    public String memberId="";
    public String name="";
    public long useTime=0;
    public boolean lastUse=false;
    public List<Record> recordList=new ArrayList<Record>();
    public static class Record {
        public String code="";
        public String id="";
        public boolean lastUse=false;
        public String name="";
        public int recordId=0;
        public String tag="";
        public long updateTime=0;
        public long useTime=0;
    }
    /**
     * Replaces this board's fields with those of the given board. The list is cleared and
     * refilled, so this instance keeps its own list object but shares the Record objects
     * themselves.
     */
    public void setBlackBloard(BlackBoard blackBoard){
        this.id=blackBoard.id;
        this.memberId=blackBoard.memberId;
        this.name=blackBoard.name;
        this.useTime=blackBoard.useTime;
        this.lastUse=blackBoard.lastUse;
        this.recordList.clear();
        this.recordList.addAll(blackBoard.recordList);
    }
}
