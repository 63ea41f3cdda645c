/*
 * Renders each Evaluation in a list as a row showing the evaluator name, message, star rating and
 * creation date, reusing inflated rows through a ViewHolder stored in the view tag. getView looks
 * up the item, passes the text through DisplayHelper.handleText, turns the rating string into
 * stars and formats the timestamp, then makes the bar display-only.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Evaluation;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvaluationAdapter extends ArrayAdapter<Evaluation> {

	private Context mContext;

	private int resourceID;

	private Evaluation evaluation;
	private RatingBar ratingBar;
	private TextView evaluator, evaluate_msg, evaluate_time;

	public EvaluationAdapter(Context context, int resource, List<Evaluation> objects) {
		super(context, resource, objects);
		mContext = context;
		resourceID = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The current item and the rating bar are kept in fields that every getView call
		// overwrites, so they hold only the row bound most recently.
		evaluation = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resourceID, null);
			holder = new ViewHolder();
			holder.evaluator = (TextView) convertView.findViewById(R.id.tv_evaluator);
			holder.evaluate_msg = (TextView) convertView.findViewById(R.id.tv_evaluation_msg);
			holder.evaluate_time = (TextView) convertView.findViewById(R.id.tv_evaluate_time);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_evaluation_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try{
			holder.evaluator.setText(DisplayHelper.handleText(evaluation.getNameFrom()));
			holder.evaluate_msg.setText(DisplayHelper.handleText(evaluation.getOther()));
			ratingBar = holder.ratingBar;
			// A null, empty or literal "null" rating string gives zero stars. Any other string is
			// parsed, so "4.5" shows 4.5 stars. A non-numeric value throws NumberFormatException,
			// which the catch below logs, and the date is then skipped for that row.
			if (evaluation.getItemone() == null||evaluation.getItemone().equals("")||evaluation.getItemone().equals("null")){
				ratingBar.setStar(0);
			}else {
				ratingBar.setStar(Float.valueOf(evaluation.getItemone()));
			}
			// A createAt of -1 clears the date field, which matters on a recycled row that still
			// shows an earlier date. Other values are read as milliseconds since the epoch and
			// formatted as year-month-day in the device's default time zone.
			if (evaluation.getCreateAt() != -1){
				holder.evaluate_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(evaluation.getCreateAt())));
			} else {
				holder.evaluate_time.setText("");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Sets the bar held in the ratingBar field to ignore taps, so the stars only display the
		// stored score.
		ratingBar.setmClickable(false);

		return convertView;
	}

	/**
	 * Caches the four child views found at inflation so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView evaluator, evaluate_msg, evaluate_time;
		RatingBar ratingBar;
	}
}
