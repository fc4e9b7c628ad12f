package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.IonexMap;
import edu.zenvero.lgdc.format.IonexRecordSet;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class UWMRapidVTECGetter
{
    final static String PREF_UPC_RAPID_VTEC         = System.getProperty("lgdc.vtec.url", "https://igsiono.uwm.edu.pl/data/gambit/") + "RT/";
    
    private TimeScale currentTov;       // epoch of current TOV quarter hour data
    private IonexRecordSet uqrgTec;
    private String localRootPath;
    
    public UWMRapidVTECGetter( String localRootPath )
    {
        currentTov = new TimeScale();
        uqrgTec = new IonexRecordSet();
        this.localRootPath = new String( localRootPath );
    }
    
    /**
     * Get rapid TEC map for a quarter hour of a day
     * 
     * @param tov - time of TEC desired
     * @return the IONEX record set for the TOV, or null if the download or read failed
     */
    public IonexRecordSet downloadRapidTEC( TimeScale tov )
    {         
        // This section gets rapid quarter hour data if needed and returns tec data for TOV.
        // If the current data corresponds to the time of validity, we can return that.
    	if ( currentTov != null && tov.equals( currentTov ) )
    		return uqrgTec;
    	// Else, we should try to get the correct data for this TOV and read it in.
        // If file does not exist, get new data.
        String filename = makeRapidTecFilenameInstantCAS( tov );
        // Local layout is root/YYYY/DDD/, mirroring the remote year/day path; localRootPath must
        // end with a separator.
        String path = localRootPath + FC.IntegerToString( tov.get( Calendar.YEAR ), 4, '0' ) + File.separator +
            FC.IntegerToString( tov.get( Calendar.DAY_OF_YEAR ), 3, '0' ) + File.separator;
        File localFile = new File( path, filename );
        // A file already on disk is reused and never downloaded again, even if it was only partly
        // written.
        if ( !localFile.exists() )
        {
            File destinationDir = new File( path );
            // If directory doesn't exist, make it.
            destinationDir.mkdirs();
            // Report that we are downloading data.
            String urlName = PREF_UPC_RAPID_VTEC +
                FC.IntegerToString( tov.get( Calendar.YEAR ), 4, '0' ) + "/" +
                FC.IntegerToString( tov.get( Calendar.DAY_OF_YEAR ), 3, '0' ) + "/" +
                filename;
            Console.showMsg( "Starting download of Real-Time VTEC for " + tov.toHumanUT() + " from " + urlName + "..." );
            // Download file from the public archive to correct directory locally.
            try
            {
                // Open remote stream.
                URL url = new URL( urlName );
                URLConnection connection = url.openConnection();
                connection.getContentLength();
                InputStream is = connection.getInputStream();
                // Write stream to local file.
                FileUtils.streamToFile( is, localFile );
            }
            catch ( IOException e )
            {
                Console.showError( "Error retrieving data from " + urlName );
                // On download failure null is returned and the cached epoch is left unchanged.
                return null;
            }
            Console.showMsg( "done." );
        }
        // The cached epoch advances only after a successful read; on a failed read, which has
        // reset uqrgTec, the cached epoch is forgotten and null is returned.
        if ( !readRapidTec( localFile ) )
        {
        	currentTov = null;
        	return null;
        }
        currentTov = new TimeScale( tov.getTimeInMillis() );
        return uqrgTec;
    }
    
    public boolean dataAvailable()
    {
    	// Always true, since uqrgTec is created in the constructor and never set to null here.
    	if ( uqrgTec != null ) return true; else return false;
    }
    
    /**
     * Read rapid TEC data.
     * @param tecFile
     * @return true if the file exists and was read
     */
    private boolean readRapidTec( File tecFile )
    {
        if ( !tecFile.exists() ) return false;
        // Read in data from local file.
        return IonexMap.read( uqrgTec, tecFile.getAbsolutePath() );
    }
    
    /**
     * Make the standard name of the quarter hour product for the given time.
     * @param tov - indicate time of interest
     * @return the text string to be used as a download filename
     */
    public static String makeRapidTecFilenameInstantCAS( TimeScale tov )
    {
        int quarterHourMinute = tov.get( Calendar.MINUTE );
        // Integer division rounds minutes down to the quarter hour; for example 37 becomes 30.
        quarterHourMinute = (quarterHourMinute/15)*15;
        // Form for example: gmrt230_0615.10i
        return "gmrt" +
            FC.IntegerToString( tov.get( Calendar.DAY_OF_YEAR ), 3, '0' ) +  // say, 230
            "_" +
            FC.IntegerToString( tov.get( Calendar.HOUR_OF_DAY ), 2, '0' ) +  // say, 06
            FC.IntegerToString( quarterHourMinute, 2, '0' ) +            // say, 15
            "." +
            FC.IntegerToString( tov.get( Calendar.YEAR )%100, 2, '0' ) +                         // 2 digit year, say, 10
            "i";                                                         // indicates ionex format
    }
    
    /**
     * Get TEC map for the given epoch.
     * @param time
     * @return the IONEX map values at the grid index for the time
     */
    public double[] getIonexMap( TimeScale time )
    {
        // Uses whatever set was read last; the time should match the epoch loaded by
        // downloadRapidTEC.
        return uqrgTec.getMap( uqrgTec.getGrid().getIndex( time ) );
    }
    
    public boolean fillGambitMap( Geomap map, TimeScale time )
    {
        return map.setIonexMapValues( getIonexMap( time ), uqrgTec.getGrid() );
    }
}
