/*
 * Estimates beats per minute from batches of peak sample indices. update gathers peaks across
 * calls, restarts the list when indices go backwards, and waits until the stored peaks span at
 * least twice indexShiftUnit, which acts as samples per second. It then keeps peaks within that
 * window of the first one, turns their gaps into milliseconds, stores the rounded rate in
 * heartRate, and carries later peaks into the next call.
 */
package com.ixnevia.spatchcardio.util;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

public class PulseRateCalculator {
  private int heartRate = 0;

  private final List<Integer> peaks = new ArrayList<>();
  private final List<Integer> outliers = new ArrayList<>();

  private float average(final float[] numbers) {
    float avg = 0;

    if (numbers == null || numbers.length == 0) {
      return avg;
    }

    for (float n : numbers) {
      avg += n;
    }

    return avg / numbers.length;
  }

  private int calculateBpm(final float[] intervalsInMillis,
                           final int millisPerSecond) {
    float average = average(intervalsInMillis);
    // Example: an average interval of 800 ms gives 1000 / 800 * 60 = 75, plus 0.5 truncated to 75;
    // with no intervals the average is 0 and so is the rate.
    return average == 0 ? 0 : (int)((double)(millisPerSecond / average * 60) + 0.5);
  }

  private float[] toIntervalsMillis(final int[] integers, final int indexShiftUnit) {
    final float[] rates = new float[integers.length - 1];

    for (int i = 1; i < integers.length; ++i) {
      rates[i - 1]
          = ((float)(integers[i] - integers[i - 1]) / indexShiftUnit) * 1000;
    }

    return rates;
  }

  public int getHeartRate() {
    return heartRate;
  }

  public int update(final int[] peakIndices, final int indexShiftUnit) {

    // More than one stored peak ending past the new batch's first index means indices restarted,
    // so the stored peaks are dropped.
    if (peaks.size() > 1 && peakIndices.length > 0 && peaks.get(peaks.size() - 1) > peakIndices[0]) {
      peaks.clear();
    }

    peaks.addAll(Ints.asList(peakIndices));

    // A lone carried peak larger than the next one is caught here, and the list is rebuilt from
    // the new batch alone.
    if (peaks.size() > 1 && peaks.get(0) > peaks.get(1)) {
      peaks.clear();
      peaks.addAll(Ints.asList(peakIndices));
    }

    if (peaks.isEmpty()) {
      return heartRate;
    }

    final int firstPeak = peaks.get(0);
    final int minIntervals = 2 * indexShiftUnit;
    final int maxIntervals = peaks.get(peaks.size() - 1) - firstPeak;

    if (maxIntervals < minIntervals) {
      return heartRate;
    }

    for (final int peak : peaks) {
      // Example with indexShiftUnit 250 and peaks 0, 200, 400, 600: the window is 500, so 600 is
      // set aside, gaps of 200 samples become 800 ms each, the rate is 75, and 600 starts the next
      // call. If only the first peak lies inside the window, the rate becomes 0.
      if (peak - firstPeak > minIntervals) {
        outliers.add(peak);
      }
    }

    peaks.removeAll(outliers);

    final float[] intervalsMillis = toIntervalsMillis(Ints.toArray(peaks),
        indexShiftUnit
    );

    heartRate = calculateBpm(intervalsMillis, 1000);

    peaks.clear();
    peaks.addAll(outliers);

    outliers.clear();
    return heartRate;
  }
}
