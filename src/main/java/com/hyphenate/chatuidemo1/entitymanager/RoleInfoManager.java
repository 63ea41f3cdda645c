/*
 * Syncs family roles with the server. Creation and listing post to or fetch from the server
 * through HttpHelper, parse replies with RoleJSON and store the parsed roles in EntityDao, while
 * deletion only posts the id. Only GetInfo reports back to its caller, and only after the roles
 * are stored; request failures are ignored.
 */
package com.hyphenate.chatuidemo1.entitymanager;

import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entity.json.RoleJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.event.OnOkEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 获得角色的信息
 */
public class RoleInfoManager {

    /**
     * 对角色的添加操作
     * @param role
     */
    public static void AddRole(final Role role){
        String message = RoleJSON.getInstance().bean2JSON(role);
        HttpHelper.getInstance().postMessage("/family/create", message, new OnMessageEvent() {
            @Override
            public void onSuccess(Object obj) {
                String params = obj.toString();
                try {
                    List<Role> list = RoleJSON.getInstance().JSON2Beans(params);
                    // The reply is read as a list whose first role carries the new id, which is
                    // written back into the caller's role object; an empty list makes get(0) throw
                    // IndexOutOfBoundsException, which nothing here catches.
                    role.setRoleId(list.get(0).getRoleId());
                    try {
                        EntityDao.getInstance().addOrUpdate(list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Error error) {

            }
        });


    }


    /**
     * 从网络获取角色列表，存入数据库后回调
     *
     */

    public static void GetInfo(final OnOkEvent event) {
        JSONObject json = new JSONObject();
        String params = json.toString();
        HttpHelper.getInstance().getMessage("/family/list", params, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {
                // A null response ends the callback without notifying the caller.
                if(o == null)
                    return;
                try {
                    // The cast requires a String response, whereas CaseHistoryManager calls
                    // toString; any other type throws ClassCastException.
                    String params = (String)o;
                    List<Role> list = RoleJSON.getInstance().JSON2Beans(params);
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

    /***
     * 删除家庭
     * @param role 需要删除的家庭
     */
    public static void Deleteinfo(Role role){
        JSONObject object = new JSONObject();
        try {
            // Only the role id is sent; the local database row is left in place and the server's
            // reply is ignored.
            object.put("id",role.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();

        HttpHelper.getInstance().postMessage("/family/delete", params, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }
}
