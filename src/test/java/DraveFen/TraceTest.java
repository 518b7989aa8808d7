/*
 * Tests tracing through Tracer's static level and files, and file rotation in MLATraceWriter.
 * Tracer writes to a fixed folder whose files remain between runs. The tests therefore tag their
 * lines with RUN and search every file of a prefix. tearDown puts the level back to Debug so that
 * no later test inherits a changed level.
 */
package DraveFen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTest
{
    /** sets this run's lines apart from those that earlier runs left in the trace folder */
    static final String RUN = "-" + System.nanoTime();

    /**
     * Holds the child process's working directory and the rotation test's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** all that the trace files of one prefix hold, in the folder where Tracer writes them */
    static String traceText(String prefix) throws Exception
    {
        StringBuilder text = new StringBuilder();
        // Reads every file whose name starts with the prefix, because the text may be spread over
        // rotated files.
        for (File f : new File("C:\\Program Files\\Cisco\\Trace\\MLA").listFiles())
            if (f.getName().startsWith(prefix))
                text.append(new String(Files.readAllBytes(f.toPath())));
        return text.toString();
    }

    @After
    public void tearDown()
    {
        // The level is static, so it is reset after each test.
        Tracer.setTraceLevel("Debug");
    }

    @Test
    public void levelsChooseWhatIsTraced() throws Exception
    {
        Tracer tracer = Tracer.getInstance();
        Tracer.setTraceLevel("Trace");
        // At Trace, debug lines are dropped and info lines kept; at None, info is dropped but
        // errors are still written.
        tracer.debug("debug-at-trace" + RUN, "t");
        tracer.info("info-at-trace" + RUN, "t");
        Tracer.setTraceLevel("None");
        tracer.info("info-at-none" + RUN, "t");
        tracer.error("error-at-none" + RUN, "t");
        Tracer.setTraceLevel("Debug");
        // noDebug suppresses debug lines until restore brings them back, even at the Debug level.
        tracer.noDebug();
        tracer.debug("debug-after-noDebug" + RUN, "t");
        tracer.restore();
        tracer.debug("debug-after-restore" + RUN, "t");
        String text = traceText("DirAndUI");
        assertFalse(text.contains("debug-at-trace" + RUN));
        // Each line reads category, colon, the level name padded to five characters, colon, then
        // the text.
        assertTrue(text.contains("t:INFO : info-at-trace" + RUN));
        assertFalse(text.contains("info-at-none" + RUN));
        assertTrue(text.contains("t:ERROR: error-at-none" + RUN));
        assertFalse(text.contains("debug-after-noDebug" + RUN));
        assertTrue(text.contains("t:DEBUG: debug-after-restore" + RUN));
    }

    @Test
    public void jobsRunOnWhenTheTraceFolderCannotBeOpened() throws Exception
    {
        // A plain file takes the trace folder's name under the temporary root, and that root
        // becomes the child's working directory.
        new File(folder.getRoot(), "C:\\Program Files\\Cisco\\Trace\\MLA").createNewFile();
        // Timer runs in its own JVM from the compiled classes, with error output merged in so that
        // everything it prints is read.
        Process timer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            new File("target/classes").getAbsolutePath(), "DraveFen.Timer")
            .directory(folder.getRoot()).redirectErrorStream(true).start();
        String printed = new String(timer.getInputStream().readAllBytes());
        timer.waitFor();
        // Timer still prints its greeting, so a trace folder that cannot be opened does not stop
        // the job.
        assertTrue(printed, printed.contains("Hello"));
    }

    @Test
    public void writeLogChoosesTheAccessOrTheDebugFile() throws Exception
    {
        // Lines for Access go to the Access files, and any other name goes to the DirAndUI files.
        Tracer.WriteLog("Access", "to-access" + RUN);
        new DraveFen_2().WriteLog("other", "to-debug" + RUN);
        assertTrue(traceText("Access").contains("to-access" + RUN));
        assertFalse(traceText("Access").contains("to-debug" + RUN));
        assertTrue(traceText("DirAndUI").contains("to-debug" + RUN));
    }

    @Test
    public void sessionFilesAreWrittenReadAndDeleted() throws Exception
    {
        DraveFen_2 mla = new DraveFen_2();
        // A session file holds the text written to it; once deleted, it reads as an empty string.
        mla.SessionLog("session-test", "user=ann");
        assertTrue(mla.fileExists("session-test"));
        assertEquals("user=ann", mla.GetSessionFileInfo("session-test"));
        mla.deleteFile("session-test");
        assertFalse(Tracer.fileExists("session-test"));
        assertEquals("", Tracer.GetSessionFileInfo("session-test"));
    }

    @Test
    public void fullFilesRotateAndWrapAround() throws Exception
    {
        File dir = folder.getRoot();
        // Writes files t1.log and t2.log in the temporary folder.
        MLATraceWriter writer = new MLATraceWriter(dir.getPath(), null, "t", "log", 2, 0, true);
        String line = new String(new char[1000]).replace('\0', 'x');
        // Eleven 1000-character lines fill the first file, so writing moves on to file 2.
        for (int i = 0; i < 11; i++)
            writer.println(line, 1);
        assertEquals(2, writer.getCurrentFile());
        writer.println("second", 1);
        writer.flush();
        String first = new String(Files.readAllBytes(new File(dir, "t1.log").toPath()));
        // The full file ends with a marker line, and the next file starts afresh, with the level
        // as the line prefix.
        assertTrue(first.endsWith("***** Switching log file after this line *****" + System.lineSeparator()));
        assertTrue(new String(Files.readAllBytes(new File(dir, "t2.log").toPath())).startsWith("1: second"));
        // Filling file 2 as well wraps round to file 1, which is started over rather than appended
        // to.
        for (int i = 0; i < 11; i++)
            writer.println(line, 1);
        writer.println("wrapped", 1);
        writer.close();
        assertEquals(1, writer.getCurrentFile());
        assertTrue(new String(Files.readAllBytes(new File(dir, "t1.log").toPath())).startsWith("1: wrapped"));

        // a new writer goes on in the file that still has room
        MLATraceWriter again = new MLATraceWriter(dir.getPath(), null, "t", "log", 2, 0, true);
        // File 1 is chosen over file 2, which was filled before the wrap.
        assertEquals(1, again.getCurrentFile());
        again.close();
    }
}
