/*
 * Shows a list of sound names under a header row and lets the user pick one, which plays the sound
 * and reports its URI to a listener. Names and URIs are two parallel lists indexed by row, so
 * entry i of each describes the same row, and names[0] is the header text. selected_position marks
 * the row that shows the selector image; a click moves it and redraws the old and new rows.
 */
package pt.zon.fonpilotos.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.adapter.viewHolder.SoundChooserViewHolder;
import pt.zon.fonpilotos.adapter.viewHolder.SoundHeaderViewHolder;

public class SoundChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private SoundChooserAdapterInterface interfaceListener;
    /**
     * Starts at 0, the header row, so no sound row is marked until setSelected or a click changes
     * it.
     */
    private int selected_position = 0;
    private ArrayList<String> soundListNames;
    private ArrayList<String> soundListUris;

    public SoundChooserAdapter(Context context, SoundChooserAdapterInterface interfaceListener,
                               ArrayList<String> soundListNames, ArrayList<String> soundListUris) {
        this.context = context;
        this.interfaceListener = interfaceListener;
        this.soundListNames = soundListNames;
        this.soundListUris = soundListUris;
    }

    /**
     * Only stores the index; the caller must trigger a redraw for the marker to move on screen.
     */
    public void setSelected(int pos) {
        selected_position = pos;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names list alone, so the URI list needs at least as many
        // entries for clicks to find a URI.
        return soundListNames.size();
    }

    /**
     * Both lists are refilled in place, and the given lists must be aligned by index the same way.
     */
    public void addAllNewData(ArrayList<String> soundListNames, ArrayList<String> soundListUris){
        this.soundListNames.clear();
        this.soundListNames.addAll(soundListNames);
        this.soundListUris.clear();
        this.soundListUris.addAll(soundListUris);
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
                        .inflate(R.layout.sound_chooser_item, parent, false);
                holder = new SoundChooserViewHolder(view);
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
                headerHolder.textView.setText(soundListNames.get(position));
                break;

            case TYPE_ITEM:
                final SoundChooserViewHolder holderNew = (SoundChooserViewHolder) holder;
                holderNew.musicName.setText(soundListNames.get(position));
                holderNew.selectorImg.setVisibility(View.INVISIBLE);
                if (selected_position == position) {
                    holderNew.selectorImg.setVisibility(View.VISIBLE);
                } else {
                    holderNew.selectorImg.setVisibility(View.INVISIBLE);
                }

                holderNew.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URI is looked up by the holder's current adapter position, which
                        // follows the row if items have moved since binding.
                        Log.e("TAG DEV", "uri: "+soundListUris.get(holderNew.getAdapterPosition()));
                        Ringtone r = RingtoneManager.getRingtone(context, Uri.parse(soundListUris.get(holderNew.getAdapterPosition())));
                        r.play();
                        interfaceListener.musicSelected(soundListUris.get(holderNew.getAdapterPosition()));
                        // Redraws the previously selected row to hide its marker, then the new one
                        // to show it. Example: with row 2 selected, tapping row 4 redraws rows 2
                        // and 4 and leaves row 4 selected.
                        notifyItemChanged(selected_position);
                        selected_position = holderNew.getAdapterPosition();
                        notifyItemChanged(selected_position);
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Callback through which the hosting screen receives the URI of the sound the user tapped.
     */
    public interface SoundChooserAdapterInterface{
        void musicSelected(String uri);
    }

}
