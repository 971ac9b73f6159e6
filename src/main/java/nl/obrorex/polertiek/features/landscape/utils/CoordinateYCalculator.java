package nl.obrorex.polertiek.features.landscape.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;

/**
 * The box height is split into equal bands, one per area, with area 1 at the top. Inside its band,
 * an item's y grows linearly with its distance above the area's lower bound.
 */
public class CoordinateYCalculator extends BaseCoordinateCalculator {

  public static final String TAG = "XCoordCalculator";

  public CoordinateYCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize) {
    this(distances, dimensions, itemSize, new Rect(0, 0, 0, 0));
  }

  public CoordinateYCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize, Rect margin) {
    super(distances, dimensions, itemSize, margin);
    Log.i(TAG, "XCoordCalculator initialized with #scores " + distances.size() + ", in " + dimensions + ", up to " + itemSize + "px (margin is " + margin + ")");
  }

  private Point getExtremesForArea(int areaIndex) {
    // Area 1 starts at the minimum extreme and the last area ends at the maximum. Every other
    // bound comes from the thresholds.
    int lowerThreshold = areaIndex == 1 ? mVerticalRangeExtremes.x : mVerticalRangeThresholds[areaIndex - 2];
    int upperThreshold = areaIndex == getVerticalsAreasCount() ? mVerticalRangeExtremes.y : mVerticalRangeThresholds[areaIndex - 1];
    return new Point(lowerThreshold, upperThreshold);
  }

  /**
   * Calculate how many pixels to add to the start of this score's area
   * @return the offset in pixels from the lower bound of the area
   */
  private int getOffsetFromArea(int areaIndex, int distanceValue, int actualItemSize) {
    Point areaExtremes = getExtremesForArea(areaIndex);
    int distanceFromLowerBound = distanceValue - areaExtremes.x;
    // Pixels per distance unit multiplied by the distance from the lower bound
    return getVerticalDistanceFactorForArea(areaExtremes, actualItemSize) * distanceFromLowerBound;
  }

  private int getVerticalDistanceFactorForArea(int areaIndex, int actualItemSize) {
    Point areaExtremes = getExtremesForArea(areaIndex);
    return getVerticalDistanceFactorForArea(areaExtremes, actualItemSize);
  }

  /**
   * Multiplying this number by every value of the distance for this area will give the translation of the vertical axis, from left 0 to right distanceExtreme
   * @return the number of pixels to be multiplied by any distance of the party on the left-right vertical axis
   */
  private int getVerticalDistanceFactorForArea(Point areaExtremes, int actualItemSize) {
    // Example: height 900 with 3 areas gives 300. With an item of 60 and a span of 10, each unit
    // is 24 px. Truncation keeps the top value at 240, within the band.
    int quadrantHeight = mTargetBox.height() / getVerticalsAreasCount();
    // The number of pixels to be multiplied by any distance of the party on the glasnost axis
    int distanceExtreme = (areaExtremes.y - areaExtremes.x);
    // Prevents division by zero. All items in a single-value area sit at the band's top.
    if (distanceExtreme == 0) {
      // This means that this range consists of only one value
      return 0;
    }
    return (quadrantHeight - actualItemSize) / distanceExtreme;
  }

  /**
   * Returns the vertical offset in pixels of this item from the top of the target box.
   */
  private int getVerticalOffsetForScore(PartyAgrScores scores, int actualItemSize) {
    int distance = scores.getAgreement() - scores.getDisagreement();

    // Calculate the height of each area
    float heightPerArea = mTargetBox.height() / getVerticalsAreasCount();

    // Find out in which vertical range this score falls
    int rangeIndex = getVerticalArea(distance);

    // Check where it falls in that range
    int offsetFromThisArea = getOffsetFromArea(rangeIndex, distance, actualItemSize);
    // Decrease the range by one, because the vertical offsets start from zero
    // Example: area 2 with lower bound -5 and distance 3 at 24 px per unit gives 8 × 24 + 300 =
    // 492.
    return Math.round(offsetFromThisArea + (heightPerArea * (rangeIndex - 1)));
  }

  /**
   * Returns the absolute, vertical position of each item (i.e. the number of pixels from the top)
   */
  @Override
  public int calculateFor(int itemPosition, PartyAgrScores scores) {
    // The item is scaled by its area's factor, so both the band fit and the bottom clamp use the
    // scaled size.
    int actualItemSize = Math.round(getScaleForScore(scores) * mFullItemSize);
    int marginFromTop = getMarginFromBorders().top;
    int marginFromBottom = getMarginFromBorders().bottom;

    // Add basic margins from borders
    int topBoundary = mTargetBox.top + marginFromTop;
    // The item size is subtracted so the whole item stays above the bottom margin.
    int bottomBoundary = mTargetBox.bottom - marginFromBottom - actualItemSize;
    int calculatedPosition = mTargetBox.top + marginFromTop + getVerticalOffsetForScore(scores, actualItemSize);
    int finalPosition = Math.min(bottomBoundary, calculatedPosition);

    // The top clamp is applied last, so it wins when the box is too short for the item.
    return Math.max(topBoundary, finalPosition);
  }

}
