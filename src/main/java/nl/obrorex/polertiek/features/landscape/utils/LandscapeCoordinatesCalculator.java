/*
 * Works out where each party marker starts and ends on screen, and builds their staggered
 * animations once every input they need is known. The inputs can arrive in any order: the item
 * size (constructor, storage, or measuring the first marker), the target area (storage, container
 * layout, or onCenterCalculated), the start point, and the agreement list.
 * setDistancesForEachParty, setStartPosition, onCenterCalculated and the measuring paths each
 * retry building the two coordinate calculators, then replay buildWith if markers were parked
 * waiting. When the calculators and a valid start point exist, one animator per marker is made and
 * the whole list goes to the listener. Item size and target area are written back to
 * CoordinatesStorage so a later instance can skip measuring.
 */
package nl.obrorex.polertiek.features.landscape.utils;

import android.animation.Animator;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import nl.obrorex.polertiek.features.landscape.views.CirclesView;
import nl.obrorex.polertiek.features.landscape.views.LandscapePartyView;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.landscape.CoordinatesStorage;

public class LandscapeCoordinatesCalculator implements CirclesView.OnCenterCalculatedListener {

    public static final String TAG = "LandscapeCoordsCalc";

    /**
     * Stagger between consecutive markers: the marker at index 3 gets an offset of 3 * 200 = 600.
     */
    private static final int PARTY_ANIMATION_DELAY = 200;

    /**
     * Collects one animator per marker; areAnimationsReady compares its size with the agreement
     * count.
     */
    private List<Animator> mAnimations;

    private BaseCoordinateCalculator mXCoordinate;
    private BaseCoordinateCalculator mYCoordinate;

    private final CoordinatesCalculatedListener mListener;

    private Point mStartPosition;       // the params are centered on the radar/center point
    private Point mContainerPositionOffset; // container position offset

    private List<PartyAgrScores> mAgreements;

    private int mTotal = 0;
    private int mFullItemSize;

    private Rect mTargetArea;       // linked with layout sizes
    private Rect mContainerArea;    // linked with layout sizes

    /**
     * Subtracted from the container top in calculatePositionOffset, so setting it changes the
     * vertical shift.
     */
    private int mStatusBarHeight = 0;

    private Rect mMarginFromBorders = new Rect(0, 0, 0, 0);

    private List<LandscapePartyView> mViewsWaitingForAnimationParams;
    private final CoordinatesStorage mCoordinatesStorage;

    public LandscapeCoordinatesCalculator(final ViewGroup containerView, CoordinatesCalculatedListener listener, CoordinatesStorage storage) {
        this(containerView, listener, storage, 0);
    }

    /**
     * A positive itemMeasure is saved to storage; otherwise a stored size is reused. If both are
     * zero, the size stays unknown until buildWith measures the first marker.
     */
    public LandscapeCoordinatesCalculator(final ViewGroup containerView, CoordinatesCalculatedListener listener, CoordinatesStorage storage, int itemMeasure) {
        mFullItemSize = 0;
        mAnimations = new ArrayList<>();

        mListener = listener;
        mCoordinatesStorage = storage;

        if (mCoordinatesStorage.isStorageAvailable()) {
            if (itemMeasure > 0) mCoordinatesStorage.setPartySize(itemMeasure);
            else {
                int itemMeasureStored = mCoordinatesStorage.getPartySize();
                if (itemMeasureStored > 0) itemMeasure = itemMeasureStored;
            }
        }
        mFullItemSize = itemMeasure;

        initFromStorage(mCoordinatesStorage, containerView);
    }

    private void addAnimationFor(LandscapePartyView partyMarker, int index) {
        mAnimations.add(createAnimationFor(partyMarker, index));
    }

    /**
     * True only when there is one animator per agreement, e.g. 5 agreements need 5 animators; an
     * empty list never counts as ready.
     */
    private boolean areAnimationsReady() {
        return mAnimations.size() > 0 && (mAnimations.size() == mAgreements.size());
    }

    private boolean areCoordCalculatorsReady() {
        return mXCoordinate != null && mYCoordinate != null;
    }

    /**
     * Shifts screen coordinates into container space by moving up by the container top less the
     * status bar. E.g. top 300 with a 75 px status bar gives (0, -225).
     */
    private Point calculatePositionOffset(Rect containerArea) {
        return new Point(0, -(containerArea.top - getStatusBarHeight()));
    }

    /**
     * Every marker shares one start point, shifted into container space. The end point comes from
     * the calculators for the agreement at the same index, so markers and agreements must be in
     * the same order.
     */
    private Animator createAnimationFor(LandscapePartyView partyMarker, int index) {
        int animationTimeOffset = index * PARTY_ANIMATION_DELAY;

        int startX = mStartPosition.x + mContainerPositionOffset.x;
        int startY = mStartPosition.y + mContainerPositionOffset.y;

        Point startPoint = new Point(startX,
                                     startY);
        partyMarker.setStartPosition(startPoint);

        PartyAgrScores party = mAgreements.get(index);

        int verticalArea = mYCoordinate.getVerticalArea(party);

        int endPointX = mXCoordinate.calculateFor(index, party);
        int endPointY = mYCoordinate.calculateFor(index, party);
        Point endPoint = new Point(endPointX, endPointY);

        partyMarker.setEndPosition(endPoint);

        return partyMarker.getViewAnimator(animationTimeOffset, mXCoordinate.getScaleForScore(party), verticalArea);
    }

