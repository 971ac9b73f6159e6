/*
 * Shows one party as a round view with a leader image and a smaller logo badge, animated from a
 * start point to an end point. Callers first call setData, which looks the party up in a
 * PartyStorage and tags the view with its registration number. They then set the start and end
 * positions and ask getViewAnimator for an AnimatorSet that moves and scales the view. Building
 * that set also restyles the view for its section through style. acknowledgeBiggestAssholery shows
 * mWinnerView and turns off child clipping on all its ancestors.
 */
package nl.obrorex.polertiek.features.landscape.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.animation.PolertiekBounceInterpolator;
import nl.obrorex.polertiek.model.kieskompas.party.BasicParty;
import nl.obrorex.polertiek.model.kieskompas.party.Party;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorage;

@BindLayout(R.layout.view_party_landscape)
public class LandscapePartyView extends FrameLayout {

  public static final String TAG = "LandscapePartyView";

  private static final int ANIMATION_DURATION = 1000;
  private Point mStartPosition;
  private Point mEndPosition;
  private Party mParty;
  private BasicParty mPartyEssence;
  private PartyAgrScores mScores;
  /**
   * Fallback image URI, used for both the leader image and the logo while no party essence is set.
   */
  public static final String IMG_NOT_FOUND_URL = "android.resource://nl.obrorex.polertiek/drawable/white_circle";

  @BindView(R.id.partyImage)
  private CircleImageView mPartyImageView;
  @BindView(R.id.partyLogo)
  private CircleImageView mPartyLogoView;
  @BindView(R.id.biggest_asshole_indicator)
  private ImageView mWinnerView;

  /**
   * Circle backgrounds indexed by section minus one in style: section 1 gets the big circle, 2 the
   * medium one and 3 the small one.
   */
  public int[] mBackgroundResources = {
      R.drawable.view_party_circle_big,
      R.drawable.view_party_circle_medium,
      R.drawable.view_party_circle_small
  };

  @BindResource(R.dimen.party_circles_border_size)
  private float mBorderSize;
  @BindResource(R.dimen.party_circles_logo_inset_size)
  private float mInsetSize;


  public LandscapePartyView(Context context) {
    this(context, null);
  }

  public LandscapePartyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LandscapePartyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    Spork.bind(this);

