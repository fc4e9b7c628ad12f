package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.format.Formatter;

/**
 * A point on the Earth's surface
 */

public class GroundCoord {

    /////////////////////////////////////////////////////////////
    ////                       constants                     ////

    private static final int TO_MAGNETIC = 0;
    /**
     * Selects the direction in calc; any value other than TO_MAGNETIC takes the
     * magnetic-to-geographic branch.
     */
    private static final int TO_GEOGRAPHICAL = 1;


    /////////////////////////////////////////////////////////////
    ////                       variables                     ////

    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Magnetic coordinates are always derived by calc from the geographic pair, or set directly
     * with the geographic pair then recomputed, so the two pairs stay consistent.
     */
    private double magLatitude;
    private double magLongitude;

    //////////////////////////////////////////////////////////////
    ////                       methods                       ////


    /**
     * Creates an instance and sets its geographic coordinates.
     *
     * @param latitude geographic latitude
     * @param longitude geographic longitude
     */
    public GroundCoord(double latitude, double longitude) {
        // Goes through the setter so the magnetic pair is filled in at construction and never left
        // at its default.
        setGeoCoord(latitude, longitude);
    }

    /**
     * Sets an instance's geographic coordinates and calculates the matching values for magnetic coordinates.
     *
     * @param latitude  geographic latitude
     * @param longitude geographic longitude
     */
    public void setGeoCoord(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The magnetic pair is recomputed from the new geographic values, so both fields must be
        // assigned before this call.
        calc(TO_MAGNETIC);
    }

    /**
     * Sets an instance's magnetic coordinates and calculates the matching values for geographic coordinates.
     *
     * @param magLatitude  magnetic latitude
     * @param magLongitude magnetic longitude
     */
    public void setMagCoord(double magLatitude, double magLongitude) {
        this.magLatitude = magLatitude;
        this.magLongitude = magLongitude;
        // The geographic pair is recomputed, so getLongitude afterwards falls in 0 to 360 whatever
        // longitude range was used before.
        calc(TO_GEOGRAPHICAL);
    }

    /**
     * Returns the geographic latitude of an object.
     *
     * @return latitude a geographic latitude in the range -90 (south pole) to 90 (north pole)
     */

    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the geographic longitude of an object.
     *
     * @return longitude a geographic longitude in the range 0 to 360
     */


    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the magnetic latitude of a point.
     *
     * @return magnetic latitude in the range -90 to +90
     */
    public double getMagLatitude() {
        return magLatitude;
    }

    /**
     * Returns the magnetic longitude of a point.
     *
     * @return magnetic longitude in the range 0 to 360
     */
    public double getMagLongitude() {
        return magLongitude;
    }

    /**
     * Converts geographic coordinates to magnetic ones or vice versa
     *
     * @param  convertDirection direction of conversion
     */

