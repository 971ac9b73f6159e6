/*
 * Lays out the political landscape screen, with two states chosen by whether the kieskompas
 * achievement is completed. When it is completed, agreement scores come from getScores or from
 * mPartyService. One LandscapePartyView is built per score and passed to a
 * LandscapeCoordinatesCalculator, which calls back onAnimationReadyToStart to reveal and animate
 * the views. When it is not completed, a call-to-action button fades in after a delay instead. The
 * CirclesView center point feeds both the coordinates storage and the calculator, and
 * mIsLoadingScores keeps refreshes from starting a second build while one is running. Party and
 * mini-party popups live in the MainScreenFragment's view and are filled by Rx subscriptions.
 */
package nl.obrorex.polertiek.features.landscape.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.animation.PolertiekAnimation;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;
import nl.obrorex.polertiek.features.landscape.utils.LandscapeCoordinatesCalculator;
import nl.obrorex.polertiek.features.landscape.views.CirclesView;
import nl.obrorex.polertiek.features.landscape.views.LandscapePartyView;
import nl.obrorex.polertiek.features.landscape.views.MiniPartiesView;
import nl.obrorex.polertiek.features.landscape.views.PartyFactsheetView;
import nl.obrorex.polertiek.features.landscape.views.PartyStandPointsView;
import nl.obrorex.polertiek.fragments.ScoreAwareBaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorage;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.party.Party;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.landscape.CoordinatesStorage;
import nl.obrorex.polertiek.model.landscape.CoordinatesStorageImpl;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.ScreenUtils;
import nl.obrorex.polertiek.views.AppTitleView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LandscapeFragment extends ScoreAwareBaseFragment implements RefreshablePage {


	public static final String TAG = "LandscapeFragment";
	/**
	 * Saved-state key that onSaveInstanceState writes only once the call-to-action animation has
	 * played.
	 */
	public static final String KEY_ANIMATE_IN = "key_anim_call2kk";
	/**
	 * Milliseconds between building a layout that lacks the achievement and the call-to-action
	 * fade-in, passed to postDelayed.
	 */
	public static final int KK_CALL_TO_ACTION_DELAY = 1000;
	@BindView(R.id.partiesHolder)
	private ViewGroup mPartiesContainerView;
	@BindView(R.id.call_to_kk_action_container)
	private LinearLayout mKiesKompasButton;
	@BindView(R.id.button_mini_parties)
	private TextView mMiniPartiesButton;
	@BindView(R.id.text_assholes)
	private TextView mAssholesView;
	@BindComponent(AchievementStorageImpl.class)
	private AchievementStorage mAchievementStorage;
	@BindComponent(CoordinatesStorageImpl.class)
	private CoordinatesStorage mCoordinatesStorage;
	@BindResource(R.string.who_are_you)
	private String mLandscapeKKSubtitle;
	@BindResource(R.string.screen_title_politics)
	private String mLandscapeKKTitle;
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@BindView(R.id.appTitleView)
	private AppTitleView mAppTitleView;
	@BindResource(R.dimen.measure_dp_smallest)
	private float mHorizontalMargin;
	@BindView(R.id.landscape_circles_layout)
	private CirclesView mCirclesView;
	@BindResource(R.dimen.status_bar_height)
	private float mStatusBarHeight;
	/**
	 * Stays true until animateButton runs, and onViewCreated restores it. It also tells
	 * CirclesView.initAnimations whether to animate.
	 */
	private boolean mIsKKLayoutAnimationNeeded = true;
	/**
	 * Created only when the call-to-action animation is scheduled; onDestroyView clears its
	 * pending callbacks.
	 */
	private Handler mKKCallToActionDelayer;
	/**
	 * Replaced by every initializeCoordinateHelper call; generateParties dereferences it, and the
	 * completed-achievement path reaches generateParties only through clearLandscape, which builds
	 * it first.
	 */
	private LandscapeCoordinatesCalculator mCoordinatesHelper;
	private boolean mIsLoadingScores = false;
	/**
	 * The party from the most recent factsheet load; the shared stand points button reads it, so
	 * it shows the last opened party.
	 */
	private Party mParty;

	@Override
	public void onDestroyView() {
		// Drops a pending animateButton so it cannot run after the view is destroyed.
		if (mKKCallToActionDelayer != null) {
			mKKCallToActionDelayer.removeCallbacksAndMessages(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// mIsLoadingScores stops a refresh from clearing the parties while a load or build is
		// still running; onAnimationReadyToStart, a failed load or an empty score list clears it.
		if (isAdded() && isVisible() && mAchievementStorage.isAchievementCompleted(Achievement.KIESKOMPAS_COMPLETED)) {
			mKiesKompasButton.setVisibility(View.GONE);
			mMiniPartiesButton.setVisibility(View.VISIBLE);
			mAssholesView.setVisibility(View.VISIBLE);
			mAppTitleView.setLabel(mLandscapeKKSubtitle);
			if (!mIsLoadingScores) {
				clearLandscape();
				getAgreementScores();
			}

		}
		else if (isAdded() && isVisible() && !mIsLoadingScores) {
			initializeCoordinateHelper();
		}
		// Audio plays on every visible refresh, whichever branch ran above.
		if (isVisible() && isAdded() && mSettingsStorage.isAudioEnabled()) {
			playAudio(R.raw.landschap_silly_snowman);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_landscape;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		mAppTitleView.setTitleImageView(R.drawable.title_polertiek);
		// The key is present only if the animation already played, so a recreated fragment shows
		// the button directly instead of animating it again.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ANIMATE_IN)) {
			mIsKKLayoutAnimationNeeded = savedInstanceState.getBoolean(KEY_ANIMATE_IN, true);
		}
		// State comes first because adaptLayoutState may create mCoordinatesHelper, which
		// adaptLayoutPositioning then feeds directly or registers as a center listener.
		adaptLayoutState();
		adaptLayoutPositioning();
		if (mSettingsStorage.isAudioEnabled()) {
			playAudio(R.raw.landschap_silly_snowman);
		}

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		if (!mIsKKLayoutAnimationNeeded) {
			outState.putBoolean(KEY_ANIMATE_IN, mIsKKLayoutAnimationNeeded);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * If CirclesView already knows its center, the point and the area's top are shifted up by the
	 * soft buttons height and handed on directly. For example, center (540, 1200) with 144 px
	 * buttons becomes (540, 1056), and an area top of 800 becomes 656 while its bottom stays.
	 * Otherwise both receivers are registered and get whatever CirclesView reports later, without
	 * this shift.
	 */
	private void adaptLayoutPositioning() {
		final int softButtonsHeight = ScreenUtils.getSoftButtonsHeight(getActivity());
		final Point centerPoint = mCirclesView.getCenterPoint();
		if (centerPoint != null) {

			Point actualCenterPoint = new Point(centerPoint.x, centerPoint.y - softButtonsHeight);
			Rect shootingArea = mCirclesView.getCentralArea();
			shootingArea = new Rect(shootingArea.left, shootingArea.top - softButtonsHeight, shootingArea.right, shootingArea.bottom);
			onAnimationStartingPointCalculated(actualCenterPoint, shootingArea);
			if (mCoordinatesHelper != null) {
				mCoordinatesHelper.onCenterCalculated(actualCenterPoint, shootingArea);
			}
		}
		else {
			mCirclesView.addOnCenterCalculatedListener(this::onAnimationStartingPointCalculated);
			if (mCoordinatesHelper != null) {
				mCirclesView.addOnCenterCalculatedListener(mCoordinatesHelper);
			}

		}
		if (softButtonsHeight > 0) {
			mCirclesView.pushCirclesUpBy(softButtonsHeight);
		}
	}

	/**
	 * Chooses between the two screen states. The completed branch starts a load unless one is
	 * running; the other branch schedules or shows the call-to-action.
	 */
	private void adaptLayoutState() {
		if (mAchievementStorage.isAchievementCompleted(Achievement.KIESKOMPAS_COMPLETED)) {
			if (!mIsLoadingScores) {
				clearLandscape();
				getAgreementScores();
			}
			mAppTitleView.setLabel(mLandscapeKKSubtitle);
			mMiniPartiesButton.setVisibility(View.VISIBLE);
			mAssholesView.setVisibility(View.VISIBLE);
		}
		else {
			if (mIsKKLayoutAnimationNeeded) { // animate the call to action only when it was not shown yet
				mKKCallToActionDelayer = new Handler(Looper.getMainLooper());
				mKKCallToActionDelayer.postDelayed(this::animateButton, KK_CALL_TO_ACTION_DELAY);
			}
			else {
				mKiesKompasButton.setVisibility(View.VISIBLE);
			}

			if (mCoordinatesHelper == null) {
				initializeCoordinateHelper();
			}
			mAppTitleView.setLabel(null);
			// INVISIBLE rather than GONE keeps the space these views take in the layout.
			mMiniPartiesButton.setVisibility(View.INVISIBLE);
			mAssholesView.setVisibility(View.INVISIBLE);
		}
	}

	final void animateButton() {
		// A delayed post can arrive after the fragment is hidden; then nothing happens and the
		// flag stays true, so the next layout pass schedules it again.
		if (isAdded() && isVisible()) {
			final Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_anim);
			mKiesKompasButton.startAnimation(fadeInAnim);
			fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation animation) {
					// Visibility is set when the fade starts, so the button never appears before
					// its animation.
					mKiesKompasButton.setVisibility(View.VISIBLE);
					PolertiekAnimation.performBounceTranslateFromBottom(getMainActivity(), mKiesKompasButton);
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
					// do nothing
				}
			});
			mIsKKLayoutAnimationNeeded = false;
		}
	}

	final void animatePartiesInPlace(List<PartyAgrScores> scores) {
		// A null or empty list builds no party views, so no build will clear the loading flag.
		if ((scores != null) && (scores.size() > 0)) {
			generateParties(scores);
		}
		else {
			mIsLoadingScores = false;
		}
	}

	/**
	 * Old party views are removed and the calculator replaced, so the next build starts from an
	 * empty container and a new helper.
	 */
	private void clearLandscape() {
		if (mPartiesContainerView != null && mPartiesContainerView
				.getChildCount() > 0) {
			mPartiesContainerView.removeAllViews();
		}
		initializeCoordinateHelper();
	}

	/**
	 * Shows a progress dialog, loads mini-party data into the popup, and reports errors in a
	 * dialog. The popup and shadow are revealed in doOnTerminate, so they appear after both
	 * success and failure.
	 */
	private void createMiniPartyInfoSubscription(final ViewGroup shootingParent, final MiniPartiesView miniPartiesPopup) {
		addFragmentLifeCycleSubscription(getMiniPartiesObservable()
												 .observeOn(AndroidSchedulers.mainThread())
												 .subscribeOn(Schedulers.io())
												 .doOnSubscribe(() -> getProgressDialogController().show(R.string.loading))
												 .doOnNext(miniPartiesPopup::setPartiesData)
												 .doOnError(error -> {
													 if (getProgressDialogController() != null) {
														 getProgressDialogController().hide();
													 }
													 error.printStackTrace();
													 showErrorDialog(R.string.error_getting_party_info, error);
												 })
												 .doOnTerminate(() -> {
													 // The terminate action hides the dialog and touches
													 // views, so it is posted to the UI thread.
													 getMainActivity().runOnUiThread(() -> {
														 if (getProgressDialogController() != null) {
															 getProgressDialogController().hide();
														 }
														 shootingParent.findViewById(R.id.shadow_container).setVisibility(View.VISIBLE);
														 miniPartiesPopup.setVisibility(View.VISIBLE);
														 PolertiekAnimation.performBounceTranslateFromBottom(getMainActivity(), miniPartiesPopup);
													 });
												 })
												 .subscribe(Observers.silent()));
	}

	/**
	 * Loads one party by id and, on success, fills the shared factsheet, stores it in mParty and
	 * slides the factsheet in. On failure only the error dialog shows, and the progress dialog is
	 * hidden either way.
	 */
	private void createPartyInfoSubscription(final ViewGroup shootingParent, final PartyFactsheetView partyFactsheet, final String partyId) {
		addFragmentLifeCycleSubscription(getPartyInfoObservable(partyId)
												 .observeOn(AndroidSchedulers.mainThread())
												 .subscribeOn(Schedulers.io())
												 .doOnSubscribe(() -> getProgressDialogController().show(R.string.loading))
												 .doOnNext(result -> {
													 mParty = result;
													 partyFactsheet
															 .setData(result.getLeaderImage(), result.getLogo(), result.getPartyDescription());
													 shootingParent.findViewById(R.id.shadow_container).setVisibility(View.VISIBLE);
													 partyFactsheet.setVisibility(View.VISIBLE);
													 PolertiekAnimation.performBounceTranslateFromBottom(getMainActivity(), partyFactsheet);
												 })
												 .doOnError(error -> {
													 if (getProgressDialogController() != null) {
														 getProgressDialogController().hide();
													 }
													 error.printStackTrace();
													 showErrorDialog(R.string.error_getting_party_info, error);
												 })
												 .doOnTerminate(() -> {
													 getMainActivity().runOnUiThread(() -> {
														 if (getProgressDialogController() != null) {
															 getProgressDialogController().hide();
														 }
													 });
												 })
												 .subscribe(Observers.silent()));
	}

	private void generateParties(List<PartyAgrScores> scores) {
		final List<LandscapePartyView> partyViews = new LinkedList<>();
		// Distances are set from the scores before any view exists, so buildWith can place each
		// view.
		mCoordinatesHelper.setDistancesForEachParty(scores);
		LandscapePartyView partyView;
		// Views are added in list order and hidden, so child i matches score i, which
		// onAnimationReadyToStart relies on. Views stay hidden until placed.
		for (final PartyAgrScores partyScores : scores) {
			partyView = new LandscapePartyView(getContext());
			partyView.setVisibility(View.INVISIBLE);
			mPartiesContainerView.addView(partyView);
			partyView.setData(partyScores, mPartyStorage);
			setClickListenerOnPartyIcon(partyView);
			partyViews.add(partyView);
		}

		mCoordinatesHelper.buildWith(partyViews);
	}

	private Observable<List<Party>> getMiniPartiesObservable() {
		// Observable.just takes an already computed value, so getMiniPartiesInfo runs on the
		// calling thread at this call; subscribeOn affects only the emission.
		return Observable.just(mPartyStorage.getMiniPartiesInfo()).subscribeOn(Schedulers.computation());
	}

	private Observable<Party> getPartyInfoObservable(final String partyId) {
		return mPartyService.getPartyInfo(partyId);
	}

	/**
	 * Each JSON object with a "stand" field adds two entries: its text plus a newline, then a lone
	 * newline, which leaves a blank line between points. For example, [{"stand":"A"},{"x":1}]
	 * gives ["A\n", "\n"]; entries without "stand" are skipped.
	 */
	private List<String> getPartyStandPoints(final JsonArray standPoints) {
		final List<String> result = new LinkedList<>();
		JsonElement point;
		JsonObject standPointObject;
		for (int i = 0; i < standPoints.size(); i++) {
			point = standPoints.get(i);
			if (point != null) {
				standPointObject = point.getAsJsonObject();
				if ((standPointObject != null) && (standPointObject.has("stand"))) {
					result.add(standPointObject.get("stand").getAsString().concat("\n"));
					result.add("\n");
				}
			}
		}
		return result;
	}

	private void initializeCoordinateHelper() {
		// Only the left and right margins are set, from the rounded dimension; the top and bottom
		// stay 0.
		final Rect margin = new Rect();
		margin.bottom = margin.top = 0;
		margin.left = margin.right = Math.round(mHorizontalMargin);
		// The calculator reports back through onAnimationReadyToStart once its animators are
		// ready.
		mCoordinatesHelper = new LandscapeCoordinatesCalculator(mPartiesContainerView,
				(animators, scores) -> onAnimationReadyToStart(animators, scores), mCoordinatesStorage);
		mCoordinatesHelper.setMarginFromBorders(margin);
		mCoordinatesHelper.setStatusBarHeight(Math.round(ScreenUtils.dpFromPx(getActivity(), mStatusBarHeight)));
	}

	/**
	 * The factsheet and stand points views belong to MainScreenFragment's view and are shared by
	 * all party views. Each call re-registers the same button listeners on them, so the last
	 * registration wins. They read mParty, so they act on whichever party was opened last. The
	 * view's tag is passed on as the party id.
	 */
	private void setClickListenerOnPartyIcon(final LandscapePartyView partyView) {
		final ViewGroup mainScreenView = (ViewGroup)((MainScreenFragment)getFragmentManager().findFragmentByTag("MainScreenFragment")).getView();
		if (mainScreenView != null) {
		final PartyFactsheetView factsheetView = mainScreenView
				.findViewById(R.id.party_factsheet);
		final PartyStandPointsView standPointsView = mainScreenView
				.findViewById(R.id.party_stand_points);
		partyView.setOnClickListener(
				(v) -> createPartyInfoSubscription(mainScreenView, factsheetView, (String) partyView.getTag()));
		factsheetView.findViewById(R.id.button_stand_points).setOnClickListener(
				(v) -> {
					final List<String> standPoints = getPartyStandPoints(
							mParty.getPartyStands());
					getMainActivity().runOnUiThread(() -> {
						standPointsView.setStandPoints(standPoints);
						standPointsView.setVisibility(View.VISIBLE);
						PolertiekAnimation.performBounceTranslateFromBottom(getMainActivity(), standPointsView);
					});
				});
		factsheetView.findViewById(R.id.button_close_container)
					 .setOnClickListener((v) -> {
						 mainScreenView.findViewById(R.id.shadow_container).setVisibility(View.GONE);
						 slideDown(factsheetView);
					 });
		standPointsView.findViewById(R.id.button_sluit_container)
					  .setOnClickListener((v) -> slideDown(standPointsView));
		}
	}

	@BindClick(R.id.call_to_kk_action_container)
	private void onKiesKompasButtonClicked(final View button) {

		// Marks every child as selected before switching the main pager to page 1.
		final ViewGroup container = (ViewGroup)button;
		View toSelect;
		for (int i = 0; i < container.getChildCount(); i++) {
			toSelect = container.getChildAt(i);
			if (toSelect != null) {
				toSelect.setSelected(true);
			}
		}
		if (getMainViewPager() != null) {
			getMainViewPager().setCurrentItem(1);
		}

	}

	@BindClick(R.id.button_mini_parties)
	private void onMiniPartiesButtonClicked(final View button) {
		// Each click toggles the button; while active it is tilted 5 degrees. Only the activating
		// click opens the popup, and the popup's back action calls this again to reset it.
		final boolean isActivated = !button.isActivated();
		button.setActivated(isActivated);
		button.setRotation(isActivated ? 5.0f : 0.0f);
		if (isActivated) {
			openMiniParties(button);
		}

	}

	/**
	 * Each opening starts a new load and sets the back listener on the shared popup again.
	 */
	private void openMiniParties(final View button) {
		final ViewGroup mainScreenView = (ViewGroup)((MainScreenFragment)getFragmentManager().findFragmentByTag("MainScreenFragment")).getView();
		if (mainScreenView != null) {
			final MiniPartiesView miniPartiesPopup = mainScreenView
					.findViewById(R.id.mini_party_popup);
			createMiniPartyInfoSubscription(mainScreenView, miniPartiesPopup);
			miniPartiesPopup.setOnBackClickListener(
					(v) -> {
						mainScreenView.findViewById(R.id.shadow_container).setVisibility(View.GONE);
						slideDown(miniPartiesPopup);
						onMiniPartiesButtonClicked(button);
					});
		}
	}

	private void slideDown(final ViewGroup view) {
		// Moves the view down by the full screen height over 400 ms. A TranslateAnimation does not
		// move the real view, so it is set GONE when the animation ends.
		final TranslateAnimation slideDown = new TranslateAnimation(0f, 0f, 0f, ScreenUtils.getScreenHeight(getActivity()));
		slideDown.setDuration(400);
		view.startAnimation(slideDown);

		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {

			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {

			}
		});
	}

	@Override
	public void getAgreementScores() {
		// Set before anything else so a refresh during the fetch does not clear and reload. On
		// success it stays set until onAnimationReadyToStart or an empty list resets it; on error
		// it is reset here.
		mIsLoadingScores = true;
		final List<PartyAgrScores> scores = getScores();
		if (scores != null) {
			// Cached scores skip the network; fetched scores are saved before they are animated.
			animatePartiesInPlace(scores);
		}
		else {
			addFragmentLifeCycleSubscription(mPartyService.getPartyAgreementScores().subscribeOn(Schedulers.io())
					 .observeOn(AndroidSchedulers.mainThread())
					 .doOnNext(loadedScores -> saveScores(loadedScores))
					 .doOnNext(loadedScores -> animatePartiesInPlace(loadedScores))
					 .doOnError(error -> {
						 mIsLoadingScores = false;
						 logger.error("Failed to retrieve the list of party agreement scores");
						 showErrorDialog(R.string.loading_error, error);
						 error.printStackTrace();
					 })
					 .doOnTerminate(() -> getProgressDialogController().hide())
					 .subscribe(Observers.silent()));
		}
	}

	/**
	 * Reveals all party views, then marks the one with the lowest agreement minus disagreement.
	 * For example, (3, 7) gives -4 and beats (2, 2) at 0; ties keep the earlier view. All the
	 * calculator's animators then start together. Child i is paired with scores.get(i).
	 */
	public void onAnimationReadyToStart(final List<Animator> animators, final List<PartyAgrScores> scores) {
		mIsLoadingScores = false;
		LandscapePartyView biggestAsshole = null;
		int lowestDifference = Integer.MAX_VALUE;
		int difference;
		PartyAgrScores scoresItem;
		LandscapePartyView viewItem;
		for (int i = 0; i < mPartiesContainerView.getChildCount(); i++) {
			viewItem = (LandscapePartyView) mPartiesContainerView.getChildAt(i);
			if (viewItem != null) {
				viewItem.setVisibility(View.VISIBLE);
				scoresItem = scores.get(i);
				if (null != scoresItem) {
					difference = scoresItem.getAgreement()
							- scoresItem.getDisagreement();
					if (difference < lowestDifference) {
						lowestDifference = difference;
						biggestAsshole = viewItem;
					}
				}
			}
		}

		if (biggestAsshole != null) {
			biggestAsshole.acknowledgeBiggestAssholery();
		}
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.start();
	}

	/**
	 * Stores the shooting point and area for later lookups and starts the circle animations,
	 * animated only if the call-to-action has not played yet.
	 */
	public void onAnimationStartingPointCalculated(final Point point, final Rect shootingArea) {
		mCirclesView.initAnimations(mIsKKLayoutAnimationNeeded);
		mCoordinatesStorage.setShootingArea(shootingArea);
		mCoordinatesStorage.setShootingPoint(point);
	}

}