    // The inset dimension is bound as a float and rounded to whole pixels. It can only be read
    // after Spork.bind has filled mInsetSize.
    mPartyLogoView.setInsetSize(Math.round(mInsetSize));
  }


  private void adaptLogoViewScale(float scale) {
    // The view scale is mirrored around 1, so the logo grows when the party view shrinks. For
    // example, a view scaled to 0.8 gives a logo factor of 2 - 0.8 = 1.2.
    scale = 2.f - scale;
    Log.i(TAG, "adaptLogoViewScale("+ (2.f - scale) + "): " + scale);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPartyImageView.getLayoutParams();
    FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) mPartyLogoView.getLayoutParams();

    // The logo is capped at half the party image's layout size. For example, an image 200 wide and
    // a logo 90 wide at factor 1.2 give min(100, 108) = 100.
    int maxWidthAllowed = Math.round(layoutParams.width * 0.5f);
    int maxHeightAllowed = Math.round(layoutParams.height * 0.5f);
    logoLayoutParams.width = Math.min(maxWidthAllowed, Math.round(logoLayoutParams.width * scale));
    logoLayoutParams.height = Math.min(maxHeightAllowed,Math.round(logoLayoutParams.height * scale));
    logoLayoutParams.rightMargin = 0;
    logoLayoutParams.bottomMargin = 0;
  }

  public void acknowledgeBiggestAssholery() {
    disableClipOnParents(mWinnerView);
    mWinnerView.setVisibility(VISIBLE);
  }

  /**
   * Walks up the parent chain and calls setClipChildren(false) on every ViewGroup it meets, so a
   * child can draw outside its parent's bounds. The walk stops at the first parent that is not a
   * View.
   */
  public void disableClipOnParents(View v) {
    // A view with no parent is left alone, so this only has an effect once the view is attached.
    if (v.getParent() == null) {
      return;
    }

    if (v instanceof ViewGroup) {
      ((ViewGroup) v).setClipChildren(false);

    }

    if (v.getParent() instanceof View) {
      disableClipOnParents((View) v.getParent());
    }

  }

  public Party getParty() {
    return mParty;
  }

  private String getPartyLeaderUrl() {
    if (getPartyEssence() != null) {
      return getPartyEssence().getLeaderImage();
    }

    return IMG_NOT_FOUND_URL;
  }

  private String getPartyLogoUrl() {
    if (getPartyEssence() != null) {
      return getPartyEssence().getLogo();
    }
    return IMG_NOT_FOUND_URL;
  }

  public BasicParty getPartyEssence() {
    return mPartyEssence;
  }

  /**
   * The tag holds the registration number written by setData. It stays null until setData has run
   * with a non-empty number.
   */
  public String getPartyIdentifier() {
    return getTag() == null ? null : (String) getTag();
  }


  /**
   * Both positions must be set first, or this throws. Position x and y bounce from start to end,
   * and both scales go from 1 to scaledTo, all over ANIMATION_DURATION. The whole set waits delay
   * ms before it plays.
   */
  public AnimatorSet getViewAnimator(int delay, float scaledTo, int section) {
    if (mStartPosition == null || mEndPosition == null) {
      throw new IllegalArgumentException("Start/End position is not provided.");
    }
    Log.e(TAG, "ScaleFactor for party in section " + section + " is " + scaledTo);

    Animator positionAnimX = ObjectAnimator
        .ofFloat(this, "x", mStartPosition.x, mEndPosition.x)
        .setDuration(ANIMATION_DURATION);
    positionAnimX.setInterpolator(new PolertiekBounceInterpolator());

    Animator positionAnimY = ObjectAnimator
        .ofFloat(this, "y", mStartPosition.y, mEndPosition.y)
        .setDuration(ANIMATION_DURATION);
    positionAnimY.setInterpolator(new PolertiekBounceInterpolator());

    Animator scaleAnimX = ObjectAnimator
        .ofFloat(this, "scaleX", 1f, scaledTo)
        .setDuration(ANIMATION_DURATION);
    scaleAnimX.setInterpolator(new DecelerateInterpolator());

    Animator scaleAnimY = ObjectAnimator
        .ofFloat(this, "scaleY", 1f, scaledTo)
        .setDuration(ANIMATION_DURATION);
    scaleAnimY.setInterpolator(new AccelerateDecelerateInterpolator());

    // Styling happens immediately when the animator is built, not when it starts. The section
    // must be 1 to 3; see style().
    style(section, scaledTo);

    // ANIMATOR SET
    AnimatorSet partyDropAnimator = new AnimatorSet();
    partyDropAnimator.playTogether(positionAnimX, positionAnimY, scaleAnimX, scaleAnimY);
    partyDropAnimator.setStartDelay(delay);

    return partyDropAnimator;
  }



  public void setData(PartyAgrScores scores, PartyStorage partyStorage) {
    this.mScores = scores;
    // scores must not be null, because its party registration number is the lookup key for the
    // storage.
    String regNum = mScores.getParty();

    if (!TextUtils.isEmpty(regNum)) {
      // If the storage is null or unavailable, the earlier essence and party are kept, but the tag
      // below is still updated to the new number.
      if (partyStorage != null && partyStorage.isStorageAvailable()) {
        mPartyEssence = partyStorage.getPartyEssence(regNum);
        mParty = partyStorage.getFullPartyInfo(regNum);

        // Fall back to the full party info when no essence is stored
        if (mPartyEssence == null && mParty != null) {
          mPartyEssence = mParty;
        }
      }

      setTag(regNum);
    }
  }

  public void setEndPosition(Point endPosition) {
    this.mEndPosition = endPosition;
  }

  /**
   * Also moves the view to the start point at once, so it sits there before any animator runs.
   * startPos must not be null.
   */
  public void setStartPosition(Point startPos) {
    this.mStartPosition = startPos;
    setX(mStartPosition.x);
    setY(mStartPosition.y);
  }

  public void style(int section, float scale) {
    Log.i(TAG, "Restyle this party view according to the area it belongs to: " + section);

    int borderSize;
    // Sections 1 and 2 show the leader in the main circle and the logo as a bordered, rescaled
    // badge. Any other section loads the logo into the main circle with an inset, hides the logo
    // view and drops the border.
    switch (section) {
      case 1:
      case 2:
        mPartyImageView.loadUrl(getPartyLeaderUrl());
        mPartyImageView.setVisibility(VISIBLE);
        mPartyLogoView.loadUrl(getPartyLogoUrl());
        mPartyLogoView.setVisibility(VISIBLE);
        borderSize = Math.round(mBorderSize);
        adaptLogoViewScale(scale);
        break;
      default:
        Log.i(TAG, "Remove logo view and load in main circle " + getPartyLogoUrl());
        mPartyImageView.setInsetSize(Math.round(mInsetSize));
        mPartyImageView.loadUrl(getPartyLogoUrl());
        mPartyLogoView.loadUrl(getPartyLeaderUrl());
        mPartyLogoView.setVisibility(GONE);
        borderSize = 0;
        break;
    }

    // section - 1 indexes mBackgroundResources, so only sections 1 to 3 work here. Section 3 takes
    // the default branch and gets the small circle with no border.
    mPartyImageView.setBackground(mBackgroundResources[section-1], borderSize);
    mPartyLogoView.setBackground(R.drawable.view_party_circle_small, 0);
  }
}
