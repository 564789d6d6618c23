/*
 * Lists RepairBean records with creation time, creator name, repair id and a state label. The mode
 * fixed at construction affects only state "M": in mode 1 it shows a confirmation prompt in the
 * viewfinder_laser colour. Rows reuse convertView.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.RepairBean;

import java.util.List;

/**
 * 历史报修的适配器
 *
 */

public class RepairAdapter extends BaseAdapter {
    private Context context;
    private List<RepairBean> repairs;
    /**
     * Set only by the three-argument constructor; any value other than 1 behaves like 0.
     */
    private int mode = 0;//0正常模式；1，专门用于报修审核时显示状态

    public RepairAdapter(Context context, List<RepairBean> repairs) {
        this.context = context;
        this.repairs = repairs;
    }

    public RepairAdapter(Context context, List<RepairBean> repairs, int mode) {
        this.context = context;
        this.repairs = repairs;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return repairs.size();
    }

    @Override
    public Object getItem(int position) {
        return repairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_repair_list, null);
        } else {
            view = convertView;
        }

        RepairBean repairBean = repairs.get(position);
        TextView tv_repair_time = view.findViewById(R.id.tv_repair_time);
        TextView tv_founder = view.findViewById(R.id.tv_founder);
        TextView tv_state = view.findViewById(R.id.tv_state);
        TextView tv_num = view.findViewById(R.id.tv_num);
        tv_repair_time.setText(repairBean.getCreatetime());
        tv_founder.setText(repairBean.getCreateusername());
        tv_num.setText(repairBean.getRepairid());
        // Black is restored first because a recycled row may still carry the mode 1 highlight
        // colour.
        tv_state.setTextColor(context.getResources().getColor(R.color.black));
        // Only states C, A, M and F set a label here. Any other state clears tv_state's text.
        if ("C".equals(repairBean.getState())) {
            tv_state.setText("待分配");
        } else if ("A".equals(repairBean.getState())) {
            tv_state.setText("待维修");
        } else if ("M".equals(repairBean.getState())) {
            tv_state.setText("已维修");
            // In mode 1 this label and colour replace the plain "M" label set just above.
            if (mode == 1) {
                tv_state.setText("已维修请确认");
                tv_state.setTextColor(context.getResources().getColor(R.color.viewfinder_laser));
            }
        } else if ("F".equals(repairBean.getState())) {
            tv_state.setText("已完成");
        } else {
            tv_state.setText("");
        }
        return view;
    }
}
