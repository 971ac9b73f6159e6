/*
 * Sorts parties into vertical bands by their distance (agreement minus disagreement) and gives
 * each band a scale factor; subclasses turn these bands into pixel positions through calculateFor.
 * The constructor first finds the lowest and highest distance, then derives band thresholds from
 * them, and getVerticalArea relies on both, so that order must hold. Bands are numbered from 1,
 * and band n uses scale factor index n-1.
 */
package nl.obrorex.polertiek.features.landscape.utils;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;

public abstract class BaseCoordinateCalculator {

  public static final String TAG = "BaseCoordCalc";
  /**
   * Distances are searched inside ±99; an extreme equal to ±99 makes getVerticalRanges keep the
   * default thresholds.
   */
  protected static final int VERTICAL_DISTANCE_EXTREME_ABS = 99;

  private static final float[] VERTICAL_RANGES_SCALE_FACTORS = {1.2f, 1f, 0.56f};

  private static final int[] VERTICAL_RANGES_THRESHOLDS = { -5, 5 };

  protected final Rect mMarginFromBorders;
  protected final Rect mTargetBox;
  protected final int mFullItemSize;
  protected final List<PartyAgrScores> mDistances;
  protected final int[] mVerticalRangeThresholds;
  protected final Point mVerticalRangeExtremes;

  public BaseCoordinateCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize) {
    this(distances, dimensions, itemSize, new Rect(0, 0, 0, 0));
  }

  public BaseCoordinateCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize, Rect margin) {
    this.mTargetBox = dimensions;
    this.mFullItemSize = itemSize;
    this.mMarginFromBorders = margin;

    this.mDistances = distances;

    mVerticalRangeExtremes = getDistanceExtremes(mDistances);
    mVerticalRangeThresholds = getVerticalRanges(mVerticalRangeExtremes);
  }

  private int[] getVerticalRanges(Point verticalRangeExtremes) {

    int[] thresholds = VERTICAL_RANGES_THRESHOLDS;
    // Example: extremes (-20, 40) give a spread of 60 with three scales, so diff is 20 and the
    // thresholds become {0, 20}. A spread under three, or an extreme at ±99, keeps {-5, 5}.
    if (Math.abs(verticalRangeExtremes.x) != VERTICAL_DISTANCE_EXTREME_ABS && Math.abs(verticalRangeExtremes.y) != VERTICAL_DISTANCE_EXTREME_ABS) {
      int distanceExtreme = verticalRangeExtremes.y - verticalRangeExtremes.x;
      // This runs inside the base constructor, so a subclass override of getScalesForRanges still
      // sees its own fields unset here.
      if (distanceExtreme >= getScalesForRanges().length) {
        int diff = distanceExtreme / getScalesForRanges().length;
        thresholds = new int[getScalesForRanges().length - 1];
        for (int i = 0; i < getScalesForRanges().length - 1; i++) {
          if (i == getScalesForRanges().length - 2) {
            thresholds[i] = verticalRangeExtremes.y - diff;
          } else {
            thresholds[i] = verticalRangeExtremes.x + diff * (i + 1);
          }
        }
      }
    }
    return thresholds;
  }

  /**
   * Returns the absolute position of each item in pixels along the axis handled by this calculator
   */
  public abstract int calculateFor(int itemPosition, PartyAgrScores scores);

  /**
   * Returns a fixed Point that represents the extremes of a flat list of points on the Glasnost axis.
   */
  protected Point getDistanceExtremes(List<PartyAgrScores> distances) {
    // An empty list leaves both sentinels in place and ends as (-99, 99).
    int minLimit = VERTICAL_DISTANCE_EXTREME_ABS, maxLimit = (VERTICAL_DISTANCE_EXTREME_ABS * -1);

    int min = minLimit, max = maxLimit;
    for (PartyAgrScores score : distances) {
      int distance = score.getAgreement() - score.getDisagreement();
      if (distance < min) {
        min = distance;
      }
      if (distance > max) {
        max = distance;
      }
    }
    if (min == minLimit) {
      min = maxLimit;
    }
    if (max == maxLimit) {
      max = minLimit;
    }

    return new Point(min, max);
  }

  protected Rect getMarginFromBorders() {
    return mMarginFromBorders;
  }

  public float getScaleForScore(PartyAgrScores entry) {
    int distance = entry.getAgreement() - entry.getDisagreement();
    // With three factors and two thresholds, a distance in the lowest band yields 1.2.
    return getScalesForRanges()[getVerticalArea(distance) - 1];
  }

  protected float[] getScalesForRanges() {
    return VERTICAL_RANGES_SCALE_FACTORS;
  }

  /**
   * Depending on the value of the distance for a party, return the the number of the area to which this item belongs (see extremes in Points and thresholds in this class) 
   */
  protected int getVerticalArea(int distance) {
    // Find out in which vertical range this score falls
    int rangesCount = mVerticalRangeThresholds.length, area = getVerticalsAreasCount();
    // A value on a shared boundary lands in the lower band, because the loop stops at its first
    // match: with thresholds {0, 20}, distance 0 gives band 1. A distance outside every band falls
    // back to the last band.
    for (int i = 0; i <= rangesCount; i++) {
      int lowerThreshold = i == 0 ? mVerticalRangeExtremes.x : mVerticalRangeThresholds[i - 1];
      int upperThreshold = i == rangesCount ? mVerticalRangeExtremes.y : mVerticalRangeThresholds[i];

      if (lowerThreshold <= distance && distance <= upperThreshold) {
        area = i + 1;
        break;
      }
    }

    return area;
  }

  protected int getVerticalArea(PartyAgrScores distance) {
    int distanceValue = distance.getAgreement() - distance.getDisagreement();
    return getVerticalArea(distanceValue);
  }

  public int getVerticalsAreasCount() {
    return mVerticalRangeThresholds.length + 1;
  }
}
