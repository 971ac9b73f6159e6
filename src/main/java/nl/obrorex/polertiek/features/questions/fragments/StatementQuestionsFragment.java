/*
 * Shows one statement of the question sequence and sends its answer to the parent
 * StatementFragment. onViewCreated reads the zero-based index from StatementStorage, the statement
 * from the parent and the total from DataCache, then calls initMediaFragment when the main view
 * pager is on item 1. That method pushes a media fragment first if the statement carries a media
 * URL, then calls initStatementsView. initStatementsView fills the StatementQuestionView, sends a
 * tracking event and installs drag handling. The drag handling lets a statement that is taller
 * than the answers area slide up, and back down, within fixed limits.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.views.StatementQuestionView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.utils.Constants;
import nl.obrorex.polertiek.utils.DataCache;

public class StatementQuestionsFragment extends BaseFragment {

    public static final String TAG = "StatementQuestionsFragment";

    private static final String IMAGE_MEDIA_TYPE = "image";
    private static final String GIF_MEDIA_TYPE = "gif";
    private static final String VIDEO_MEDIA_TYPE = "video";

    /**
     * Direction codes for the current gesture. Both are negative so neither collides with 0, which
     * means no direction has been fixed yet.
     */
    private static final int DOWN = -1;
    private static final int UP = -2;
    /**
     * Zero-based position of this statement; it is shown and reported as index + 1.
     */
    private int index;
    private float mStartY = 0;
    private int mCurrentDirection = 0;
    private float mStatementViewHeight;

    /**
     * Becomes true only once a media fragment has been pushed for this statement.
     */
    public boolean mHasMediaPlayed = false;

    /**
     * Y of the fragment's root view, recorded at the end of onViewCreated; it is the lower bound
     * for downward drags.
     */
    private float mOriginalPosition;

    @BindComponent(StatementStorageImpl.class)
    private StatementStorage mStatementStorage;

    @BindView(R.id.statementView)
    private StatementQuestionView mStatementView;

    private Statement mStatement;
    private int mTotal;

    /**
     * Throws ClassCastException if the parent is anything other than a StatementFragment.
     */
    private StatementFragment getParent() {
        return (StatementFragment) getParentFragment();
    }

    private void initStatementsView() {

        // Does nothing when there is no statement or the index is past the end, for example index
        // 10 with mTotal 10.
        if (mStatement != null && index < mTotal) {
            mComScore.sendEvent(
                    String.format(getString(R.string.com_score_kies_kompas_stelling_event), index + 1)
            );

            // The view gets the 1-based number, so index 4 of 12 shows as 5 of 12.
            mStatementView.init(mStatement, index + 1, mTotal);
            mStatementView.setMainActivity(getMainActivity());
            // Each answer is submitted through the parent under this statement's id. The
            // skip flag is ignored.
            mStatementView.addListener(
                    (statementAnswer, skipped) -> getParent().submitStatementAnswer(mStatement.getId(), statementAnswer.getId()));

            setStatementScrollable();
        }
    }

    private void setStatementScrollable() {
        // The height is read on each layout change because it is only known after layout. Each
        // pass replaces the touch listener rather than adding another.
        mStatementView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                    mStatementViewHeight = mStatementView.getHeight();

                    // Dragging is only enabled when the statement is taller than the Y where the
                    // answers start, which StatementFragment holds statically.
                    if (mStatementViewHeight > StatementFragment.mAnswersTopY) { // means view is longer, scroll enable

                        mStatementView.setOnTouchListener((view, motionEvent) -> {

                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:

                                    mCurrentDirection = 0;
                                    // Each new touch resets the direction and the reference Y.
                                    mStartY = motionEvent.getY();

                                    break;
                                case MotionEvent.ACTION_MOVE:

                                    float currentY = motionEvent.getY();
                                    float slidingY = currentY - mStartY;

                                    // The first move of a gesture with a vertical change fixes its
                                    // direction. Moves the other way are then ignored until the
                                    // next ACTION_DOWN.
                                    if (mCurrentDirection == 0) {
                                        if (slidingY < 0) {

                                            mCurrentDirection = UP;

                                        } else if (slidingY > 0) {
                                            mCurrentDirection = DOWN;
                                        }
                                    }

                                    if (mCurrentDirection == UP) {
                                        if (slidingY < 0) {

                                            // Example: view at Y 0, finger down at 200, then a
                                            // move to 180 gives slidingY -20 and a new Y of -20.
                                            // That is above -130, so it is applied; a result of
                                            // -140 would be refused.
                                            float newTranslationY = view.getY() + slidingY;

                                            if (newTranslationY > -130) {
                                                view.setY(newTranslationY);
                                            }

                                            // The reference Y advances on every move in the fixed
                                            // direction, even when the limit refused the move, so
                                            // the next step is measured from here.
                                            mStartY = currentY;
                                        }
                                    } else {

                                        // This branch also runs while no direction is fixed, but
                                        // then slidingY is 0 and nothing moves. Downward moves
                                        // only apply while the new Y stays below
                                        // mOriginalPosition.
                                        if (slidingY > 0) {

                                            float newTranslationY = view.getY() + slidingY;

                                            if (newTranslationY < mOriginalPosition) {
                                                view.setY(newTranslationY);
                                            }

                                            mStartY = currentY;
                                        }

                                    }

                                    break;
                            }

                            // Every event is consumed, so the view gets no other touch handling
                            // while dragging is enabled.
                            return true;
                        });

                    }
                });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_statement_question;
    }

    public boolean hasMediaPlayed() {
        return mHasMediaPlayed;
    }

    /**
     * Requires mStatement to be set and non-null, as onViewCreated does first; it is dereferenced
     * without a check.
     */
    public void initMediaFragment() {

        if (mStatement.getMetaDataUrl() != null) {

            // With a media URL but no MainActivity nothing happens: the statement view is not
            // filled and mHasMediaPlayed stays false.
            if (getMainActivity() != null) {
                String type = mStatement.getMetaDataType();

                mComScore.sendEvent(
                        String.format(getString(R.string.com_score_kies_kompas_stelling_video_event), index + 1, type)
                );

                int mediaType;
                // A null type throws NullPointerException here, since a String switch calls
                // hashCode. Unknown types map to MEDIA_TYPE_NONE and are still pushed.
                switch (type) {
                    case VIDEO_MEDIA_TYPE:
                        mediaType = Constants.MEDIA_TYPE_VIDEO;
                        break;
                    case IMAGE_MEDIA_TYPE:
                        mediaType = Constants.MEDIA_TYPE_IMG;
                        break;
                    case GIF_MEDIA_TYPE:
                        mediaType = Constants.MEDIA_TYPE_GIF;
                        break;
                    default:
                        mediaType = Constants.MEDIA_TYPE_NONE;
                }
                getMainActivity().pushMediaFragment(
                        mStatement.getId(),
                        mediaType,
                        mStatement.getMetaDataUrl(),
                        "KIES_KOMPAS_STATEMENT");

                initStatementsView();
                mHasMediaPlayed = true;
            }
        } else {
            initStatementsView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three fields must be set before initMediaFragment runs, because it reads every one
        // of them.
        index = mStatementStorage.getCurrentIndex();
        mStatement = getParent().getStatement();
        mTotal = DataCache.getInstance().getStatementsSize();

        // On any other pager item nothing is shown until the public initMediaFragment is called.
        if (getMainViewPager().getCurrentItem() == 1) {
            initMediaFragment();
        }

        // Recorded after setup; it becomes the bound that stops downward drags.
        mOriginalPosition = getView().getY();
    }

}
