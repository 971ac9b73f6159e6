/*
 * Renders the answers of one poll question in five fixed slots, with a divider above every slot
 * after the first. init resets each slot to hidden and then shows it only when the answer list has
 * that index and the element there is non-null. Reusing the view for a question with fewer answers
 * therefore clears the leftover slots, and answers past the fifth are never shown. Tapping a shown
 * slot reports its Answer to the listener with isSkip false. The listener is read at tap time, so
 * addListener may be called before or after init.
 */
package nl.obrorex.polertiek.features.opinion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.interfaces.PollQuestionClickInterface;
import nl.obrorex.polertiek.features.questions.views.StatementAnswerItemView;
import nl.obrorex.polertiek.model.poll.Answer;
import nl.obrorex.polertiek.model.poll.Question;

@BindLayout(R.layout.view_popup_answers_layout)
public class PollAnswersView extends FrameLayout {

    private Question mQuestion;
    private PollQuestionClickInterface mCallback;

    /**
     * One row per answer position; mAnswerN shows answers.get(N-1).
     */
    @BindView(R.id.answer1) private StatementAnswerItemView mAnswer1;
    @BindView(R.id.answer2) private StatementAnswerItemView mAnswer2;
    @BindView(R.id.answer3) private StatementAnswerItemView mAnswer3;
    @BindView(R.id.answer4) private StatementAnswerItemView mAnswer4;
    @BindView(R.id.answer5) private StatementAnswerItemView mAnswer5;
    /**
     * mDividerN is shown and hidden together with mAnswer(N+1), so it separates that row from the
     * one above it.
     */
    @BindView(R.id.divider1) private View mDivider1;
    @BindView(R.id.divider2) private View mDivider2;
    @BindView(R.id.divider3) private View mDivider3;
    @BindView(R.id.divider4) private View mDivider4;


    public PollAnswersView(Context context) {
        this(context, null);
    }

    public PollAnswersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Binding runs in the constructor, so the annotated fields are set before init or addListener
     * can be called.
     */
    public PollAnswersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);
    }

    public void addListener(PollQuestionClickInterface listener) {
        mCallback = listener;
    }

    /**
     * A null question or a null answer list returns without touching any row, so the previous
     * question's rows stay as they were.
     */
    public void init(Question question) {
        if (question!= null) {
            mQuestion = question;
            if (mQuestion != null) {
                List<Answer> answers = mQuestion.getAnswers();
                if (answers != null) {
                    // Each row is hidden before its index is checked, so a shorter list hides it.
                    // With three answers, rows one to three and dividers one and two show, and the
                    // rest are gone.
                    mAnswer1.setVisibility(View.GONE);
                    if (answers.size() > 0) {
                        Answer answer = answers.get(0);
                        if (answer != null) {
                            mAnswer1.setVisibility(VISIBLE);
                            // The lambda captures this slot's Answer, so a tap reports that object
                            // even if mQuestion is replaced later by another init.
                            mAnswer1.init(answer.getDescription(), () -> {
                                if (mCallback != null) {
                                    mCallback.onPollQuestionCallback(answer, false);
                                }
                            });
                        }
                    }
                    mAnswer2.setVisibility(GONE);
                    mDivider1.setVisibility(View.GONE);
                    if (answers.size() > 1) {
                        Answer answer = answers.get(1);
                        // A null element hides only its own row and divider; later rows are still
                        // checked. With answers [a, null, c], row two and divider one stay gone
                        // while row three and divider two show.
                        if (answer != null) {
                            mAnswer2.setVisibility(VISIBLE);
                            mAnswer2.init(answer.getDescription(), () -> {
                                if (mCallback != null) {
                                    mCallback.onPollQuestionCallback(answer, false);
                                }
                            });
                            mDivider1.setVisibility(View.VISIBLE);
                        }
                    }

                    mAnswer3.setVisibility(View.GONE);
                    mDivider2.setVisibility(View.GONE);
                    if (answers.size() > 2) {
                        Answer answer = answers.get(2);
                        if (answer != null) {
                            mAnswer3.setVisibility(VISIBLE);
                            mAnswer3.init(answer.getDescription(), () -> {
                                if (mCallback != null) {
                                    mCallback.onPollQuestionCallback(answer, false);
                                }
                            });
                            mDivider2.setVisibility(View.VISIBLE);
                        }
                    }

                    mAnswer4.setVisibility(View.GONE);
                    mDivider3.setVisibility(View.GONE);
                    if (answers.size() > 3) {
                        Answer answer = answers.get(3);
                        if (answer != null) {
                            mAnswer4.setVisibility(VISIBLE);
                            mAnswer4.init(answer.getDescription(), () -> {
                                if (mCallback != null) {
                                    mCallback.onPollQuestionCallback(answer, false);
                                }
                            });
                            mDivider3.setVisibility(View.VISIBLE);
                        }
                    }

                    mAnswer5.setVisibility(View.GONE);
                    mDivider4.setVisibility(View.GONE);
                    if (answers.size() > 4) {
                        Answer answer = answers.get(4);
                        if (answer != null) {
                            mAnswer5.setVisibility(VISIBLE);
                            mAnswer5.init(answer.getDescription(), () -> {
                                if (mCallback != null) {
                                    mCallback.onPollQuestionCallback(answer, false);
                                }
                            });
                            mDivider4.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    }
}
