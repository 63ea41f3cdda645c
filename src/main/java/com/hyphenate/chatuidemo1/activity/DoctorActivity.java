/*
 * Shows one doctor's profile above their reviews in a single scrolling list. onCreate picks the
 * doctor id from the intent, and initUI wires the header and list before requesting the profile by
 * that id. The reply is parsed twice: by hand into a Doctor and an Evaluation list that fill the
 * header and adapter, and by Gson into a bean the chat button checks later. handleSuccess also
 * publishes the parsed doctor through the static remoteDoc. Clicks go back, toggle the full
 * description, open all reviews, or respond to the chat and meeting buttons.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.EvaluationAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorVideoInfoBean;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.Evaluation;
import com.hyphenate.chatuidemo1.entity.json.DoctorJSON;
import com.hyphenate.chatuidemo1.entity.json.EvaluationJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.DisplayHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/*
 *   医生详情界面
 */

public class DoctorActivity extends Activity implements View.OnClickListener {

    /**
     * Doctor whose profile is requested; 0 when the intent carries no id.
     */
    private int doctorId;
    private float price;
    private String doctorImg;
    private String doctorName;
    private String doctorHos;
    private String doctorSect;
    private String doctorPosi;
    /**
     * Static, so the last doctor loaded by any instance stays reachable from other classes after
     * this screen closes.
     */
    public static Doctor remoteDoc;
    /**
     * Backing list handed to the adapter; reviews are added into it and the adapter is told to
     * refresh, so the list object is never replaced.
     */
    private List<Evaluation> evaData = new LinkedList<>();
    private EvaluationAdapter adapter;
    private boolean available = false;
    private ImageView backView;
    private Button beginChatBtn;
    private Button meetBtn;
    private TextView detailedInfoText;
    private TextView allEvaluation;
    private TextView tvName;
    private TextView tvHos;
    private TextView tvPro;
    private TextView tvPt;
    private TextView tvDpt;
    private TextView tvOnline;
    private TextView tvOffline;
    private ImageView esvAvatar;
    private ImageView expandView;
    private ListView evaluationList;
    /**
     * Null until a profile reply parses into it; the chat button reads its first data entry.
     */
    private DoctorVideoInfoBean mDoctorVideoInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        Intent intent = getIntent();
        doctorId = intent.getIntExtra("_doctor_id", 0);
        // isOver switches to a second extra: with isOver true, _doctor_id 5 and doctorId 9 the id
        // becomes 9, and it becomes 0 if doctorId is absent.
        if (intent.getBooleanExtra("isOver", false)){
            doctorId = intent.getIntExtra("doctorId", 0);
        }

