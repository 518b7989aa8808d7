package DraveFen;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * <p>System Profile contains System-Wide Configuration parameters such as where to store
 * users and how to search for them (what is their naming attribute?),
 * <p>
 * <p>SystemProfile is an encapsulated directory object that has access to the
 * System Profile.</p>
 */
public class SystemProfile extends Directory {
    private DirContext ctx = null;
    private String base = null;
    private String dirManager = null;
    private String url = null;
    private String sessionId = null;
    private String dirType = null;
    private String passwd = null;

    /**
     * The search runs one level below this entry, relative to the context's base, so the profile
     * entry must sit directly under it.
     */
    private static String RDN_FOR_SYSTEM_PROFILE = "ou=systemProfile, ou=CCN";
    /**
     * These fields are static, so values read by one SystemProfile replace the values seen by
     * every instance and by later constructions.
     */
    static String userBase = "ou=Users, o=corp.example";
    static String userObjectClass = "inetOrgPerson";
    static String userSearchAttr = "mail";
    static String departmentAttr = "departmentNumber";

    //CiscoCCN Capability
    static String userNamingAttribute = "ciscoCCNatNamingAttribute";


    static String userObjectClassDefaultAD = "User";
    static String userObjectClassDefault = "inetOrgPerson";

    public DirContext getContext() {
        return ctx;
    }

    public String getUserNamingAttribute() {
        return userNamingAttribute;
    }


