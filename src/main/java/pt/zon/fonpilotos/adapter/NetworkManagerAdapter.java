/*
 * Lists Wi-Fi networks in a RecyclerView whose first row is a header and whose other rows show
 * each network's SSID. The header is not stored separately: it is element 0 of scanResults, and
 * that element's BSSID text becomes the header label, so the list must hold such an entry ahead of
 * the networks. Rows can be reordered through onItemMove, which keeps the header in first place.
 */
package pt.zon.fonpilotos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.adapter.viewHolder.NetworkManagerAdapterViewHolder;
import pt.zon.fonpilotos.adapter.viewHolder.SoundHeaderViewHolder;
import pt.zon.fonpilotos.model.WiFiData;

public class NetworkManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private ArrayList<WiFiData> scanResults;

    public NetworkManagerAdapter(Context context, ArrayList<WiFiData> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Includes the header row, since the header is element 0 of the same list.
        return scanResults.size();
    }

    /**
     * Replaces the contents of the adapter's list in place, so the list passed to the constructor
     * changes too. Passing that same list here would empty it, because clear runs before addAll.
     */
    public void addAllNewData(ArrayList<WiFiData> data){
        scanResults.clear();
        scanResults.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch(viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sound_chooser_header, parent, false);
                holder = new SoundHeaderViewHolder(view);
                break;

            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.network_manager_item, parent, false);
                holder = new NetworkManagerAdapterViewHolder(view);
                break;

            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch(getItemViewType(position)) {
            case TYPE_HEADER:
                SoundHeaderViewHolder headerHolder = (SoundHeaderViewHolder) holder;
                headerHolder.textView.setText(scanResults.get(position).getBssid());
                break;

            case TYPE_ITEM:
                NetworkManagerAdapterViewHolder holderNew = (NetworkManagerAdapterViewHolder) holder;
                holderNew.setSsidText(scanResults.get(position).ssid);
                break;

            default:
                break;
        }

    }

    /**
     * Swaps the two rows, which matches a one-step drag between neighbours, e.g. onItemMove(2, 3).
     * Any move from or to position 0 is refused with a toast, which keeps the header first.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if(fromPosition != 0 && toPosition != 0) {
            Collections.swap(scanResults, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }else{
            Toast.makeText(context, "Can't move 'All networks' item.", Toast.LENGTH_SHORT).show();
        }
    }


}
