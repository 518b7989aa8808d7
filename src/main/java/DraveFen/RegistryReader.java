package DraveFen;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

//-----------------------------------------------------------
// Program : RegistryReader.java
// 
// Description :
// 
// This program reads directory configuration, appusers and
// database registry keys.
// 
 

public class RegistryReader {

    private static final String FAIL_TO_READ = "Couldn't read ";
    private static final String RR_EXCEPTION = "Couldn't read one of the registry keys";

    public static final String CISCO_BASE_REGISTRY = "Software\\Cisco Systems, Inc.\\Directory Configuration";

    private static final String LDAP_URL = "LDAPURL";
    private static final String LDAP_DN = "LDAPDN";
    private static final String LDAP_PASSWD = "LDAPPASSWD";
    private static final String CISCO_BASE = "CISCOBASE";
    private static final String DIR_TYPE = "DIRTYPE";
    private static final String DIR_ACCESS = "DIRACCESS"; 
    private static final String CLUSTER_BASE = "CLUSTERBASE";
    public static final String APP_USERS_MLA_REGISTRY = "Software\\Cisco Systems, Inc.\\Directory Configuration\\AppUsers\\CCMAdministrator";
    private static final String USER_ID = "UserID";
    private static final String PASSWORD = "Password";
    public static final String MLA_BASE_REGISTRY = "Software\\Cisco Systems, Inc.\\Multilevel Admin";
    public static final String MLA_BASE = "MLABASE";
    private static final String MLA_USERS_BASE = "USERSBASE"; 
    private static final String MLA_LDAP_SUPER_USER = "LdapSuperUser";
    private static final String MLA_SUPER_USER_GROUP = "SuperUserGroupName";
    private static final String MLA_LOCKOUT_TIME_IN_MINUTES = "LockoutTimePeriodInMinutes";
    private static final String MLA_MAX_LOGIN_TRIES = "MaxLoginAttemptsAllowed";
    public static final String DBL_REGISTRY = "Software\\Cisco Systems, Inc.\\DBL";
    private static final String PUBLISHER = "DBConnection0";
    private static final String SUBSCRIBER_PREFIX = "DBConnection"; 
    private static final String DBL_DELIMITER = ";";
    private static final String REGISTRY_CLASS_NAME = "com.ms.wfc.app.Registry";
    private static final String REGISTRY_KEY_CLASS_NAME = "com.ms.wfc.app.RegistryKey";
    private static final String NO_REG_KEY_FOUND = "Couldn't find the registry key";

    static String ldapURL = null;
    static String dn = "cn=Directory Manager, o=cisco.com";
    static String passwd  = "";
    static String encryptedpasswd = "";
    static String ciscoBase = null;
    static String clusterBase = null;
    static String dirType = null;
    static String dirAccess = null; // a String instead of boolean to catch null's
    static String userBase = null;
    static String namingAttr = null;
    static boolean dirAccessFlag = false;

// The following found from the app users registry
//------------------------------------------------
    static String ccmAdmin = null;
    static String ccmAdminPassword = null;

    Tracer tracer = null;
    private String sessionId = null;
    private DisplayMsg displayMsg = new DisplayMsg();
 
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

//
// gettor methods for RegistryReader class.
//

    /**
     * Gets the lockout time period in minutes.
     *
     * @return Lockout time period in minutes.
     */
    public String getLockoutPeriod()
    {
        return lockoutPeriod;
    }

    /**
     * Gets the manager dn.
     *
     * @return Manager dn.
     */
    public String managerDn()
    {
        return dn;
    }

    /**
     * Gets cisco base.
     *
     * @return Cisco base.
     */
    public String ciscoBase()
    {
        return ciscoBase;
    }

    /**
     *Gets directory type.
     *
     * @return Directory type.
     */
    public String dirType()
    {
        return dirType;
    }


    /**
     * Gets multi level admin base.
     *
     * @return multi level admin base.
     */
    public String mlaBase()
    {
        return mlaBase;
    }

    /**
     * Gets installed ccmAdmin version
     *
     * @return installed ccmAdmin version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Gets password of a database.
     *
     * @return Password of a databse.
     */
    public String getdbPswd()
    {
        return dbPswd;
    }
    
