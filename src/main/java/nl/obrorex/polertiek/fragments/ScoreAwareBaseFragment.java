package nl.obrorex.polertiek.fragments;

import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyService;
import nl.obrorex.polertiek.model.kieskompas.party.PartyServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorage;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorageImpl;
import nl.obrorex.polertiek.utils.Observers;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Gives fragments access to Kieskompas score storage, party storage and the party service.
 * getAgreementScores loads party agreement scores off the main thread and hands each result to
 * saveScores, which subclasses override; getScores reads stored scores back.
 */
public abstract class ScoreAwareBaseFragment extends BaseFragment {

    private static final String TAG = "ScoreAwareBaseFragment";

    @BindComponent(KieskompasStorageImpl.class)
    protected KieskompasStorage mKKStorage;

    @BindComponent(PartyStorageImpl.class)
    protected PartyStorage mPartyStorage;

    @BindComponent(PartyServiceImpl.class)
    protected PartyService mPartyService;


    /*************************************
     * Public methods for fragment
     *************************************/
    public void getAgreementScores() {
        // Tied to the fragment lifecycle, so the request is cancelled in onDestroy. The fetch runs
        // on the io scheduler, while saveScores, the error dialog and hiding the progress dialog
        // run on the main thread.
        addFragmentLifeCycleSubscription(mPartyService.getPartyAgreementScores()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((scores) -> {
                    saveScores(scores);
                })
                .doOnError((e) -> {
                    showErrorDialog(R.string.loading_error, e);
                    e.printStackTrace();
                })
                .doOnTerminate(() -> {
                    // doOnTerminate runs on completion and on error, so the progress dialog is
                    // hidden either way.
                    getProgressDialogController().hide();
                })
                .subscribe(Observers.<List<PartyAgrScores>>silent()));
    }


    protected List<PartyAgrScores> getScores() {
        List<PartyAgrScores> scores = mKKStorage.getScores();
        // An empty list is treated like a missing one, so callers only need to check for null.
        if (scores != null && scores.size() > 0) {
            return scores;
        }
        return null;
    }

    /**
     * Called once for each emitted list, on the main thread.
     */
    public void saveScores(List<PartyAgrScores> scores) {
        // NO IMPLEMENTATION BY DEFAULT, BUT FRAGMENT CAN OVERRIDE THIS METHOD
    }

}