    private void calc(int convertDirection) {
        double clrd, slrd, clgv, slgv, cbg, sbg, clg, slg, sbm, clm, slm, cbm, ci, si;
        // tpi is 2*pi, used to fold the arc cosine result into the full 0 to 2*pi circle.
        double tpi, ylg, yrcp;

        // Math.acos only returns 0 to pi, so the sine sign picks the half circle, e.g. acos gives
        // 1.0 rad with negative sine, giving 2*pi - 1.0 = 5.28 rad.
        tpi = 6.283185307179586;
        yrcp = 11.4;                                // tilt of the magnetic dipole axis, degrees
        clrd = Math.toRadians(yrcp);
        ci = Math.cos(clrd);
        si = Math.sin(clrd);

        if (convertDirection == TO_MAGNETIC) {
            // The shifted longitude need not lie in 0 to 360; only its sine and cosine are used.
            ylg = longitude + 69.8;                                  // shift by the longitude of the magnetic axis
            clrd = Math.cos(Math.toRadians(latitude));                //clrd=cos(latitude)
            slrd = Math.sin(Math.toRadians(latitude));                //slrd=sin(latitude)
            clgv = Math.cos(Math.toRadians(ylg));                    //clgv=cos(shifted longitude)
            slgv = Math.sin(Math.toRadians(ylg));                    //slgv=sin(shifted longitude)
            sbm = slrd * ci + clrd * clgv * si;             //compute sin(magnetic latitude),sbm
            // Clamping stops rounding error from pushing the value past 1 and making asin return
            // NaN.
            sbm = Math.max(Math.min(sbm, 1.0), -1.0);
            magLatitude = Math.asin(sbm);                       //compute magnetic latitude,mlat
            cbm = Math.cos(magLatitude);                           //cbm=cos(magnetic latitude)
            // At a magnetic pole cbm is zero, so these divisions give infinite or NaN magnetic
            // longitude.
            slm = clrd * slgv / cbm;          //compute sin(magnetic longitude),slm
            clm = (-slrd * si + clrd * clgv * ci) / cbm; //compute cos(magnetic longitude),clm
            // Clamped for the same reason as sbm, so acos never sees a value just outside -1 to 1.
            clm = Math.max(Math.min(clm, 1.0), -1.0);
            magLongitude = Math.acos(clm);                      //magnetic longitude in radians
            if (slm < 0.0) {
                magLongitude = tpi - magLongitude;
            }
            magLatitude = Math.toDegrees(magLatitude);                         //change magnetic latitude to degrees
            magLongitude = Math.toDegrees(magLongitude);                        //change magnetic longitude to degrees

        } else {

            cbm = Math.cos(Math.toRadians(magLatitude));
            sbm = Math.sin(Math.toRadians(magLatitude));
            clm = Math.cos(Math.toRadians(magLongitude));
            slm = Math.sin(Math.toRadians(magLongitude));
            sbg = sbm * ci - cbm * clm * si;             //compute sin(geo latitude),sbg
            sbg = Math.max(Math.min(sbg, 1.0), -1.0);
            latitude = Math.asin(sbg);                       //compute geo latitude (angle only)
            cbg = Math.cos(latitude);                           //cbg=cos(geo latitude)
            // At a geographic pole cbg is zero and the longitude comes out undefined.
            slg = cbm * slm / cbg;          //compute sin(geo longitude),slg
            clg = (sbm * si + cbm * clm * ci) / cbg;         //compute cos(geo longitude),clg
            clg = Math.max(Math.min(clg, 1.0), -1.0);
            longitude = Math.acos(clg);                      //geo longitude in radians (angle only)
            if (slg < 0) {
                longitude = tpi - longitude;
            }
            latitude = Math.toDegrees(latitude);                         //change geographical latitude to degrees
            longitude = Math.toDegrees(longitude);                        //change geographical longitude to degrees
            // Undoes the 69.8 degree shift applied in the forward direction; e.g. 10 - 69.8 =
            // -59.8 becomes 300.2 after the wrap below.
            longitude = longitude - 69.8;
            if (longitude < 0) {
                longitude = longitude + 360.0;
            }
        }
    }


    /**
     * Returns a text representation of a latitude and longitude
     * @param special if true, longitudes above 180 are shown as western ones
     * @return a string in the form "00.0 N   180.0 E"
     */
    public String toString(boolean special) {
        // Without the flag the longitude is printed as 0 to 360 east with fixed-width padding
        // kept.
        if (!special) return toString();
        // Longitudes above 180 are shown as west, e.g. 300.0 prints as "60.0 W"; trim drops the
        // padding that the plain form keeps.
        return Formatter.format("%4.1f", Math.abs(getLatitude())).trim() + " " + (getLatitude() >= 0.0 ? 'N' : 'S') + "   " + (getLongitude() <= 180.0 ? Formatter.format("%5.1f", Math.abs(getLongitude())).trim() + " " + 'E' : Formatter.format("%5.1f", Math.abs(360.0 - getLongitude())).trim() + " " + 'W');
    }


    /**
     * Returns a text representation of a latitude and longitude
     * @return a string in the form "00.0 N   180.0 E"
     */
    public String toString() {
        return Formatter.format("%4.1f", Math.abs(getLatitude())) + " " + (getLatitude() >= 0.0 ? 'N' : 'S') + "   " + Formatter.format("%5.1f", Math.abs(getLongitude())) + " E";
    }

}