    /**
     * will call displayMsg to get the message for this number
     *
     * @param key Key (error number) of type String.
     * @return Message of type String.
     */

    public String getMessage(String key)
    {
        return displayMsg.getMessage(key);
    }

    /**
     * will call displayMsg to get the message for this number
     *
     * @param key Key (error number) of type int.
     * @return Message of type String.
     */
    public String getMessage(int key)
    {
        return displayMsg.getMessage(key);
    }


    /**
     * Default main method only for testing.
     *
     * @param arg Data String.
     * @return None.
     */
    public static void main(String arg[])
    {

        try {
               RegistryReader regReader = new RegistryReader("Test");
               p("DBName="+regReader.getCCMDBname());
               p("isActiveDir="+regReader.isActiveDirectory());
        } catch (Exception e) {
               System.out.println("Exception " + e.toString());
               p("Exception" + e.toString());
        }
        return;
        
    }

    /**
     * Gets database user.
     *
     * @return Database user.
     */
    public String getdbUser()
    {
        return dbUser;
    }

    /**
     * Gets default Super User Group Name.
     *
     * @return default Super User Group Name.
     */
    public String getSuperUserGroupName()
    {
        return defaultSuperUserGroupName;
    }

//  if TCP:querty;xml_port=935 is entered for publisher, we only need querty, which is the server name
    /**
     * Gets server name.
     *
     * @return Server name.
     */
    public String getServerName(String publisher)
    {
        StringTokenizer st = new StringTokenizer(publisher, DBL_DELIMITER);
        st.nextToken();                  // ignore TCP
        String server = st.nextToken();  // read querty;xml_port=935

        return server.substring(server.indexOf("=")+1, server.length());
    }

    /**
     *True if corporate directory can be modified.
     *
     * @return True if corporate directory can be modified.
     */
    public boolean canModifyCorporateDir()
    {
        tracer.debug("canModify?="+dirType.equals("Default"),sessionId);
        if (dirType.equals(MLA_DEFAULT_STR))
            return true;
        else
            return false;
    }
    
    /**
     * Gets ldap Url.
     *
     * @return ldap Url.
     */
    public String ldapUrl()
    {
        return ldapURL;
    }

  private String toString(Vector value)
  {
     String ret = null;
     StringBuffer sbuf = new StringBuffer();
     for (int i=0; i<value.size(); i++)
     {
        String tmp = (String) value.elementAt(i);
        sbuf.append(tmp+",");
     }
     if (sbuf.length() > 0)
     {
        sbuf.setCharAt(sbuf.length()-1, ' ');
        ret = sbuf.toString();
     }
     return ret;
  }

  public RegistryReader() {};

 
  /**
   * RegistryReader constructor.
   * Will call init() to read all the registry data.
   *
   * @throws Exception Standard Java exception.
   */
  public RegistryReader(String sessionId) throws Exception {
      init(sessionId);
  }

    public String getMaxLoginTries()
    {
        return maxLoginTries;
    }
  
    public String getCCMDBname()
    {
        return CCMDBname;
    } 
    
    public String getDBName(String publisher)
    {
        StringTokenizer st = new StringTokenizer(publisher, DBL_DELIMITER);
        st.nextToken();                  // ignore TCP
        st.nextToken();                  // ignore querty;xml_port=935  
        String dbname = st.nextToken();  // read db_mmc

        return dbname.substring(dbname.indexOf("=")+1, dbname.length());
    }

    public String usersBase()
    {
        return usersBase;
    }

   /**
    * True if user and password match the CCMAdministrator read from the registry.
    *
    * @param user String.
    * @param password String.
    * @return true or false.
    */
  public boolean isCCMAdministrator(String user, String password)
  {
    if (user == null || user.trim() == "" || password == null)
       return false;
    if (user.equalsIgnoreCase(ccmAdmin) && password.equals(ccmAdminPassword))
       return true;
    else
       return false;
  }

   /**
    * True if user is the CCMAdministrator read from the registry.
    *
    * @param user String.
    * @return true or false.
    */
    public boolean isCCMAdministrator(String user)
    {
        if (user == null || user.trim() == "")
            return false;
        if (user.equalsIgnoreCase(ccmAdmin))
            return true;
        else
            return false;
    }
    
