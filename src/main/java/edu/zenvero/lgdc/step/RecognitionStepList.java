package edu.zenvero.lgdc.step;

import edu.zenvero.lgdc.project.CommonControl_Ix;
import edu.zenvero.lgdc.project.constants.StatusCode;
import edu.zenvero.lgdc.project.settings.StrictProperties;

import java.awt.Frame;

/**
 * This class describes, constructs and provides methods for manipulating with a list of recognition steps
 * (another name: "recognition subsequence", as in algorithm->step->substep representation).
 * Creates, reads/writes and initializes steps, passes input data (from the preceding step)
 * to steps, and collects output data of the steps.
 *
 */
public abstract class RecognitionStepList implements CommonControl_Ix {
  public static final String TAG_RS_LIST = "selRS";
  public static final String TAG_RS_LIST_OPTIONS = "selRsProp";

  protected StepContent_Ix listInputContent;
  protected StepContent_Ix listOutputContent;
  //Type of additional object, for drawing in subpixel coords. This is needed to allow generic representation while retaining subpixel object in the structure.
  protected StepContent_Ix subPixelContent;

  public  StepContent_Ix getInputContent() {
    return listInputContent;
  }

  public  void setInputContent(final StepContent_Ix content) {
    listInputContent = content;
  }

  public  StepContent_Ix getOutputContent() {
    return listOutputContent;
  }

  public  void setOutputContent(final StepContent_Ix content) {
    listOutputContent = content;
  }

  public StepContent_Ix getSubPixelContent() {
    return subPixelContent;
  }

  public void setSubPixelContent(final StepContent_Ix content) {
    subPixelContent = content;
  }

// Input content class name
  public abstract String getInputContentClassName();
  // Output content class name
  public abstract String getOutputContentClassName();

  private static boolean isTheSameContent(final String firstContent, final String secondContent) {
     return firstContent.equals(secondContent);
  }

  public boolean isCompatibleInput(final String content) {
    return isTheSameContent(content, getInputContentClassName());
  }

  public boolean isCompatibleOutput(final String content) {
    return isTheSameContent(content, getOutputContentClassName());
  }

  protected String hostName = ""; // Name of the host, used as prefix of property keys
  protected boolean batchMode = false; //execution mode: no interaction with user.
  protected boolean consoleMode = false; // Whether to put additional information to console (system output) or not
  protected boolean stepMode = false; //execution mode: this flag signals whether list of steps is to be run in step (iterational) mode, or in batch (non-step) mode
  protected boolean substepMode = false; //execution mode: this flag signals whether list of steps is to be run in substep mode.
  protected boolean verboseOption = false; // means to what extent external interaction of this step with user is enabled.
  // selectedRsNames and selectedRsPropertyStrings are arrays containing names of selected steps and the parameters
  // which are to be used to pass to the selected steps. The array sizes are the same,
  // and each array element of selectedRsPropertyStrings corresponds to the same element of selectedRsNames.
  public Frame hostFrame;
  public String[] selectedRsNames;
  public String[] selectedRsPropertyStrings;
  // Selected step objects
  protected RecognitionStep[] selectedRsObj;

  protected RecognitionStep step;

  public RecognitionStepList() {
    reset();
  }

 /**
  * Creates a recognition step list and initializes it with input and output contents.
  * @param inputContent content class of input Rs
  * @param outputContent content class of output Rs
  */
  public RecognitionStepList( final StepContent_Ix inputContent,
                              final StepContent_Ix outputContent ) {
    this(inputContent, outputContent, null);      // no subpixel content object
  }
  /*
   * Appends subpixel content object
   */
  public RecognitionStepList( final StepContent_Ix inputContent,
                              final StepContent_Ix outputContent,
                              final StepContent_Ix subPixelContent) {
    reset();
    initContent(inputContent, outputContent, subPixelContent);
  }

  /**
   * Initialize this step list with input and output contents.
   * This method does not initialize subpixel contents.
   * @param inputContent input content class in this Rs
   * @param outputContent output content for this Rs
   */
  public void initContent(final StepContent_Ix inputContent,
                          final StepContent_Ix outputContent){
    listInputContent = inputContent;
    listOutputContent = outputContent;
  }

