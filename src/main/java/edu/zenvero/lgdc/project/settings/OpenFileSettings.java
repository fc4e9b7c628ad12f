/*
 * Stores a file name and a directory name as the "Open File" settings section, read from and
 * written to an OptionsIO store under the keys FileName and DirName. The constructor empties both
 * fields before it builds the option descriptor, so the descriptor entries are created from those
 * empty values. optionRenameHook maps the lowercase-initial names "fileName" and "dirName" to the
 * current keys. The ChosenFileDir methods pass straight through to the plain getters and setters.
 */
package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.ChosenFileDir;

import java.util.HashMap;
import java.util.Map;

public class OpenFileSettings
  extends SectionDescriptor<OpenFileSettings> 
  implements ChosenFileDir{
    
    public static final    String SECTION_NAME="Open File";    
    private          static final String OPTION_FILE_NAME="FileName";    
    private          static final String OPTION_DIR_NAME ="DirName";
    
    private String filename;
    private String dirname;
    
    private final Map<String,OptionDesc>
    descriptor=new HashMap<>();

    public OpenFileSettings(){
        super();
        setDefaults();
        // Must run after setDefaults, because the OptionDesc entries take the field values at the
        // moment they are created.
        fillDescriptor();
    }

    //<editor-fold defaultstate="collapsed" desc="SectionDescriptor interface implementation">
    //<editor-fold defaultstate="collapsed" desc="public interface">
    //<editor-fold defaultstate="collapsed" desc="getters / setters">
    public void setDefaults() {
        filename="";
        dirname ="";
    }
    @Override
    public OpenFileSettings getThis() {
        return(this);
    }
    @Override
    public String getName() {
        return(SECTION_NAME);
    }
    //</editor-fold>
      
    @Override public Map<String, OptionDesc>getOptionsDescriptor() {
        return(descriptor);
    }
    /**
     * For a known old name it returns a two-element array of the new key and the unchanged value,
     * for example "dirName" gives {"DirName", value}; any other name returns null.
     */
    @Override public String[] optionRenameHook(String unknowmParamName, String valueOfUnknownParamName) {
        switch(unknowmParamName){
          case "fileName":return(new String[]{OPTION_FILE_NAME,valueOfUnknownParamName});
          case "dirName" :return(new String[]{OPTION_DIR_NAME ,valueOfUnknownParamName});
        }
        return(null);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="protected functions">
    @Override
    protected void fillDescriptor() {
               descriptor.put(OPTION_FILE_NAME,new OptionDesc(filename,ContentType.MISC));
               descriptor.put(OPTION_DIR_NAME ,new OptionDesc(dirname,ContentType.MISC));
    }

    @Override public void getFrom(OptionsIO paramsIO) {
             // Overwrites both fields with whatever the store returns for this section, with no
             // fallback to the current values.
             filename=paramsIO.get(SECTION_NAME,OPTION_FILE_NAME);
              dirname=paramsIO.get(SECTION_NAME,OPTION_DIR_NAME);
    }
    @Override public void putTo(OptionsIO paramsIO) {
          paramsIO.put(SECTION_NAME,OPTION_FILE_NAME,filename);
          paramsIO.put(SECTION_NAME,OPTION_DIR_NAME ,dirname);
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getters / setters">
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirName) {
        this.dirname = dirName;
    }

    /**
     * This method and the other three ChosenFileDir methods below only delegate, so any change to
     * the plain accessors also affects them.
     */
    @Override
    public String getChosenFilename() {
        return(getFilename());
    }

    @Override
    public void setChosenFilename(String filename) {
        setFilename(filename);
    }

    @Override
    public String getChosenDirname() {
        return(getDirname());
    }

    @Override
    public void setChosenDirname(String dirname) {
        setDirname(dirname);
    }
    //</editor-fold>
    
}
