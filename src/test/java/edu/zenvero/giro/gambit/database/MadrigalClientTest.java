package edu.zenvero.giro.gambit.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.zenvero.giro.gambit.apps.UserAppFixture;
import edu.zenvero.lgdc.appuserdb.api.UserCredentials;
import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * MadrigalClient's look-up and download of a GPS TEC file through the Madrigal stand-in, read
 * back with GpsTecH5.
 */
public class MadrigalClientTest
{
   @Test
   public void downloadsTheDaysGpsTecFileThatGpsTecH5Reads() throws Exception
   {  UserAppFixture.start();
      UserCredentials creds = new UserCredentials();
      creds.set(null, null, "guest@example.org", "Sample Affiliation", "127.0.0.1");
      MadrigalClient.setUserCredentials(creds);
      TimeScale time = TimeScale.parseNoException("2015.03.17T23:45");
      File file = new File(MadrigalClient.getFileNameForGPSTEC(time));
      // Without the delete, a file left by an earlier run could pass without any download.
      Files.deleteIfExists(file.toPath());

      assertTrue(MadrigalClient.getGpsFile(file, time, true));

      long[] range = GpsTecH5.parseDataRange(file.getPath(), GpsTecH5.DATASETNAME_GPS, time);
      // The range holds the first and last row indices, both included, so the count is last -
      // first + 1.
      GpsTecH5.GpsTecInstance[] lines = GpsTecH5.readLines(file.getPath(), GpsTecH5.DATASETNAME_GPS, range[0],
                                                           (int) (range[1] - range[0] + 1));
      assertEquals(9 * 12, lines.length);   // the 23:45 bin of the sample file: 9 latitudes x 12 longitudes
      assertEquals(-80, lines[0].lat, 0);
      assertEquals(-180, lines[0].lon, 0);
   }
}
