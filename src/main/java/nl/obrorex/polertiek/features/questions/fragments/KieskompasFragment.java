/*
 * Runs the Kieskompas flow as a container that puts one child screen at a time into the content
 * frame. Flags in the Kieskompas storage choose that screen: the start page, the background
 * questions, the statements, or, once the statements are done, a congratulations screen or a
 * certificate. A sounds-unlocked reward dialog can come before the congratulations screen.
 * Statements are fetched through the statement service off the main thread, then cached and
 * counted before their screen is added. Child screens call the public start and show methods to
 * move the flow on, and onRefresh finds the current child by its tag to update it or resume its
 * media.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.landscape.fragments.LandscapeFragment;
import nl.obrorex.polertiek.features.questions.interfaces.SoundsUnlockedDialogListener;
import nl.obrorex.polertiek.fragments.RewardBaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementService;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.utils.DataCache;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.ScreenUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KieskompasFragment extends RewardBaseFragment implements RefreshablePage {
	public static final String TAG = "KiesKompasFragment";

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@BindComponent(KieskompasStorageImpl.class)
	private KieskompasStorage mKieskompasStorage;

	@BindComponent(StatementStorageImpl.class)
	private StatementStorage mStatementStorage;

	@BindComponent(AchievementStorageImpl.class)
	private AchievementStorage mAchievementStorage;

	@BindComponent(StatementServiceImpl.class)
	StatementService statementService;

	@BindView(R.id.content_frame)
	private FrameLayout contentFrame;

	/**
	 * The reward amount is ignored, and the dialog's callback always leads to the congratulations
	 * screen.
	 */
	private SoundsUnlockedDialogListener mAfterRewardListener = (int rewardAmount) -> showCongrats();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_kieskompas;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addInitialFragment();
		adaptLayoutPositioning();
	}

	public void addInitialFragment() {
		// The checks run in priority order, and the completion type is only read once the
		// statements are done. For example, with the start-page and background flags false and
		// statements not done, the statements are fetched.
		if (mKieskompasStorage.isShowKieskompasStartPage()) {
			addFragmentToStack(new KieskompasStartFragment(), getChildFragmentManager(), R.id.content_frame, "KieskompasStartFragment", false, true);

		} else if (mKieskompasStorage.isShowBackgroundQuestions()) {
			startWithBgrQuestions();

		} else if (!mKieskompasStorage.isKieskompasStatementsDone()) {
			getStatements();

		} else {
			if (mKieskompasStorage.getKieskompasCompleteType() == KieskompasStorageImpl.SHOW_CONGRATS) {
				if (mKieskompasStorage.isShowSoundsUnlocked()) {
					showSoundsUnlocked();
					// The flag is cleared right after the dialog attempt, so the next call with
					// the same storage state takes the plain congratulations branch.
					mKieskompasStorage.setShowSoundsUnlocked(false);
				} else {
					logger.warn("Not showing the Reward Dialog cause rewards are over (at least for this Achievement)!");
					showCongrats();
				}
			} else {
				showCertificate();
			}
		}
	}

	public void startWithBgrQuestions() {
		addFragmentToStack(new BgrQuestionsFragment(), getChildFragmentManager(), R.id.content_frame, "BgrQuestionsFragment", false, true);
	}

	public void getStatements() {
		// The request runs on the io scheduler, and its results are handled on the main thread
		// because showStatements adds fragments. doOnTerminate hides the progress dialog after
		// both success and error. Errors are reported in doOnError, not by the subscriber.
		addFragmentLifeCycleSubscription(statementService.getStatements()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(this::showStatements)
				.doOnError(e -> {
					logger.debug("Failed to retrieve the list of questions");
					showErrorDialog(R.string.loading_statements_failed, e);
					e.printStackTrace();
				})
				.doOnTerminate(() -> getProgressDialogController().hide())
				.subscribe(Observers.silent()));
	}

	final void showStatements(List<Statement> statements) {
		// A null list adds no screen and leaves the cache and the stored total as they were. Both
		// are written before StatementFragment is added, so they are in place when that fragment
		// is created.
		if (statements != null) {
			for (Statement statement : statements) {
				Log.d(TAG, statement.getStatement());
			}

			DataCache.getInstance().setStatements(statements);
			mStatementStorage.putTotal(statements.size());
			addFragmentToStack(new StatementFragment(), getChildFragmentManager(), R.id.content_frame, "StatementFragment", false, true);
		}
	}

	public void showAdvice() {
		addFragmentToStack(new LandscapeFragment(), getChildFragmentManager(), R.id.content_frame, "LandscapeFragment", false, true);
	}

	public void showCertificate() {
		addFragmentToStack(new CertificateFragment(), getChildFragmentManager(), R.id.content_frame, "CertificateFragment", false, true);
	}

	public void showCongrats() {
		addFragmentToStack(new KieskompasCompletedFragment(), getChildFragmentManager(), R.id.content_frame, "KieskompasCompletedFragment", false, true);
	}

	public void showSoundsUnlocked() {
		// A false result means no reward dialog was shown, so the congratulations screen is shown
		// directly. Otherwise it is left to mAfterRewardListener.
		if (!showSoundsUnlockedIfNeeded(Achievement.KIESKOMPAS_COMPLETED, mAfterRewardListener)) {
			logger.warn("Not showing the Reward Dialog cause rewards are over (at least for this Achievement)!");
			showCongrats();
		}
	}

	@Override
	public void onRefresh() {
		// Only one child gets its vegetables updated. The background-questions fragment wins, and
		// the completed screen is checked only when no fragment is found under the background tag.
		// These tags must match the ones passed to addFragmentToStack.
		Fragment bgrQuestionsFragment = getChildFragmentManager().findFragmentByTag("BgrQuestionsFragment");
		if (bgrQuestionsFragment != null) {
			((BgrQuestionsFragment) bgrQuestionsFragment).updateVegetables();
		} else {
			Fragment kieskompasCompletedFragment = getChildFragmentManager().findFragmentByTag("KieskompasCompletedFragment");
			if (kieskompasCompletedFragment != null) {
				((KieskompasCompletedFragment)kieskompasCompletedFragment).updateVegetables();
			}
		}

		// The whistle plays on every refresh where audio is enabled and the completion type is the
		// certificate, whichever child is showing.
		if (mSettingsStorage.isAudioEnabled()
				&& mKieskompasStorage.getKieskompasCompleteType() == KieskompasStorageImpl.SHOW_CERT) {
			playAudio(R.raw.fluit_audio);
		}

		playStatementMedia();
	}

	private void playStatementMedia() {
		// The lookup goes two levels deep: StatementFragment in this fragment's child manager,
		// then StatementQuestionsFragment in that fragment's own child manager. The casts assume
		// each tag is only used for that type. Media starts only if it has not played yet, so
		// repeated refreshes do not restart it.
		StatementFragment statementFragment = (StatementFragment) getChildFragmentManager().findFragmentByTag("StatementFragment");

		if (statementFragment != null) {
			StatementQuestionsFragment statementQuestionsFragment = (StatementQuestionsFragment) statementFragment.getChildFragmentManager().findFragmentByTag("StatementQuestionsFragment");

			if (statementQuestionsFragment != null && !statementQuestionsFragment.hasMediaPlayed()) {
				statementQuestionsFragment.initMediaFragment();
			}
		}
	}

	private void adaptLayoutPositioning() {
		// a positive height means on-screen soft buttons are shown
		int softButtonsHeight = ScreenUtils.getSoftButtonsHeight(getActivity());

		// The existing margins are kept and the bottom margin grows by the soft-button height. For
		// example, a bottom margin of 16 with buttons 48 high gives 64. The cast requires the
		// content frame's parent to be a LinearLayout.
		if (softButtonsHeight > 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
			setMargins(contentFrame,
					layoutParams.leftMargin,
					layoutParams.topMargin,
					layoutParams.rightMargin,
					softButtonsHeight + layoutParams.bottomMargin);
		}
	}
}
