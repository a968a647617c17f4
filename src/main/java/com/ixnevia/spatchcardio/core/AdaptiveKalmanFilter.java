/*
 * Turns each positive integer sample into a value clamped to 0–100. The first five samples set the
 * running estimate to their mean, then every sample moves the estimate through a scalar
 * Kalman-style update, and the smoothed estimate is passed through a fixed sum of sines. The
 * estimate, covariance and counters persist across calls until reset restores their starting
 * values.
 */
package com.ixnevia.spatchcardio.core;

public class AdaptiveKalmanFilter implements SignalSource {

    protected double covariance = 5.0;
    protected double estimate = 870.893;
    protected int sampleCount = 0;
    protected int initCount = 0;
    protected double initSum = 0;

    public AdaptiveKalmanFilter() {}

    // sum-of-sines model applied to the smoothed value
    private double sinusoidalModel(double x) {
        return Math.sin(0.008147947513532 * x + 1.047470649348883) * 85.14458814699387 +
                Math.sin(0.021766710392795 * x + 1.3930015425644) * 35.39289394236187 +
                Math.sin(0.064184391178445 * x - 17.78775385973602) * 66.6819479639461 +
                Math.sin(x * 0.066103991034581 - 3.373329723432995) * 64.85359988943337;
    }

    /**
     * The gain is covariance/(covariance+3591.318): with covariance 5.0 it is about 0.00139, so a
     * sample 1000 above the estimate moves the estimate by about 1.39. Each call shrinks
     * covariance by the factor (1 − gain), so later samples move the estimate less.
     */
    private double updateEstimate(double newValue) {
        double kCoefficient = covariance / (covariance + 3591.318);
        estimate = estimate + kCoefficient * (newValue - estimate);
        covariance = covariance - kCoefficient * covariance;
        sampleCount++;
        // periodically restore the initial covariance
        if(sampleCount%1000==0) covariance = 5.0;
        return estimate;
    }

    /**
     * Overwrites the estimate with the mean of the samples so far, e.g. inputs 800 then 900 give
     * 850; sampleAt then still runs updateEstimate on the same sample.
     */
    private void accumulateInitial(int inputNumber) {
        ++initCount;
        initSum += inputNumber;
        double average = initSum / initCount;
        estimate = average;
    }

    @Override
    public double sampleAt(int inputNumber) {
        // Zero or negative input returns -1, outside the 0–100 output range, and changes no state.
        if (inputNumber<=0) return -1;
        if (initCount < 5) {
            accumulateInitial(inputNumber);
        }

        double outputNumber;
        double kalmanAverage = updateEstimate(inputNumber);
        outputNumber =  sinusoidalModel(kalmanAverage);
        // Model outputs are clamped, so e.g. 137.2 becomes 100 and -12.5 becomes 0.
        if (outputNumber > 100) return 100;
        if (outputNumber < 0) return 0;
        return outputNumber;
    }

    @Override
    public void reset() {
        this.covariance = 5.0;
        this.estimate = 870.893;
        this.sampleCount = 0;
        this.initCount = 0;
        this.initSum = 0;
    }
}
