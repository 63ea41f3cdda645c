/*
 * Collects a booking with one doctor and hands it to payment. onCreate reads the doctor's id,
 * name, image, hospital, department and position from intent extras, and initData then loads that
 * doctor's reservation slots from /reservation/list into the spinner. The user attaches case
 * records through CaseHistoryActivity, whose result sets size and the appointment's medical
 * records. checkForm requires a description, at least one record and a selected slot. It then
 * copies the slot and doctor details into the static appointment and starts PaymentActivity with
 * the doctor id and price.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ReserveInfoAdapter;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.entity.Reservation;
import com.hyphenate.chatuidemo1.entity.json.ReservationJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveFamousActivity extends Activity implements View.OnClickListener {

    private ImageView ivAddCase;
    private TextView tvAdd;
    private TextView tv_confirm;
    private EditText etDescription;
    private EditText etContact;
    /**
     * Public and static. Each onCreate replaces it with a new instance, which onActivityResult and
     * checkForm fill before payment starts.
     */
    public static Appointment appointment;
    private int doctorId;
    private String doctorName;
    private String doctorImg;
    private String doctorHos;
    private String doctorSect;
    private String doctorPosi;
    private ReserveInfoAdapter adapter;

    private Spinner select_time_place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_meet_famous);


        // A missing doctor id falls back to 0, which is also what initData then sends as userId.
        doctorId =getIntent().getIntExtra("_doctor_id",0);
        doctorName =getIntent().getStringExtra("_doctor_name");
        doctorImg =getIntent().getStringExtra("_doctor_image");
        doctorHos =getIntent().getStringExtra("_doctor_hos");
        doctorSect =getIntent().getStringExtra("_doctor_sect");
        doctorPosi =getIntent().getStringExtra("_doctor_posi");
        appointment=new Appointment();
        initUI();
    }

    private void initUI() {

        tvAdd= (TextView) findViewById(R.id.tv_add);
        select_time_place = (Spinner) findViewById(R.id.spinner_reserve_info);
        etDescription = (EditText) findViewById(R.id.et_description);
        ivAddCase = (ImageView) findViewById(R.id.iv_reserve_add_case);
        etContact = (EditText) findViewById(R.id.et_contact);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ivAddCase.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        adapter = new ReserveInfoAdapter(this,R.layout.item_reserve_info_spinner,data);
        select_time_place.setAdapter(adapter);
        select_time_place.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the adapter is created, because the success callback notifies it.
        initData();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reserve_back:
                finish();
                break;
            case R.id.iv_reserve_add_case:
                addCase();
                break;
            case R.id.tv_confirm:
                checkForm();
                break;
            default:
                break;
        }
    }

    private void addCase() {
        Intent intent = new Intent(this, CaseHistoryActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        intent.putExtra("SELECT_ONLY",true);
        startActivityForResult(intent,1);
    }

    private void checkForm() {
        String description = etDescription.getText().toString();
        // size counts the case records attached in onActivityResult, so the form is rejected until
        // at least one is added.
        if (description == null || description.trim().equals("") || size <=0){
            ToastUtil.ShowShortToast(this,"信息填写不完整");
            return;
        }
        // no selection (e.g. empty list) yields an invalid position
        int position = select_time_place.getSelectedItemPosition();
        Reservation reservation = position >= 0 && position < data.size() ? data.get(position) : null;

        // Also reached when the slot list never loaded, since an empty spinner has no selection.
        if(reservation==null){
            ToastUtil.ShowShortToast(this,"请选择约见时间和地点");
            return;
        }

        patientTel = etContact.getText().toString().trim();
        // The slot's charge becomes both the appointment's chat fee and the price extra for
        // payment.
        price=reservation.getCharge();
        appointment.setAvailableTime(reservation.getAvailableTime());
        appointment.setAvailableTimeEnd(reservation.getAvailableTimeEnd());
        appointment.setAvailableAddress(reservation.getAvailableAddress());
        appointment.setChatFee(price);
        appointment.setDoctorId(doctorId);
        appointment.setDoctorName(doctorName);
        appointment.setDoctorImage(doctorImg);
        appointment.setInformation(description);
        appointment.setPatientMobile(patientTel);


        Intent intent = new Intent(this, PaymentActivity.class);
        // Payment receives only type 1, the doctor id and the price through the intent; the
        // remaining details are in the static appointment.
        intent.putExtra("type",1);
        intent.putExtra("doctorId",doctorId);
        intent.putExtra("price",price);
        startActivity(intent);


    }
    private  String patientTel;
    private float price;
    /**
     * Declared mid-class but initialized at construction, so the list exists before initUI builds
     * the adapter over it.
     */
    private List<Reservation> data = new ArrayList<>();

    /**
     * 获取数据
     */
    private void initData() {
        // Cleared before the request so a reload does not stack slots from an earlier one.
        data.clear();
        JSONObject object =new JSONObject();
        try {
            object.put("userId",doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().getMessage("/reservation/list", object.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object result) {
                try {
                    List list=ReservationJSON.getInstance().JSON2Beans(result.toString());
                    // Slots are added only for a non-empty parse result. On failure or an empty
                    // reply the spinner stays empty, and checkForm stops at the time-and-place
                    // toast.
                    if(list!=null && list.size() >0){
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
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
     * Stays 0 until a case-history result arrives, which blocks checkForm.
     */
    private int size=0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1 && resultCode==RESULT_OK){
            // The Intent parameter named data shadows the slot list field, so inside this method
            // data is the result Intent.
            String result= data.getStringExtra("result");
            // A missing size extra reads as 0, which keeps the form blocked. A size of 3 sets the
            // label to 已添加3项 (3 added).
            size = data.getIntExtra("size",0);
            tvAdd.setText("已添加"+size+"项");
            appointment.setMedicalRecords(result);

        }
    }
}
