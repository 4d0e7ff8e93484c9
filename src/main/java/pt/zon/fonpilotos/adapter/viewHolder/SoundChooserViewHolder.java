/*
 * Holds one row of the sound chooser list: the sound's name, a selector image and the row
 * container, all found by ID once in the constructor.
 */
package pt.zon.fonpilotos.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

/**
 * class that handles the view item for sound ChooserActivity
 */

public class SoundChooserViewHolder extends RecyclerView.ViewHolder {
    public TextView musicName;
    public ImageView selectorImg;
    public RelativeLayout mainRelativeLayout;

    public SoundChooserViewHolder(View itemView) {
        super(itemView);
        musicName = (TextView) itemView.findViewById(R.id.sound_name);
        // The cast needs the view with this ID in the row layout to be an ImageView, or it throws
        // ClassCastException.
        selectorImg = (ImageView) itemView.findViewById(R.id.network_manager_item_check_box);
        mainRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.main_view_sound_item);

    }

}
