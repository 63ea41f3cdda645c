/*
 * Shows one appointment, passed in as a Parcelable extra. The screen has its time range and place,
 * a row of five progress stars, a status line, and buttons that are shown or hidden according to
 * the appointment type (1–6). updateView maps the type to one of the on* state methods, and each
 * of those sets the stars, the status text and the button visibility. The confirm, cancel and
 * evaluation flows each post to the same changetype endpoint with a new type (3, 6 and 4). Only
 * when the reply's message equals "get_appointment_success" does the screen switch to the matching
 * state locally; otherwise a failure toast appears.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hedgehog.ratingbar.RatingBar;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FamousActivity extends Activity implements View.OnClickListener{
    private TextView tvTime, tvPlace, tvStatus;
    private RatingBar rtProgress1,rtProgress2,rtProgress3,rtProgress4,rtProgress5;
    private Button btCancel, metBtn, evaBtn,refundBtn;
    /**
     * Inflated once in initUI and attached to the cancel dialog the first time that dialog is
     * built, so the radio choice and text persist between dialog openings.
     */
    private View cancelView = null;
    private RadioGroup rgReason = null;
    private EditText etReason = null;
    private Appointment appointment;
    /**
     * Built lazily on the first "met" click and reused afterwards.
     */
    private AlertView alertView = null;
    private AlertView cancelAlertView = null;
    /**
     * When true, the back control opens DoctorActivity with CLEAR_TOP instead of simply finishing.
     */
    private boolean isFemous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_famous);

        // Views must be looked up before updateView runs, because updateView writes into them
        // straight away.
        initUI();

        // updateView dereferences this immediately, so launching without an "appointment" extra
        // fails here.
        appointment = getIntent().getParcelableExtra("appointment");
        isFemous = getIntent().getBooleanExtra("isFemous", false);
        updateView();
    }

    private void updateView(){
        // The start shows date and time but the end shows only the time, so a range reads like "…
        // 09:00至10:30". Both values go through new Date(long), meaning they are epoch
        // milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String start = formatter.format(new Date(appointment.getAvailableTime()));
        formatter = new SimpleDateFormat("HH:mm");
        String end = formatter.format(new Date(appointment.getAvailableTimeEnd()));

        String place = appointment.getAvailableAddress();
        int status = appointment.getType();
        tvTime.setText(start+"至"+end);
        tvPlace.setText(place);

        // A type outside 1–6 leaves the views as initUI left them: only the first star lit and
        // buttons at their layout defaults.
        switch (status){
            case 1:
                onPaid();
                break;
            case 2:
                onConfirmed();
                break;
            case 3:     //已会面
                onMet();
                break;
            case 4:     //已完成（已评价）
                onFinished();
                break;
            case 5:     //被驳回退款
                onRefused();
                break;
            case 6:     //已取消
                onCanceled();
                break;
        }
    }

    /**
     * Clears all five stars, shows the refund button and removes the cancel button.
     */
    private void onCanceled() {
        rtProgress1.setStar(0);
        rtProgress2.setStar(0);
        rtProgress3.setStar(0);
        rtProgress4.setStar(0);
        rtProgress5.setStar(0);
        tvStatus.setText("您已取消此次服务，我们将为您退款");
        tvStatus.setTextColor(getResources().getColor(R.color.highlight_text));
        refundBtn.setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.GONE);
    }

    /**
     * Lights two stars, as the paid state does, and embeds the appointment's reply text in the
     * message. The cancel button's visibility is left as it was.
     */
    private void onRefused() {
        rtProgress1.setStar(1);
        rtProgress2.setStar(1);
        rtProgress3.setStar(0);
        rtProgress4.setStar(0);
        rtProgress5.setStar(0);
        tvStatus.setText("抱歉，该医生拒绝了此次服务（备注："+appointment.getReply()+"），我们将为您退款");
        tvStatus.setTextColor(getResources().getColor(R.color.highlight_text));
        refundBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Lights all five stars and hides both the evaluate and cancel buttons. The met button is not
     * touched here; onMet has already hidden it on the normal path.
     */
    private void onFinished() {
        rtProgress1.setStar(1);
        rtProgress2.setStar(1);
        rtProgress3.setStar(1);
        rtProgress4.setStar(1);
        rtProgress5.setStar(1);
        tvStatus.setText("已评价，感谢您宝贵的意见!");
        evaBtn.setVisibility(View.GONE);
        btCancel.setVisibility(View.GONE);
    }

    /**
     * Lights four stars and swaps the met button for the evaluate button. Reached from updateView
     * for type 3 or after a successful doConfirm.
     */
    private void onMet() {
        rtProgress1.setStar(1);
        rtProgress2.setStar(1);
        rtProgress3.setStar(1);
        rtProgress4.setStar(1);
        rtProgress5.setStar(0);
        tvStatus.setText("已确认见面，请您评价此次服务");
        evaBtn.setVisibility(View.VISIBLE);
        metBtn.setVisibility(View.GONE);
        btCancel.setVisibility(View.GONE);
    }

    /**
     * Lights three stars and shows the met button, so the user can report the meeting.
     */
    private void onConfirmed() {
        rtProgress1.setStar(1);
        rtProgress2.setStar(1);
        rtProgress3.setStar(1);
        rtProgress4.setStar(0);
        rtProgress5.setStar(0);
        tvStatus.setText("医生已确认，请准时赴约");
        metBtn.setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.GONE);
    }

    /**
     * Lights two stars. This is the only state that shows the cancel button.
     */
    private void onPaid() {
        rtProgress1.setStar(1);
        rtProgress2.setStar(1);
        rtProgress3.setStar(0);
        rtProgress4.setStar(0);
        rtProgress5.setStar(0);
        tvStatus.setText("请耐心等待医生确认，医生确认后将不能取消预约");
        btCancel.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        rtProgress1 = (RatingBar)findViewById(R.id.appointment_rt_progress_1);
        rtProgress2 = (RatingBar)findViewById(R.id.appointment_rt_progress_2);
        rtProgress3 = (RatingBar)findViewById(R.id.appointment_rt_progress_3);
        rtProgress4 = (RatingBar)findViewById(R.id.appointment_rt_progress_4);
        rtProgress5 = (RatingBar)findViewById(R.id.appointment_rt_progress_5);
        // The first star is lit by default before any state method runs.
        rtProgress1.setStar(1);
        tvTime = (TextView) findViewById(R.id.appointment_tv_time);
        tvPlace = (TextView) findViewById(R.id.appointment_tv_place);
        tvStatus = (TextView) findViewById(R.id.appointment_tv_status);
        btCancel = (Button) findViewById(R.id.appointment_bt_cancel);
        metBtn = (Button) findViewById(R.id.btn_met);
        evaBtn = (Button) findViewById(R.id.btn_evaluate);
        refundBtn = (Button) findViewById(R.id.btn_refund);

        //取消预约的对话框
        cancelView = getLayoutInflater().inflate(R.layout.layout_appointment_cancel, null);
        // This view hosts the cancel reasons: a radio group plus a free-text field that is shown
        // only for the "others" option.
        rgReason = (RadioGroup) cancelView.findViewById(R.id.appointment_cancel_rg_reason);
        etReason = (EditText) cancelView.findViewById(R.id.appointment_cancel_et_reason);
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.appointment_rb_others) {
                    etReason.setVisibility(View.VISIBLE);
                } else {
                    // Choosing any preset reason hides the free-text field and empties it, so text
                    // typed for "others" is not kept after switching away.
                    etReason.setVisibility(View.GONE);
                    etReason.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the cancel, met, evaluate, refund and back controls.
        switch (v.getId()) {
            case R.id.appointment_bt_cancel:
                cancelAppointment();
                break;
            case R.id.btn_met:
                confirmAppointment();
                break;
            case R.id.btn_evaluate:
                Intent intent = new Intent(this,EvaluationActivity.class);
                intent.putExtra("doctorId",appointment.getDoctorId());
                intent.putExtra("doctorName",appointment.getDoctorName());
                intent.putExtra("doctorImag",appointment.getDoctorImage());
                // Request code 1 is the value onActivityResult checks before marking the
                // appointment evaluated.
                startActivityForResult(intent,1);
                break;
            case R.id.btn_refund:
                ToastUtil.ShowShortToast(FamousActivity.this, "正在开发");
                break;
            case R.id.famous_back:
                if(isFemous){
                    Intent intent0 = new Intent(this,DoctorActivity.class);
                    intent0.putExtra("isOver",true);
                    intent0.putExtra("doctorId",appointment.getDoctorId());
                    intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent0);
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     * 确认见了名医，变成已赴约状态
     */
    private void confirmAppointment() {
        // Only the confirm button at position 0 triggers the request; any other position does
        // nothing.
        if (alertView == null) {
            alertView = new AlertView(null, "确定已与名医见面？", "取消", new String[]{"确定"}, null, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            doConfirm();
                            break;
                    }
                }
            });
        }
        alertView.show();
    }

    private void doConfirm() {
        // A JSONException from put is only logged, and the request would then go out without those
        // fields.
        JSONObject jo = new JSONObject();
        try {
            jo.put("id",appointment.getAppointId());
            jo.put("type",3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onFailed is empty, so a network failure leaves the screen unchanged with no message.
        HttpHelper.getInstance().postMessage("/appointment/changetype", jo.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object message) {
                try {
                    JSONObject jo = new JSONObject(message.toString());
                    // get throws JSONException when "message" is absent; that is caught below and
                    // only logged, so the screen stays unchanged.
                    String msg = jo.get("message").toString();
                    if (msg != null && msg.equals("get_appointment_success")) {
                        // Only the views change; appointment.getType() keeps its old value, so a
                        // later updateView would show the previous state.
                        onMet();
                    } else {
                        ToastUtil.ShowShortToast(FamousActivity.this, "操作失败");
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
     * 取消预约
     */
    private void cancelAppointment() {
        if (cancelAlertView == null) {
            cancelAlertView = new AlertView("取消原因", null, "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            doCancel();
                            break;
                    }
                }
            });
            // Adding the extra view only when the dialog is first built keeps cancelView from
            // being attached twice.
            cancelAlertView.addExtView(cancelView);
        }
        cancelAlertView.show();

    }

    /**
     * Posts type 6 for this appointment and, on the success message, switches to the canceled
     * state with the refund button. The reason chosen in the dialog is not included in the
     * request.
     */
    private void doCancel() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id",appointment.getAppointId());
            jo.put("type",6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().postMessage("/appointment/changetype", jo.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object message) {
                try {
                    JSONObject jo = new JSONObject(message.toString());
                    String msg = jo.get("message").toString();
                    if (msg != null && msg.equals("get_appointment_success")) {
                        onCanceled();
                    } else {
                        ToastUtil.ShowShortToast(FamousActivity.this, "操作失败");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request code 1 carrying isEvaluation=true marks the appointment
        // evaluated. A cancelled EvaluationActivity returns null data and is ignored.
        if(requestCode == 1 && data != null && data.getBooleanExtra("isEvaluation",false)){
            onEvaluation();
        }
    }

    /**
     * 评价完毕
     */
    private void onEvaluation() {
        // Same request shape as doConfirm and doCancel, but with type 4; success moves the screen
        // to onFinished.
        JSONObject jo = new JSONObject();
        try {
            jo.put("id",appointment.getAppointId());
            jo.put("type",4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().postMessage("/appointment/changetype", jo.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object message) {
                try {
                    JSONObject jo = new JSONObject(message.toString());
                    String msg = jo.get("message").toString();
                    if (msg != null && msg.equals("get_appointment_success")) {
                        onFinished();
                    } else {
                        ToastUtil.ShowShortToast(FamousActivity.this, "操作失败");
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

}
