package DraveFen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** 
	Low-level tracing to the debug and access log files.
 */
public class Tracer {
    /**
     * Both roots are the same folder, so session files and the two trace files share one
     * directory.
     */
    private static String MLALogRoot = "C:\\Program Files\\Cisco\\Trace\\MLA";
    private static String MLADebugRoot = "C:\\Program Files\\Cisco\\Trace\\MLA";
    private static  String DEBUGFILEPREFIX = "DirAndUI";
    private static  String LOGFILEPREFIX = "Access";
    private static Tracer _debugtracer = null;
    private static Tracer _logtracer = null;
    private static String _sessionID = null;
    /**
     * Level is static, so setTraceLevel, noDebug and restore affect every Tracer, both debug and
     * log.
     */
    private static String _traceLevel = "Debug";
    private static String _resetTraceLevel = "Debug";
    private MLATraceWriter _writer;
    /** 
	writes a time-stamped line to the trace file
	 */
    public  void println(String m) {
    	Calendar c = new GregorianCalendar();
        // Without a writer (the trace file could not be opened) lines are dropped.
        if (_writer == null) return;
        // Every line is flushed at once, which keeps the file current but writes on each call.
        _writer.println( c.getTime() + ": " + m, 1);
	_writer.flush();
    }
    /** 
	traces entering a function
	 */
    public  void enter( String f,  String s) {
    	// "Trace" suppresses enter, args, exit and debug, yet still lets info through; "None" also
    	// stops info, while warn and error are always written.
    	if ( _traceLevel.equals("None") || _traceLevel.equals("Trace")) return;	
		 String m = s
			+ ":ENTER: "
			+ f
			+ ":->";
			
		 println(m);
    }

    /** 
	traces the arguments of a function
	 */
    public  void args( String m,  String s)
    {
    	if ( _traceLevel.equals("None") ||_traceLevel.equals("Trace")) return;	
		m = s
			+ ":ARGS : "
			+ m;
		println(m);
	
    }
    
    /** 
    	Write the session info to the file
     */
    public static void SessionLog(String filename, String sessioninfo)
    {
        try {
            // create the path to the file and build the name
            File fout = new File(MLALogRoot, filename);
 
            // create a file writer
            FileWriter fw = new FileWriter(fout);
 
            // write to file; the writer is closed even when writing fails
            try {
                fw.write(sessioninfo + "\n");
            } finally {
                fw.close();
            }
             
        } catch (Exception e) {
            WriteLog(DEBUGFILEPREFIX, "SessionLog exception: " + e);    // get an instance of the debug file
        } 
    }
 
    /**
    	Determine if the filename exists in our MLA directory.
    	Return true or false.
     */
    public static boolean fileExists(String filename) {
        boolean fileExists = false;
 
        try {
            // create the path to the file and build the name
            File f = new File(MLALogRoot, filename);
           
            // see if the file exists and is readable
            if (f.exists() && f.isFile() && f.canRead()) {
                // return true
                fileExists = true;
                
            } else {
                // doesn't exist
                fileExists = false;   
            }           
            // Logging goes to the debug tracer, creating it on first use.
            WriteLog(DEBUGFILEPREFIX, "fileExists("+filename+") = " + fileExists);    // get an instance of the debug file
        } catch (Exception e) {
            WriteLog(DEBUGFILEPREFIX, "fileExists exception: " + e);    // get an instance of the debug file
            return false;
        }    
        return fileExists;   
    }
    
    
    
/** 
	closes the log file
	 */
    public  void close()
    {
	println( "*** Log Closing *************************************");
	_writer.close();
    }
    /** 
	traces leaving a function
	 */
    public  void exit( String f, String s)
    {
    	if ( _traceLevel.equals("None") || _traceLevel.equals("Trace") )return ;	
	String m = s + ":EXIT : " + f + ":<-";
	println(m);
    }
    /**
      OPEN the  file log
     */

    private  Tracer( String p, String fpref)
    {
    	
    System.out.println("Tracer: filePrefix: " + fpref);
    try
    {
        // Trace files are rotated with up to 10 files of 2 MiB (1024 * 1024 * 2 bytes) each.
        _writer = new MLATraceWriter(p, null, fpref, "log", 10, 1024 * 1024 * 2, true);
    }
    catch(IOException x)
    {
	   System.out.println("Tracer: exception in MLATraceWriter init " + x);
    }
	// If the writer could not be created, _writer is null and println writes nothing.
	println( "*** Log Starting *************************************");
    
    }
    
    
/** 
	restores the level saved by noDebug
	 */
    public void restore()
    {
	 // Only a level saved by noDebug is restored; without an earlier noDebug this sets "Debug".
	 _traceLevel = Tracer._resetTraceLevel;
    }
    
