/*
 * Feeds a RecyclerView with FAQ questions and answers that expand and collapse on tap. The list
 * given to the constructor is used directly and mutated: collapsing removes answer rows from it
 * and expanding inserts them back, so the caller's list changes too. Each item's type selects both
 * the layout in onCreateViewHolder and the binding in onBindViewHolder. Answers can also be hidden
 * in place through hideChildFromSearch without leaving the list.
 */
package pt.zon.fonpilotos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.adapter.viewHolder.HelpAnwsersViewHolder;
import pt.zon.fonpilotos.adapter.viewHolder.HelpQuestionsViewHolder;
import pt.zon.fonpilotos.model.FAQItem;

/**
 * Flat list of FAQ rows. A PARENT row is a question and a CHILD row an answer placed after it.
 * Collapsing moves the answer rows out of data into the question's invisibleChildren.
 */
public class HelpQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = HelpQuestionsAdapter.class.getName();

    private Context context;
    private List<FAQItem> data;

    public HelpQuestionsAdapter(Context context, List<FAQItem> data) {
        this.context = context;
        this.data = data;


    }

    @Override
    public int getItemCount() {
        // Counts only rows currently in data; answers held in a collapsed question's
        // invisibleChildren are not counted.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type must be PARENT or CHILD. Any other value gets a null holder from onCreateViewHolder.
        return data.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case FAQItem.PARENT:
                // question row
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.help_questions_item, parent, false);
                holder = new HelpQuestionsViewHolder(view);
                break;
            case FAQItem.CHILD:
                View viewChild = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.help_anwser_item, parent, false);
               HelpAnwsersViewHolder answerHolder = new HelpAnwsersViewHolder(viewChild);
                holder = answerHolder;
                // Padding is in pixels and is set once per new answer holder; onBindViewHolder
                // reapplies the color and layout params when the row is visible.
                answerHolder.anwser.setPadding(20, 20, 20, 40);
                answerHolder.anwser.setTextColor(0x88000000);
                answerHolder.anwser.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:

                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FAQItem item = data.get(position);
        switch(item.type) {
            case FAQItem.PARENT:
                final HelpQuestionsViewHolder holderNew = (HelpQuestionsViewHolder) holder;
                holderNew.question.setText(item.text);
                // A null invisibleChildren means the question is expanded, with its answers
                // present in data. A zero-length rotation with fillAfter snaps the arrow to its
                // end angle, so a reused holder shows the correct arrow state without visible
                // motion.
                if (item.invisibleChildren == null) {
                    RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    holderNew.arrow.startAnimation(animation);
                    holderNew.line.setVisibility(View.INVISIBLE);
                } else {
                    RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    holderNew.arrow.startAnimation(animation);
                    holderNew.line.setVisibility(View.VISIBLE);
                }
                // Positions are read through getAdapterPosition at click time rather than the
                // bound position, because rows above may have been inserted or removed since
                // binding.
                holderNew.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // collapse: move the following answer rows into invisibleChildren; expand: put them back
                        if (item.invisibleChildren == null) {
                            item.invisibleChildren = new ArrayList<>();
                            // Removes rows just after the question while they are answers,
                            // stopping at the next question or at the end of the list. Example:
                            // with data [Q1, A1, A2, Q2], tapping Q1 at 0 removes A1 and then A2
                            // from index 1, giving invisibleChildren [A1, A2] and data [Q1, Q2].
                            while (data.size() > holderNew.getAdapterPosition()+1 && data.get(holderNew.getAdapterPosition() + 1).type == FAQItem.CHILD) {
                                item.invisibleChildren.add(data.remove(holderNew.getAdapterPosition() + 1));
                                notifyItemRemoved(holderNew.getAdapterPosition() + 1);
                                notifyItemRangeChanged(holderNew.getAdapterPosition() + 1, getItemCount() - holderNew.getAdapterPosition() + 1);
                            }
                            RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(1);
                            animation.setFillAfter(true);
                            holderNew.arrow.startAnimation(animation);
                            holderNew.line.setVisibility(View.VISIBLE);
                        } else {
                            // Reinserts the saved answers in order after the question. Continuing
                            // the example, A1 goes to 1 and A2 to 2, index ends at 3, and the
                            // insert count is 3 - 0 - 1 = 2.
                            int index = holderNew.getAdapterPosition() + 1;
                            for (FAQItem i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(holderNew.getAdapterPosition() + 1, index - holderNew.getAdapterPosition() - 1);
                            // Reset to null so the next tap collapses again and binding shows the
                            // expanded state.
                            item.invisibleChildren = null;
                            RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(1);
                            animation.setFillAfter(true);
                            holderNew.arrow.startAnimation(animation);
                            holderNew.line.setVisibility(View.INVISIBLE);
                        }
                    }
                }); //// END OF ON CLICK
                break;

            case FAQItem.CHILD:
                HelpAnwsersViewHolder holderAnwser = (HelpAnwsersViewHolder) holder;
                holderAnwser.anwser.setText(item.text);

                // Answers hidden from search stay in the list but are invisible with zero height.
                // The else branch restores visibility and height because holders are reused.
                if(item.hideChildFromSearch){
                    holderAnwser.mainView.setVisibility(View.INVISIBLE);
                    holderAnwser.anwser.setHeight(0);
                }else{
                    holderAnwser.mainView.setVisibility(View.VISIBLE);
                    holderAnwser.anwser.setMaxHeight(Integer.MAX_VALUE);
                    holderAnwser.anwser.setTextColor(0x88000000);
                    holderAnwser.anwser.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                break;
        }

    }

}
