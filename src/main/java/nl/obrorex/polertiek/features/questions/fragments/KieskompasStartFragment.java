/*
 * Shows the Kieskompas intro screen. On view creation it sends an analytics event and fills the
 * title image, heading and explanation from bound resources. The start button hands control back
 * to the containing KieskompasFragment to open the background questions, then clears the
 * start-page flag and removes stored scores.
 */
package nl.obrorex.polertiek.features.questions.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.fragments.ScoreAwareBaseFragment;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.views.AppTitleView;

public class KieskompasStartFragment extends ScoreAwareBaseFragment {
	public static final String TAG = "KieskompasStartFragment";

	/**
	 * Sent from onViewCreated, so it goes out again each time the view is recreated, not once per
	 * fragment.
	 */
	private static final String COM_SCORE_EVENT = "kieskompas.pagina";

	@BindView(R.id.appTitleView)
	private AppTitleView mAppTitleView;

	@BindView(R.id.title)
	private TextView mTitle;

	@BindView(R.id.bodyText)
	private TextView mBodyText;

	@BindResource(R.string.screen_title_kieskompas)
	private String mScreenTitle;

	@BindResource(R.string.kieskompas_start_page_title)
	private String mTitleTextKieskompas;

	@BindResource(R.string.kieskompas_explanation)
	private String mKieskompasExplanationText;

	@BindComponent(KieskompasStorageImpl.class)
	private KieskompasStorage mKieskompasStorage;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_kieskompas_start;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mComScore.sendEvent(COM_SCORE_EVENT);

		mAppTitleView.setTitleImageView(R.drawable.title_kieskompas);
		mTitle.setText(mTitleTextKieskompas);
		mBodyText.setText(mKieskompasExplanationText);
	}

	@BindClick(R.id.start_button_likes_questions)
	private void onStartClick() {
		// The parent switches to the background questions first, and then the storage is updated.
		// With the start-page flag false, KieskompasFragment.addInitialFragment moves past this
		// page on later visits. removeScores clears the stored scores before the new run begins.
		getParent().startWithBgrQuestions();
		mKieskompasStorage.setShowKieskompasStartPage(false);
		mKieskompasStorage.removeScores();
	}

	/**
	 * The cast assumes this fragment is only added as a child of KieskompasFragment, as
	 * addInitialFragment does. Hosted anywhere else, a start click fails with a
	 * ClassCastException.
	 */
	private KieskompasFragment getParent() {
		return (KieskompasFragment) getParentFragment();
	}
}
