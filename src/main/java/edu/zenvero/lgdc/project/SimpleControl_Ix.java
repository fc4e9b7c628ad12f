package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.project.settings.StrictProperties;

import java.awt.Frame;

/**
 * Standards requirements to objects to work with SimpleControl class.
 */
public
interface SimpleControl_Ix {
    
    /**
     * Returns the name of this algorithm.
     */
    public String getName();

    /**
     * Sets host machine name.
     * @param name one-word name
     */
    public void setHostName(String name);

    /**
     * Sets parent frame.
     * @param frame parent frame
     */
    public void setHostFrame(Frame frame);

    /**
     * Returns string containing description of the algorithm.
     */
    public String description();

    /**
     * Runs this algorithm.
     */
    public void run();

    /**
     * Manually modify parameters.
     */
    public void tuneParametersManually();

    /**
     * Reads the algorithm parameters.
     * @param props algorithm parameters
     */
    public void readAlgorithmParameters(StrictProperties props);
    
    /**
     * Write object properties.
     * @return object properties.
     */
    public StrictProperties writeAlgorithmParameters();
    
    /** Returns a freeform one-line (flat) string with algorithm parameters. */
    public String getParamDesc();
    
}
