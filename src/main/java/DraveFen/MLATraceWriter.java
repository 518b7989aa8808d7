/*
 * Writes trace lines to a numbered set of log files, switching files when the current one passes a
 * size limit and wrapping back to number 1 after the last, so older files are overwritten in turn.
 * The constructor settles the directory through createPath and createDestination, fixes the name
 * pattern and limits, then initialPrepareRotate picks the file to resume and rotate opens it.
 * Afterwards doPrintln counts characters under the object lock and, when the limit is passed,
 * calls prepareRotate and rotate to move to the next number. curFileNum, curFileSize and curWriter
 * are the state these methods keep consistent.
 */
package DraveFen;

import com.cisco.services.tracing.BaseTraceWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;

public final class MLATraceWriter extends BaseTraceWriter
{
	// default user control constants
	public final static int MIN_FILES                   = 2;
	/**
	 * Lower bounds applied by the constructor: fewer than two files or under 10240 bytes per file
	 * are raised to these.
	 */
	public final static int MIN_FILE_SIZE               = 10*1024;
	/**
	 * Joins a directory base name to its number, as in trace_3, for createDestination and
	 * NumberedDirectoryFilter.
	 */
	public static final char DIR_BASE_NAME_NUM_SEPERATOR = '_';

	// default values
	public static final String DEFAULT_FILE_NAME_BASE      = "CiscoAvvidPA";
	public static final String DEFAULT_FILE_NAME_EXTENSION = "log";

	// Private Constants
	private static final int MESSAGE_PREFIX_SIZE = 10;

	// Private Instance Variables
	private String destination;
	private int maxFiles;
	private int maxFileSize;

	private int numSuffixDigits;  // digits of the file number; shorter numbers are zero-padded
	private int curFileNum=1;     // current number for log file
	private PrintWriter curWriter=null;
	private int curFileSize =0;   // in bytes
	private long totalLineNum =0;    // lines written, used for periodic flushing
	private String fileNamePrefix;
	private String fileNameSuffix;

	// flush after this many lines
	private static int flushLinesAfter =4;

	// Private Constants
	private static String COLON = ": ";
	private static int COLON_LENGTH = COLON.length();
        private static String LINE_SEPARATOR = System.getProperty("line.separator");
        private static int LINE_SEPARATOR_LENGTH = LINE_SEPARATOR.length();

	/**
	 * Exceptions from closing are dropped.
	 */
	protected void doClose()
	{
		try {
			curWriter.close();
		}
		catch(Exception e)
		{
			// can't log an error to the logfile if it cannot be accessed.
		}
	}

	/**
	 * Writes directly into the working directory, since no subdirectory name is given, at trace
	 * level 7.
	 */
	public MLATraceWriter(String f,String ext,int mfNum,int mfSize)
		throws IOException
	{
		this(".",null,f,ext,mfNum,mfSize,7,true);

	}
	/**
	 * Same as the full constructor with trace level 7.
	 */
	public MLATraceWriter(String rt,String ss,String f,String ext, int mfNum, int mfSize,boolean associateProcess) throws IOException
	{
		this(rt,ss,f,ext,mfNum,mfSize,7,associateProcess);
    }

    /**
     * rt is the root directory, ss an optional subdirectory name, f and ext the file base and
     * extension, mfNum and mfSize the file count and size limits. Throws IOException only when
     * even the default file name cannot be opened.
     */
    public  MLATraceWriter(String rt,String ss,String f,String ext,int mfNum,int mfSize,int traceLevel,boolean associateProcess)
            throws IOException
    {

        super(	traceLevel,
               "com.cisco.tracing.LogFileTraceWriter",
               "TraceWriter to trace to a rotating log file"
        );

        if ( isBlankOrNull(f) )
            f = DEFAULT_FILE_NAME_BASE;
        if ( isBlankOrNull(ext) )
            ext = DEFAULT_FILE_NAME_EXTENSION;
        // Example: ext "txt" becomes ".txt", giving names like base1.txt; getFileExtension strips
        // this dot again.
        if ( ext.charAt(0) != '.' )
            ext = "."+ext;

        // Example: mfNum 1 becomes 2 and mfSize 4096 becomes 10240.
        maxFiles = mfNum > MIN_FILES ? mfNum : MIN_FILES;
        maxFileSize = mfSize > MIN_FILE_SIZE ?
                mfSize : MIN_FILE_SIZE;

        destination =
                createDestination(createPath(rt),ss,associateProcess);

        // Width comes from the requested mfNum, not the clamped maxFiles: mfNum 12 gives names
        // base01 to base12, and numbers longer than the width are written unpadded.
        if ( mfNum < 10 )
            numSuffixDigits = 1;
        else
            numSuffixDigits = 2;

        // set this only after checks and file creation tests
        try {
            fileNamePrefix = destination + "/" + f;
            fileNameSuffix = ext ;
            // initialPrepareRotate does not throw, so an IOException here comes from rotate
            // opening the file; the retry below keeps the directory but uses the default name, and
            // a second failure leaves the constructor.
            initialPrepareRotate();
            rotate();
        }
        catch (IOException e)
        {
            fileNamePrefix = destination + "/"+ DEFAULT_FILE_NAME_BASE;
            fileNameSuffix = "."+DEFAULT_FILE_NAME_EXTENSION;
            rotate();
        }
    }