  /**
   * Gets Install Path.
   *
   * @return Install Path.
   */
  public String getInstallPath()
  {
    return installDir;
  }

  public String getSubscribers()
  {
    return subscribersList;
  }

  public static void p (String data) {
        System.out.println(data);
  }

  /**
   * Gets manager password.
   *
   * @return Manager password.
   */
  public String managerPassword()
  {
    return passwd;
  }


  /**
   * #Reset the CCMAdministrator password in the registry.
   *
   * @param password String.
   * @return None.
   */
 public void setCCMAdminPassword(String password) throws Exception { 
    tracer = Tracer.getInstance();
    tracer.enter("RegistryReader->setCCMAdminPassword",sessionId);
    ClassLoader loader = new LoadDirClass();
    LoadException le = new LoadException();
    String tmp = null;
    try {
      tracer.debug("Setting CCMAdminPassword...",sessionId);

      String newpwd = Password.encryptPassword(password);
  
      // load class which gives the Local Machine
      Class registryClass = loader.loadClass(REGISTRY_CLASS_NAME);
      Field fd = registryClass.getDeclaredField("LOCAL_MACHINE");
      Object lMachineObj = fd.get(registryClass.newInstance());

      // get registry key name, like getSubKey(name, false)
      Class[]  argTypesStr = {Class.forName("java.lang.String"), boolean.class};

      Class baseClass = Class.forName(REGISTRY_KEY_CLASS_NAME);
      Method getSubKey = baseClass.getMethod("getSubKey", argTypesStr);

      // read the application users and set common user, password info
      Object[] argsStr = new Object[2];
      tracer.info("Reading \""+APP_USERS_MLA_REGISTRY+"\"",sessionId);
      argsStr[0]   = APP_USERS_MLA_REGISTRY;
      argsStr[1]   = Boolean.FALSE;

      Object appUserKey = getSubKey.invoke(lMachineObj, argsStr);

      tracer.info("Reading done",sessionId);

      if (appUserKey == null) {
          tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRNoCCMAppUserKey;
          Throwable t = le.throwLoadedException(tmp);
          t.fillInStackTrace();
          tracer.error(getMessage(DisplayMsg.RRNoCCMAppUserKey),sessionId);
          throw sneakyThrow(t);
      }

      tracer.info("Setting Password\""+APP_USERS_MLA_REGISTRY+"\""+PASSWORD,sessionId);
      // like appUserKey.setValue("str","Object")
      Class[] argTypesObj = {
           Class.forName("java.lang.String"),
           Class.forName("java.lang.Object")
      };

      Method setValue = appUserKey.getClass().getDeclaredMethod("setValue", argTypesObj);

      // like appUserKey.setValue("Password", new String(newPassword));
      Object[] argsObj = new Object[2];
      argsObj[0]   = PASSWORD;
      if (newpwd != null) {
        argsObj[1] = new String(newpwd);
        setValue.invoke(appUserKey, argsObj);
        tracer.info("Password reset done",sessionId);
      } else
        tracer.error(msgRegKey+PASSWORD+msgNotFound,sessionId);
    } 
    catch (ClassNotFoundException cnfe)
    {
        tracer.error("RegistryReader:"+cnfe.toString(),sessionId);
        tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
        Throwable t = le.throwLoadedException(tmp);
        t.fillInStackTrace();
        throw sneakyThrow(t);
    }
    catch (InvocationTargetException ite)
    {
         tracer.error("RegistryReader:"+ite.toString(),sessionId);
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         throw sneakyThrow(t);
    }
    catch (InstantiationException ie)
    {
         tracer.error("RegistryReader:"+ie.toString(),sessionId);
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         throw sneakyThrow(t);
    }
    tracer.exit("RegistryReader->setCCMAdminPassword",sessionId);

  } // setCCMAdminPassword

  private String superUser = "CCMAdministrator";
  private String version = null;
  private String installDir = null;
  private String dbName = null;
  private String dbUser = null;
  private String dbPswd = null;
  private String superUserGroup = "SuperUserGroup";
  private String sqlReplicationValue = "False";
  private String lockoutPeriod = "20";
  private String maxLoginTries = "3";
  private Vector subscribers = null;
  private String publisher = null;
  private String CCMDBname = null;
  private String[] dblRegSubKeys = null;
  private String subscribersList = null;

