package pt.zon.fonpilotos.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

/**
 * Class that handles the Header for named given by phone
 */

public class SoundHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SoundHeaderViewHolder(View itemView) {
        super(itemView);
        // Looks up the same id, sound_name, that the sound item layout uses.
        textView = (TextView) itemView.findViewById(R.id.sound_name);
    }
}
