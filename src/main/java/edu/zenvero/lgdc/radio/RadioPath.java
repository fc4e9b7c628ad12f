package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.instrument.Platform;
import edu.zenvero.lgdc.instrument.StationLink;

/**
 * This class defines radio path object, i.e. a directed communication line between two stations 
 * at a given frequency and polarization.
 */
public class RadioPath extends StationLink {

  private final double freq_kHz;
  private final Polarization pol;

  /**
   * Constructor of the object
   *
   * @param rx receiving platform
   * @param tx transmitting platform
   * @param freq_kHz frequency of the signal
   * @param pol polarization of the signal
   */
  public RadioPath(Platform rx, Platform tx, double freq_kHz, Polarization pol) {
    super(rx, tx.getAsRFTransmitter());
    this.freq_kHz = freq_kHz;
    this.pol = pol;
  }

  /**
   * Method that returns the frequency of the signal
   */
  public double getFrequency_kHz() {
    return freq_kHz;
  }

  /**
   * Method that returns the polarization of the signal
   */
  public Polarization getPolarization() {
    return pol;
  }

  @Override
  public String toString() {
    return ""+getRxCode()+"<--"+getTxCode()+ " at "+freq_kHz+" kHz ("+pol.getSymbol()+")";    
  }
    
  /**
   * @throws IllegalArgumentException if {@code stationLink} is not the same class
   *   
   */  
  @Override
  public int compareTo(StationLink stationLink) {
    
    // Orders by StationLink first, then polarization in declaration order (ORDINARY first), then
    // frequency rounded to whole Hz.
    if (stationLink instanceof RadioPath) {
    
      int comp = super.compareTo(stationLink);
      
      if (comp != 0) {
        return comp;
      }
      
      RadioPath radioPath = (RadioPath) stationLink;
      
      comp = pol.compareTo(radioPath.pol);
      
      if (comp != 0) {
        return comp;
      }
        
      // Frequencies closer than half a hertz compare as equal: 5000.0004 kHz and 5000.0 kHz both
      // become 5000000 Hz.
      return (int) Math.signum(toHz(freq_kHz) - toHz(radioPath.freq_kHz));
      
    } else {
      throw new IllegalArgumentException(
          "argument stationLink has to be of type " +
              RadioPath.class.getName());
    }
    
    
  }
  
  @Override
  public boolean equals(Object obj) {
    
    if (super.equals(obj)) {
      
      if (this == obj) return true;
      
      // The cast relies on super.equals returning true only for an object of this class.
      RadioPath rp = (RadioPath) obj;
      
      // Uses the same Hz rounding as compareTo and hashCode, so equal paths also compare as 0 and
      // hash alike.
      return pol == rp.pol && toHz(freq_kHz) == toHz(rp.freq_kHz);
      
    } else {
      return false;
    }

  }
  
  /**
   * Cached lazily, with 0 meaning not yet computed; a hash that really is 0 is recomputed on every
   * call.
   */
  private transient int hash;
  
  @Override
  public int hashCode() {
    int h = hash;
    if (h == 0) {
      h = super.hashCode();
      h = 31 * h + pol.hashCode();
      // Same rounding as toHz, so paths that are equal at the Hz level hash equally.
      h = 31 * h + (int)Math.rint(1000 * freq_kHz);      
      hash = h;
    }
    return h;
  }
  
  
  
  private static int toHz(double f_kHz) {
    return  (int) Math.rint(1000 * f_kHz);
  }
  
}
