/*
 * Loads background questions from the question service and turns each question's comma-separated
 * answer string into a list of trimmed options for the question view. Each option list is routed
 * to the view by question id. When the view reports its answers through onProceed, they are sent
 * back through the same service. Success clears the storage flag for background questions and
 * tells the parent KieskompasFragment to load statements. Both requests run on the IO scheduler,
 * deliver on the main thread, and show a progress dialog from subscribe until terminate, whether
 * they succeed or fail.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.questions.interfaces.BgrQuestionsListener;
import nl.obrorex.polertiek.features.questions.views.BgrQuestionView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.model.kieskompas.BgrQuestionAnswer;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.QuestionKK;
import nl.obrorex.polertiek.model.kieskompas.QuestionService;
import nl.obrorex.polertiek.model.kieskompas.QuestionsServiceImpl;
import nl.obrorex.polertiek.utils.Constants;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.Vegetables;
import nl.obrorex.polertiek.views.AppTitleView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BgrQuestionsFragment extends BaseFragment implements BgrQuestionsListener {
    public static final String TAG = "BgrQuestionsFragment";
    private static final String COM_SCORE_EVENT = "kieskompas.vragen.pagina";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @BindView(R.id.appTitleView) private AppTitleView mAppTitleView;
    @BindView(R.id.bgrQuestionView) private BgrQuestionView mBgrQuestionView;
    @BindView(R.id.broccoli) private ImageView mBroccoli;
    @BindResource(R.string.settings_privacy_policy_url) private String mPrivacyUrl;
    @BindComponent(QuestionsServiceImpl.class) private QuestionService mQuestionService;
    @BindComponent(KieskompasStorageImpl.class) private KieskompasStorage mKieskompasStorage;


    /**
     * The cast requires this fragment to be hosted by a KieskompasFragment; any other parent fails
     * with a ClassCastException when submitAnswers reaches getParent().
     */
    private KieskompasFragment getParent() { return (KieskompasFragment) getParentFragment(); }

    @Override
    protected int getLayoutResourceId() { return R.layout.fragment_bgr_questions; }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppTitleView.setTitleImageView(R.drawable.title_kieskompas);
        // The questions request starts here, and its results arrive later on the main thread
        // through updateBgrData.
        getQuestions();
        mBgrQuestionView.addListener(this);

        mComScore.sendEvent(COM_SCORE_EVENT);

        mBgrQuestionView.addListener(this);
        // The setting is read on every call, so calling this again later brings the image up to
        // date.
        updateVegetables();
    }

    public void updateVegetables() {
        Vegetables.update(mBroccoli, mSettingsStorage.isBroccoliEnabled());
    }


    /**
     * Registered through addFragmentLifeCycleSubscription like getQuestions. The progress dialog
     * is hidden in doOnTerminate, so it closes after both success and error.
     */
    public void submitAnswers(List<BgrQuestionAnswer> questionAnswers) {
        addFragmentLifeCycleSubscription(mQuestionService.sendBackgroundQuestionAnswer(questionAnswers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> getProgressDialogController().show(R.string.waiting_message))
                .doOnNext(result -> {
                        // The flag is cleared only on success, so a failed submit leaves the
                        // background questions marked for showing.
                        mKieskompasStorage.setShowBackgroundQuestions(false);
                        getParent().getStatements();
                    }).doOnError(e -> {
                        // On failure the error dialog uses the submit-specific message, and
                        // getStatements is not called.
                        logger.debug("Failed to submit statement answer");
                        showErrorDialog(R.string.submitting_statement_answer_failed, e);
                        e.printStackTrace();
                    }).doOnTerminate(() -> getProgressDialogController().hide())
                .subscribe(Observers.silent())
        );
    }

    public void getQuestions() {
        addFragmentLifeCycleSubscription(mQuestionService.getBackgroundQuestions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(() -> getProgressDialogController().show(R.string.loading))
            .doOnNext(result -> updateBgrData(result))
            .doOnError(e -> {
                logger.debug("Failed to retrieve the list of questions");
                showErrorDialog(R.string.loading_error, e);
                e.printStackTrace();
            }).doOnTerminate(() -> getProgressDialogController().hide())
                .subscribe(Observers.<List<QuestionKK>>silent()));
    }

    /**
     * For each question with non-null answers, the string is split on commas and each part is
     * trimmed. For example, "MBO, HBO ,WO" becomes ["MBO","HBO","WO"]. An empty string gives one
     * empty option. Questions whose id matches none of the three constants are ignored.
     */
    final void updateBgrData(List<QuestionKK> questions) {
        for (QuestionKK question: questions) {

            String rawAnswers = question.getAnswers();

            if(rawAnswers != null) {
                String[] answers = rawAnswers.split(",");
                for(int i = 0; i<answers.length; i++){
                    answers[i] = answers[i].trim();
                }
                if (question.getId() == Constants.BG_QUESTION_EDUCATION_ID) {
                    mBgrQuestionView.setEducationList(answers);
                } else if (question.getId() == Constants.BG_QUESTION_BIRTH_DATE_ID) {
                    mBgrQuestionView.setBirthDateList(answers);
                } else if (question.getId() == Constants.BG_QUESTION_GENDER_ID)  {
                    mBgrQuestionView.setGenderList(answers);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProceed(List<BgrQuestionAnswer> bgrAnswers) {
        // Forwards the view's answer list unchanged to submitAnswers.
        submitAnswers(bgrAnswers);
    }

    @Override
    public void onDisclaimer() {
        showDisclaimer();
    }

    /**
     * Opens the privacy policy URL from the string resource in a browser.
     */
    public void showDisclaimer() { openBrowser(mPrivacyUrl); }
}
