/*
 * Shows one statement as a numbered question with skip and media controls. init fills the ordinal
 * text from a format resource and the statement text, and shows the media button only when there
 * is a metadata URL. Skip reports the answer type's sixth answer to the listener with true. The
 * media button maps the metadata type to a media constant and asks the main activity to open a
 * media fragment. Skip needs addListener and a prior init; the media button needs setMainActivity.
 */
package nl.obrorex.polertiek.features.questions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.questions.interfaces.StatementClickInterface;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswerType;
import nl.obrorex.polertiek.utils.Constants;

@BindLayout(R.layout.view_popup_question_layout)
public class StatementQuestionView extends FrameLayout {

    /**
     * These are matched by String equality in onReplay, so the match is case-sensitive: "Video"
     * would not match.
     */
    private static final String IMAGE_MEDIA_TYPE = "image";
    private static final String VIDEO_MEDIA_TYPE = "video";
    private static final String GIF_MEDIA_TYPE = "gif";

    @BindView(R.id.questionOrdinalNumber)
    private TextView questionOrdinalNumber;

    @BindView(R.id.questionText)
    private TextView questionText;

    @BindView(R.id.playMediaButton)
    private LinearLayout mPlayerMediaButton;


    private Statement mStatement;
    private MainActivity mActivity;
    private StatementClickInterface mCallback;

    public StatementQuestionView(Context context) {
        this(context, null);
    }

    public StatementQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatementQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Spork.bind(this);
    }

    public void addListener(StatementClickInterface statementClickInterface) {
        mCallback = statementClickInterface;
    }

    public void init(Statement statement, int currentStatement, int nrOfQuestions) {
        if (statement != null) {
            mStatement = statement;
            // With currentStatement 3 and nrOfQuestions 10, both ints are passed as format
            // arguments to the ordinal string resource.
            questionOrdinalNumber.setText(getContext().getString(R.string.statement_ordinal_number, currentStatement, nrOfQuestions));
            questionText.setText(mStatement.getStatement());

            // GONE rather than INVISIBLE, so the button takes no space when there is nothing to
            // play.
            if (mStatement.getMetaDataUrl() != null) {
                mPlayerMediaButton.setVisibility(View.VISIBLE);
            } else {
                mPlayerMediaButton.setVisibility(View.GONE);
            }
        }
    }

    @BindClick(R.id.skipStatementButton)
    private void onSkip() {
        if (mCallback != null) {
            StatementAnswerType statementAnswerType = mStatement.getStatementAnswerType();
            if (statementAnswerType != null) {
                // Skip reuses the sixth answer and flags it true, unlike the five regular answers,
                // which report false; without an answer type the tap is ignored.
                mCallback.onStatementCallback(statementAnswerType.getAnswer6(), true);
            }
        }
    }

    @BindClick(R.id.playMediaButton)
    private void onReplay() {
        if (mActivity != null && mStatement != null) {
            // Unknown media types map to 0
            int mediaType = Constants.MEDIA_TYPE_NONE;
            // For the type "video", the fragment gets MEDIA_TYPE_VIDEO together with the statement
            // id and URL.
            switch (mStatement.getMetaDataType()) {
                case IMAGE_MEDIA_TYPE:
                    mediaType = Constants.MEDIA_TYPE_IMG;
                    break;
                case VIDEO_MEDIA_TYPE:
                    mediaType = Constants.MEDIA_TYPE_VIDEO;
                    break;
                case GIF_MEDIA_TYPE:
                    mediaType = Constants.MEDIA_TYPE_GIF;
                    break;
            }

            mActivity.pushMediaFragment(mStatement.getId(), mediaType, mStatement.getMetaDataUrl(), "KIES_KOMPAS_STATEMENT");
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        mActivity = mainActivity;
    }
}
