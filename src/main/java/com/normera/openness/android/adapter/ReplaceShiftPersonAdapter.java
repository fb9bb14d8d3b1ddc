/*
 * Shows employees as a single-choice list, with a check image marking the chosen one.
 * currentEmployee holds the choice and currentSelect holds the check image of the row that shows
 * it. Binding sets currentSelect when it meets the chosen employee, and a click moves the check
 * straight from that image to the tapped row without redrawing the list. Callers read the choice
 * with getCurrentEmployee.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.EmployeeBean;

import java.util.List;

public class ReplaceShiftPersonAdapter extends RecyclerView.Adapter<ReplaceShiftPersonAdapter.PersonViewHolder> {

    private Context mContext;
    private List<EmployeeBean> mPersonList;
    private EmployeeBean currentEmployee;
    private ImageView currentSelect;

    public ReplaceShiftPersonAdapter(Context context, List<EmployeeBean> personList) {
        mContext = context;
        mPersonList = personList;
    }

    /**
     * Clears and refills the list passed to the constructor, so that list must be non-null, and
     * the caller's copy changes too. A null currentEmployee leaves every row unchecked.
     */
    public void setList(List<EmployeeBean> personList, EmployeeBean currentEmployee) {
        mPersonList.clear();
        mPersonList.addAll(personList);
        this.currentEmployee = currentEmployee;
        this.notifyDataSetChanged();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_replace_shift, null, false);

        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, int position) {

        final EmployeeBean person = mPersonList.get(position);
        holder.nameTV.setText(person.getEmployeeName());

        if (!TextUtils.isEmpty(person.getPhone())) {
            holder.phoneTV.setText("(" + person.getPhone() + ")");
        } else {
            holder.phoneTV.setText("");
        }

        // The match uses EmployeeBean.equals, so an equal object checks the row even if it is not
        // the same instance.
        if (person.equals(currentEmployee)) {
            holder.selectIV.setImageResource(R.drawable.check_yes);
            currentSelect = holder.selectIV;
        } else {
            holder.selectIV.setImageResource(R.drawable.check_no);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentSelect is null until a row is checked, either by binding or by a click.
                if (currentSelect != null) {
                    currentSelect.setImageResource(R.drawable.check_no);
                }
                holder.selectIV.setImageResource(R.drawable.check_yes);
                currentSelect = holder.selectIV;
                // The new choice is only kept in memory; no change notice is sent, and callers see
                // it through getCurrentEmployee.
                currentEmployee = person;
            }
        });

    }

    @Override
    public int getItemCount() {

        return mPersonList != null ? mPersonList.size() : 0;
    }

    public EmployeeBean getCurrentEmployee() {
        return currentEmployee;
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameTV;
        TextView phoneTV;
        ImageView selectIV;


        public PersonViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            nameTV = rootView.findViewById(R.id.person_name);
            phoneTV = rootView.findViewById(R.id.person_phone);
            selectIV = rootView.findViewById(R.id.person_select);

        }
    }

}