  private static String msgRegKey = "Registry Key: ";
  private static String msgNotFound = " not found";

   private static final String defaultSuperUserGroupName = "SuperUserGroup";  

  static String mlaBase = "ou=DraveFen,ou=Admins,o=cisco.com";
  static String usersBase = "ou=users,o=cisco.com";

  private static final String MLA_ADS_STR = "ADS";
  private static final String MLA_NETSCAPE_STR = "Netscape";
  private static final String MLA_DEFAULT_STR = "Default";

  /**
   *Returns boolean true if sqlReplication is on else false.
   *
   * @return true or false.
   */
  public boolean isSqlReplicationOn()
  {
    return sqlReplicationValue.equalsIgnoreCase("True");
  }

  /**
   *Get Super User.
   *
   * @return Super User.
   */
  public String getSuperUser()
  {
    return superUser;
  }

  /**
   *Get Publisher Name from registry.
   *
   * @return Publisher Name.
   */
  public String getPublisher()
  {
    return publisher;
  }

  /**
   * Read the directory specific registry keys from system registry
   *
   * @param sessionId String.
   * @return None.
   * @throws Exception Standard Java exception.
   */
  public void init(String sessionId) throws Exception
  {
    this.sessionId = sessionId;
    tracer = Tracer.getInstance();
    tracer.enter("RegistryReader",sessionId);
    ClassLoader loader = new LoadDirClass();
    String tmp = null;
    LoadException le = new LoadException();

    try {
      // load class which gives the Local Machine
      Class registryClass = loader.loadClass(REGISTRY_CLASS_NAME);
      Field fd = registryClass.getDeclaredField("LOCAL_MACHINE");
      Object lMachineObj = fd.get(registryClass.newInstance());

      // get registry key name
      Class[]  argTypesStr = {Class.forName("java.lang.String")};

      Class baseClass = Class.forName(REGISTRY_KEY_CLASS_NAME);
      Method getSubKey = baseClass.getMethod("getSubKey", argTypesStr);

////////////////////////////////////////////////////////////////////////////////////////////////////
////   BASE REGISTRY KEY \"Software\\Cisco Systems, Inc.\\Directory Configuration\
///////////////////////////////////////////////////////////////////////////////////////////////////

      // like lMachineObj.getSubKey(CISCO_BASE_REGISTRY);
      Object[] argsStr = new Object[1];
      tracer.debug("Reading registry data..",sessionId);
      tracer.debug("Reading \""+RegistryReader.CISCO_BASE_REGISTRY+"\"",sessionId);
      argsStr[0]   = RegistryReader.CISCO_BASE_REGISTRY;
      Object keyObject = getSubKey.invoke(lMachineObj, argsStr);
 
          // key == null if the specified registry key does not exist, or if an error occurred
      if (keyObject == null) {
          tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRNoDirConfigKey;
          Throwable t = le.throwLoadedException(tmp);
          t.fillInStackTrace();
          tracer.error(getMessage(DisplayMsg.RRNoDirConfigKey),sessionId);
          throw sneakyThrow(t);
      }
      
      // create signature
      Class[]  argTypes = {Class.forName("java.lang.String")};
      Method getValue = keyObject.getClass().getDeclaredMethod("getValue", argTypes);
      int errcount = 0;
	
      // call getValue("LDAPURL")
      Object[] args = new Object[1];
      args[0] = LDAP_URL;
      ldapURL = (String)getValue.invoke(keyObject, args);
      if (ldapURL != null) 
          tracer.info (LDAP_URL+"="+ldapURL,sessionId);
      else {
          tracer.error(msgRegKey+LDAP_URL+msgNotFound,sessionId);
          errcount++;
      }
      // call getValue(""))
      args[0] = LDAP_DN;
      dn = (String)getValue.invoke(keyObject, args);
      if (dn != null) {
          tracer.info(LDAP_DN+"="+dn,sessionId);
      } else {
          tracer.error(msgRegKey+LDAP_DN+msgNotFound,sessionId);
          errcount++;
      }
      // call getValue(""))
      args[0] = LDAP_PASSWD;
      passwd = (String)getValue.invoke(keyObject, args);
      encryptedpasswd = passwd;
      if (encryptedpasswd != null) {
        passwd = Password.decryptPassword(passwd);
        tracer.info(LDAP_PASSWD+" read and decrypted it",sessionId);
      } else {
        tracer.error(msgRegKey+LDAP_PASSWD+msgNotFound,sessionId);
        errcount++;
      }
      // call getValue("CISCOBASE")
      args[0] = CISCO_BASE;
      ciscoBase = (String)getValue.invoke(keyObject, args);
      if (ciscoBase != null) {
          tracer.info(CISCO_BASE+"="+ciscoBase,sessionId);
      } else {
          tracer.error(msgRegKey+CISCO_BASE+msgNotFound,sessionId);
          errcount++;
      }
      // call getValue("CLUSTERBASE")
      args[0] = CLUSTER_BASE;
      clusterBase = (String)getValue.invoke(keyObject, args);
      // call getValue("DIRTYPE")
      args[0] = DIR_TYPE;
      dirType = (String)getValue.invoke(keyObject, args);
      if (dirType != null) {
          tracer.info(DIR_TYPE+"="+dirType,sessionId);
      } else {
          tracer.error(msgRegKey+DIR_TYPE+msgNotFound,sessionId);
          errcount++;
      }
      // call getValue("DIRACCESS")
      args[0] = DIR_ACCESS;
      dirAccess = (String)getValue.invoke(keyObject, args);
      if (dirAccess != null) {
          dirAccessFlag = new Boolean(dirAccess).booleanValue();
          tracer.info(DIR_ACCESS+"="+dirAccessFlag,sessionId);
      } else {
          tracer.error(msgRegKey+DIR_ACCESS+msgNotFound,sessionId);
          errcount++;
      }
      if (dirAccess==null || ldapURL==null || dn==null ||
          passwd==null || dirType==null || ciscoBase==null) {
          tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRDirConfigReadError; 
          Throwable t = le.throwLoadedException(tmp);
          t.fillInStackTrace();
          tracer.error(getMessage(DisplayMsg.RRDirConfigReadError),sessionId);
          throw sneakyThrow(t);
      }
      tracer.debug("Reading Directory Manager registry key done",sessionId);
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Software\\Cisco Systems, Inc.\\Directory Configuration\\AppUsers\\CCMAdministrator
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
      // call getSubkey("APP USERS REGISTRY")
      tracer.debug("Reading \""+APP_USERS_MLA_REGISTRY+"\"",sessionId);
      args[0]   = APP_USERS_MLA_REGISTRY;
      Object appUserKey = getSubKey.invoke(lMachineObj, args);

      if (appUserKey == null) {
          tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRNoCCMAppUserKey;
          Throwable t = le.throwLoadedException(tmp);
          t.fillInStackTrace();
          tracer.error(getMessage(DisplayMsg.RRNoCCMAppUserKey),sessionId);
          throw sneakyThrow(t);
      }
      // replace signature
      Class appUserKeyClass = appUserKey.getClass();

      Method getAppUserValue = appUserKeyClass.getDeclaredMethod("getValue", argTypes);
      // call ccmKey.getValue("USERID")
      int errcount1 = 0;
      args[0] = USER_ID;
      ccmAdmin    = (String)getAppUserValue.invoke(appUserKey, args);

      if (ccmAdmin != null)
          tracer.info (USER_ID+"="+ccmAdmin,sessionId);
      else {
          tracer.error(msgRegKey+USER_ID+msgNotFound,sessionId);
          errcount1++;
      }
      // call ccmKey.getValue()
      args[0] = PASSWORD;
      String encryptedPass = (String)getAppUserValue.invoke(appUserKey, args);
      if (encryptedPass != null) {
          ccmAdminPassword = Password.decryptPassword(encryptedPass);
          tracer.info(PASSWORD+"=*****",sessionId);
      } else {
          tracer.error(msgRegKey+PASSWORD+msgNotFound,sessionId);
          errcount1++;
      }
     
     if (ccmAdmin==null || encryptedPass==null) {
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRCCMAppUserReadError;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         tracer.error(getMessage(DisplayMsg.RRCCMAppUserReadError),sessionId);
         throw sneakyThrow(t);
     }

     tracer.debug("Reading AppUsers DraveFen registry key done",sessionId);

////////////////////////////////////////////////////////////////////////////////////////
////  Reading Software\\Cisco Systems, Inc.\\DBL   Registry
////////////////////////////////////////////////////////////////////////////////////////

     tracer.debug("Reading \""+DBL_REGISTRY+"\"",sessionId);
     args[0] = DBL_REGISTRY;
     Object dblKey = getSubKey.invoke(lMachineObj, args);
     if (dblKey == null) {
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRNoDBLKey;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         tracer.error(getMessage(DisplayMsg.RRNoDBLKey),sessionId);
         throw sneakyThrow(t);
     }

     // call key.getValueNames()
     Method getValNames = dblKey.getClass().getDeclaredMethod("getValueNames", null);
     Method getval = dblKey.getClass().getDeclaredMethod("getValue", argTypes); 
     dblRegSubKeys = (String[])getValNames.invoke(dblKey, null);

     Vector sub = new Vector();
     for (int i=0; i<dblRegSubKeys.length; i++)
     {
      	if (dblRegSubKeys[i].equals(PUBLISHER)) {
            tracer.debug("Publisher data is available",sessionId);
            args[0] = dblRegSubKeys[i];
            String publisherTmp = (String)getval.invoke(dblKey, args);
            publisher = getServerName(publisherTmp);
            CCMDBname = getDBName(publisherTmp);
            tracer.debug(dblRegSubKeys[i]+"="+publisher,sessionId);
        } else if (dblRegSubKeys[i].regionMatches(0, SUBSCRIBER_PREFIX, 0, SUBSCRIBER_PREFIX.length())) {
            args[0] =  dblRegSubKeys[i];
            String valData = (String)getval.invoke(dblKey, args);
            if ((valData != null) && (!valData.trim().equals(""))) { 
                tracer.debug(dblRegSubKeys[i]+"="+valData,sessionId);
                String subscriberTemp = getServerName(valData);
                CCMDBname = getDBName(valData);
                tracer.debug("subscriber="+subscriberTemp,sessionId);
                sub.addElement(subscriberTemp);
            }
            else {
                tracer.warn("Data is missing for the key="+dblRegSubKeys[i],sessionId);
            }
        }
     }
    
     if ((publisher == null) && (subscribersList == null) && (CCMDBname == null)) {
         tracer.error("Registry has neither publisher nor subscriber data available",sessionId);
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRDBLReadError; 
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         tracer.error(getMessage(DisplayMsg.RRDBLReadError),sessionId);
         throw sneakyThrow(t);
     }
     tracer.debug("Reading done",sessionId); 
     subscribersList = toString(sub);
     tracer.info(""+CCMDBname,sessionId);
     tracer.info("publisher="+((publisher==null) ? "There is no publisher data" : publisher),sessionId);
     tracer.info("Subscribers List="+((subscribersList==null) ? "There are no subscribers" : subscribersList),sessionId);
     tracer.debug("Reading registry data done",sessionId);
    } 
    catch (ClassNotFoundException cnfe)
    {
        tracer.error("RegistryReader:"+cnfe.toString(),sessionId);
        tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
        Throwable t = le.throwLoadedException(tmp);
        t.fillInStackTrace();
        throw sneakyThrow(t);
    }
    catch (InvocationTargetException ite)
    {
         tracer.error("RegistryReader:"+ite.toString(),sessionId);
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         throw sneakyThrow(t);
    }
    catch (InstantiationException ie)
    {
         tracer.error("RegistryReader:"+ie.toString(),sessionId);
         tmp = REGISTRY_CLASS_NAME + DisplayMsg.RRException;
         Throwable t = le.throwLoadedException(tmp);
         t.fillInStackTrace();
         throw sneakyThrow(t);
    }

    tracer.exit("RegistryReader",sessionId);

  } // init()

    /**
     * To know Directory is Active or not
     * Returns true if Active Directory else false
     *
     * @return true or false.
     */
    public boolean isActiveDirectory() {
        return dirType.equals(MLA_ADS_STR);
    }

    /**
     * Gets DB name.
     *
     * @return DB name.
     */
    public String getdbName()
    {
        return dbName;
    }

    // rethrows a Throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
