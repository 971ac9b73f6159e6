package nl.obrorex.polertiek.features.landscape.utils;

import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;

/**
 * Each vertical area is one row. Its items share the box width in equal columns, taken in the
 * order calculateFor is called.
 */
public class CoordinateXCalculator extends BaseCoordinateCalculator {

  public static final String TAG = "XCoordCalculator";

  /**
   * Keys are 1-based area numbers. These fields are initialised only after the super constructor
   * has run.
   */
  private HashMap<Integer, Integer> mYAreasItemsCount = new HashMap<>();
  private HashMap<Integer, List<Integer>> mYAreasPopulation = new HashMap<>();
  private float[] mVerticalRangesScaleFactors;

  public CoordinateXCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize) {
    this(distances, dimensions, itemSize, new Rect(0, 0, 0, 0));
  }

  public CoordinateXCalculator(List<PartyAgrScores> distances, Rect dimensions, int itemSize, Rect margin) {
    super(distances, dimensions, itemSize, margin);

    Log.i(TAG, "XCoordCalculator initialized with #scores " + distances.size() + ", in " + dimensions + ", up to " + itemSize + "px (margin is " + margin + ")");
    // The item counts must exist before generateFittingScales reads them.
    generateYAreasMap(distances);
    generateFittingScales(mFullItemSize);
  }

  /**
   * Add a parties to a single list for every range of glasnost.
   * <p>
   * This is used to compute the number of columns necessary for each row
   */
  private void generateYAreasMap(List<PartyAgrScores> distances) {
    for (PartyAgrScores score : distances) {
      int areaIndex = getVerticalArea(score);
      int itemCount = 0;
      if (mYAreasItemsCount.containsKey(areaIndex)) {
        itemCount = mYAreasItemsCount.get(areaIndex);
        mYAreasItemsCount.put(areaIndex, ++itemCount);
      } else {
        mYAreasItemsCount.put(areaIndex, 1);
      }
    }
  }

  private void generateFittingScales(int fullItemSize) {
    // Until this array exists, getScalesForRanges returns the base factors. Once it exists, zero
    // entries still fall back to those factors.
    if (mVerticalRangesScaleFactors == null) {

      mVerticalRangesScaleFactors = new float[getScalesForRanges().length];

      // See if we need to change the scaling factors,
      // if the maximum horizontal space is not enough
      // TODO: we also need to take into considerationthe height of the item,
      // in case no other items are on other columns
      float[] scalesForRanges = getScalesForRanges();
      for (int i = 0; i < scalesForRanges.length; i++) {
        int areaIndex = i + 1;
        Integer itemCount = mYAreasItemsCount.get(areaIndex);
        if (itemCount == null) {
          // No items in this area, so nothing can overlap
          continue;
        }
        // Example: width 1000 with 4 items in the row gives 250 px per column.
        int areaWidth = mTargetBox.width() / itemCount;

        int actualItemSizeInsideAreas = Math.round((scalesForRanges[i]) * fullItemSize);

        // Check if there will be enough room for this item in this qudrant (to avoid overlap)
        if (areaWidth < actualItemSizeInsideAreas) {
          /* Problem found: there is not enough room */
          Log.w(TAG, "The scale factor for this area (" + i + ") needs changing or items will overlap");
          // Shrinks the item to the column width minus the left margin on both sides. Example:
          // column 250, left margin 10, item 300 gives (250 - 20) / 300 ≈ 0.77.
          float newScale = (areaWidth - getMarginFromBorders().left * 2) / (float) fullItemSize;
          // A result of zero or less is ignored by getScalesForRanges, which then uses the base
          // factor.
          setScaleForRange(i, newScale);
        }
      }
    }
  }

  /**
   * Add an item id to the list for this vertical area
   *
   * @param id            the 0-indexed position of the item
   * @param areaIndex     the area this item belongs to
   * @return the size of the list before the item was added
   */
  private int addToArea(int id, int areaIndex) {
    // The returned count becomes the column index. Example: the third item added to area 2 gets 2.
    int currentSize = 0;
    List<Integer> areaItems = new LinkedList<>();
    if (mYAreasPopulation.containsKey(areaIndex)) {
      areaItems = mYAreasPopulation.get(areaIndex);
      currentSize = areaItems.size();
    }
    areaItems.add(id);
    mYAreasPopulation.put(areaIndex, areaItems);
    return currentSize;
  }

  @Override
  public int calculateFor(int itemPosition, PartyAgrScores scores) {
    int actualItemSize = Math.round(mFullItemSize);

    // Find out in which vertical range this score falls
    int rangeIndex = getVerticalArea(scores);

    // Calculate the width of each column in this line
    int siblingCount = mYAreasItemsCount.get(rangeIndex);
    // The score must belong to the construction list. For an area with no counted items the lookup
    // is null, and unboxing it throws.
    int columnWidth = mTargetBox.width() / siblingCount;
    // Centres the item in its column. Example: column 250, item 200 gives 25. The offset is
    // negative when the item is wider than the column.
    int offsetFromColumn = Math.round((columnWidth - actualItemSize) / 2);

    int marginFromRight = getMarginFromBorders().right;
    int marginFromLeft = getMarginFromBorders().left;

    int firstPosition = mTargetBox.left + offsetFromColumn;

    // Every call appends to the area, so call this exactly once per item. A repeated call moves
    // the item to the next column.
    int horizontalPosition = firstPosition + columnWidth * addToArea(itemPosition, rangeIndex);

    Log.e(TAG, "Party in area " + rangeIndex + " will be scaled by " + getScaleForScore(scores));
    // Add basic margins from borders
    int finalPosition = Math.min(horizontalPosition, mTargetBox.right - actualItemSize - marginFromRight);

    // The right clamp is applied first, then the left one. The result is never less than the box
    // left edge or the left margin taken as an absolute x.
    return Math.max(mTargetBox.left, Math.max(marginFromLeft, finalPosition));
  }

  @Override
  protected float[] getScalesForRanges() {
    float[] rangeFactors = super.getScalesForRanges();

    if (mVerticalRangesScaleFactors != null) {
      float[] fittingFactors = new float[rangeFactors.length];
      for (int i = 0; i < rangeFactors.length; i++) {
        // A zero entry means the area has no fitted override.
        if (mVerticalRangesScaleFactors[i] > 0) {
          fittingFactors[i] = mVerticalRangesScaleFactors[i];
        } else {
          fittingFactors[i] = rangeFactors[i];
        }
      }
      rangeFactors = fittingFactors;
    }

    return rangeFactors;
  }

  protected void setScaleForRange(int range, float newValue) {
    mVerticalRangesScaleFactors[range] = newValue;
  }
}
