/*
 * Tests reading the registry copy, which setUp restores before each test, along with the password
 * cipher and the message table. failureCode breaks one section or key in the copy and returns the
 * code from the constructor's failure. Each missing part then shows up as its own code.
 */
package DraveFen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class RegistryReaderTest
{
    @Before
    public void setUp() throws Exception
    {
        TestDirectory.reset();
    }

    @Test
    public void readsTheRegistry() throws Exception
    {
        RegistryReader reader = new RegistryReader("test");
        // The reader's URL is the test server's, which TestDirectory wrote into the copy.
        assertEquals("ldap://localhost:" + TestDirectory.server.getListenPort(), reader.ldapUrl());
        assertEquals("cn=Directory Manager", reader.managerDn());
        assertEquals("manager123", reader.managerPassword());
        assertEquals("o=cisco.com", reader.ciscoBase());
        assertEquals("Default", reader.dirType());
        assertFalse(reader.isActiveDirectory());
        // The administrator name is also accepted in lower case, but a wrong password is refused.
        assertTrue(reader.isCCMAdministrator("ccmadministrator", "ccmadmin"));
        assertFalse(reader.isCCMAdministrator("CCMAdministrator", "wrong"));
        assertEquals("dbhost", reader.getPublisher());
        assertEquals("admindb", reader.getCCMDBname());
    }

    @Test
    public void mainPrintsTheDatabaseAndDirectoryType()
    {
        String printed = TestDirectory.output(() -> RegistryReader.main(new String[0]));
        assertTrue(printed, printed.contains("DBName=admindb"));
        assertTrue(printed, printed.contains("isActiveDir=false"));
    }

    @Test
    public void missingKeysAndValuesGiveTheirCodes() throws Exception
    {
        String sample = TestDirectory.registryText();
        // Renaming a section hides it, while renaming the DIRTYPE key leaves the section present
        // but unreadable.
        assertEquals(DisplayMsg.RRNoDirConfigKey, failureCode(sample.replace("\\Directory Configuration]", "\\Other]")));
        assertEquals(DisplayMsg.RRDirConfigReadError, failureCode(sample.replace("DIRTYPE=", "OTHER=")));
        assertEquals(DisplayMsg.RRNoCCMAppUserKey, failureCode(sample.replace("\\CCMAdministrator]", "\\Other]")));
        assertEquals(DisplayMsg.RRNoDBLKey, failureCode(sample.replace("\\DBL]", "\\Other]")));
    }

    private int failureCode(String registry) throws Exception
    {
        // Overwrites the copy named by the registry.file property; the next reset writes the
        // sample back.
        Files.write(new File(System.getProperty("registry.file")).toPath(), registry.getBytes());
        try
        {
            new RegistryReader("test");
        }
        catch (Exception e)
        {
            // The code is the message's last three characters, so a message ending in 118 gives
            // 118.
            String code = e.getMessage().substring(e.getMessage().length() - 3);
            return Integer.parseInt(code);
        }
        // A reader that builds without error fails the test; the return after fail is never
        // reached.
        fail("the registry was read");
        return 0;
    }

    @Test
    public void passwordsDecryptToWhatWasEncrypted()
    {
        String cipher = Password.encryptPassword("s3cret!");
        // The cipher differs from the text and decrypts back to it.
        assertNotEquals("s3cret!", cipher);
        assertEquals("s3cret!", Password.decryptPassword(cipher));
    }

    @Test
    public void messagesAndServerDownFollowTheCode() throws Exception
    {
        DisplayMsg messages = new DisplayMsg();
        assertEquals("Cyclic nesting of user groups found.", messages.getMessage(DisplayMsg.CyclicNestingFound));
        // For code 118 the reader returns the missing-key text followed by the key name; for the
        // mail failure code an instance returns the default message.
        assertEquals(DisplayMsg.error_couldnt_find_key + RegistryReader.DBL_REGISTRY, new RegistryReader().getMessage("118"));
        assertEquals(DisplayMsg.default_msg, new DraveFen_2().getMessage(DisplayMsg.MailerFailedToSendMessage));
        // Code 102 counts as a server being down, whereas the directory naming exception code does
        // not.
        assertTrue(messages.isServerDown("102"));
        assertFalse(messages.isServerDown(DisplayMsg.DirNamingExcpt));
    }
}
