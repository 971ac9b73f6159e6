/*
 * Hosts the main view pager and the five bottom navigation buttons, keeping the highlighted button
 * and the visible page in step. On view creation it creates the pager adapter, lifts the buttons
 * above any software navigation bar, wires page-change handling, draws the statement progress and
 * loads polls for the unanswered-poll badge. The adapter is built here but only attached in
 * setViewPagerAdapter, which a subclass calls after this onViewCreated. Each page selection
 * recolours the progress view, moves the button highlight, sends a tracking event, recomputes
 * progress and refreshes the page if it supports refreshing.
 */
package nl.obrorex.polertiek.features.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindView;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.ViewPagerParallax;
import nl.obrorex.polertiek.features.adapters.PagerAdapter;
import nl.obrorex.polertiek.features.views.MainButtonsView;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;
import nl.obrorex.polertiek.utils.Observers;
import nl.obrorex.polertiek.utils.ScreenUtils;
import nl.obrorex.polertiek.views.PieProgressView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment with the view pager and the bottom navigation buttons.
 */
public class ViewPagerParallaxFragment extends BaseFragment {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public static final String TAG = "ViewPagerFragment";

    /**
     * Page position shown first and highlighted at start; it matches the button index used by
     * onIkButtonClicked and by showLandscape.
     */
    private static final int INITIAL_PAGE = 2;

    /**
     * Each click handler passes the same index to the buttons view and the pager, so button
     * indices 0 to 4 must match page positions.
     */
    @BindClick(R.id.button_sound_board)
    private void onSoundButtonClicked() {
        mMainButtonsView.setSelectedButton(0);
        mViewPager.setCurrentItem(0);
    }

    @BindClick(R.id.button_kies_kompas)
    private void onKiesButtonClicked() {
        mMainButtonsView.setSelectedButton(1);
        mViewPager.setCurrentItem(1);
    }

    @BindClick(R.id.button_ik)
    private void onIkButtonClicked() {
        mMainButtonsView.setSelectedButton(2);
        mViewPager.setCurrentItem(2);
    }

    @BindClick(R.id.button_opinie)
    private void onOpinionButtonClicked() {
        mMainButtonsView.setSelectedButton(3);
        mViewPager.setCurrentItem(3);
    }

    @BindClick(R.id.button_settings)
    private void onSettingsButtonClicked() {
        mMainButtonsView.setSelectedButton(4);
        mViewPager.setCurrentItem(4);
    }

    @BindView(R.id.main_view_pager)
    protected ViewPagerParallax mViewPager;

    @BindComponent(KieskompasStorageImpl.class)
    private KieskompasStorage mKieskompasStorage;

    @BindComponent(StatementStorageImpl.class)
    private StatementStorage mStatementStorage;

    @BindComponent(PollServiceImpl.class)
    private PollServiceImpl mPollsService;

    @BindView(R.id.progressView)
    private PieProgressView mProgressView;

    @BindView(R.id.buttons_container)
    protected MainButtonsView mMainButtonsView;

