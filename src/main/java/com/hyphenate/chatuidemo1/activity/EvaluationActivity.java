/*
 * Shows one doctor's details and collects a three-part rating with optional text, which it submits
 * as an evaluation. onCreate reads the doctor id, binds the views and rating listeners in initUi,
 * then initData asks the server for the doctor's profile and handleSuccess fills the header. The
 * rating listeners keep the latest values in fields, and submitEva checks them, posts an
 * Evaluation built from them, and on success returns RESULT_OK with "isEvaluation" to the caller.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.Evaluation;
import com.hyphenate.chatuidemo1.entity.json.DoctorJSON;
import com.hyphenate.chatuidemo1.entity.json.EvaluationJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.ValueHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EvaluationActivity extends Activity {

    private ImageView ivBack;//返回按钮
    private ImageView ivAvatar;//医生头像
    private TextView tvName;
    private TextView tvHos;
    private TextView tvsect;
    private TextView tvposi;
    private RatingBar rbTotal, rbInstant, rbEffect;//--总体满意度 服务效率 疗效满意度
    private EditText etEvaInput;//评价文本
    private Button btSubmitEva;
    Context context;

    /**
     * Latest star counts from the three bars; 0 means not rated yet, and submitEva checks for it.
     */
    private int ratingTotal = 0;
    private int ratingInstant = 0;
    private int ratingEffect = 0;

    private int doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.layout_evaluate);
        // Defaults to 0 when the extra is absent; the same id is sent both as the lookup key and
        // as the evaluation's target.
        doctorId = getIntent().getIntExtra("doctorId", 0);
        context = this;
        initUi();
        initData();

    }

    private void initData() {
        JSONObject mJSObject = new JSONObject();
        try {
            mJSObject.put("userId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The profile request is sent as JSON {"userId": doctorId}; on failure nothing is shown
        // and the header stays empty.
        HttpHelper.getInstance().getMessage("/doctor/doctorInfo", mJSObject.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess(response);
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    /**
     * Expects {"data":{"doctorinfo":[...]}}. A missing key or a wrong type throws JSONException,
     * which shows the failure toast.
     */
    private void handleSuccess(Object response) {
        Doctor doctor = new Doctor();
        try {
            JSONObject mJSON = new JSONObject(response.toString());
            JSONObject data = mJSON.getJSONObject("data");
            JSONArray doctorinfo = (JSONArray) data.get("doctorinfo");
            // Each entry is converted in turn and overwrites the previous one, so with several
            // entries only the last is displayed.
            for (int i = 0; i < doctorinfo.length(); i++) {
                JSONObject object = (JSONObject) doctorinfo.get(i);
                doctor = (Doctor) DoctorJSON.getInstance().JSON2Bean(object);
            }
            String name = doctor.getUser().getName();
            String headImg = doctor.getUser().getImage();
            String hos = doctor.getHosName();
            String sect = doctor.getSect().getSectName();
            String posi = doctor.getPosition();
            tvName.setText(name);
            bindImage(ivAvatar,headImg);
            tvHos.setText(hos);
            tvsect.setText(sect);
            tvposi.setText(posi);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.ShowShortToast(EvaluationActivity.this, "获取医生信息失败");
        }
    }

    /**
     * The radius is half of the 120dp size, which gives a circular crop. ic_person is shown while
     * the image loads and if loading fails.
     */
    private void bindImage(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                // 设置显示圆形图片
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                // 设置加载过程中的图片，使用缓存
                .setLoadingDrawableId(R.drawable.ic_person).setUseMemCache(true)
                // 设置加载失败后的图片
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(imageView, url, options);
    }

    private void initUi() {
        ivBack = (ImageView) findViewById(R.id.iv_evaluate_back);
        ivAvatar = (ImageView) findViewById(R.id.iv_doctor_avatar);
        tvName = (TextView) findViewById(R.id.tv_eva_name);
        tvHos = (TextView) findViewById(R.id.tv_eva_hos);
        tvsect = (TextView) findViewById(R.id.tv_eva_department);
        tvposi = (TextView) findViewById(R.id.tv_eva_position);
        rbTotal = (RatingBar) findViewById(R.id.rb_evaluate_total);
        rbInstant = (RatingBar) findViewById(R.id.rb_evaluate_instant);
        rbEffect = (RatingBar) findViewById(R.id.rb_evaluate_effect);
        etEvaInput = (EditText) findViewById(R.id.et_eva_input);
        btSubmitEva = (Button) findViewById(R.id.btn_eva_submit);

        // Each listener only stores the count; nothing is sent until the submit button is tapped.
        rbTotal.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                ratingTotal = RatingCount;
            }
        });
        rbInstant.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                ratingInstant = RatingCount;
            }
        });
        rbEffect.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                ratingEffect = RatingCount;
            }
        });

        btSubmitEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEva();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitEva() {
        // All three ratings must be at least one star; the free-text comment may be empty.
        if (ratingTotal == 0 || ratingInstant == 0 || ratingEffect == 0) {
            ToastUtil.ShowShortToast(this, "请给出评分");
            return;
        }
        String other = etEvaInput.getText().toString();
        Evaluation evaluation = new Evaluation();
        // Ratings are sent as decimal strings, for example 4 becomes "4".
        evaluation.setItemone(ratingTotal + "");
        evaluation.setItemtwo(ratingInstant + "");
        evaluation.setItemthree(ratingEffect + "");
        evaluation.setOther(other);
        evaluation.setUserTo(doctorId);
        // The creation time is the device clock in epoch milliseconds.
        evaluation.setCreateAt(System.currentTimeMillis());

        HttpHelper.getInstance().postMessage("/evaluation/create", EvaluationJSON.getInstance().bean2JSON(evaluation), new OnMessageEvent() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject JSON = new JSONObject(response.toString());
                    // A missing "message" falls back to ValueHelper.DEFAULT_STRING, which is then
                    // reported as a failure.
                    String message = JSON.optString("message", ValueHelper.DEFAULT_STRING);
                    if (message.equals("create_evaluation_success")) {
                        ToastUtil.ShowShortToast(EvaluationActivity.this, "评价成功！");
                        Intent intent = new Intent();
                        intent.putExtra("isEvaluation", true);
                        // The result must be set before finish() so the calling activity gets
                        // RESULT_OK with isEvaluation=true.
                        EvaluationActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.ShowShortToast(EvaluationActivity.this, "评价失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.ShowShortToast(EvaluationActivity.this, "评价失败！");
                }
            }

            @Override
            public void onFailed(Error error) {
                ToastUtil.ShowShortToast(EvaluationActivity.this, "评价失败！");
            }
        });
    }
}
