/*
 * Enumerates single-hop propagation modes over the F2, F1 and E layers, twelve constants in all.
 * Each layer is paired with ordinary or extraordinary polarization and with a low or high path.
 * Every constant carries a display name, the layer, its Polarization, a hop count and a low-path
 * flag, all read through getters.
 */
package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.geospace.Layer;

public enum PropagationMode {
  
  /**
   * Constant names read polarization letter, hop count, layer, then L or H: O1F2L is ordinary, one
   * hop, F2, low path.
   */
  O1F2L   ("F2L"  ,Layer.F2 ,Polarization.ORDINARY      ,1, true),
  O1F2H   ("F2H"  ,Layer.F2 ,Polarization.ORDINARY      ,1, false),
  X1F2L   ("F2L(x)",Layer.F2 ,Polarization.EXTRAORDINARY  ,1, true),
  X1F2H   ("F2H(x)",Layer.F2 ,Polarization.EXTRAORDINARY  ,1, false),
  O1F1L   ("F1L"  ,Layer.F1 ,Polarization.ORDINARY      ,1, true),
  O1F1H   ("F1H"  ,Layer.F1 ,Polarization.ORDINARY      ,1, false),
  X1F1L   ("F1L(x)",Layer.F1 ,Polarization.EXTRAORDINARY  ,1, true),
  X1F1H   ("F1H(x)",Layer.F1 ,Polarization.EXTRAORDINARY  ,1, false),
  O1EL   ("EL",  Layer.E  ,Polarization.ORDINARY          ,1, true),
  O1EH   ("EH",  Layer.E  ,Polarization.ORDINARY          ,1, false),
  X1EL   ("EL(x)",Layer.E  ,Polarization.EXTRAORDINARY    ,1, true),
  X1EH   ("EH(x)",Layer.E  ,Polarization.EXTRAORDINARY    ,1, false);
  
  /**
   * getName returns this display name, not the enum constant's name; extraordinary modes add
   * "(x)", so X1EL gives "EL(x)".
   */
  private final String name;             //name
  private final Layer layer;             //ionospheric layer of the path
  private final Polarization rayPol;     // polarization: Ordinary, Extraordinary
  private final int hops;
  private final boolean lowPath;
  
  private PropagationMode(String name, Layer layer, Polarization rayPol,
      int hops, boolean lowPath) {      
    this.name = name;
    this.layer = layer;
    this.rayPol = rayPol;
    this.hops = hops;
    this.lowPath = lowPath;
  }

  public String getName() {
    return name;
  }

  public Layer getLayer() {
    return layer;
  }

  public Polarization getPolarization() {
    return rayPol;
  }

  /**
   * Every constant is defined with 1.
   */
  public int getHops() {
    return hops;
  }

  public boolean isLowPath() {
    return lowPath;
  }
  
}
