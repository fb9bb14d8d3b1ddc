/*
 * Shows a list of ChangeShiftPerson records in a RecyclerView, with each row reading "employee
 * name(post name)". Tapping a row opens ChangeShiftActivity with that person as the "person"
 * extra. The adapter keeps the list object it was constructed with and refills it in place through
 * setList.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.ChangeShiftActivity;
import com.normera.openness.android.bean.ChangeShiftPerson;

import java.util.List;

public class ChangeShiftPersonAdapter extends RecyclerView.Adapter<ChangeShiftPersonAdapter.PersonViewHolder> {
    private List<ChangeShiftPerson> mPersonList;
    private Context mContext;

    public ChangeShiftPersonAdapter(Context context, List<ChangeShiftPerson> list) {
        this.mContext = context;
        this.mPersonList = list;
    }

    /**
     * Empties and refills the constructor's list instead of swapping references, so that list must
     * be non-null and mutable, and the caller's copy changes too. Passing that same list object
     * here leaves it empty, because clear runs before addAll. notifyDataSetChanged then redraws
     * every row.
     */
    public void setList(List<ChangeShiftPerson> list){
        this.mPersonList.clear();
        this.mPersonList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_change_shift, null, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        final ChangeShiftPerson person = this.mPersonList.get(position);
        holder.nameTV.setText(person.getEmployeeName() + "(" + person.getPostName() + ")");

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangeShiftActivity.class);
                // The bean itself travels in the Intent, so ChangeShiftPerson has to be
                // Serializable or Parcelable for this putExtra overload to compile.
                intent.putExtra("person",person);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind happens before data exists.
        return this.mPersonList != null ? this.mPersonList.size() : 0;
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameTV;

        public PersonViewHolder(View itemView) {
            super(itemView);
            // rootView is the whole row, so the click listener covers the entire item.
            this.rootView = itemView;
            this.nameTV = (TextView) this.rootView.findViewById(R.id.person_name);
        }
    }
}
