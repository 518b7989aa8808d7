package DraveFen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryDirectoryServerSnapshot;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The sample directory of stubs/directory.ldif, in process on a free port, and a copy of the
 * sample registry that points at it; tests never touch the samples themselves.
 */
class TestDirectory
{
    static InMemoryDirectoryServer server;
    private static InMemoryDirectoryServerSnapshot snapshot;
    private static File registry;

    /** starts the directory once, then gives each test the sample data and registry anew */
    static void reset() throws Exception
    {
        if (server == null)
        {
            InMemoryDirectoryServerConfig config =
                new InMemoryDirectoryServerConfig("o=cisco.com", "dc=ccc,dc=ad,dc=com");
            // With no schema, entries are taken as written, without any schema checks.
            config.setSchema(null);
            config.addAdditionalBindCredentials("cn=Directory Manager", "manager123");
            // Port 0 lets the system pick a free port. Tests read it back with getListenPort.
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
            server = new InMemoryDirectoryServer(config);
            server.importFromLDIF(true, "stubs/directory.ldif");
            server.startListening();
            // Taken after the import, so every restore brings back exactly the sample data.
            snapshot = server.createSnapshot();
            registry = File.createTempFile("registry", ".ini");
            registry.deleteOnExit();
            // Set once per JVM. The code under test reads the registry at this path.
            System.setProperty("registry.file", registry.getPath());
        }
        // Undoes what the previous test changed in the directory.
        server.restoreSnapshot(snapshot);
        writeRegistry("ldap://localhost:" + server.getListenPort());
    }

    /** the sample registry with its LDAP URL replaced */
    static void writeRegistry(String url) throws Exception
    {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/registry.ini")));
        // ".*" stops at the end of the line, so only the URL of the LDAPURL line changes.
        Files.write(registry.toPath(), sample.replaceFirst("LDAPURL=.*", "LDAPURL=" + url).getBytes());
    }

    /** a registry whose directory nothing answers */
    static void directoryDown() throws Exception
    {
        writeRegistry("ldap://localhost:1");
    }

    static String registryText() throws Exception
    {
        return new String(Files.readAllBytes(registry.toPath()));
    }

    /** what a start such as a main prints */
    static String output(Runnable start)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer before System.out is put back.
        System.setOut(new PrintStream(printed, true));
        try
        {
            start.run();
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }
}
