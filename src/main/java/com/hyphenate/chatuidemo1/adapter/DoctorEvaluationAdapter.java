/*
 * Shows a doctor's evaluations from one DoctorEvaluationBean, each row with a masked user account,
 * the evaluation text, its time and a star rating. getCount and getView both reach into
 * mDoctorEvaluationBean.getData().getList(), so the bean, its data and its list must all be
 * non-null for the list to draw. Rows are recycled through a Holder kept in the view's tag.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.DoctorEvaluationBean;

public class DoctorEvaluationAdapter extends BaseAdapter {
    private Context mContext;
    private DoctorEvaluationBean mDoctorEvaluationBean;

    public DoctorEvaluationAdapter(Context mContext, DoctorEvaluationBean mDoctorEvaluationBean) {
        this.mContext = mContext;
        this.mDoctorEvaluationBean = mDoctorEvaluationBean;
    }

    @Override
    public int getCount() {
        return mDoctorEvaluationBean.getData().getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position, and every item id is 0; getView reads the bean's list
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder =new Holder();
            convertView = View.inflate(mContext, R.layout.item_doctor_evaluation, null);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_userEvaluation = (TextView) convertView.findViewById(R.id.tv_userEvaluation);
            holder.tv_userEvaluationTime = (TextView) convertView.findViewById(R.id.tv_userEvaluationTime);
            holder.rb_evaluation_rating = (RatingBar) convertView.findViewById(R.id.rb_evaluation_rating);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Keeps the first three characters of the account and the characters at indexes 7 to 10,
        // with four asterisks between them; for example, "abcdefghijk" gives "abc****hijk". An
        // account shorter than 11 characters makes substring throw.
        String userAccount = mDoctorEvaluationBean.getData().getList().get
                (position).getUseraccount().substring(0,3) + "****" +
                mDoctorEvaluationBean.getData().getList().get(position)
                        .getUseraccount().substring(7,11);
        holder.tv_userName.setText(userAccount);
        holder.tv_userEvaluation.setText(mDoctorEvaluationBean.getData().getList()
                .get(position).getPersonalevaluate());
        holder.tv_userEvaluationTime.setText(mDoctorEvaluationBean.getData().getList()
                .get(position).getTime());
        // The integer score sets the number of stars shown, and the bar is set to not clickable on
        // every bind.
        int mPosition = mDoctorEvaluationBean.getData().getList().get(position).getScore();
        holder.rb_evaluation_rating.setStar(mPosition);
        holder.rb_evaluation_rating.setmClickable(false);
        return convertView;
    }

    class Holder {
        public TextView tv_userName;
        public TextView tv_userEvaluation;
        public TextView tv_userEvaluationTime;
        public RatingBar rb_evaluation_rating;
    }
}