    private void rotate() throws IOException
    {
        // Appends only when curFileSize is non-zero, which happens when initialPrepareRotate
        // resumed a partly filled file; after every rotation the size is 0, so the next file is
        // truncated and its old contents lost.
        FileWriter fWLog = new FileWriter(curFileName(),
                ( curFileSize != 0));
        this.curWriter = new PrintWriter( new BufferedWriter(fWLog));
    }
    private String curFileName( )
    {
        StringBuffer bufFileName = new StringBuffer ( this.fileNamePrefix);
        String numPart = Integer.toString(curFileNum);
        // Example: curFileNum 3 with two digits gives prefix + "03" + suffix.
        for(int i=0; ((i < (numSuffixDigits - numPart.length()))); i++)
        {
            bufFileName.append('0');
        }
        bufFileName.append( numPart);
        bufFileName.append( fileNameSuffix);
        return bufFileName.toString();
    }
    /**
     * Static, so the flush interval is shared by every writer; 0 or a negative value becomes 1,
     * flushing every line.
     */
    public static void setnumTraceLines(int noLines)
    {
        // minimum value is 1 for flushLinesAfter
        flushLinesAfter = noLines <= 0 ? 1 : noLines;
    }

    public int getMaxFileSize()
    { return this.maxFileSize;
    }
    /**
     * Walks files from number 1: a file at or over the limit moves the walk on, and the first
     * missing or smaller file stops it. Example with maxFiles 3: file 1 full, file 2 holding 500
     * bytes resumes file 2 in append mode with curFileSize 500.
     */
    private void initialPrepareRotate()
    {
        int i;
        for (i=0; i < maxFiles; i++) {
            String fname = curFileName();

            File checkFile = new File(fname);
            if ( checkFile.exists() )
            {
                curFileSize = (int) checkFile.length();
                if( curFileSize >= maxFileSize ) // file too large
                {
                    this.curFileNum++;
                    if (this.curFileNum > maxFiles ) {
                        this.curFileNum= 1;
                    }
                    this.curFileSize = 0;

                }
                else
                    break; // must be last file we were logging to
            }
            else
            {
                break;
            }
        }
        // If every file is at or above the limit, logging restarts at file 1 with size 0, so
        // rotate truncates it.
        if ( i == maxFiles) // need to rotated because
                            // all our files are too big
        {
            this.curFileSize = 0;
            this.curFileNum = 1;
        }
    }

    /**
     * The marker line is not counted in curFileSize; closing flushes whatever the buffered writer
     * still holds before the number advances.
     */
    private void prepareRotate()
    {
        // notify the log file
        this.curWriter.println("***** Switching log file after this line *****");
        try {
            this.curWriter.close();
        }  catch (Exception e){
        }
        this.curFileNum++;
        if (this.curFileNum > maxFiles ) {
            this.curFileNum= 1;
        }
        this.curFileSize = 0;
    }
    public int getCurrentFile() {
        return this.curFileNum;
    }
    private boolean isBlankOrNull(String x)
    {
        if (x == null) return true;
        if (x.equals("")) return true;
        return false;
    }