    /**
     * The waiting list is cleared before notifying, so later input setters do not build the same
     * markers again.
     */
    private void generateAnimations(List<LandscapePartyView> partyMarkers) {
        int animationCount = 0;
        for (LandscapePartyView partyMarker : partyMarkers) {
            addAnimationFor(partyMarker, animationCount);
            animationCount++;
        }

        mViewsWaitingForAnimationParams = null;

        onAnimationAdded();
    }

    private Rect getMarginFromBorders() {
        return mMarginFromBorders;
    }

    private Point getStartPosition() {
        return mStartPosition;
    }

    private int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    private boolean hasDistances() {
        return mTotal > 0;
    }

    /**
     * Coordinates must be positive, so a start point at x = 0 or y = 0 is treated as not yet
     * known.
     */
    private boolean hasValidStartPoint() {
        Log.v(TAG, "hasValidStartPoint(" + mContainerPositionOffset + "), start: " + getStartPosition());
        return mContainerPositionOffset != null
                && getStartPosition() != null
                && getStartPosition().x > 0
                && getStartPosition().y > 0;
    }

    /**
     * Reads the container's on-screen rectangle. If a target area already exists, it is narrowed
     * to the container's width, with its bottom capped at the old target's top, and shifted into
     * container space.
     */
    private void init(final ViewGroup containerView) {
        int[] parentLocationOnScreen = new int[2];
        containerView.getLocationOnScreen(parentLocationOnScreen);
        mContainerArea = new Rect(parentLocationOnScreen[0], parentLocationOnScreen[1],
                parentLocationOnScreen[0] + containerView.getMeasuredWidth(),
                parentLocationOnScreen[1] + containerView.getMeasuredHeight());
        mContainerPositionOffset = calculatePositionOffset(mContainerArea);

        if (mTargetArea != null) {
            Rect targetTmp = new Rect(mTargetArea);
            // E.g. container top 300, bottom 1500, old target top 1200, offset -225: the result is
            // (left, 75, right, 975).
            mTargetArea = new Rect(mContainerArea.left,
                    mContainerArea.top + mContainerPositionOffset.y,
                    mContainerArea.right,
                    Math.min(mContainerArea.bottom, targetTmp.top) + mContainerPositionOffset.y);
            if (mCoordinatesStorage != null) mCoordinatesStorage.setTargetArea(mTargetArea);
        }

        if (initializeCoordinateCalculators() && wasWaitingForParams())
            buildWith(mViewsWaitingForAnimationParams);
    }