    /**
     * <p>Initializes the directory context and searches the system profile for the
     * user settings.
     *
     * @param
     * <dd>adminsdn is the admin's dn (looks like ldap's userid)
     * <dd>adminspasswd is the admin's password
     * <dd>srvurl is the connection string.
     * <dd>srvdir is the first node that we can hook in to and search below.
     * <dd>dirtype is "ADS" for MS Active Directory, or other (Netscape)
     * <dd>session is an identifier that can be used for tracing (useful in a secure environment!).
     * </p>
     *
     */
    public SystemProfile(String adminsdn, String adminspasswd, String srvurl, String srvdir, String dirtype, String session)
            throws Exception {
        // dirType is stored before any call to isActiveDirectory, which would throw
        // NullPointerException if dirtype were null.
        this.base = srvdir;
        this.dirManager = adminsdn;
        this.url = srvurl;
        this.passwd = adminspasswd;
        this.sessionId = session;
        this.dirType = dirtype;
        tracer = Tracer.getInstance();
        tracer.enter("SystemProfile", sessionId);
        tracer.args("dirType=" + dirType, sessionId);
        // The context is created outside the try below, so a failure here escapes as it is and is
        // not mapped to a DisplayMsg code.
        ctx = createContext(dirManager, passwd, url, base, sessionId);


        LoadException loadedException = new LoadException();
        Throwable failure = null;

        try {
            // get an idea where the users are stored
            tracer.debug("Context initialized successfully", sessionId);
            tracer.debug("Reading System Profile", sessionId);
            SearchControls scontrols = new SearchControls();

            // The index of each name is used below: 0 base, 1 object class, 3 search attribute, 4
            // naming attribute; index 2 is requested but never read.
            String[] retattr =
                    {
                            "ciscoCCNatUserBase",
                            "ciscoCCNatUserObjectClass",
                            "ciscoCCNatUserObjectClassHierarchy",
                            "ciscoCCNatUserSearchAttr",
                            "ciscoCCNatNamingAttribute"
                    };
            scontrols.setReturningAttributes(retattr);
            // ObjectClass is case insensitive, but the value of the attribute is case sensitive
            String MYSEARCH = "ObjectClass";
            String MYOBJECTCLASS = "ciscoCCNocSystemProfile";
            String filter = "(" + MYSEARCH + "=" + MYOBJECTCLASS + ")";
            tracer.debug("filter=" + filter, sessionId);
            // ONELEVEL_SCOPE matches only immediate children of relativeSearch, not the entry
            // itself or deeper entries.
            scontrols.setSearchScope(SearchControls.ONELEVEL_SCOPE);  // looking for systemprofile --- get one;
            String relativeSearch = SystemProfile.RDN_FOR_SYSTEM_PROFILE;
            tracer.info("Searching System Profile for userbase , etc", sessionId);
            tracer.info("relativeDn=" + relativeSearch, sessionId);
            tracer.info("filter=" + filter, sessionId);
            NamingEnumeration answer = ctx.search(relativeSearch, filter, scontrols);
            tracer.debug("Search done", sessionId);
            // If several profile entries match, each pass overwrites the statics, so the last
            // entry returned wins.
            while ((answer != null) && answer.hasMore()) {
                SearchResult sr = (SearchResult) answer.next();
                Attributes attrs = sr.getAttributes();
                // find the base (userbase)
                Attribute attr = attrs.get(retattr[0]);       // ciscoCCNatUserbase
                // A missing user base keeps whatever userBase held before, either the initial
                // value or one read by an earlier SystemProfile.
                if (attr != null)
                    userBase = (String) attr.get();
                else {
                    tracer.warn("user base is not set", sessionId);
                }
                // find the objectclass
                attr = attrs.get(retattr[1]);
                if (attr != null)
                    userObjectClass = (String) attr.get();
                else {
                    // A missing object class falls back by directory type: "User" for ADS,
                    // otherwise "inetOrgPerson".
                    if (isActiveDirectory())
                        userObjectClass = new String(userObjectClassDefaultAD);
                    else
                        userObjectClass = new String(userObjectClassDefault);

                    tracer.warn("userObjectClass is not set in System Profile. Setting it to default value of " +
                            userObjectClass, sessionId);
                }
                attr = attrs.get(retattr[3]);
                // A missing search attribute is cleared to null here so that the step after the
                // loop applies the directory default.
                if (attr != null) {
                    String searchAttr_s = (String) attr.get();
                    if (searchAttr_s != null)
                        userSearchAttr = new String(searchAttr_s);
                    else
                        userSearchAttr = null;
                } else
                    userSearchAttr = null;

                //CiscoCCN Capability
                attr = attrs.get(retattr[4]);
                if (attr != null) {
                    userNamingAttribute = (String) attr.get();
                } else {
                    tracer.warn("user Naming Attribute is not set; Using the default value=" + userNamingAttribute, sessionId);
                }

            } // end while (answer has more)-- looking for system profile
            // The default runs only after all entries are read; with no matching entry at all, the
            // value carried over from before is kept unless it is null.
            if (userSearchAttr == null) {
                if (isActiveDirectory())
                    userSearchAttr = "sAMAccountName";
                else
                {
                    userSearchAttr = "mail";        // defaulting to use mail attr as search attribute 
                }

                tracer.warn("User Search attribute is not set in System Profile. Setting it to default value of " +
                        userSearchAttr, sessionId);
            }
            tracer.info("Read the following attributes from System Profile", sessionId);
            tracer.info("User Attributes:", sessionId);
            tracer.info(" - Base=" + userBase, sessionId);
            tracer.info(" - Object Class=" + userObjectClass, sessionId);
            tracer.info(" - Search Attribute=" + userSearchAttr, sessionId);
            tracer.info(" - Naming Attribute=" + userNamingAttribute, sessionId);

        }         // end try
        catch (ServiceUnavailableException e) {
            // Each failure is mapped to a DisplayMsg code; the order of the catch blocks matters
            // because the specific NamingException subclasses must come before NamingException and
            // Exception.
            failure = loadedException.throwLoadedException("" + DisplayMsg.DirServUnavail);
            tracer.error(e.toString(), sessionId);
        } catch (CommunicationException e) {
            failure = loadedException.throwLoadedException("" + DisplayMsg.DirCommuFail);
            tracer.error(e.toString(), sessionId);
        } catch (NamingException ne) {
            failure = loadedException.throwLoadedException("" + DisplayMsg.DirNamingExcpt);
            tracer.error(ne.toString(), sessionId);
        } catch (Exception e) {
            failure = loadedException.throwLoadedException("" + DisplayMsg.DirGeneralExcpt);
            tracer.error(e.toString(), sessionId);
        } finally {
            if (failure != null) {
                tracer.info("..failed to initialize the context", sessionId);
                // The stack trace is refilled so it points at this constructor rather than at
                // where the LoadException was built.
                failure.fillInStackTrace();
                try { ctx.close(); } catch (NamingException ne) { }
                // The context is closed and the failure is thrown from finally, so tracer.exit is
                // skipped on failure and only the mapped exception reaches the caller.
                throw rethrow(failure);
            }
        }  // finally
        tracer.exit("SystemProfile", sessionId);
    }

    public String getDepartmentAttr() {
        // ADS profiles name the attribute "department"; the static field keeps the default for
        // the others.
        if (isActiveDirectory()) return "department";
        return departmentAttr;
    }

    public String getUserBase() {
        return userBase;
    }

    public void setUserBase(String base) {
        userBase = base;
    }

    public String getUserSearchAttr() {
        return userSearchAttr;
    }

    public boolean isActiveDirectory() {
        // Compared without regard to case, so "ads" and "Ads" also count as Active Directory.
        return (dirType.equalsIgnoreCase("ADS"));
    }

    public String getUserObjectClass() {
        return userObjectClass;
    }

    public String getGroupObjectClass() {
        if (isActiveDirectory())
            return "group";
        else
            return "groupOfNames";
    }

    public void resetContext() {
    }

    // throws the given throwable unchanged without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