    /**
     * A blank subdirectory name sends logs straight to r. With associateProcess, writers share
     * r/s, created if needed. Otherwise each call makes a fresh numbered directory one above the
     * highest existing one, so separate runs keep separate logs.
     */
    private String createDestination( String r, String s, boolean associateProcess)
    {
        if (isBlankOrNull(s)) return r;
        if (associateProcess)
        {
            File checkDir = new File(r,s);
            if (checkDir.exists())
            {
                return r + "/" + s;
            }
            else
            {
                if(checkDir.mkdirs())
                    return r + "/" +s;
                else
                    return r;
            }
        }
        else
        {
            File checkDir = new File(r);
            int directoryValue = 0;
            // Example: existing trace_1 and trace_4 give trace_5, and names like trace_old fail to
            // parse and are skipped. A null listing leaves directoryValue at 0, so trace_0 is
            // tried; an empty listing gives trace_1.
            String[] files = checkDir.list(new NumberedDirectoryFilter(s));
            if (files != null) {
                for (int i = 0; i < files.length; i++)
                {
                    try {
                        int x = Integer.parseInt(files[i].substring(s.length()+1,files[i].length()));
                        if (x > directoryValue)  directoryValue = x ;
                    } catch (NumberFormatException e) {
                        // just ignore this file;
                    }
                }
                directoryValue++;
            }
            StringBuffer  d = new StringBuffer();
            d.append(s);
            d.append(DIR_BASE_NAME_NUM_SEPERATOR);
            d.append(Integer.toString(directoryValue));

            // mkdir creates only the last level; on failure, including when the name already
            // exists, logs fall back to r.
            if ((new File(checkDir,d.toString())).mkdir())  {
                return r + "/"+d.toString();
            }
            else {
                return r;
            }

        }
    }
    public String getFileNameBase()
    {
        return this.fileNamePrefix;
    }

    public int getMaxFiles() {
        return this.maxFiles;
    }

    protected void doFlush()
    {
        try {
            curWriter.flush();
        }  catch(Exception e) {
            // Can't flush for some reason
        }
    }

    /**
     * Keeps newRoot when it exists and is writable or can be created, otherwise returns "."; a
     * null root makes the File constructor throw NullPointerException, which also falls back to
     * ".".
     */
    private String createPath(String newRoot)
    {
        try
        {
            File dirRoot = new File(newRoot);
            if (!dirRoot.exists())
            {
                if (!dirRoot.mkdirs()) {
                    newRoot =".";
                }
            } else if ( !dirRoot.canWrite() )   {
                newRoot = ".";
            }
        } catch ( NullPointerException npe ) {
            newRoot = ".";
        }
        return newRoot;
    }

    // Writes the line prefixed with its trace level; a line that overflows
    // the current file is its last line before switching to the next file.
    protected void doPrintln(String line, int traceLevel)
    {
        try {
            int doFlush = 0;
            String strTraceLevel = String.valueOf(traceLevel);
            // Counts characters as the size estimate; example with level 7, line "abc" and a
            // one-character separator: 1 + 2 + 3 + 1 = 7.
            int bytesSent =  strTraceLevel.length()
                    + COLON_LENGTH + line.length() + LINE_SEPARATOR_LENGTH;
            synchronized(this) {
                // The post-increment compares the old value, so the counter wraps to 1 instead of
                // overflowing.
                if (this.totalLineNum++ == Long.MAX_VALUE) {
                    this.totalLineNum= 1;
                }
                this.curFileSize += bytesSent;
                // The check runs before the write, so a file can exceed maxFileSize by one line
                // plus the switch marker.
                if (this.curFileSize > this.maxFileSize) {
                    this.curWriter.println(strTraceLevel+COLON +line);
                    this.prepareRotate();
                    rotate();
                    return;
                } else {
                    // Flushes on every flushLinesAfter-th line; the write and the flush happen
                    // under the lock too, so a rotation cannot swap the writer under them.
                    doFlush = ((this.totalLineNum  % flushLinesAfter) == 0) ? 1 : 0 ;
                }
            this.curWriter.println(strTraceLevel+COLON +line);
            if ( doFlush != 0 )
                curWriter.flush();
            }
        }
        catch (IOException e) {
            // nothing more can be done if the log file cannot be opened
        }
    }

    public String getFileExtension()
    {
        return this.fileNameSuffix.substring(1);
    }

    /**
     * Accepts only directories named base, then the separator, then at least one more character,
     * so trace_ and trace2 are rejected; createDestination checks whether the rest parses as a
     * number.
     */
    private class NumberedDirectoryFilter implements FilenameFilter
    {
        String base;
        public NumberedDirectoryFilter(String fBase)
        {
            base = fBase;
        }
        public boolean accept( File dir, String name)
        {
            if ((new File(dir,name)).isDirectory() &&
                    name.startsWith(base) &&
                    (name.length() > base.length()+ 1))  {
                if (name.charAt(base.length()) == MLATraceWriter.DIR_BASE_NAME_NUM_SEPERATOR )
                    return true;
                else
                    return false;
            } else
                return false;
        }
    }
}
