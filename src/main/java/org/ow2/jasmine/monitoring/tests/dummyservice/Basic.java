package org.ow2.jasmine.monitoring.tests.dummyservice;

/**
 * DummyService: Basic MBeans implementation
 */
public class Basic implements BasicMBean {

    public static final int DEFAULT_INCREMENT = 1;
    public static final int DEFAULT_AMPLITUDE = 100;
    public static final int DEFAULT_STEP = 5;

    // CONFIG: mbean configuration
    private int cIncrement = DEFAULT_INCREMENT;
    private int cAmplitude = DEFAULT_AMPLITUDE;
    private int cStep = DEFAULT_STEP;

    // VALUE: Values to calculate
    private int vStep = DEFAULT_STEP;
    private int vIncremented = -1;
    private int vSinusoidal = -(DEFAULT_STEP);
    private long vTimestamp;


    // constructor
    public Basic(int increment, int amplitude, int step) {
        this.cIncrement = increment;
        this.cAmplitude = amplitude;
        this.cStep = step;
        // vStep is the running step, whose sign flips at each bound, so cStep keeps the configured
        // value unchanged.
        this.vStep = step;
        // Starting one increment below zero makes the first getVIncremented call return 0, e.g.
        // increment 3 gives 0, 3, 6.
        this.vIncremented = - this.cIncrement;
        // Starting one step below zero makes the first getVSinusoidal call return 0.
        this.vSinusoidal = - this.cStep;
        this.vTimestamp = System.currentTimeMillis();
    }

    // BasicMBean ///////////////////////////////////////////////////////////////

    // getter for property 'CIncrement'
    public int getCIncrement() {
        return this.cIncrement;
    }

    // setter for property 'CIncrement'
    public synchronized void  setCIncrement(int increment) {
        this.cIncrement = increment;
    }

    // getter for property 'CAmplitude'
    public int getCAmplitude() {
        return this.cAmplitude;
    }

    // setter for property 'CAmplitude'
    public synchronized void  setCAmplitude(int amplitude) {
        this.cAmplitude = amplitude;
    }

    // getter for property 'CStep'
    public int getCStep() {
        return this.cStep;
    }

    // setter for property 'CStep'
    public synchronized void  setCStep(int step) {
        this.cStep = step;
    }

    // getter for property 'VDescription'
    public String getVDescription() {
        return "Basic: incr=" + this.cIncrement + ", ampl=" + this.cAmplitude + 
            ", step=" + this.cStep;
    }

    /**
     * return the elapsed time (in seconds) between two calls
     */
    public synchronized int getVPeriod() {
        long ts = System.currentTimeMillis();
        // Whole seconds, truncated: 2999 ms gives 2. The first call measures from construction or
        // the last reset.
        int period = (int) (ts - this.vTimestamp) / 1000;
        this.vTimestamp = ts;
        return period;
    }

    // getter for ... 'monotone incrementing' ...
    public synchronized int getVIncremented() {
        this.vIncremented += this.cIncrement;
        return this.vIncremented;
    }

    // getter for ... 'sinusoidal' ...
    public synchronized int getVSinusoidal() {
        // Triangle wave: with step 5 and amplitude 100 it gives 0, 5, …, 100, 95, …, -100, -95, …
        // The sign flips once |value| reaches the amplitude, so the value can pass it by less than
        // one step.
        this.vSinusoidal += this.vStep;
        if (Math.abs(this.vSinusoidal) >= this.cAmplitude)
            this.vStep *= -1;
        return this.vSinusoidal;
    }

    // Reinitialize values
    public synchronized void reset() {
        // As after construction, the wave restarts at 0 in the direction of the configured step.
        this.vStep = this.cStep;
        this.vIncremented = - this.cIncrement;
        this.vSinusoidal = - this.cStep;
        this.vTimestamp = System.currentTimeMillis();
    }



    // misc. ///////////////////////////////////////////////////////////////////

    public String toString() 
    {
        return "Basic(increment = "+this.cIncrement+
            ", amplitude = "+this.cAmplitude+
            ", step = "+this.cStep+")";
    }


}