    private PagerAdapter mPagerAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_view_pager_parallax;
    }


    /**
     *
     * Adaptation of the layout positioning
     */
    private void adaptLayoutPositioning(){

        // Lift the buttons above the on-screen software buttons, if the device has any
        int navigationBarHeight = ScreenUtils.getSoftButtonsHeight(getActivity());
        Log.d("MainActivity", "Height of the software buttons is " + navigationBarHeight);

        if (navigationBarHeight > 0) {
            // The existing margins are kept and only the bottom margin grows. For example, a
            // bottom margin of 10 with a 48-pixel bar becomes 58.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainButtonsView.getLayoutParams();
            setMargins(mMainButtonsView, params.leftMargin, params.topMargin, params.rightMargin,
                    params.bottomMargin + navigationBarHeight);
        }
    }

    private void initViewPager() {
        // Uses the activity's fragment manager, not the child manager, so the pages belong to the
        // activity.
        mPagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setMaxPages(mPagerAdapter.getCount());
        mViewPager.setBackgroundAsset(R.drawable.bg_main);
        // A limit of one less than the page count keeps every page alive while another is shown.
        // With five pages the limit is four.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount()-1);
    }

    /**
     * setSelector mark the bottom navigation bar according to viewpager selection
     */
    private void setSelectors() {

        // Sets the initial highlight directly, since the selection listener registered below is
        // not called for the starting page.
        mMainButtonsView.setSelectedButton(INITIAL_PAGE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The colour is reset to pink on every selection and only then overridden to white
                // for page 1, so leaving page 1 restores pink.
                mProgressView.setColorResource(R.color.app_color_pink);
                mMainButtonsView.setSelectedButton(position);
                // now send tracking info depending on which page is shown
                mComScore.sendEvent(position);

                if (position == 1) {
                    mProgressView.setColorResource(R.color.app_color_white);
                }

                updateKieskompasProgress();

                // every time we navigate to a specific page, it's current state gets refreshed
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager.setActivityContext(getActivity());
        initViewPager();
        adaptLayoutPositioning();
        setSelectors();
        updateKieskompasProgress();
        getPolls();
    }

    /**
     * The request runs on the io scheduler and its results are handled on the main thread. The
     * progress dialog is hidden on both completion and error because doOnTerminate covers both.
     */
    public void getPolls(){
        Log.d(TAG, "getPolls");

        Observable<List<Poll>> observable = mPollsService.getPolls();

        // update the badge on success, log errors, and hide the progress dialog once the request terminates
        addFragmentLifeCycleSubscription(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(polls -> updateBadgeNumber(polls))
                .doOnError((throwable) -> {
                    Log.w(TAG, "Failed to retrieve the list of polls ");
                    throwable.printStackTrace();
                })
                .doOnTerminate(() -> getProgressDialogController().hide())

                .subscribe(Observers.silent()));
    }

    public void showLandscape() {
        mViewPager.setCurrentItem(2);
    }

    /**
     * Must run after onViewCreated has created mPagerAdapter; it then jumps to INITIAL_PAGE.
     */
    protected void setViewPagerAdapter() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(INITIAL_PAGE);
    }


    /**
     *
     * A method to call on the page at the given position in order to refresh it
     *
     * @param position the page position in the view pager
     */
    public void refreshPage(int position) {
        // Asks the adapter for the page fragment at this position rather than keeping its own
        // references. The null and type checks skip pages that cannot be refreshed.
        final Fragment page = (Fragment) mPagerAdapter.instantiateItem(mViewPager, position);
        if (null != page && page instanceof RefreshablePage) {

            // Stop media playback on refresh
            if(mMediaPlayer.isPlaying()) {
                resetPlayer();
            }

            ((RefreshablePage) page).onRefresh();
        }

    }

    /**
     * Counts the polls that are not finished and shows that count on the badge; an empty list
     * gives 0.
     */
    public void updateBadgeNumber(List<Poll> polls){
        int numberNotSolved = 0;
        for (Poll poll : polls) {
            if (!poll.isFinished()) {
                numberNotSolved++;
            }
        }
        mMainButtonsView.updateBadgeNumber(numberNotSolved);
    }

    public void updateKieskompasProgress() {
        int progressTotal = mStatementStorage.getTotal();
        // A total of 0 is replaced by 1 to avoid division by zero. With an index of 0 the progress
        // is then 0.
        if (progressTotal == 0) {
            progressTotal = 1;
        }
        // Multiplying before dividing keeps integer precision. For example, index 5, max 100 and
        // total 20 give 500 / 20 = 25, while dividing first would give 5 / 20 = 0.
        int progress = mStatementStorage.getCurrentIndex() * mProgressView.getMaxValue() / progressTotal;
        mProgressView.setProgress(progress);
    }

}
