package edu.zenvero.lgdc.step;

import edu.zenvero.lgdc.project.CommonControl_Ix;
import edu.zenvero.lgdc.project.constants.StatusCode;
import edu.zenvero.lgdc.project.settings.StrictProperties;

import java.awt.Frame;
import java.awt.Graphics;

/**
 * A basic recognition step class. Abstract.
 */
public abstract class RecognitionStep implements CommonControl_Ix {

  // Short name of this step, to be used in GUI forms.
  public abstract String getStepShortName();

  // Full name of this step, to be used in GUI title forms.
  public abstract String getStepFullName();

  // Input content class name, used by remaining steps selection list
  public abstract String getInputContentClassName();

  // Output content class name, used by remaining steps selection list
  public abstract String getOutputContentClassName();

  public abstract StatusCode nextSubstep();

  /**
   * startOver runs first so substepNumber counts from zero; the loop stops on the first status
   * other than CONTINUE.
   */
  public void run() {
    startOver();
    while (nextSubstep() == StatusCode.CONTINUE);
  }

  // Type of input object
  protected StepContent_Ix inputContent;
  // Type of output object
  protected StepContent_Ix outputContent;
  //Type of additional object, for drawing in subpixel coords
  protected StepContent_Ix subPixelContent;

  /**
   * Execution mode flags, which may affect behavior of the step.
   */
  protected boolean batchMode = false; //execution mode: no interaction with user (e.g. GUI dialogs will not appear).
  protected boolean consoleMode = false; // Whether to put additional information to console (system output) or not
  protected boolean substepMode = false; // whether the step runs substep-by-substep
  protected boolean verboseOption = false; // means to what extent external interaction of this step with user is enabled.
  protected boolean tuneParametersEnabled = false; // Set to true if step accepts "tuneParametersManually" command

  public Frame hostFrame;
  public String hostName = "";
  public int substepNumber = 0; // Counts the number of completed substeps (or iterations)

  // Creates a step without contents
  public RecognitionStep() {
    // reset calls the overridable startOver before subclass fields are initialised.
    reset();
  }

  /**
   * Step (substep) or run (whole) mode request; ignored by this class.
   * @param flag true if step is to run in "step" mode (substep-by-substep), false otherwise
   */
  public void setStepMode(final boolean flag) {
  }

  /**
   * Set whether the step should take internal steps or not.
   * @param on true to enable internal steps for RecognitionStep, false otherwise
   */
  public void setSubstepMode(final boolean on) {
    substepMode = on;
  }

  /*
   * Alternative constructor with input and output content.
   * Calls reset before the input and output contents are set.
   */
  public RecognitionStep(final StepContent_Ix inputContent,
      final StepContent_Ix outputContent) {
    this(inputContent, outputContent, null);
  }
  /*
   * Appends subpixel object to "basic" constructor parameters.
   */
  public RecognitionStep(final StepContent_Ix inputContent,
      final StepContent_Ix outputContent,
      final StepContent_Ix subPixelContent) {
    // reset comes before initContent, otherwise it would null the contents just passed in.
    reset();
    initContent(inputContent, outputContent, subPixelContent);
  }

  /**
   * Initialize this step with input and output contents.
   * @param inputContent content class to be recognized in this step
   * @param outputContent content class produced in this step
   */
  public void initContent(final StepContent_Ix  inputContent,
                          final StepContent_Ix outputContent){
    this.inputContent = inputContent;
    this.outputContent = outputContent;
  }

  /**
   * Initialize this step with input, output, and subpixel contents.
   * @param inputContent content class to be recognized in this step
   * @param outputContent content class produced in this step
   * @param subPixelContent content class to subpixel GUI (for manual beam tracing)
   */
  public void initContent(final StepContent_Ix  inputContent,
                          final StepContent_Ix outputContent,
                          final StepContent_Ix subPixelContent) {
    initContent(inputContent, outputContent);
    this.subPixelContent = subPixelContent;
  }

  /**
   * Sets all contents to null.
   * Calls startOver method.
   */
  public void reset() {
    inputContent = null;
    outputContent = null;
    subPixelContent = null;
    startOver();
  }

  /**
   * Resets the substep counter before a new run.
   */
  public void startOver() {
    substepNumber = 0;
  }

  /**
   * Parses the string and hands it to readAlgorithmParameters, which subclasses override; the base
   * does nothing with it.
   */
  public void readProperties(final String propertiesString) {
    final StrictProperties properties = new StrictProperties();
    properties.load(propertiesString);
    readAlgorithmParameters(properties);
  }
  /**
   * Exports all algorithm input parameters.
   * @return extended key-value sequence (string or object).
   */
  public String writeProperties() {
    // The base writeAlgorithmParameters returns empty properties, so without an override this
    // writes an empty string.
    final StrictProperties properties = writeAlgorithmParameters();
    return properties.getPropertiesString();
  }

