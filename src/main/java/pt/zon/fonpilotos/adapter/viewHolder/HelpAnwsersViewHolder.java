package pt.zon.fonpilotos.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pt.zon.fonpilotos.R;

/**
 * Handles the anwsers view. This view is visible when a question is pressed.
 * Then the anwser of the pressed question is visible.
 */

public class HelpAnwsersViewHolder extends RecyclerView.ViewHolder {

    /**
     * Bound by ButterKnife from the item layout; stays null until the constructor has called bind.
     */
    @BindView(R.id.help_text_anwser)
    public TextView anwser;

    @BindView(R.id.main_view_anwser_item)
    public RelativeLayout mainView;


    public HelpAnwsersViewHolder(View itemView) {
        super(itemView);
        // Runs after super so that every @BindView field is filled before the adapter uses this
        // holder.
        ButterKnife.bind(this, itemView);
    }
}
