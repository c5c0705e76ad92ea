/*
 * Lists subscription plans as rows titled with plan name and price, highlighting those whose check
 * flag is set. A tapped row's position is forwarded to MainActivity.onitemclick, so the adapter
 * must be hosted by a MainActivity. The adapter only reads each plan's check flag; setting it and
 * rebinding is up to the caller.
 */
package com.ralmebex.wordtopdf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PlanSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PlanSelectionVo> optionVos;

    public PlanSelectionAdapter(Activity activity, ArrayList<PlanSelectionVo> optionVos) {
        this.activity = activity;
        this.optionVos = optionVos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        try {
            final MyViewholder holder = (MyViewholder) viewHolder;

            final PlanSelectionVo vo = optionVos.get(position);


            // Both branches set the background and the icon, so a recycled row never keeps the
            // look of the plan it showed before.
            if (vo.check) {
                holder.ll_main.setBackgroundResource(R.drawable.subscription_plan_background);
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_fill);
            } else {
                holder.ll_main.setBackgroundResource(0);
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_empty);
            }

            // For example, a plan titled Monthly priced 2.99 reads Monthly / 2.99.
            holder.tvTitle.setText(vo.PlanTitle + " / " + vo.price);

            holder.tvDescription.setText(vo.Description);
            // The description is filled in, but its view is always hidden.
            holder.tvDescription.setVisibility(View.GONE);
            // The position is captured at bind time, so after the list changes the rows must be
            // rebound for taps to report the right index.
            holder.itemView.setOnClickListener(v -> ((MainActivity) activity).onitemclick(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return optionVos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the list size for every position, so all rows share one view type;
        // onCreateViewHolder ignores viewType anyway.
        return optionVos.size();
    }

    public static class MyViewholder extends RecyclerView.ViewHolder {
        private final ImageView ivCheck;
        private final TextView tvDescription;
        private final TextView tvTitle;
        private final LinearLayout ll_main;

        public MyViewholder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ll_main = itemView.findViewById(R.id.ll_main);
        }

    }

}
