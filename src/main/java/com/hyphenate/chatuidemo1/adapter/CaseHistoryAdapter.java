/*
 * Binds case-history records to list rows, each with a swipe delete icon, a selection checkbox and
 * a tappable edit area. getView reuses row views through a ViewHolder kept in the row's tag. It
 * fills the texts from the record and rewires all three controls on every bind, so their handlers
 * act on the record now shown. Deleting goes through CaseHistoryManager, and its callback removes
 * the record from the list held in objects and refreshes. Checked state lives in checkedIds, keyed
 * by record id; each change goes to the SelectEvent with the row position, and taps on the edit
 * area go to the OnItemClickEvent.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.CaseHistoryBean;
import com.hyphenate.chatuidemo1.entitymanager.CaseHistoryManager;
import com.hyphenate.chatuidemo1.event.OnItemClickEvent;
import com.hyphenate.chatuidemo1.event.SelectEvent;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CaseHistoryAdapter extends ArrayAdapter<CaseHistoryBean.DataBean> implements Filterable{


    private int resourceID;
    private OnItemClickEvent event;
    /**
     * The same list the caller passed in; the delete callback removes from it directly and then
     * calls notifyDataSetChanged, so the caller's list shrinks as well.
     */
    private List<CaseHistoryBean.DataBean> objects;
    /**
     * When true, getView makes each row's checkbox visible; when false the checkbox keeps whatever
     * visibility the row already has.
     */
    private boolean selectOnly;
    private SelectEvent listener;
    /**
     * Ids rather than positions, so a mark stays with its record after rows are recycled or a
     * delete shifts positions.
     */
    private Set<Integer> checkedIds = new HashSet<>();   // the ids of the checked rows

    /**
     * event receives taps on a row's edit area and listener receives checkbox changes, both
     * identified by row position.
     */
    public CaseHistoryAdapter(Context context, int resource, List<CaseHistoryBean.DataBean> objects, OnItemClickEvent event, boolean selectOnly, SelectEvent listener) {
        super(context, resource,objects);
        resourceID = resource;
        this.objects = objects;
        this.event = event;
        this.selectOnly = selectOnly;
        this.listener = listener;
    }


        /**
         * Caches the child views found once at inflation, so a recycled row is refilled without
         * another findViewById pass.
         */
        class ViewHolder{
        TextView age, caseID,doctor,gender,hospital,name,time,advice;
        ImageView delete;

        SwipeLayout swipeLayout;
        RelativeLayout relativeLayout;
        CheckBox cbSelect;

    }


    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
         final CaseHistoryBean.DataBean caseHistory = getItem(position);

        ViewHolder v;
        if(convertView == null) {
            // Runs only for a new row; a non-null convertView already carries its ViewHolder in
            // the tag.
            convertView = LayoutInflater.from(getContext()).inflate(resourceID,null);
            v = new ViewHolder();

            v.age = (TextView) convertView.findViewById(R.id.tv_case_history_age);
            v.caseID = (TextView) convertView.findViewById(R.id.tv_case_history_id);
            v.doctor = (TextView) convertView.findViewById(R.id.tv_case_history_doctor);
            v.gender = (TextView) convertView.findViewById(R.id.tv_case_history_gender);
            v.hospital = (TextView) convertView.findViewById(R.id.tv_case_history_hospital);
            v.name = (TextView) convertView.findViewById(R.id.tv_case_history_name);
            v.time = (TextView) convertView.findViewById(R.id.tv_case_history_create_time);
            v.advice = (TextView) convertView.findViewById(R.id.list_doctor_advice_note) ;

            v.delete = (ImageView) convertView.findViewById(R.id.iv_case_item_delete);
            v.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_case);
            v.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.case_edit);
            v.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_check);

            convertView.setTag(v);
        }else {
            v = (ViewHolder) convertView.getTag();
        }
        v.delete.setTag(position);
        // Set on every bind, because a recycled row must delete the record it shows now, not the
        // one it was created for.
        v.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed once the server has deleted the record. A failed delete
                // through CaseHistoryManager is only logged, and the row stays.
                try {
                    CaseHistoryManager.deleteCaseHistory(caseHistory.getId(), new Runnable() {
                        @Override
                        public void run() {
                            // Removal is by object, not by position, because other rows may have
                            // been removed and positions moved by the time the callback runs.
                            objects.remove(caseHistory);
                            notifyDataSetChanged();
                            Toast.makeText(getContext(),"已删除",Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // set values
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // other is read as space-separated fields in the order name, age, gender. For example
        // "NAME 34 M" gives name NAME, age 34 and gender M. Missing fields are shown empty.
        String other = caseHistory.getOther();
        if(!TextUtils.isEmpty(other)) {
            // Splits on single spaces, so two spaces in a row yield an empty field: "NAME  34 M"
            // gives ["NAME", "", "34", "M"], which shows an empty age and "34" as gender.
            String[] others = other.split(" ");
            v.age.setText(others.length > 1 ? others[1] : "");
            v.name.setText(others[0]);
            v.gender.setText(others.length > 2 ? others[2] : "");
        }else{
            v.age.setText("");
            v.name.setText("");
            v.gender.setText("");
        }
        v.caseID.setText(String.format("%d",caseHistory.getId()));
        v.hospital.setText(caseHistory.getHosname());

        // A missing visit date clears the text, so a recycled row does not keep the previous
        // record's date.
        if(caseHistory.getVisitdate() != null){
            v.time.setText(caseHistory.getVisitdate());
        }else{
            v.time.setText("");
        }

        //add doctor note
        v.advice.setText(caseHistory.getDoctornote());

        if(selectOnly){
            v.cbSelect.setVisibility(View.VISIBLE);
        }
        // A recycled row shows its current item's state; the old listener is dropped first, so
        // setting it reports nothing. Changes are reported with the row position.
        v.cbSelect.setOnCheckedChangeListener(null);
        v.cbSelect.setChecked(checkedIds.contains(caseHistory.getId()));
        v.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkedIds.add(caseHistory.getId());
                } else {
                    checkedIds.remove(caseHistory.getId());
                }
                // The position is the one captured when this row was bound.
                listener.onSelect(b, position);

            }
        });
        v.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the bound position is passed, not the record itself.
                event.onItemClick(position);
            }});

        return convertView;
    }

    
}
