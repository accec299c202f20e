/*
 * Shows call history entries in a RecyclerView, one inflated row per entry with its name, number
 * and date. The adapter reads the caller-supplied list directly, so that list's size and contents
 * at bind time decide what is shown. A tap on a row hands the row view, its current position and
 * that entry to the listener set through setListener. Rows at every third position are typed as
 * dividers, but holder creation ignores the type, so they are bound like any other entry.
 */
package com.SyraNex.FakeCalls.FakeCalls.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.models.CallHistoryItem;

import java.util.ArrayList;

public class CallHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CallHistoryItem> calls;

    private int viewTypeDivider = 1;
    private int viewTypeItem = 2;
    private int viewState = 0;

    /**
     * Spacing for divider-typed rows: with 3, positions 3, 6 and 9 get viewTypeDivider, while 0,
     * 1, 2 and 4 get viewTypeItem.
     */
    private int divideEvery = 3;

    String separator = " ";

    private OnItemClickListener listener;

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position, CallHistoryItem call);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CallHistoryAdapter(Context context, ArrayList<CallHistoryItem> calls) {
        this.context = context;
        this.calls = calls;
    }

    private CallHistoryItem getCall(int position) {
        return calls.get(position);
    }

    /**
     * The viewType argument is not consulted, so every row gets a HistoryViewHolder with the same
     * layout.
     */
    @Override
    public CallHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        viewState = 2;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clogixitemrecycler_history, parent, false);
        return new CallHistoryAdapter.HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView numberText;
        private TextView dateText;

        public HistoryViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_caller_history);
            numberText = itemView.findViewById(R.id.number_caller_history);
            dateText = itemView.findViewById(R.id.date_history);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallHistoryAdapter.this.listener.onItemClick(itemView, getAdapterPosition(), calls.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded by the first test, since 0 % 3 is also 0.
        return position > 0 && position % divideEvery == 0 ? viewTypeDivider : viewTypeItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder only ever returns HistoryViewHolder, so this check just guards the
        // cast below.
        if(viewHolder instanceof HistoryViewHolder) {
            final CallHistoryItem call = getCall(position);
            CallHistoryAdapter.HistoryViewHolder historyViewHolder = (CallHistoryAdapter.HistoryViewHolder) viewHolder;
            Log.d("onBindViewHoldersa", "onBindViewHolder    : "+call.getNumber());
            // A failure while setting any of the three texts is printed, and texts already set
            // before it stay on the row.
            try {
                historyViewHolder.nameText.setText(call.getName());
                historyViewHolder.numberText.setText(call.getNumber());
                historyViewHolder.dateText.setText(call.getDate());

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
