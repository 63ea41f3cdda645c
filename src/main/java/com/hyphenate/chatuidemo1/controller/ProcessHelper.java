/*
 * After a payment succeeds, sends the follow-up requests to the server through HttpHelper's
 * postMessage, choosing the path by PaymentActivity.ORDER_TYPE. Type 0 posts a bill and creates a
 * chat session, then opens the consultation screen. Type 1 creates an appointment and opens
 * FamousActivity. Type 2 adds the paid fee as a recharge. The doctor field is set from
 * DoctorActivity.remoteDoc in onPaySuccess, and postBill and createChatSession both read it, so it
 * must be set before either is called. The session field is filled from the server's reply before
 * the chat-session callback runs.
 */
package com.hyphenate.chatuidemo1.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.hyphenate.chatuidemo1.activity.ConsultationActivity;
import com.hyphenate.chatuidemo1.activity.DoctorActivity;
import com.hyphenate.chatuidemo1.activity.FamousActivity;
import com.hyphenate.chatuidemo1.activity.PaymentActivity;
import com.hyphenate.chatuidemo1.activity.ReserveFamousActivity;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.entity.Bill;
import com.hyphenate.chatuidemo1.entity.ChatSession;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.User;
import com.hyphenate.chatuidemo1.entity.json.AppointmentJSON;
import com.hyphenate.chatuidemo1.entity.json.BillJSON;
import com.hyphenate.chatuidemo1.entity.json.ChatSessionJSON;
import com.hyphenate.chatuidemo1.entity.json.UserJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.event.OnOkEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessHelper {
    private final static String TAG = "PAY";
    private static ProcessHelper processHelper = null;
    private Doctor doctor;
    private ChatSession session;
    private Appointment appointment;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ProcessHelper getInstance() {
        if (processHelper == null)
            processHelper = new ProcessHelper();
        return processHelper;
    }

    /**
     * Passes the server reply straight to the caller's onSuccess; on failure the caller's onFailed
     * receives null, and the original error is only printed here.
     */
    public void createBill(String message, final OnMessageEvent event) {
        HttpHelper.getInstance().postMessage("/pay/create", message, new OnMessageEvent() {
            @Override
            public void onSuccess(Object return_message) {
                event.onSuccess(return_message);
            }

            @Override
            public void onFailed(Error error) {
                event.onFailed(null);
                error.printStackTrace();
            }
        });
    }


    /**
     * paytype is stored in the bill for order type 0. Any ORDER_TYPE other than 0, 1 or 2 only
     * refreshes the doctor field and does nothing else.
     */
    public void onPaySuccess(final Activity activity, int paytype) {
        doctor = DoctorActivity.remoteDoc;
        if (PaymentActivity.ORDER_TYPE == 0) {
            // The bill and the chat-session requests are started one after the other without
            // waiting on each other; navigation depends only on the chat-session reply.
            postBill(paytype);
            createChatSession(new OnOkEvent() {
                @Override
                public void onSuccess(Object result) {
                    // Reads the session field, which createChatSession assigns from the server
                    // reply just before it calls this callback.
                    Intent intent = new Intent(activity, ConsultationActivity.class);
                    intent.putExtra("_doctor", session.getDoctorName());
                    intent.putExtra("_user_to", session.getDoctorMobile());
                    intent.putExtra("_session_id", session.getId());
                    intent.putExtra("status", session.getChatType());
                    activity.startActivity(intent);
                    // Both the payment screen and the calling activity are finished, so they are
                    // taken off the back stack once the consultation opens.
                    if (PaymentActivity.instance != null) {
                        PaymentActivity.instance.finish();
                    }
                    activity.finish();
                }
            });
        } else if (PaymentActivity.ORDER_TYPE == 1) {
            ToastUtil.ShowShortToast(activity, "支付成功");
            createAppointment(activity);
        } else if (PaymentActivity.ORDER_TYPE == 2) {
            onRecharge(activity);
        }
    }

    /**
     * Posts the fee as a "money" field; if building the JSON fails, an empty object is sent
     * instead.
     */
    private void onRecharge(final Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money", PaymentActivity.fee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().postMessage("/pay/addmoney", jsonObject.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object return_message) {
                try {
                    JSONObject msg = new JSONObject(return_message.toString());
                    User user = (User) UserJSON.getInstance().JSON2Bean(msg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the activity closes whether or not the reply parses as
                    // JSON.
                    activity.finish();
                }
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    private void createAppointment(final Activity activity) {
        appointment = ReserveFamousActivity.appointment;
        // With no appointment prepared by ReserveFamousActivity, no request is sent, so the caller
        // has shown its toast but nothing navigates.
        if (appointment == null) {
            return;
        }
        String message = AppointmentJSON.getInstance().bean2JSON(appointment);
        HttpHelper.getInstance().postMessage("/appointment/create", message, new OnMessageEvent() {
            @Override
            public void onSuccess(Object return_message) {
                try {
                    JSONObject jsonObject = new JSONObject(return_message.toString());
                    String info_type = jsonObject.get("message").toString();
                    // getJSONObject throws JSONException when "data" is missing, which the catch
                    // below absorbs, leaving the screen as it is.
                    JSONObject data = jsonObject.getJSONObject("data");
                    Appointment appointment = (Appointment) AppointmentJSON.getInstance().JSON2Bean(data);

                    // Navigation happens only when the reply's "message" equals the success
                    // marker; any other value leaves both screens open.
                    if (info_type != null && info_type.equals("create_appointment_success")) {
                        Log.d(TAG, "约名医创建成功");
                        Intent intent = new Intent(activity, FamousActivity.class);
                        // The cast picks the Parcelable overload of putExtra; it throws
                        // ClassCastException if Appointment does not implement Parcelable.
                        intent.putExtra("appointment", (Parcelable) appointment);
                        intent.putExtra("isFemous", true);
                        activity.startActivity(intent);
                        if (PaymentActivity.instance != null) {
                            PaymentActivity.instance.finish();
                        }
                        activity.finish();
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
     * Builds the bill from the doctor field and from PaymentActivity's static description and fee,
     * so doctor and its user must be non-null. The server reply is only logged.
     */
    public void postBill(int mPaytype) {
        Bill bill = new Bill();
        bill.setPayto(doctor.getDoctorId());
        bill.setPaytype(mPaytype);
        bill.setPayinfor(PaymentActivity.description);
        bill.setPatientAge("");
        bill.setPayfee(PaymentActivity.fee);

        bill.setDoctorImage(doctor.getUser().getImage());
        bill.setDoctorName(doctor.getUser().getName());
        bill.setHosname(doctor.getHosName());
        bill.setSectname(doctor.getSectName());
        bill.setPosition(doctor.getPosition());

        createBill(BillJSON.getInstance().bean2JSON(bill), new OnMessageEvent() {
            @Override
            public void onSuccess(Object return_message) {
                Log.d(TAG, return_message.toString());
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }


    /**
     * Requires the doctor field to be set with a non-null user. The start time is the current time
     * in epoch milliseconds.
     */
    public void createChatSession(final OnOkEvent event) {
        ChatSession chatSession = new ChatSession();
        chatSession.setDoctorMobile(doctor.getUser().getUserMobile());
        chatSession.setStartTime(System.currentTimeMillis());
        // default validity: one day in milliseconds
        if (doctor.getEffectiveTime() == null)
            chatSession.setEffectiveTime(86400000L);
        else
            chatSession.setEffectiveTime(doctor.getEffectiveTime());
        chatSession.setDoctorName(doctor.getUser().getName());
        chatSession.setDoctorImage(doctor.getUser().getImage());

        String message = ChatSessionJSON.getInstance().bean2JSON(chatSession);
        HttpHelper.getInstance().postMessage("/chatlist/create", message, new OnMessageEvent() {
            @Override
            public void onSuccess(Object return_message) {
                try {
                    // The parsed server reply replaces the locally built session, so fields the
                    // server assigns, such as the id used for navigation, come from the reply.
                    session = (ChatSession) ChatSessionJSON.getInstance()
                            .JSON2Bean(return_message.toString());
                    event.onSuccess(session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Error error) {
                error.printStackTrace();
            }
        });
    }
}
