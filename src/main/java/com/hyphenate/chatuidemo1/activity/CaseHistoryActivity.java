/*
 * Shows the user's case history records, reloading them from CaseHistoryManager on every resume
 * and wrapping each record in a CaseHistoryBean.DataBean held in the list the adapter shares. The
 * add icon opens NewCaseHistoryActivity for a new record, and tapping a row opens it with that
 * record and a modification flag; both use request code NEW_CASE_HISTORY. When started with
 * SELECT_ONLY true, the adapter's select callbacks collect record ids in cases, and the OK button
 * returns them as one comma-separated string with their count.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.CaseHistoryAdapter;
import com.hyphenate.chatuidemo1.bean.CaseHistoryBean;
import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entitymanager.CaseHistoryManager;
import com.hyphenate.chatuidemo1.event.OnItemClickEvent;
import com.hyphenate.chatuidemo1.event.OnOkEvent;
import com.hyphenate.chatuidemo1.event.SelectEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CaseHistoryActivity extends BaseActiviity implements OnItemClickEvent {


    private List<CaseHistoryBean.DataBean> data;
    private CaseHistoryAdapter adapter;
    private ListView lvCaseHistory;
    private ImageView ivAdd;
    private ImageView ivBack;
    private TextView tvListEmpty;
    public static final int NEW_CASE_HISTORY = 1;
    private Button okBtn;
    private boolean selectOnly;
    private ImageView mIv_msg;

    public CaseHistoryActivity() {
        // The adapter is given this same list object, so initMyData refills it in place and
        // notifies the adapter instead of swapping lists.
        data = new LinkedList<>();
    }

    @Override
    String setActivityName() {
        return "我的病历";
    }

    @Override
    void initView() {
        mIv_msg = (ImageView) findViewById(R.id.iv_msg);
        mIv_msg.setImageResource(R.drawable.add_family);
        mIv_msg.setVisibility(View.VISIBLE);
        mIv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaseHistoryActivity.this, NewCaseHistoryActivity.class);
                startActivityForResult(intent, NEW_CASE_HISTORY);
            }
        });
        selectOnly = getIntent().getBooleanExtra("SELECT_ONLY", false);


        adapter = new CaseHistoryAdapter(this, R.layout.item_case_history, data, this, selectOnly, new SelectEvent() {
            @Override
            public void onSelect(boolean isSelect, int index) {
                // index is a position in data and ids are kept as strings. The contains checks
                // keep cases free of duplicates, so selecting twice adds one entry and deselecting
                // an absent id does nothing.
                String caseId = data.get(index).getId() + "";
                if (isSelect) {
                    if (!cases.contains(caseId)) {
                        cases.add(caseId);
                    }
                } else {
                    if (cases.contains(caseId)) {
                        cases.remove(caseId);
                    }
                }
            }
        });


        lvCaseHistory = (ListView) findViewById(R.id.lv_case);
        lvCaseHistory.setAdapter(adapter);
        okBtn = (Button) findViewById(R.id.btn_ok);
        // The OK button is made visible only in select mode, though its click listener is attached
        // either way.
        if (selectOnly) {
            okBtn.setVisibility(View.VISIBLE);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String caseId = "";
                // Joins the ids with a trailing comma and then trims it: ids 4 and 9 give "4,9,"
                // and a result of "4,9" with size 2. With nothing selected the string stays empty
                // and the tap does nothing.
                for (String id : cases) {
                    caseId = caseId + id + ",";
                }
                if (caseId.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", caseId.substring(0, caseId.length() - 1));
                    intent.putExtra("size", cases.size());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    void initData() {

    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_case_history;
    }


    void initMyData() {
        CaseHistoryManager.getCaseHistory(new OnOkEvent() {
            @Override
            public void onSuccess(Object o) {
                data.clear();
                // Casts the callback's object to List<CaseHistory>; any other type makes the loop
                // throw ClassCastException.
                for (CaseHistory record : (List<CaseHistory>) o) {
                    data.add(new CaseHistoryBean.DataBean(record));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after a return from NewCaseHistoryActivity as well as
        // on first display.
        initMyData();
    }

    private List<String> cases = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NEW_CASE_HISTORY:
                handleNewCase(data, resultCode);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent=new Intent(CaseHistoryActivity.this, NewCaseHistoryActivity.class);
        // Passes the row's DataBean as an extra, which compiles only because DataBean is accepted
        // by one of the putExtra overloads.
        intent.putExtra("caseHistory2", this.data.get(position));
        intent.putExtra("modification",true);
        startActivityForResult(intent, NEW_CASE_HISTORY);
    }

    private void handleNewCase(Intent data, int resultCode) {
    }
}