  /**
   * Initialize this step list with input, output, and subpixel contents.
   * @param inputContent input content class in this Rs
   * @param outputContent output content for this Rs
   * @param otherContents content class to subpixel GUI (for manual beam tracing)
   */
  public void initContent(final StepContent_Ix inputContent,
                          final StepContent_Ix outputContent,
                          final StepContent_Ix otherContents){
    initContent(inputContent, outputContent);
    this.subPixelContent = otherContents;
  }

  /**
   * Reads the names and property strings of the selected steps and creates the steps.
   * @param properties properties to read from
   */
  public void readAlgorithmParameters(final StrictProperties properties) {
    // The current selectedRsNames is passed as the default when the key is absent; if both are
    // missing, .length below throws NullPointerException.
    selectedRsNames =
        properties.get(prefix + TAG_RS_LIST,selectedRsNames);
    initStepList();

    // Fills one empty string per step, so a missing options key still gives each step an empty
    // property string of matching length.
    selectedRsPropertyStrings =
        new String[selectedRsNames.length];
    for (int i = 0; i < selectedRsNames.length; i++) {
      selectedRsPropertyStrings[i] = "";
    }

    selectedRsPropertyStrings =
        properties.get(prefix + TAG_RS_LIST_OPTIONS,
            selectedRsPropertyStrings);

    // Initialize steps with their input property strings
    // and step execution parameters.
    for (int i = 0; i < selectedRsNames.length; i++) {

      // The step field is overwritten each pass, so after the loop it holds the last created step.
      step = RecognitionStep.createRecognitionStep(selectedRsNames[i]);
      if (step != null) {
        step.readProperties(selectedRsPropertyStrings[i]);
        step.setHostName(hostName);
        step.setHostFrame(hostFrame);
        step.setBatchMode(batchMode);
        step.setConsoleMode(consoleMode);
        // setStepMode is ignored by RecognitionStep; substepMode is passed later through
        // setSteppingMode.
        step.setStepMode(stepMode);
        step.setVerboseOption(verboseOption);
      }
      // selectedRsObj is sized by initStepList above; failed steps are stored as null and
      // created again lazily at run time.
      selectedRsObj[i] = step;
    } // End of init input data and read property string for steps in selected steps panel
  }

  /**
   * Exports all algorithm input parameters.
   * @return extended key-value sequence (string or object).
   */
  public StrictProperties writeAlgorithmParameters() {
    final StrictProperties properties = new StrictProperties();
    properties.put(prefix + TAG_RS_LIST, selectedRsNames);
    properties.put(prefix + TAG_RS_LIST_OPTIONS, selectedRsPropertyStrings);
    return properties;
  }

  /**
   * Manual setting of algorithm parameters. Empty.
   */
  public void tuneParametersManually() {
  }


  /**
   * Called after every step or substep with that step's output.
   */
  public abstract void drawStep(final StepContent_Ix outputContent);

  // Runs all steps of the list, drawing the step output after each call.
  public void run() {
    // Resets stepNumber and newStep so the run always starts at the first step.
    startOver();
    // Run over all successive steps (substeps) until done
    do {
      // Runs until a step ends with an error or abort, or every step has been stepped past.
      completionStatus = runNextRecognitionStep();
      // step is null only when no step has been made yet; after a skipped step it still holds the
      // previous one, which is drawn again.
      if ( step != null )
      { drawStep( step.outputContent);
      }
    } while ((completionStatus == StatusCode.CONTINUE || completionStatus == StatusCode.COMPLETE)
        && stepNumber < selectedRsNames.length); // End of loop over all recognition steps and their substeps.
  }

