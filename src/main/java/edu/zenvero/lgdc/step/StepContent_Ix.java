package edu.zenvero.lgdc.step;

// Marker interface for content that moves from one step to another.

public interface StepContent_Ix {

}
