package com.ixnevia.spatchcardio.util;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

public class PulseRateCalculator {
  private int heartRate = 0;

  private final List<Integer> intervals = new ArrayList<>();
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
                           final int minIntervals) {
    float average = average(intervalsInMillis);
    // Rounds 60 * 1000 / mean interval to the nearest whole number, e.g. a mean of 800 ms gives 75
    // bpm.
    int bpm = average == 0 ? 0 : (int)((double)(minIntervals / average * 60) + 0.5);
    return bpm;
  }

  /**
   * Converts successive index gaps to milliseconds, e.g. a gap of 200 at a unit of 250 gives 800.
   * n peaks yield n-1 values.
   */
  private float[] toRates(final int[] integers, final int indexShiftUnit) {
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

  /**
   * Peaks left over from the last call carry over. A batch that starts before the last buffered
   * peak resets the buffer.
   */
  public int update(final int[] peakIndices, final int indexShiftUnit) {

    if (intervals.size() > 1 && peakIndices.length > 0 && intervals.get(intervals.size() - 1) > peakIndices[0]) {
      intervals.clear();
    }

    intervals.addAll(Ints.asList(peakIndices));

    if (intervals.size() > 1 && intervals.get(0) > intervals.get(1)) {
      intervals.clear();
      intervals.addAll(Ints.asList(peakIndices));
    }

    if (intervals.isEmpty()) {
      return heartRate;
    }

    final int intervalsBegin = intervals.get(0);
    // The window is 2 * indexShiftUnit indices. Peaks past it are kept for the next call.
    final int minIntervals = 2 * indexShiftUnit;
    final int maxIntervals = intervals.get(intervals.size() - 1) - intervalsBegin;

    // Keeps returning the previous rate until the buffer spans at least one window.
    if (maxIntervals < minIntervals) {
      return heartRate;
    }

    for (final int interval : intervals) {
      if (interval - intervalsBegin > minIntervals) {
        outliers.add(interval);
      }
    }

    intervals.removeAll(outliers);

    final float[] rates = toRates(Ints.toArray(intervals),
        indexShiftUnit
    );

    heartRate = calculateBpm(rates, 1000);

    intervals.clear();
    intervals.addAll(outliers);

    outliers.clear();
    return heartRate;
  }
}
