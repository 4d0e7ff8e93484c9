/*
 * Checks the help content on the main screen after bootstrap(). Tapping the help action bar item
 * shows a link text made from the stored help URL, and tapping the link opens a browser on it. The
 * questions list has five rows; tapping a question inserts its answer as the row right after it,
 * and tapping it again removes the answer. The second test puts AnswersFragment.newInstance(3) in
 * the frame container directly and reads its text.
 */
package pt.zon.fonpilotos.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import pt.zon.fonpilotos.AppTestCase;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpFragmentTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        bootstrap();
        main = openMainScreen(new Intent(app, MainActivity.class)).get();
    }

    /**
     * The row at that position must be laid out; otherwise findViewHolderForAdapterPosition
     * returns null.
     */
    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theHelpLinkOpensTheHelpPageAndEachQuestionOpensAndClosesItsAnswer() {
        main.findViewById(R.id.help_action_bar).performClick();
        idleFor(100);
        TextView link = (TextView) main.findViewById(R.id.help_text_with_url);
        assertEquals("Mais ajuda em https://www.example.org/help", link.getText().toString());
        link.performClick();
        idleFor(100);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/help", browser.getDataString());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.questions_recycler_view);
        // With all answers closed there are five rows. Opening the question at 1 adds its answer
        // at 2 and pushes the next question from 2 to 3, giving six.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Para que serve o botão Ligar?", text(list, 1, R.id.help_text_question));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(100);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Liga ao hotspot suportado com melhor sinal e inicia sessão com as suas credenciais.",
                text(list, 2, R.id.help_text_anwser));
        assertEquals("Como encontro hotspots perto de mim?", text(list, 3, R.id.help_text_question));
        // Tapping row 1 again closes the answer: back to five rows, with the next question at 2
        // again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(100);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Como encontro hotspots perto de mim?", text(list, 2, R.id.help_text_question));
    }

    @Test
    public void theAnswerScreenShowsTheAnswerItIsGiven() {
        // The fragment is swapped in by hand with no tap on the list, so only the argument 3 picks
        // the answer shown.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, AnswersFragment.newInstance(3)).addToBackStack(null).commit();
        idleFor(100);
        assertEquals("Em Definições, altere o e-mail e a palavra-passe; ficam guardados ao sair do ecrã.",
                ((TextView) main.findViewById(R.id.awnser_text_set_as_html)).getText().toString());
    }
}
