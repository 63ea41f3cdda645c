/*
 * Lists the doctors a user is bound to, with name, hospital, department, record creation time,
 * bound person's name and a binding status derived from the type string. getView reuses rows
 * through a ViewHolder kept in the row's tag. The delete view posts an unbind request with the
 * user, doctor and qq ids. When the reply contains "success", it removes that entry from the
 * backing list and refreshes. playCall asks the server for a virtual number linking two phone
 * numbers, stores it in the static virtualNumber and dials it with ACTION_CALL. Every network call
 * here runs through xUtils and reports back in its callbacks.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.MyBinDingDoctorBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ContactMyBindingDoctorAdapter extends ArrayAdapter<MyBinDingDoctorBean.ListBean> {
    private Context context;            //运行上下文
    private int resource;            //布局id
    private List<MyBinDingDoctorBean.ListBean> data;        //数据集合
    /**
     * Static, so it is shared by every instance of this adapter; playCall clears it before each
     * request and fills it from the reply.
     */
    static String virtualNumber; //虚拟号
    public ContactMyBindingDoctorAdapter(Context context, int resource, List<MyBinDingDoctorBean.ListBean> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(this.resource, null);
            // Keeps the row's root view alongside its children.
            viewHolder.mView = convertView;

            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_doctor_icon);//头像
            viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);//删除

            viewHolder.txDoctorName = (TextView) convertView.findViewById(R.id.name);//医生名称
            viewHolder.txPositionName = (TextView) convertView.findViewById(R.id.position);//职位
            viewHolder.txHospitalName = (TextView) convertView.findViewById(R.id.hos);//医院
            viewHolder.txDepartmentName = (TextView) convertView.findViewById(R.id.sect);//科室

            viewHolder.good = (TextView) convertView.findViewById(R.id.good);//解绑状态
            viewHolder.play = (TextView) convertView.findViewById(R.id.play);//语音电话

            viewHolder.family = (TextView) convertView.findViewById(R.id.family);//Qq绑定人

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txDoctorName.setText(data.get(position).getDoctername());
        viewHolder.txHospitalName.setText(data.get(position).getHosname());
        viewHolder.txPositionName.setText(data.get(position).getCreatetime());
        viewHolder.txDepartmentName.setText(data.get(position).getSectname());

        viewHolder.txDepartmentName.setText(data.get(position).getSectname());
        viewHolder.family.setText(data.get(position).getQqname());

        // A switch on a String throws NullPointerException if type is null. "0" hides play but
        // leaves delete's visibility as it was, and "1" and "2" show both. Any other value changes
        // neither, so a recycled row keeps the previous row's state.
        String type = data.get(position).getType();
        switch (type){
            case "0":viewHolder.good.setText("绑定中");
                     viewHolder.play.setVisibility(View.GONE);break;
            case "1":viewHolder.good.setText("已绑定");
                     viewHolder.play.setVisibility(View.VISIBLE);
                     viewHolder.delete.setVisibility(View.VISIBLE);break;
            case "2":viewHolder.good.setText("已解绑");
                     viewHolder.play.setVisibility(View.VISIBLE);
                     viewHolder.delete.setVisibility(View.VISIBLE);break;
        }
       //删除
       viewHolder.delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Captured before the request, so the success callback removes this object even if
               // positions have shifted by then.
               final MyBinDingDoctorBean.ListBean item = data.get(position);

               // A JSONException here is only printed, and the request still goes out with
               // whichever fields were put.
               JSONObject jsonObject = new JSONObject();
               try {
                   jsonObject.put("userid",data.get(position).getUserid());//用户id
                   jsonObject.put("docterid",data.get(position).getDocterid());//医生id
                   jsonObject.put("qqid",data.get(position).getQqid());//qqid
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               RequestParams requestParams = new RequestParams("https://www.doctor-service.example/QQLYDoctor/userRemoveDocter.action");
               // The JSON travels as the string value of a single form field named data.
               requestParams.addBodyParameter("data",jsonObject.toString());
               x.http().post(requestParams, new Callback.CommonCallback<String>() {
                   @Override
                   public void onSuccess(String result) {
                       // Success is judged by substring, so any reply containing "success" counts.
                       // Network failures reach onError, which does nothing, so the user then sees
                       // no message.
                       if(result.contains("success")){
                           ToastUtil.ShowShortToast(context,"解绑成功");
                           data.remove(item);
                           notifyDataSetChanged();
                       }else {
                           ToastUtil.ShowShortToast(context,"解绑失败,请检查网络");
                       }
                   }

                   @Override
                   public void onError(Throwable ex, boolean isOnCallback) {

                   }

                   @Override
                   public void onCancelled(CancelledException cex) {

                   }

                   @Override
                   public void onFinished() {

                   }
               });
           }
       });
        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


                MyBinDingDoctorBean.ListBean entity = data.get(position);


        return convertView;
    }

    //虚拟号
    public void playCall(final String myPhone, final String callPhone) {
        virtualNumber="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("caller",myPhone);
            jsonObject.put("callee",callPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams("https://www.doctor-service.example/QQLYDoctor/getAnonymousPhone.action?");
        requestParams.addBodyParameter("data",jsonObject.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    if(result.contains("success")) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            // A reply missing dstVirtualNum makes get throw JSONException, which
                            // is caught and printed, so no call is made.
                            virtualNumber = (String) jsonObj.get("dstVirtualNum");
                            if(!TextUtils.isEmpty(virtualNumber)) {

                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + virtualNumber);
                                intent.setData(data);
                                context.startActivity(intent);
                            }else {
                                // An empty number is taken to mean the doctor is busy, and a toast
                                // reports it.
                                ToastUtil.ShowShortToast(context,"该医生正在通话中");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Binds url as a 120 dp square rounded to a circle by a 60 dp radius, with doc_pic shown while
     * loading and on failure.
     */
    private void bindImage(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.doc_pic)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.doc_pic).build();

        x.image().bind(imageView, url, options);
    }


    /**
     * mView holds the row root; the other fields are its child views, found once at inflation.
     */
    private final class ViewHolder {
        public View mView;
        public TextView txDoctorName;
        public ImageView image;
        public TextView family;
        public TextView txHospitalName;
        public TextView txPositionName;
        public TextView txDepartmentName;
        public TextView delete;
        public TextView good;
        public TextView play;

    }
}