  // Prepares and executes next ongoing recognition substep, then returns
  // result of its completion code
  public StatusCode runNextRecognitionStep() {
    StatusCode returnCode = StatusCode.CONTINUE;

    // If this is a new step, create or reuse it and pass its input and properties to it.
    // In substep mode a single substep is run, otherwise all substeps of the step are run,
    // then the list proceeds to the next step.
    if (newStep) {
      // Create the step on its first use.
      if (selectedRsObj[stepNumber]==null) {
        // Calls the static factory of this class, not the one in RecognitionStep.
        step = createRecognitionStep(selectedRsNames[stepNumber]);

        if (step == null) {
          stepNumber++;
          // CONTINUE keeps the run going so a step that cannot be created is skipped and does not
          // end the list.
          return StatusCode.CONTINUE;
        } // Steps that cannot be created are skipped
        selectedRsObj[stepNumber]=step;

        step.readProperties(selectedRsPropertyStrings[stepNumber]);
      } else step= selectedRsObj[stepNumber];

      // Each step takes the previous step's output as input, since listInputContent is replaced
      // after every finished step.
      step.setInputContent(this.listInputContent);

      step.startOver();
      // Uses getName(), not the hostName field, as the host name for the step.
      step.setHostName(getName());
      step.setHostFrame(hostFrame);
      step.setConsoleMode(consoleMode);
    } // End of new step arrived

    // Execution flags are passed to the step before every call.
    step.setBatchMode(batchMode);
    // Re-sent on every call so mode changes between substeps take effect.
    step.setSteppingMode(substepMode);
    step.setVerboseOption(verboseOption);
    if (substepMode) {
      returnCode = step.nextSubstep();
      // Any status other than CONTINUE finishes the step, errors included; the list moves on and
      // passes along whatever output there is.
      if (returnCode != StatusCode.CONTINUE) { // Completed prepare for next step, inherit the output
      // of this step as input to the next step in sequence/
        stepNumber++;
        // The final output of the list is never set here; listOutputContent stays as initContent
        // left it.
        listInputContent = step.getOutputContent();
        newStep = true;
      } else
        newStep = false; // Not done, but return a value to caller program.
    } else {
        do {
          // Run all remaining substeps of this step. Go through all substeps until the step
          // completes or an error occurs. Then proceed to the next step
          returnCode = step.nextSubstep();
        } while (returnCode == StatusCode.CONTINUE);
        // Completed this step, take next.
        stepNumber++;
        // A non-CONTINUE status from the last substep is returned; run() goes on after COMPLETE
        // while steps remain, and an error from any step ends it.
        listInputContent = step.getOutputContent();
        newStep = true;
      } // End of running a non-step subsequence.

    return returnCode;
  } // End of execution of the next subsequence of steps.

  /**
   * Sets all contents to null and builds the property prefix from the host name.
   * Calls <code>startOver</code> method.
   */
  public void reset() {
    listInputContent = null;
    listOutputContent = null;
    subPixelContent = null;

    startOver();
    // prefix is only set when hostName is non-empty and is never cleared; when the constructor
    // runs, hostName is still null, so the prefix is only built by a later call to reset.
    if (hostName!=null && hostName.length()>0)
      prefix=hostName+"_";
  }

/**
 * Sets stepping parameters to zero values (when step is first run).
 */
public void startOver() {
    stepNumber = 0;
    newStep = true;
  }

  public void initStepList () {
    // Must be called after selectedRsNames is set and before readAlgorithmParameters or a run,
    // which index selectedRsObj.
    selectedRsObj = new RecognitionStep[selectedRsNames.length];
  }

  /**
   * Creates a newly loaded step.
   * @param className fully qualified class name of the step
   * @return the created step, or null on failure
   */
  public static RecognitionStep createRecognitionStep(String className) {
    RecognitionStep step = null; //null means "proper instance has not been created".
    Class<?> tmpClass = null;

    try {
      tmpClass = Class.forName(className.trim());
    }
    catch( java.lang.ClassNotFoundException cnf ) {
      System.out.println("Class " + "'" + className + "'" + " not found.");
      cnf.printStackTrace();
      return step;
    }

    try {
      step = (RecognitionStep)tmpClass.newInstance();
    }
    catch( IllegalAccessException iae ) {
      System.out.println("Access to class " + "'" + className + "'" + " denied.");
      iae.printStackTrace();
      return step;
    }
    catch( InstantiationException ie ) {
      System.out.println("Cannot create instance of class " + "'" + className + "'.");
      ie.printStackTrace();
      return step;
    }
    return step;
  }

  /**
   * Stays OUT_OF_SEQUENCE until run() has been called; runNextRecognitionStep alone does not
   * update it.
   */
  private StatusCode completionStatus = StatusCode.OUT_OF_SEQUENCE;

  /**
   * Returns the code that shows whether last attempt to advance to the next step succeeded, failed or is not
   * defined yet.
   * @return StatusCode of the last call, OUT_OF_SEQUENCE if no attempts were made
   */
  public StatusCode getCompletionStatus() {
    return completionStatus;
  }

  private int stepNumber = 0;

  /*
   * Returns the number of the current step in the list.
   */
  public int getStepNumber() {
    return stepNumber;
  }

  private boolean newStep = true; // Whether the step goes to a new step -->
  // true or continues old step -->false

  private String prefix = "";

  } // End of class RecognitionStepList
