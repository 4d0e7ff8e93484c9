/*
 * Holds one row of the help question list: the question text, its container, an arrow image and a
 * divider line. The constructor binds all four through Butter Knife, so each of these IDs must
 * exist in the row layout.
 */
package pt.zon.fonpilotos.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pt.zon.fonpilotos.R;

/**
 * Handles all the questions items in the list of questions.
 */

public class HelpQuestionsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.help_text_question)
    public TextView question;

    @BindView(R.id.main_view_question_item)
    public RelativeLayout mainView;

    @BindView(R.id.awnser_item_img)
    public ImageView arrow;

    @BindView(R.id.help_view_line)
    public View line;


    public HelpQuestionsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
