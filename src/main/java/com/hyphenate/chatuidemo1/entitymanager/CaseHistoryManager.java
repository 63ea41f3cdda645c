/*
 * Keeps medical records in step between the server and the local EntityDao store. Listing and
 * updating go through HttpHelper with path-only URLs, parse replies with CaseHistoryJSON and write
 * the parsed records to the database. Deletion posts straight to the clinic host with xUtils and
 * only signals the caller. A failed request in any of the three methods produces no callback.
 */
package com.hyphenate.chatuidemo1.entitymanager;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.util.Log;

import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entity.json.CaseHistoryJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.event.OnOkEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 病历实体请求
 */
public class CaseHistoryManager {

    public static void getCaseHistory(final OnOkEvent event) {
        JSONObject json = new JSONObject();
        // An empty JSON object is sent as the parameter string.
        String params = json.toString();
        HttpHelper.getInstance().getMessage("/medicalrecord/list", params, new OnMessageEvent() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Records are saved before event.onSuccess, so the caller is notified only
                    // once the local store holds them; a JSON or database error skips the
                    // callback.
                    List<CaseHistory> list = (List<CaseHistory>) CaseHistoryJSON.getInstance().JSON2Beans(obj.toString());
                    EntityDao.getInstance().addOrUpdate(list);
                    event.onSuccess(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    public static void updateCaseHistory(final CaseHistory caseHistory) {
        String params = CaseHistoryJSON.getInstance().bean2JSON(caseHistory);
        HttpHelper.getInstance().postMessage("/medicalrecord/update", params, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {
                try {
                    List<CaseHistory> list = (List<CaseHistory>) CaseHistoryJSON.getInstance().JSON2Beans(o.toString());
                    // The passed record is deleted locally before the server's copies are saved;
                    // in the reverse order, a returned row sharing its key could be removed again.
                    EntityDao.getInstance().deleteEntity(caseHistory);
                    EntityDao.getInstance().addOrUpdate(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    public static void deleteCaseHistory(int id, final Runnable onDeleted) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);

        // Unlike the other calls, this bypasses HttpHelper and builds the full URL from
        // ServerHosts.CLINIC_API on port 3000, sending {"id":id} as the "data" body parameter.
        RequestParams params = new RequestParams("http://" + ServerHosts.CLINIC_API + ":3000/medicalrecord/delete");
        params.addBodyParameter("data", obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ", "ss");
                // onDeleted runs only on a successful response; errors are just logged, so the
                // caller's follow-up never happens after a failed delete.
                onDeleted.run();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("isOnCallback: ", "isOnCallback");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
