package org.ow2.jasmine.monitoring.tests.dummyservice;

/**
 * DummyService: Basic MBeans implementation
 */
public interface BasicMBean
{
    /*
     * -------------------------------------------------------------------------
     * getters/setters for CIncrement: config. mbean: incrementing step used
     * to calculate "incremented" value
     * -------------------------------------------------------------------------
     */
    public int getCIncrement();

    /**
     * In Basic the new increment applies from the next getVIncremented call. A reset restarts the
     * count so that the next call returns 0.
     */
    public void  setCIncrement(int increment);

    /*
     * -------------------------------------------------------------------------
     * CAmplitude: config. mbean: amplitude used to calculate "sinusoidal" values
     * -------------------------------------------------------------------------
     */
    public int getCAmplitude();
    
    /**
     * In Basic this applies from the next getVSinusoidal call. If |value| is already at or above
     * the new amplitude, or the amplitude is 0 or negative, the direction flips on every call.
     */
    public void  setCAmplitude(int amplitude);

    /*
     * -------------------------------------------------------------------------
     * CStep: config. mbean: initial incrementing step used to calculate 
     * "sinusoidal" value. Note: value can be negative
     * -------------------------------------------------------------------------
     */
    public int getCStep();

    /**
     * In Basic the running step is copied from this value only in the constructor. Setting it
     * later changes only where reset restarts, not the size or direction of the current stepping.
     */
    public void  setCStep(int step);

    /*
     * -------------------------------------------------------------------------
     * VDescription: value: simple text description of configured values
     * -------------------------------------------------------------------------
     */
    public String getVDescription();

    /*
     * -------------------------------------------------------------------------
     * VPeriod: value: elapsed time in seconds between two calls (period)
     * -------------------------------------------------------------------------
     */
    public int getVPeriod();

    /*
     * -------------------------------------------------------------------------
     * VIncremented: value: each call to getVIncremented increments the value of
     *          a configured step "CIncrement".
     *          Only the first call is not incremented.
     * -------------------------------------------------------------------------
     */
    public int getVIncremented();

    /*
     * -------------------------------------------------------------------------
     * VSinusoidal: value: each call to getVSinusoidal gives a value that is
     *          summed-up to a sinusoidal calculation. The value cannot exceed
     *          a configured value "CAmplitude" (absolute value)
     * -------------------------------------------------------------------------
     */
    public int getVSinusoidal();
    
    /*
     * -------------------------------------------------------------------------
     * reset simulator
     * -------------------------------------------------------------------------
     */
    public void reset();

}
