/*
 * Extends SimpleControl_Ix with a restart call and switches for batch, console, step, substep and
 * verbose modes.
 */
package edu.zenvero.lgdc.project;

/**
 * Specification for the CommonControl interface.
 */
public
interface CommonControl_Ix extends SimpleControl_Ix {
    
    public void startOver();
    public void setBatchMode(boolean value);
    public void setConsoleMode(boolean value);
    public void setStepMode(boolean value);
    public void setSubstepMode(boolean value);
    public void setVerboseOption(boolean value);
}