    /**
     * A stored target area stands in for both the target and container areas, so no layout pass is
     * needed. Without one, the container is measured now if it already has a size, else after its
     * next layout.
     */
    private void initFromStorage(CoordinatesStorage coordinatesStorage, final ViewGroup containerView) {
        Log.d(TAG, "initFromStorage()");
        if (coordinatesStorage.isStorageAvailable()) {
            // force targetArea
            Rect storedArea = coordinatesStorage.getTargetArea();

            if (storedArea != null) {
                mTargetArea = storedArea;
                mContainerArea = storedArea;
                mContainerPositionOffset = calculatePositionOffset(mContainerArea);
            }

            Point storedStartPoint = coordinatesStorage.getShootingPoint();
            if (storedStartPoint != null) {
                setStartPosition(storedStartPoint);
            }

            // let's see if we are ready to roll..
            if (initializeCoordinateCalculators() && wasWaitingForParams())
                buildWith(mViewsWaitingForAnimationParams);
        }

        // fall back when invalid data
        if (mTargetArea == null) {
            Log.w(TAG, "cannot initialize from storage, wait for the views to be ready and calculate..");

            // Measured width and height are zero before the first layout pass, so both must be
            // positive to trust the position.
            if (containerView.getMeasuredHeight() > 0 && containerView.getMeasuredWidth() > 0) {
                init(containerView);
            }
            else {
                // view is not ready yet
                final ViewTreeObserver containerObserver = containerView.getViewTreeObserver();
                containerObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so init runs once rather than on every later layout pass,
                        // from the container's current observer: attaching the container replaces
                        // the one it was added to.
                        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        init(containerView);
                    }
                });
            }
        }
    }

    /**
     * Needs the item size, a non-empty agreement list and a target area. Both calculators are
     * recreated on each call, so later inputs and the current margin are picked up.
     */
    private boolean initializeCoordinateCalculators() {
        boolean initialized = false;

        if (mFullItemSize > 0 && hasDistances() && mTargetArea != null) {
            mXCoordinate = new CoordinateXCalculator(mAgreements, mTargetArea, mFullItemSize, mMarginFromBorders);
            mYCoordinate = new CoordinateYCalculator(mAgreements, mTargetArea, mFullItemSize, mMarginFromBorders);
            initialized = true;
        }

        return initialized;
    }


    @Deprecated
    private void logLandscapeData() {
        Log.d(TAG, "logLandscapeData[start" + getStartPosition() + "]");

        if (mAgreements != null && mAgreements.size() > 0) {
            int index = 0;
            for (final PartyAgrScores party : mAgreements) {
                index++;
                Log.d(TAG, "PartyAgreement(" + index + "): " + party.getParty() + " -> +" + party.getAgreement() + ", -" + party.getDisagreement() + " [" + (party.getAgreement() - party.getDisagreement()) + "]");
            }
        }
    }

    /**
     * The listener fires only once the last animator is in, receiving the full animator and
     * agreement lists together.
     */
    private boolean onAnimationAdded() {
        boolean valueChanged = false;

        if (areAnimationsReady() && mListener != null) {
            mListener.onAnimationExtremesCalculated(mAnimations, mAgreements);
            valueChanged = true;
        }

        return valueChanged;
    }

    /**
     * The measured width serves as the item size, and is stored for later instances.
     */
    private void onItemDimensionCalculated(View partyMarkerView) {
        mFullItemSize = partyMarkerView.getMeasuredWidth();
        if (mCoordinatesStorage != null) mCoordinatesStorage.setPartySize(mFullItemSize);

        if (initializeCoordinateCalculators() && wasWaitingForParams())
            buildWith(mViewsWaitingForAnimationParams);
    }

    private boolean wasWaitingForParams() {
        return mViewsWaitingForAnimationParams != null && mViewsWaitingForAnimationParams.size() > 0;
    }

    /**
     * With no item size, the markers are parked and the first one is measured, now or after
     * layout; the list must then be non-empty. With size, calculators and start point all known,
     * animations are built. Otherwise the markers wait for a setter to replay this call.
     */
    public void buildWith(List<LandscapePartyView> partyMarkers) {
        if (mFullItemSize <= 0) {
            mViewsWaitingForAnimationParams = partyMarkers;

            final LandscapePartyView partyMarkerView = partyMarkers.get(0);

            if (partyMarkerView.getMeasuredWidth() > 0 && partyMarkerView.getMeasuredHeight() > 0) {
                onItemDimensionCalculated(partyMarkerView);
            }
            else {
                partyMarkerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // remove listener
                        partyMarkerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // the item is measured now
                        onItemDimensionCalculated(partyMarkerView);
                    }
                });
            }
        }
        else if (areCoordCalculatorsReady() && hasValidStartPoint()) {
            generateAnimations(partyMarkers);
        }
        else mViewsWaitingForAnimationParams = partyMarkers;
    }

    /**
     * When the container is known, the target runs from the container top down to the park's top,
     * capped at the container bottom, in container space; else the park rectangle itself is
     * copied. setStartPosition then triggers a retry.
     */
    @Override
    public void onCenterCalculated(Point startPosition, final Rect parkDimensions) {
        if (mContainerArea != null && mContainerPositionOffset != null) {
            mTargetArea = new Rect(mContainerArea.left,
                    mContainerArea.top + mContainerPositionOffset.y,
                    mContainerArea.right,
                    Math.min(mContainerArea.bottom, parkDimensions.top) + mContainerPositionOffset.y);

            if (mCoordinatesStorage != null) mCoordinatesStorage.setTargetArea(mTargetArea);
        }
        else {
            mTargetArea = new Rect(parkDimensions);
        }

        setStartPosition(startPosition);

        if (initializeCoordinateCalculators() && wasWaitingForParams())
            buildWith(mViewsWaitingForAnimationParams);
    }

    /**
     * The list size drives hasDistances, so an empty list keeps the calculators unbuilt.
     */
    public void setDistancesForEachParty(List<PartyAgrScores> agreements) {
        mAgreements = agreements;
        mTotal = mAgreements.size();

        if (initializeCoordinateCalculators() && wasWaitingForParams())
            buildWith(mViewsWaitingForAnimationParams);
    }

    /**
     * Only read when the calculators are created, so it takes effect at the next rebuild.
     */
    public void setMarginFromBorders(Rect marginFromBorders) {
        mMarginFromBorders = marginFromBorders;
    }

    public void setStartPosition(Point startPosition) {
        mStartPosition = startPosition;

        if (initializeCoordinateCalculators() && wasWaitingForParams())
            buildWith(mViewsWaitingForAnimationParams);
    }

    /**
     * Recomputes the offset only if one was already computed; any target area made earlier keeps
     * its old shift.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;

        if (mContainerPositionOffset != null && mContainerArea != null) {
            mContainerPositionOffset = calculatePositionOffset(mContainerArea);
        }
    }

    /**
     * Receives every marker's animator at once, with the agreements in matching index order.
     */
    public interface CoordinatesCalculatedListener {
        void onAnimationExtremesCalculated(List<Animator> animations, List<PartyAgrScores> agreements);
    }
}
