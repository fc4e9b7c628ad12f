/*
 * Holds three smoothing settings (window length, whether errors act as weights, and a tolerable
 * error) plus a key prefix. get and put read and write these values in an ApplicationProperties
 * store under keys made of the prefix and a fixed name, so instances with different prefixes can
 * share one store. get passes each field's current value as the second argument, so calling
 * setDefaults first gives the fallback values 0.0, true and 1.0. set, clone and equals all work
 * over the same four fields.
 */
package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.project.settings.ApplicationProperties;

public class SmoothingOptions implements Cloneable {   
    protected double winLength;
    protected boolean useErrorsAsWeights;
    protected double tolerableError;
    
    protected String prefix="";
    
    public SmoothingOptions(){
        this("");
    }
    public SmoothingOptions(String prefix){
        setPrefix(prefix);
        // The prefix is set first, but setDefaults never touches it, so either order gives the
        // same result.
        setDefaults();
    }
    
    //<editor-fold defaultstate="collapsed" desc="prefix">
    public String  getPrefix()               {return(prefix);}
    public void    setPrefix(String Prefix)  {applyPrefix(Prefix);}

    private void    applyPrefix(String Prefix){
        prefix=Prefix;
    }
    //</editor-fold>
    
    public void    setDefaults(){
                       winLength          =0.0;
                       useErrorsAsWeights =true;
                       tolerableError     =1.0;
    }
    public void    get(ApplicationProperties Props){
                       // Each key is the prefix joined directly to the name: prefix "Main" gives
                       // "MainSmoothingWinLength", and the empty default prefix gives plain
                       // "SmoothingWinLength".
                       winLength         =Props.get(prefix + "SmoothingWinLength"         , winLength);
                       useErrorsAsWeights=Props.get(prefix + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);
                       tolerableError    =Props.get(prefix + "TolerableError"             , tolerableError);
    }
    public void    put(ApplicationProperties Props){
                       Props.put(prefix  + "SmoothingWinLength"         , winLength);
                       Props.put(prefix  + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);
                       Props.put(prefix  + "TolerableError"             , tolerableError);
    }
    /**
     * Copies the prefix along with all three values, so the two objects then compare equal; Source
     * must not be null.
     */
    public void    set(SmoothingOptions Source){
        
                       prefix                 =Source.prefix;
                       
                       winLength          =Source.winLength;
                       useErrorsAsWeights =Source.useErrorsAsWeights;
                       tolerableError     =Source.tolerableError;
        applyPrefix(prefix);
    }
    public Object  clone(){
        try{
               SmoothingOptions
               copy=(SmoothingOptions)super.clone();
               
                   // super.clone already copied the fields, and set copies them again from this
                   // object, which gives the same values.
                   copy.set(this);
            return(copy);
        }
        catch(CloneNotSupportedException e){
            throw new InternalError(e); 
        }
    }
    public boolean equals(Object src){
        if(src==null || !(src instanceof SmoothingOptions)){
                                return(false);
        }
        SmoothingOptions
        another=(SmoothingOptions)src;
        // Instances with different prefixes are never equal, even when their three values match.
        if( !prefix.equals(another.prefix)                                     ||
              winLength          !=another.winLength                           ||
              useErrorsAsWeights !=another.useErrorsAsWeights                  ||
              tolerableError     !=another.tolerableError
        ){                          
           return(false);
        }
        else{
            return(true);
        }
    }
    //<editor-fold defaultstate="collapsed" desc="getters / setters">
    public double getWinLength()           {return(winLength);}
    public void   setWinLength(double val) {winLength=(val);}

    public boolean getUseErrorsAsWeightsEnable()            {return((useErrorsAsWeights));}
    public void    setUseErrorsAsWeightsEnable(boolean flag){useErrorsAsWeights=(flag);}

    public double getTolerableError()          {return((tolerableError));}
    public void   setTolerableError(double val){tolerableError=(val);}
    
    /**
     * Takes an int even though the window length is a double; zero counts as legal, and -1 does
     * not.
     */
    public boolean isLegalWinLen(int val){
        if(val>=0){return(true);
        }
        else      {return(false);
        }
    }
    /**
     * Only negative values are replaced: val -2 with default 5 returns 5, while 0 is returned as
     * is.
     */
    public double  getCorrectedWinLen (double val,double defaultVal){    
        if(val<0){
            val=defaultVal;
        }
        return(val);
    }
    public boolean isLegalTolerableError(double val){
        if(val>=0){return(true);
        }
        else      {return(false);
        }
    }
    /**
     * Same rule as the window length: 0.5 is kept, and -0.1 with default 1.0 returns 1.0.
     */
    public double  getCorrectedTolerableError (double val,double defaultVal){
        if(val<0){
            val=defaultVal;
        }
        return(val);
    }
    //</editor-fold>
}