    /** 
    	reads the string info from the filename and returns it
     */
    public static String GetSessionFileInfo(String filename)
    {
    	String file_str="";
    	try {
            // create the path to the file and build the name
            File f = new File(MLALogRoot, filename);
            InputStreamReader isr;
            // FileReader either returns an object or throws, so the null checks never fail; a
            // missing file lands in the catch block.
            if ( (isr = new FileReader(f)) != null ) {
                BufferedReader br;
                if ( (br = new BufferedReader(isr)) != null )
                {
                    String sLine = null;
                    try { sLine = br.readLine(); } finally { br.close(); }
                    WriteLog(DEBUGFILEPREFIX, "GetSessionFileInfo("+filename+") = " + sLine);    
                    // Only the first line is returned, or null for an empty file; on any exception
                    // an empty string is returned instead.
                    return sLine;
                }
                isr.close();
            }    
        } catch (Exception e) {
            WriteLog(DEBUGFILEPREFIX, "GetSessionFileInfo exception: " + e);    // get an instance of the debug file
        }    
        return file_str;
    }
/** 
	 log informational message. This level is expected to yield minimum amount of information.
*/
    public  void info( String m, String s)
    {
	if ( _traceLevel.equals("None") ) return;
	m = s + ":INFO : " + m;
	println(m);
    }
    /** 
	log an warning message. This level is telling that insignificant error has occurred at some part of the function, but the function as a whole is considered success. 
	
     */

    public  void warn( String m, String s)
    {
		m = s + ":WARN : " + m;
		println(m);
    }


/** sets the level of tracing, e.g. "Debug", "Trace" or "None"
*/
    public static void setTraceLevel( String lvl)
    {
	_traceLevel = lvl;
    }


	/** turns them off, saves current level, replaces current with "None". reset by restore.
	**/
    public void noDebug()
    {
	 // Calling noDebug twice saves "None" the second time, so restore would then keep tracing off.
	 _resetTraceLevel = Tracer._traceLevel;
	 Tracer._traceLevel = "None";
    }

	/** log a debug message
	**/
    public  void debug( String m, String s)
    {
	if ( _traceLevel.equals("None") || _traceLevel.equals("Trace")  ) return ;	
	m = s
	    + ":DEBUG: "
	    + m;
	println(m);
    }

    /** 
    	delete the file with filename.
     */
    public static void deleteFile(String filename) {
    
        try {
            // create the path to the file and build the name
            File f = new File(MLALogRoot, filename);
            // see if the file exists and is readable and then delete it
            if (f.exists() && f.isFile() && f.canRead()) {
             
                // delete the file
                if ( f.delete() == true ) {
                    WriteLog(DEBUGFILEPREFIX, filename + " file deleted");
                }
            }
        } catch (Exception e) {
            WriteLog(DEBUGFILEPREFIX, "deleteFile exception: " + e);
        }
    
    }
    
    public static Tracer  getDebugInstance()
    {
    	// Lazy creation is not synchronized; two threads arriving together could each build a
    	// Tracer and open the file twice.
    	if ( _debugtracer==null )
	    _debugtracer = new Tracer( MLADebugRoot, DEBUGFILEPREFIX);
    	return _debugtracer;
    }

    public static Tracer  getLogInstance()
    {
    	if ( _logtracer==null )
	    _logtracer = new Tracer( MLALogRoot, LOGFILEPREFIX);
    	return _logtracer;
    }
    /**
    * this function will write into either debug or log file.
    * @param logprefix is one of LOGFILEPREFIX or DEBUGFILEPREFIX
    */
    public static void WriteLog(String logprefix, String message)
    {
        Tracer logger = null;
        // Any prefix other than LOGFILEPREFIX, including null, goes to the debug file.
        if (logprefix != null && logprefix.equals(Tracer.LOGFILEPREFIX))
            logger = Tracer.getLogInstance();
        else 
            logger = Tracer.getDebugInstance();
        
        logger.println(message);   
        
    }
    
	public void flush()
	{
		_writer.flush();
	}
	
    /** call this to log an error message 
	* @param m message
	* @param s session id
	 */
    public  void error( String m, String s)
    {
		m = s + ":ERROR: " + m;
		println(m);
    }
	
    /** returns the debug tracer
     */
	
	
    public static Tracer getInstance()
    {
	return getDebugInstance();
    }
}