  /**
   * Read/return step input/output content object.
   */
  public  StepContent_Ix getInputContent() {
    return inputContent;
  }

  public void setInputContent(final StepContent_Ix content){
    inputContent = content;
  }

  public  StepContent_Ix getOutputContent() {
    return outputContent;
  }

  public void setOutputContent(final StepContent_Ix content){
    outputContent = content;
  }

  public StepContent_Ix getSubPixelContent() {
    return subPixelContent;
  }

  public void setSubPixelContent(final StepContent_Ix subPixelContent) {
    this.subPixelContent = subPixelContent;
  }

  private static boolean isTheSameContent(final String firstContent, final String secondContent) {
      // A null first argument throws NullPointerException; the compatibility checks pass the
      // caller's string first.
      return firstContent.equals(secondContent);
  }

  public boolean isCompatibleInput(final String content) {
    return isTheSameContent(content, getInputContentClassName());
  }

  public boolean isCompatibleOutput(final String content) {
    return isTheSameContent(content, getOutputContentClassName());
  }

  /**
   * Whether step runs in the "batch mode" or not. In this mode, step
   * should run uninterrupted.
   * @param on true if batch mode, false otherwise
   */
  public void setBatchMode(final boolean on) {
    batchMode = on;
  }


  /**
   * Whether a step should output additional intermediate results on the screen (console mode) or not
   * @param on use console mode if true, false otherwise
   */
  public void setConsoleMode(final boolean on) {
    consoleMode  = on;
  }

  /**
   * Sets the "step/run" mode for the algorithm: whether it shall result in
   * one final result or several intermediate results (substeps).
   * @param flag true if step shall run in "step mode", false if step has to run in non-step
   * mode. At the end of non-step mode, it must produce final result.
   */
  public void setSteppingMode(final boolean flag) {
    substepMode = flag;
  }

  /**
   * Sets custom prompt flag for this step.
   * @param option custom prompts are to be created if option is "true"
   */
  public void setVerboseOption(final boolean option) {
    verboseOption = option;
  }

  public void setHostFrame(final Frame frame) {
    hostFrame = frame;
  }

  public void setHostName(final String name) {
    hostName = name;
  }

  /**
   * Passes collection of extra-step related graphic parameters to this class.
   * @param graphics intermediate graphic data that have been created outside of this step.
   * By default, empty.
   */
  public void setGraphics(final Graphics graphics) {

  }

  public String getName() {
    return getStepShortName();
  }

  public String getParamDesc()
  {
    return null;
  }

  public String description()
  {
    return getStepFullName();
  }

  /**
   * Reads algorithm input parameters. Empty by default.
   * @param properties parameters to read
   */
  public void readAlgorithmParameters(final StrictProperties properties) {

  }
  /**
   * Manual setting of algorithm parameters. Empty by default.
   */
  public void tuneParametersManually()
//  TODO Think about replacing with true or false, and sending exception for non-tunable.
  {
  }

  /**
   * Exports all algorithm input parameters.
   * @return extended key-value sequence (string or object).
   */
  public StrictProperties writeAlgorithmParameters() {
    final StrictProperties properties = new StrictProperties();
    return properties;
  }

  public boolean isTuneParametersEnabled() {
    return tuneParametersEnabled;
  }

  /**
   * Creating new recognition step. Returns null on failure.
   */
  public static RecognitionStep createRecognitionStep(final String className) {
    // Returns null when the class is missing, inaccessible or has no usable no-argument
    // constructor; a class that is not a RecognitionStep throws ClassCastException instead.
    RecognitionStep step = null; //null means "proper instance has not been created".
    Class<?> tmpClass = null;

    try {
      // trim lets names read from property strings carry surrounding whitespace.
      tmpClass = Class.forName(className.trim());
    } catch (final java.lang.ClassNotFoundException cnf) {
      System.out.println("Class " + "'" + className + "'" + " not found.");
      cnf.printStackTrace();
      return step;
    }

    try {
      // newInstance needs a public no-argument constructor.
      step = (RecognitionStep) tmpClass.newInstance();
    } catch (final IllegalAccessException iae) {
      System.out.println("Access to class " + "'" + className + "'"
          + " denied.");
      iae.printStackTrace();
      return step;
    } catch (final InstantiationException ie) {
      System.out.println("Cannot create instance of class " + "'" + className
          + "'.");
      ie.printStackTrace();
      return step;
    }
    return step;
  }

}
