/*
 * Runs the statement round. A child StatementQuestionsFragment in content_frame shows the current
 * statement, and a StatementAnswersView collects the answer. The zero-based index of the current
 * statement lives in mIndex and in StatementStorage; onViewCreated reads and clamps it, and the
 * statement itself comes from DataCache. A chosen answer goes out through StatementService. Each
 * successful response either slides in the next statement or, after the last one, calls
 * showSoundsUnlocked on the parent KieskompasFragment and marks the statements done. The
 * submitInProgress flag blocks a second submission while one is pending.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.views.StatementAnswersView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementService;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.utils.DataCache;
import nl.obrorex.polertiek.utils.Observers;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StatementFragment extends BaseFragment {

    public static final String TAG = "StatementFragment";

    /**
     * Y position of the answers view within its parent, refreshed on each layout change; being
     * static, it holds the value from whichever instance was laid out last.
     */
    public static float mAnswersTopY;

    @BindView(R.id.answersView) private StatementAnswersView mAnswersView;

    @BindComponent(StatementServiceImpl.class) private StatementService mStatementService;
    @BindComponent(KieskompasStorageImpl.class) private KieskompasStorage mKieskompasStorage;
    @BindComponent(StatementStorageImpl.class) private StatementStorage mStatementStorage;
    private Statement mStatement;
    /**
     * True from subscription until the request terminates; both the answer listener and
     * submitStatementAnswer check it.
     */
    private boolean submitInProgress;
    /**
     * mTotal is the number of statements in DataCache; mIndex is the zero-based position of
     * mStatement, mirrored into StatementStorage.
     */
    private int mTotal;
    private int mIndex;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Assumes this fragment is nested in a KieskompasFragment; any other parent makes the cast
     * throw.
     */
    private KieskompasFragment getParent() {
        return (KieskompasFragment) getParentFragment();
    }

    /**
     * Shows the answers of mStatement and routes a chosen answer to submitStatementAnswer,
     * ignoring the skipped flag. It runs again for each new statement, replacing the listener, and
     * does nothing while mStatement is null.
     */
    private void initAnswersView() {
        if (mStatement != null) {
            mAnswersView.init(mStatement);
            // The lambda reads mStatement when an answer is chosen, so it sends the id of the
            // statement current at that moment.
            mAnswersView.setListener((answer, skipped) -> {
                if (!submitInProgress) {
                    submitStatementAnswer(mStatement.getId(), answer.getId());
                }
            });
        }
    }

    private void initStatementsView() {
        addInitialFragment();
    }

    /**
     * Replaces whatever is in content_frame. With animate, the new fragment slides in from the
     * right while the old one slides out left, and the reverse pair plays when popped from the
     * back stack. commitAllowingStateLoss lets the replace go through even after state has been
     * saved.
     */
    public void addFragmentToStack(Fragment fragment, String tag, boolean addToBackStack,
                                   boolean animate) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (animate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        ft.replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds the first question fragment with a plain commit, under the same tag that later replaces
     * use.
     */
    public void addInitialFragment() {
        StatementQuestionsFragment fragment = new StatementQuestionsFragment();
        getChildFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "StatementQuestionsFragment").commit();
    }

    @Override protected int getLayoutResourceId() {
        return R.layout.fragment_statement;
    }

    public Statement getStatement() {
        return mStatement;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on the main thread for each successful submission. For example, with 10 statements and
     * mIndex 8, statement 9 is loaded and shown; with mIndex 9 the round ends. Either way the
     * index is advanced and stored, so after the last answer storage holds 10, which onViewCreated
     * resets to 0.
     */
    public void onSubmitStatementResponse() {
        if (mIndex < mTotal - 1) {
            mStatement = DataCache.getInstance().getCurrentStatement(mIndex + 1);
            initAnswersView();
            // The commit only schedules the replace, so the new question fragment builds its view
            // after putCurrentIndex below has stored the advanced index.
            addFragmentToStack(new StatementQuestionsFragment(), "StatementQuestionsFragment", false, true);
        } else {
            getParent().showSoundsUnlocked();
            mKieskompasStorage.setKieskompasStatementsDone(true);
        }
        mStatementStorage.putCurrentIndex(++mIndex);
        getMainActivity().updateKieskompasProgress();
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTotal = DataCache.getInstance().getStatementsSize();
        mIndex = mStatementStorage.getCurrentIndex();
        // e.g. a stored 10 with 10 statements restarts at 0. The index is stored back, because the
        // question view and the media counter read it from storage.
        if (mIndex >= mTotal)
            mIndex = 0;
        mStatementStorage.putCurrentIndex(mIndex);
        mStatement = DataCache.getInstance().getCurrentStatement(mIndex);

        initStatementsView();
        initAnswersView();

        // Keeps mAnswersTopY current each time this fragment's view is laid out again.
        getView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            mAnswersTopY = mAnswersView.getY();
            Log.d(TAG, "Answers top y: " + mAnswersTopY);
        });
    }

    /**
     * Sends one answer: the request runs on the io scheduler and its result is handled on the main
     * thread. doOnSubscribe sits below subscribeOn, so it runs at once on the calling thread and
     * sets the flag before this method returns, blocking a second tap before the request starts.
     */
    public void submitStatementAnswer(int statementId, int answerId) {
        if (!submitInProgress) {
            addFragmentLifeCycleSubscription(
                    mStatementService.sendStatementAnswer(statementId, answerId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(() -> {
                                submitInProgress = true;
                            })
                            .doOnNext(response -> onSubmitStatementResponse())
                            .doOnError(throwable -> {
                                logger.debug("Failed to submit statement answer");
                                showErrorDialog(R.string.submitting_statement_answer_failed, throwable);
                                throwable.printStackTrace();
                                submitInProgress = false;
                            })
                            .doOnTerminate(() -> {
                                submitInProgress = false;
                                getProgressDialogController().hide();
                            })
                            .subscribe(
                                    Observers.silent()
                            )

            );
        }
    }
}
