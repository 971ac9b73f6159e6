/*
 * Lays out five answer items for a statement and routes a tap on any of them to one statement
 * listener. init reads the statement's answer type. Each item whose answer exists gets that
 * answer's text and a lambda that reports the answer with false as the second argument. The
 * question view's skip reports with true instead. The listener is read only at tap time, so
 * setListener may come before or after init; taps before it is set are dropped.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.interfaces.StatementClickInterface;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswer;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswerType;

@BindLayout(R.layout.view_popup_answers_layout)
public class StatementAnswersView extends FrameLayout {

    @BindView(R.id.answer1)
    private StatementAnswerItemView answer1;

    @BindView(R.id.answer2)
    private StatementAnswerItemView answer2;

    @BindView(R.id.answer3)
    private StatementAnswerItemView answer3;

    @BindView(R.id.answer4)
    private StatementAnswerItemView answer4;

    @BindView(R.id.answer5)
    private StatementAnswerItemView answer5;


    private StatementClickInterface mCallback;
    private Statement mStatement;
    /**
     * Kept as a field so the click lambdas look answers up on the current answer type when tapped,
     * not when wired.
     */
    private StatementAnswerType answerType;

    public StatementAnswersView(Context context) {
        this(context, null);
    }

    public StatementAnswersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatementAnswersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);
    }

    public void init(Statement statement) {
        // A null statement leaves the previous wiring and texts untouched.
        if (statement != null) {
            mStatement = statement;

            if (mStatement != null) {
                answerType = mStatement.getStatementAnswerType();
                // Without an answer type no item is initialised, so on a first call none has a
                // listener and taps do nothing.
                if (answerType != null) {
                    StatementAnswer answer = answerType.getAnswer1();
                    // A missing answer skips its item's init, so on a first call that item keeps
                    // the layout's text and ignores taps.
                    if (answer != null) {
                        answer1.init(answer.getTextContent(), () -> {
                            if (mCallback != null) {
                                // The answer is fetched again at tap time from the answerType
                                // field. A later init with another statement therefore changes
                                // what earlier lambdas report.
                                mCallback.onStatementCallback(answerType.getAnswer1(), false);
                            }
                        });
                    }
                    answer = answerType.getAnswer2();
                    if (answer != null) {
                        answer2.init(answer.getTextContent(), () -> {
                            if (mCallback != null) {
                                mCallback.onStatementCallback(answerType.getAnswer2(), false);
                            }
                        });
                    }
                    answer = answerType.getAnswer3();
                    if (answer != null) {
                        answer3.init(answer.getTextContent(), () -> {
                            if (mCallback != null) {
                                mCallback.onStatementCallback(answerType.getAnswer3(), false);
                            }
                        });
                    }
                    answer = answerType.getAnswer4();
                    if (answer != null) {
                        answer4.init(answer.getTextContent(), () -> {
                            if (mCallback != null) {
                                mCallback.onStatementCallback(answerType.getAnswer4(), false);
                            }
                        });
                    }
                    answer = answerType.getAnswer5();
                    if (answer != null) {
                        answer5.init(answer.getTextContent(), () -> {
                            if (mCallback != null) {
                                mCallback.onStatementCallback(answerType.getAnswer5(), false);
                            }
                        });
                    }
                }
            }
        }
    }

    public void setListener(StatementClickInterface statementClickInterface) {
        mCallback = statementClickInterface;
    }
}
