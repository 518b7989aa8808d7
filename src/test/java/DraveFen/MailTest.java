/*
 * Tests reading the mail alert settings and sending alerts. The settings tests write a file into a
 * temporary folder, read it, and check each failure by the code in the exception message. The
 * delivery test runs a local SMTP server on port 25 and puts the sample settings at the fixed
 * settings path for the length of the test. Afterwards it restores that file, or deletes it if
 * none was there before.
 */
package DraveFen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

public class MailTest
{
    /**
     * The delivery test puts the sample settings here before running ConfigReader.main and
     * Mailer.main.
     */
    private static final String SETTINGS = "C:\\ciscowebs\\mla\\mlaMailAlerter.cfg";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** reads settings from a file of the given text under a root of its own */
    private ConfigReader read(String text) throws Exception
    {
        String root = new File(folder.getRoot(), "mla").getPath();
        // Null text writes no file, which gives the not-found case.
        if (text != null)
            Files.write(Paths.get(root + "\\mlaMailAlerter.cfg"), text.getBytes());
        ConfigReader reader = new ConfigReader(root);
        reader.read();
        return reader;
    }

    private void expectCode(int code, String text)
    {
        try
        {
            read(text);
            fail("read without code " + code);
        }
        catch (Exception e)
        {
            assertEquals("" + code, e.getMessage());
        }
    }

    @Test
    public void settingsAreRead() throws Exception
    {
        // Keys match in any case, spaces around = are trimmed, lines starting with # are skipped,
        // and the empty entry between ;; is dropped from the receiver list.
        ConfigReader reader = read("# alert\nsmtp-server = mail.local\nSENDER-EMAIL-ADDRESS=a@x\nRECEIVER-LIST=b@x;;c@x\n");
        assertEquals("mail.local", reader.getSMTPServerName());
        assertEquals("a@x", reader.getSender());
        assertEquals(Arrays.asList("b@x", "c@x"), reader.getToList());
    }

    @Test
    public void badSettingsGiveTheirCodes()
    {
        expectCode(DisplayMsg.MailerConfigFileNotFound, null);
        // An empty sender value and a missing sender key are both syntax errors.
        expectCode(DisplayMsg.MailerConfigFileSyntaxError, "SMTP-SERVER=s\nSENDER-EMAIL-ADDRESS=\nRECEIVER-LIST=b@x\n");
        expectCode(DisplayMsg.MailerConfigFileSyntaxError, "SMTP-SERVER=s\nRECEIVER-LIST=b@x\n");
    }

    @Test
    public void theAlertReachesEveryReceiver() throws Exception
    {
        List<String> delivered = new ArrayList<String>();
        // Accepts every recipient and records each delivery as sender>recipient:message text.
        SMTPServer server = SMTPServer.port(25).simpleMessageListener(new SimpleMessageListener() {
            public boolean accept(String from, String recipient)
            {
                return true;
            }

            public void deliver(String from, String recipient, InputStream data) throws java.io.IOException
            {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                data.transferTo(text);
                delivered.add(from + ">" + recipient + ":" + text);
            }
        }).build();
        // Saves any existing settings file so that finally can put it back, or delete the copy if
        // there was none.
        byte[] before = Files.exists(Paths.get(SETTINGS)) ? Files.readAllBytes(Paths.get(SETTINGS)) : null;
        Files.copy(Paths.get("src/main/resources/mlaMailAlerter.cfg"), Paths.get(SETTINGS), StandardCopyOption.REPLACE_EXISTING);
        server.start();
        try
        {
            String printed = TestDirectory.output(() -> ConfigReader.main(new String[0]));
            // The printed text is the assertion message, so a mismatch shows what was actually
            // printed.
            assertTrue(printed, printed.contains("toList=[admin@localhost, security@localhost]"));

            Mailer.main(new String[0]);
            // The default alert goes to each of the two receivers, one delivery each, in list
            // order.
            assertEquals(2, delivered.size());
            assertTrue(delivered.get(0), delivered.get(0).startsWith("mla@localhost>admin@localhost:"));
            assertTrue(delivered.get(1), delivered.get(1).startsWith("mla@localhost>security@localhost:"));
            assertTrue(delivered.get(1), delivered.get(1).contains("Subject: Cisco Call Manager Administration alert:"));

            Mailer mailer = new Mailer();
            mailer.setSubject("locked out");
            mailer.setMessage("ann tried three times");
            mailer.sendMail();
            // The second mail also reaches both receivers, so after deliveries 0 and 1 from the
            // first mail its second copy is delivery 3; the message text follows the subject
            // header directly.
            assertTrue(delivered.get(3), delivered.get(3).contains("Subject: locked out\r\nann tried three times"));

            // A host that cannot be resolved makes sendMail throw the server-value code.
            mailer.setSMTPServer("no-such-host.invalid");
            try
            {
                mailer.sendMail();
                fail("mail sent to an unknown server");
            }
            catch (Exception e)
            {
                assertEquals("" + DisplayMsg.MailerServerIncorrectValue, e.getMessage());
            }
        }
        finally
        {
            // Stopping the server and restoring the file run even when an assertion fails.
            server.stop();
            if (before == null)
                Files.delete(Paths.get(SETTINGS));
            else
                Files.write(Paths.get(SETTINGS), before);
        }
    }
}