        initUI();
    }

    private void initUI() {

        // Inflated without a parent, so its views are looked up on the header itself rather than
        // through the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_doctor_info_header, null);

        backView = (ImageView) findViewById(R.id.iv_doctor_back);

        esvAvatar = (ImageView) header.findViewById(R.id.iv_doctor_info_icon);
        tvName = (TextView) header.findViewById(R.id.tv_doctor_info_name);
        tvHos = (TextView) header.findViewById(R.id.tv_doctor_info_hospital);
        tvDpt = (TextView) header.findViewById(R.id.tv_doctor_info_office);
        tvPt = (TextView) header.findViewById(R.id.tv_doctor_info_title);
        tvOnline = (TextView) header.findViewById(R.id.tv_con_online);
        tvOffline = (TextView) header.findViewById(R.id.tv_con_offline);
        detailedInfoText = (TextView) header.findViewById(R.id.tv_doctor_detailed_info);
        tvPro = (TextView) header.findViewById(R.id.tv_pro);
        expandView = (ImageView) header.findViewById(R.id.iv_doctor_info_expand);
        allEvaluation = (TextView) header.findViewById(R.id.tv_doctor_review_more);
        evaluationList = (ListView) findViewById(R.id.evaluate_brief_list);
        beginChatBtn = (Button) findViewById(R.id.btn_begin_chat);
        meetBtn = (Button) findViewById(R.id.btn_meet);

        // The header is added before setAdapter, which older Android versions require for a header
        // view to show.
        evaluationList.addHeaderView(header);

        backView.setOnClickListener(this);
        expandView.setOnClickListener(this);
        allEvaluation.setOnClickListener(this);
        beginChatBtn.setOnClickListener(this);
        meetBtn.setOnClickListener(this);

        adapter = new EvaluationAdapter(this, R.layout.item_evaluation, evaData);
        evaluationList.setAdapter(adapter);

        // The request starts only after the views and adapter exist, since the reply writes into
        // both.
        initData();

    }

    private void initData() {
        // Request body is a single-key JSON object such as {"userId":12}.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = object.toString();

        HttpHelper.getInstance().getMessage("/doctor/doctorInfo", param, new OnMessageEvent() {
            @Override
            public void onSuccess(Object message) {
                // The header is filled first: a reply whose data is not the chat bean's list throws
                // here and leaves mDoctorVideoInfoBean unset.
                handleSuccess(message);
                mDoctorVideoInfoBean = new Gson().fromJson(message.toString(),DoctorVideoInfoBean.class);
            }

            @Override
            public void onFailed(Error e) {
            }
        });


    }

    /**
     * Reads data.doctorinfo and data.items from the reply. Only the last doctorinfo entry is kept
     * because each pass overwrites doctor, while every items entry becomes an Evaluation in reply
     * order. Name, image, hospital, department, position and fee are copied into fields before
     * showText runs, because showText falls back to doctorName and binds doctorImg.
     */
    private void handleSuccess(Object message) {
        Doctor doctor = new Doctor();
        Evaluation evaluation = new Evaluation();
        List<Evaluation> evaluations = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(message.toString()).getJSONObject("data");
            JSONArray docData = (JSONArray)object.get("doctorinfo");
            JSONArray evaArray = (JSONArray)object.get("items");

            for (int i = 0; i < docData.length(); i++){
                JSONObject doctorData = (JSONObject) docData.get(i);
                doctor = (Doctor) DoctorJSON.getInstance().JSON2Bean(doctorData);
            }
            for (int j = 0; j < evaArray.length(); j++){
                JSONObject evaDetail = (JSONObject) evaArray.get(j);
                evaluation = (Evaluation) EvaluationJSON.getInstance().JSON2Bean(evaDetail);
                evaluations.add(evaluation);
            }


            this.doctorName = doctor.getUser().getName();
            this.doctorImg = doctor.getUser().getImage();
            this.doctorHos = doctor.getHosName();
            this.doctorSect = doctor.getSect().getSectName();
            this.doctorPosi = doctor.getPosition();
            this.price = doctor.getConsultfee();

            showText(doctor, evaluations);

            // Published only after the header has been filled without an exception.
            remoteDoc = doctor;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showText(Doctor doctor, List<Evaluation> evaluations) {
        if (doctor != null) {
            try {
                // A locally stored user record wins over the server name; its lookup can throw
                // DbException, which leaves the name text unset.
                if (doctor.getDbUser() != null) {
                    tvName.setText(doctor.getDbUser().getName());
                } else {
                    tvName.setText(DisplayHelper.handleText(doctorName));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            bindImage(esvAvatar, doctorImg);
            tvHos.setText(DisplayHelper.handleText(doctor.getHosName()));
            tvDpt.setText(DisplayHelper.handleText(doctor.getSectName()));
            tvPt.setText(DisplayHelper.handleText(doctor.getPosition()));
            // Both fees pass through DisplayHelper before being wrapped in a per-visit label.
            tvOnline.setText("在线咨询：" + DisplayHelper.handleEntityCount(doctor.getConsultfee()) + "元/次");
            tvOffline.setText("约名医：" + DisplayHelper.handleEntityCount(doctor.getReservationfee()) + "元/次起");
            detailedInfoText.setText(DisplayHelper.handleText(doctor.getSpecialtyDese()));
            tvPro.setText(DisplayHelper.handleText(doctor.getTag()));
            // When booking is not offered, only the meet button's background changes; its click
            // still shows the not-open toast.
            available = doctor.getIsreservation();
            if (available == false) {
                meetBtn.setBackground(getResources().getDrawable(R.drawable.bt_noclick));
            }
        }

        if (evaluations != null && evaluations.size() > 0) {
            // Each review is inserted at the front, so the batch appears reversed ahead of any
            // existing items: a, b, c from the reply show as c, b, a.
            for (int i = 0; i < evaluations.size(); i++) {
                this.evaData.add(0, evaluations.get(i));
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doctor_back:
                DoctorActivity.this.finish();
                break;
            case R.id.iv_doctor_info_expand:
                expandOrHideText();
                break;
            case R.id.tv_doctor_review_more:
                // Passes the same id used for the profile request to the review screen.
                Intent intent = new Intent(DoctorActivity.this, EvaluationDetailActivity.class)
                        .putExtra("doctorId", doctorId);
                startActivity(intent);
                break;
            case R.id.btn_begin_chat:
                // Reads the first data entry of the profile reply. A doctor with no mobile number,
                // or no such entry, gets a toast instead of chat.
                if (mDoctorVideoInfoBean == null || mDoctorVideoInfoBean.getData().isEmpty()
                        || TextUtils.isEmpty(mDoctorVideoInfoBean.getData().get(0).getUsermobile())){
                    ToastUtil.ShowShortToast(this, "该医生暂未开通此功能");
                    return;
                }
                break;
            case R.id.btn_meet:
                ToastUtil.ShowShortToast(this, "此功能暂未开通");
                break;
            default:
                break;
        }
    }

    private void expandOrHideText() {
        // The text view's tag holds the state: "hide" means collapsed, and any other value takes
        // the collapse branch. The tag must already be set before the first tap, since it is read
        // before this method ever writes it.
        if (detailedInfoText.getTag().equals("hide")) {
            expandView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_less, null));
            // 100 lines serves as an effectively unlimited height for the full description.
            detailedInfoText.setMaxLines(100);
            detailedInfoText.setTag("show");
        } else {
            expandView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expand_more, null));
            detailedInfoText.setMaxLines(2);
            detailedInfoText.setTag("hide");
        }
    }

    private void bindImage(ImageView imageView, String url) {
        // A 120 dp square with a 60 dp corner radius, half the side, so the avatar draws as a
        // circle; the person icon shows while loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }
}
