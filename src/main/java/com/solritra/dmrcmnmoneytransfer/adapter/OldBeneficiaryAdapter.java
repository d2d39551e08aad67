/*
 * RecyclerView adapter that shows earlier beneficiaries from an account search, with name, bank,
 * account number, IFSC and last transaction date. Each row's click passes bank, account, name and
 * IFSC to the AddBeneficiaryInf listener, with an empty mobile. The adapter shows the list it was
 * given, not a copy, so the caller must call notify methods after changing it.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNPOLDRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

/**
 * Rows of earlier beneficiaries found by the account search. Tapping a row hands its details to
 * the listener, which fills the add form.
 */
public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DMRCMNPOLDRecepientDetailGeSe> benList;
    /**
     * The row layout is supplied by the caller and must contain the five ids that MyViewHolder
     * looks up.
     */
    private int layoutResourceId;
    private AddBeneficiaryInf addBeneficiaryInf;

    public OldBeneficiaryAdapter(Context context, ArrayList<DMRCMNPOLDRecepientDetailGeSe> benList, int layoutResourceId, AddBeneficiaryInf addBeneficiaryInf) {
        this.context = context;
        this.benList = benList;
        this.layoutResourceId = layoutResourceId;
        this.addBeneficiaryInf = addBeneficiaryInf;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself; true would attach it twice.
        View itemView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener can capture this position's bean, even after the holder is
        // rebound.
        final DMRCMNPOLDRecepientDetailGeSe recp = benList.get(position);
        holder.benName.setText(recp.getRecepientName());
        holder.benBank.setText(recp.getRecepientBank());
        holder.benAcNo.setText(recp.getRecepientAcNo());
        holder.benIFSC.setText(recp.getRecepientIFSC());
        holder.benLastTrn.setText(recp.getLsttrndate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search reply carries no mobile number, so none is handed on.
                addBeneficiaryInf.bankdetails(recp.getRecepientBank(), "", recp.getRecepientAcNo(),
                        recp.getRecepientName(), recp.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a list changed by the caller shows after a notify call.
        return benList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView benName, benBank, benAcNo, benIFSC, benLastTrn;

        public MyViewHolder(View view) {
            super(view);
            benName = view.findViewById(R.id.ben_name);
            benBank = view.findViewById(R.id.ben_bank);
            benAcNo = view.findViewById(R.id.ben_acno);
            benIFSC = view.findViewById(R.id.ben_ifsc);
            benLastTrn = view.findViewById(R.id.ben_lsttrndate);
        }
    }
}
