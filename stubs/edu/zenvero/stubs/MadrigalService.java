package edu.zenvero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * STAND-IN for the Madrigal data server that MadrigalClient uses (experiment look-up, experiment
 * file list and file download). It is a plain HTTP server on localhost over a local folder laid
 * out as Madrigal lays out its experiments: FOLDER/YYYY/INSTRUMENT/DDmmmYY/ files, one folder per
 * one-day experiment (instrument "gps" has the code 8000). Experiments are numbered in the
 * sorted order of their folders.
 * <ul>
 * <li>getExperimentsService.py?code=C&amp;startyear=..&amp;endsec=..: one line per experiment of
 * instrument C whose day overlaps the period: id,url,name,siteid,sitename,instcode,instname,
 * start y,m,d,h,min,s, end y,m,d,h,min,s,isLocal</li>
 * <li>getExperimentFilesService.py?id=N: one line per file of experiment N:
 * name,kindat,kindatdesc,category,status,permission; an HDF5 file (.h5/.hdf5) is the default
 * file (category 1), any other is supplementary (category 4)</li>
 * <li>getMadfile.cgi?fileName=NAME&amp;fileType=-2&amp;user_fullname=..&amp;user_email=..&amp;user_affiliation=..:
 * the file as stored (fileType -2); an e-mail is required</li>
 * </ul>
 * Start: java ... edu.zenvero.stubs.MadrigalService PORT FOLDER
 * (the URL for the gambit.madrigal.url setting is then http://localhost:PORT/).
 */
public class MadrigalService
{
   /**
    * Only the folder "gps" gets a code here, unlike the Madrigal server, which lists experiments
    * for many instruments.
    */
   private static final Map<String, String> INSTRUMENT_CODES = Map.of("gps", "8000");

   private final HttpServer server;
   private final File folder;

   public MadrigalService(int port, File folder) throws IOException
   {  this.folder = folder.getCanonicalFile();
      server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext("/getExperimentsService.py", e -> reply(e, experiments(query(e))));
      server.createContext("/getExperimentFilesService.py", e -> reply(e, files(query(e))));
      server.createContext("/getMadfile.cgi", this::download);
      server.start();
   }

   public String getUrl()
   {  return "http://localhost:" + server.getAddress().getPort() + "/";
   }

   public void stop()
   {  server.stop(0);
   }

   /** Experiment folders (YYYY/INSTRUMENT/DDmmmYY) in sorted order; the id is the index + 1 */
   private List<String> listExperiments()
   {  List<String> list = new ArrayList<>();
      for (String year : sorted(folder))
         for (String instrument : sorted(new File(folder, year)))
            for (String day : sorted(new File(folder, year + "/" + instrument)))
               if (new File(folder, year + "/" + instrument + "/" + day).isDirectory())
                  list.add(year + "/" + instrument + "/" + day);
      return list;
   }

   private static String[] sorted(File dir)
   {  String[] names = dir.isDirectory() ? dir.list() : new String[0];
      Arrays.sort(names);
      return names;
   }

   private String experiments(Map<String, String> q)
   {  StringBuilder sb = new StringBuilder();
      long from = time(q, "start");
      long to = time(q, "end");
      List<String> list = listExperiments();
      for (int i = 0; i < list.size(); i++)
      {  String[] parts = list.get(i).split("/");
         String code = INSTRUMENT_CODES.get(parts[1]);
         if (code == null || !code.equals(q.get("code")))
            continue;
         long dayStart;
         try
         {  dayStart = dayFormat().parse(parts[2]).getTime();
         }
         catch (ParseException e)
         {  continue;
         }
         long dayEnd = dayStart + 86400000L;
         if (dayEnd < from || dayStart > to)
            continue;
         sb.append(i + 1).append(",").append(getUrl()).append(list.get(i)).append(",")
           .append(parts[1]).append(" ").append(parts[2]).append(",0,local,").append(code).append(",")
           .append(parts[1]).append(",").append(stamp(dayStart)).append(",")
           .append(stamp(dayEnd - 1000)).append(",1\n");
      }
      return sb.toString();
   }

   private String files(Map<String, String> q)
   {  List<String> list = listExperiments();
      int id;
      try
      {  id = Integer.parseInt(String.valueOf(q.get("id")).trim());
      }
      catch (NumberFormatException e)
      {  return "";
      }
      if (id < 1 || id > list.size())
         return "";
      StringBuilder sb = new StringBuilder();
      for (String name : sorted(new File(folder, list.get(id - 1))))
      {  boolean hdf5 = name.endsWith(".h5") || name.endsWith(".hdf5");
         sb.append(list.get(id - 1)).append("/").append(name).append(",3500,")
           .append(hdf5 ? "data" : "supplementary").append(",").append(hdf5 ? 1 : 4).append(",final,0\n");
      }
      return sb.toString();
   }

   private void download(HttpExchange exchange) throws IOException
   {  Map<String, String> q = query(exchange);
      String email = q.get("user_email");
      File file = new File(folder, String.valueOf(q.get("fileName"))).getCanonicalFile();
      int status = 200;
      if (email == null || email.isEmpty() || "null".equals(email))
         status = 403;
      else if (!"-2".equals(q.get("fileType")))
         status = 400;
      else if (q.get("fileName") == null || q.get("fileName").isEmpty()
               || !file.getPath().startsWith(folder.getPath()) || !file.isFile())
         status = 404;
      if (status != 200)
      {  exchange.sendResponseHeaders(status, -1);
         exchange.close();
         return;
      }
      FileFolderServer.send(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()));
   }

   private static SimpleDateFormat dayFormat()
   {  SimpleDateFormat f = new SimpleDateFormat("ddMMMyy", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f;
   }

   private static String stamp(long ms)
   {  SimpleDateFormat f = new SimpleDateFormat("yyyy,M,d,H,m,s", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f.format(new Date(ms));
   }

   /** The period end named by prefix ("start" or "end") of the query, in ms (UT) */
   private static long time(Map<String, String> q, String prefix)
   {  GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      c.clear();
      c.set(num(q, prefix + "year"), num(q, prefix + "month") - 1, num(q, prefix + "day"),
            num(q, prefix + "hour"), num(q, prefix + "min"), num(q, prefix + "sec"));
      return c.getTimeInMillis();
   }

   private static int num(Map<String, String> q, String key)
   {  try
      {  return Integer.parseInt(q.get(key).trim());
      }
      catch (RuntimeException e)
      {  return key.endsWith("month") || key.endsWith("day") ? 1 : 0;
      }
   }

   private static Map<String, String> query(HttpExchange exchange)
   {  return FileFolderServer.query(exchange);
   }

   private static void reply(HttpExchange exchange, String text) throws IOException
   {  FileFolderServer.send(exchange, "text/plain", text.getBytes(StandardCharsets.UTF_8));
   }

   public static void main(String[] args) throws IOException
   {  MadrigalService service = new MadrigalService(Integer.parseInt(args[0]), new File(args[1]));
      System.out.println("Madrigal stand-in at " + service.getUrl());
   }
}
