/*
 * Lists report reasons as single text rows, each with a selected or unselected marker on its right
 * chosen by the Report's isSel flag. setReports swaps the list and redraws all rows. A tap only
 * sends the row position to the listener, so the marker changes only after isSel is updated and
 * the list is rebound.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Report;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<Report> reports;
    private OnItemClickListener clickListener;

    public ReportAdapter(Context context, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);

    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportViewHolder(inflater.inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReportViewHolder h = (ReportViewHolder) holder;
        Report report = reports.get(position);
        h.titleText.setText(report.getTitle());
        // The marker is the right compound drawable. Both branches set it, so a recycled row never
        // keeps the other state.
        if (report.isSel()) {
            h.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_sel, 0);
        } else {
            h.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.report_normal, 0);
        }
        // The listener receives the position captured at bind time.
        ViewClickUtils.bindClick(h.titleText, clickListener, position);
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (reports != null && reports.size() > 0)
            return reports.size();
        else
            return 0;
    }


    protected static class ReportViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public ReportViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.item_report);
        }
    }
}
