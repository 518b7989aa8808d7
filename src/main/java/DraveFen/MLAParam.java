/*
 * Stores and reads named configuration values as entries in an LDAP directory through JNDI. Each
 * name is one entry whose cn equals the name, and a multi-valued attribute on that entry holds the
 * values. The constructor reads manager credentials, base and URL from a RegistryReader and opens
 * one DirContext at "ou=CCN," plus that base, which every later call shares. Reads go getBase to
 * getStringValue, writes go updateBase or createLoginRecords to updateStringValue, and deletes go
 * through deleteConfigParam; each of these first searches one level below the context via
 * doContextSearch. Apart from the constructor, failures are logged and returned as null or false
 * rather than thrown.
 */
package DraveFen;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Each instance holds its own directory connection in ctx, which is assigned only by the
 * constructor; every retry in doContextSearch and updateStringValue reuses that same context.
 */
public class  MLAParam extends Directory
{
    private Hashtable env;
    private DirContext ctx=null;
    private String MLASearchBase=null;


    /**
     * Attempts allowed for each search, modify or create call when the directory throws
     * CommunicationException.
     */
    private static int MAX_TRIES = 3;
    /**
     * Capacity of the array getStringValue returns; an entry's values beyond the first 50
     * non-empty ones are not read.
     */
    private static int MAX_MULTIVALUE_SIZE = 50;


    /**
     * Object classes given to a newly created entry; ocConfigInfoCIS also narrows the searches in
     * getStringValue and updateStringValue.
     */
    public static final String ocTop = "top";
    public static final String ocConfigInfoCIS = "ciscoCCNocConfigInfoCIS";

    public static final String atCn = "cn";
    public static final String atConfigInfoCISValue =  "ciscoCCNatConfigInfoCISValueMulti";

    /**
     * Names used as the cn of entries; each named getter, setter and delete method below is bound
     * to one of them.
     */
    public static final String MLAADMINBASE = "MLAAdminBase";
    public static final String MLAFAILEDLOGINATTEMPTS = "MLAFailedLoginAttempts";
    public static final String MLADIRBASE ="MLADirBase";
    public static final String MLAUSERBASE ="MLAUserBase";
    public static final String MLAUSERLOGINRECORD ="MLAUserLoginRecord";

    /**
     * Created lazily by initRegistryReader, which copies the connection settings below from it
     * once.
     */
    RegistryReader ra  =null;

    String dirManager = null;
    String passwd =null;
    /**
     * Default base, overwritten by the registry value before the constructor builds the search
     * base.
     */
    String ciscoBase="o=cisco.com" ;
    String dirType=null;
    String ldapUrl=null;


    private String traceLevel = "Debug";


    public String getMLAAdminBase()   {
        return getBase(MLAADMINBASE);
    }
    /**
     * Stores b as the only value of the MLAUserBase entry, creating the entry if absent; a null or
     * empty b removes the stored value, or creates the entry without one.
     */
    public boolean updateMLAUserBase(String b)    {
        return updateBase(MLAUSERBASE,b);
    }
    /**
     * Guard shared by the read, update and delete paths; logs and rejects null or zero-length
     * names, but a name made only of spaces passes.
     */
    private boolean checkNodename(String nodeName)
    {
        if( nodeName == null)
        {
            tracer.error("node name can't be null",sessionId);
            return false;
        }
        if( nodeName.length() == 0)
        {
            tracer.error("node name can't be empty",sessionId);
            return false;
        }
        return true;

    }

    /**
     * Only the first call builds the reader and copies its settings; later calls keep the earlier
     * values even when given a different sessionId.
     */
    private void initRegistryReader(String sessionId) throws Exception
    {
        if(ra== null)
        {
          ra  = new  RegistryReader(sessionId);
          dirManager= ra.managerDn();
          passwd=ra.managerPassword();
          ciscoBase=ra.ciscoBase();
          dirType=ra.dirType();
          ldapUrl=ra.ldapUrl();
          tracer.info("Registry reading completed",sessionId);
        }
    }

    /**
     * Exceptions from reading the registry or opening the context reach the caller, so
     * construction fails rather than leaving an instance without settings.
     */
    public  MLAParam() throws Exception{

        sessionId = "";

          this.initRegistryReader(sessionId);

         // Example: a registry base of o=example gives the search base ou=CCN,o=example, and every
         // entry lives one level below it.
         MLASearchBase = "ou=CCN,"+ciscoBase;

         ctx = createContext(dirManager, passwd, ldapUrl, MLASearchBase, sessionId);


    }

         /**
          * Returns only the first stored value of the MLAUserLoginRecord entry, or null when the
          * entry is missing or has no values.
          */
         public  String getUserLoginRecord( )
        {

            return getBase(MLAUSERLOGINRECORD);

        }


         /**
          * Replaces the whole record with one value; null or empty input removes the value as
          * described in updateStringValue.
          */
         public boolean  setUserLoginRecord(String loginRecord)
        {
            return updateBase(MLAUSERLOGINRECORD, loginRecord);

        }



    public String getMLADirBase( )
    {
        return (getBase (MLADIRBASE));

    }

     /**
      * Returns element 0 of getStringValue, the first non-empty value in the order the directory
      * returned them, dropping any others. Null covers an invalid name, a missing entry, no values
      * and a failed lookup alike.
      */
     public String getBase( String nodeName )
    {
        String[]  resArray=null;
        tracer.enter("getBase("+ nodeName +")",sessionId);
        resArray=getStringValue(nodeName );
        tracer.exit("getBase("+ nodeName +")="+(resArray==null? "null":resArray[0]),sessionId);

        if(resArray==null)  return null;
        return  resArray[0];
    }
    /**
     * Removes the whole MLAUserLoginRecord entry, not just its value; false when nothing matched
     * or the removal threw.
     */
    public  boolean deleteUserLoginRecord( )

    { return deleteConfigParam(MLAUSERLOGINRECORD);

    }

   /**
    * Removes the MLAFailedLoginAttempts entry that createLoginRecords writes.
    */
   public boolean deleteLoginRecords( )

    {  return   deleteConfigParam(MLAFAILEDLOGINATTEMPTS   );

    }

    public boolean updateMLAAdminBase(String b)
    {
        return updateBase( MLAADMINBASE,   b);

    }
    public String getMLAUserBase( )
    {
        return (getBase (MLAUSERBASE));

    }
     /**
      * Returns a fixed 50-slot array with the non-empty values of the first matching entry in
      * slots 0 to count-1 and null after them, so callers must stop at the first null rather than
      * use length. Example: values "a", "", "b" give ["a", "b", null, ...] with count 2.
      */
     public String[]   getStringValue( String  nodeName )
    {
       NamingEnumeration    results     = null;
       int                  count       = 0;
       String[]             result      = new String[MAX_MULTIVALUE_SIZE];


        tracer.enter("getStringValue("+nodeName+")",sessionId);

        if(!checkNodename(nodeName)) {
            tracer.exit("getStringValue: nodename not valid",sessionId);
            return null;
        }

        try
        {
            SearchControls sc = new SearchControls();
            // Null asks the directory for all attributes of each entry.
            sc.setReturningAttributes(null);
            String filter = "(objectclass="+ocConfigInfoCIS+")";

            // Trimmed here for the filter only; deleteConfigParam and updateStringValue use the
            // name as given.
            nodeName = nodeName.trim();
            // For name X the filter becomes (&(objectclass=ciscoCCNocConfigInfoCIS)(cn=X)).
            filter = "(&"+filter + "("+atCn+"="+ nodeName +"))";

            results = doContextSearch(filter,sc);
            if (results == null ) {
                tracer.exit("getStringValue: null resultsEnum",sessionId);
                return null;
            }

            // Only the first result is read, even if several entries match.
            if ( results.hasMore() ) {
                SearchResult entry = (SearchResult) results.next();

                Attribute myAttr =
                    entry.getAttributes().get(atConfigInfoCISValue);
                if ( myAttr != null) {
                    NamingEnumeration values = myAttr.getAll();
                    while( values != null &&
                       values.hasMore() &&
                       count < MAX_MULTIVALUE_SIZE)
                    {
                        // A non-string value makes this cast throw, and the catch below turns that
                        // into a null result.
                        String tmp = (String) values.next();
                        if( tmp.length() > 0)
                            result[count++]= tmp;
                    }
                    for( int i=count;i<MAX_MULTIVALUE_SIZE;i++)
                        result[i]=null;
                    if( values != null)
                        values.close();
                }
            }
            if ( results != null)
                results.close();
        }
        catch (Exception e)
        {
            tracer.error(
                    "getStringValue: Exception="+e,sessionId);
            if ( results != null ) try { results.close(); } catch (Exception x) { }
            // Resetting count makes a partly read entry end as null below instead of a half-filled
            // array.
            count        = 0;
        }
        tracer.exit("getStringValue",sessionId);

        // no values found (or the lookup failed)
        if ( count == 0) return null;
        return result;
    }
        /**
         * Manual round trip against the configured directory: read, set, read, delete the entry,
         * read again (now null), set again; results show only in the trace, since return values
         * are ignored.
         */
        public static void main (String [] args )
        {
            try {

            MLAParam p = new MLAParam();
        p.getMLAAdminBase();
        p.updateMLAAdminBase("ou=xyz,o=cisco.com");
        p.getMLAAdminBase();
        p.deleteConfigParam(MLAADMINBASE);
        p.getMLAAdminBase();

        p.updateMLAAdminBase("ou=abc,o=cisco.com");
        p.getMLAAdminBase();
            }
            catch(Exception e)
            { System.out.println("message=" + e.getMessage()); }
        }


    /**
     * Searches with a plain (cn=name) filter, without the object class test used by the other
     * paths, then destroys the entry by the relative name cn=name. Returns true only when a match
     * existed and destroySubcontext did not throw.
     */
    public boolean    deleteConfigParam(String nodeName)
    {
       NamingEnumeration    results     = null;
       boolean              retVal      = false;

        tracer.enter("deleteConfigParam("+nodeName+")",sessionId);

        if(!checkNodename(nodeName)) {
            tracer.exit("deleteConfigParam: nodename not valid",sessionId);
            return false;
        }

        try
        {
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(null);

            String filter = "";

            filter = filter + "("+atCn+"="+ nodeName +")";

            // Null here means every search attempt failed, which leaves retVal false.
            results = doContextSearch(filter,sc);
            if ( results != null && results.hasMore() ) {
                String dn = atCn +"="+ nodeName ;
                ctx.destroySubcontext(dn);
                retVal = true;
            }
            if ( results != null )
                results.close();
        }
        catch (Exception e)
        {
            tracer.error(
                    "deleteConfigParam: Exception="+e,sessionId);
            if ( results != null ) try { results.close(); } catch (Exception x) { }
            retVal = false;
        }
        tracer.exit("deleteConfigParam",sessionId);
        return retVal;
    }

    public boolean updateMLADirBase(String mBase)
    {
        return updateBase( MLADIRBASE,  mBase );

    }

        /**
         * Wraps one value in an array for updateStringValue, so the entry ends up holding exactly
         * that value and any earlier values are replaced.
         */
        public  boolean updateBase(String nodeName, String mBase)
        {
            boolean    retVal    = false;
            String[]   value     = new String[1];
            tracer.enter("updateBase("+ nodeName +", value="+mBase+")",sessionId);

            value[0]=mBase;

            retVal = updateStringValue(nodeName,value);

            tracer.exit("updateBase("+ nodeName +") "+(retVal == true? "done":"failed"),sessionId);

            return  retVal;
        }

        private boolean checkSearchBase(String searchBase)
    {
        if(searchBase == null)
        {
            tracer.error("searchBase can't be null",sessionId);
            return false;
        }
        if(searchBase.length() == 0)
        {
            tracer.error("searchBase can't be empty",sessionId);
            return false;
        }
        return true;

    }

        /**
         * Returns the raw stored strings, such as the one built by createLoginRecords, in the
         * null-padded 50-slot layout of getStringValue.
         */
        public String[]  getLoginRecords()
        {
            return getStringValue( MLAFAILEDLOGINATTEMPTS);

        }
        /**
         * Example: isEnabled true and maxTry 5 store the single value MLAFailedLoginAttempts|1|5,
         * replacing any earlier record.
         */
        public  boolean  createLoginRecords(boolean isEnabled , int maxTry )
        {
            boolean    retVal    = false;
            String[]   value     = new String[1];

            value[0] = MLAFAILEDLOGINATTEMPTS + ( isEnabled? "|1|" : "|0|") + maxTry;


            retVal = updateStringValue(MLAFAILEDLOGINATTEMPTS,value);

            return  retVal;
        }


        /**
         * Runs a one-level search under the context, retrying up to MAX_TRIES times, and returns
         * null after all attempts fail; the caller owns and closes the returned enumeration.
         */
        private NamingEnumeration doContextSearch(String filter,SearchControls sc)
    {
      NamingEnumeration it = null;

      tracer.info("doContextSearch: MLASearchBase="+MLASearchBase
              +", filter="+filter,sessionId);


      // Overrides any scope the caller set, so every search covers only direct children of the
      // context.
      sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      int  numTries = 0;

          // Worked count: success on the first try leaves numTries at 1, while three failures
          // leave it at 4 because the final failing test still increments it, which is why the
          // check below uses > rather than ==.
          while(numTries++ < MAX_TRIES)
          {
            try
            {
                // the context is already rooted at MLASearchBase
                it = ctx.search("",filter,sc);
                break;
            }
            catch(CommunicationException ce)
            {
                // CommunicationException retries silently; any other exception is logged and also
                // leads to another attempt, since neither path breaks out of the loop.
                continue;
            }
            catch(Exception e)
            {
                tracer.error("doContextSearch: Exception="+e,sessionId);
            }
        }

        if ( numTries > MAX_TRIES )
        {
            tracer.error("doContextSearch: Failed to connect to directory",sessionId);
            return null;
        }
            return it;

    }

    /**
     * Makes entry cn=nodeName hold exactly the non-null, non-empty strings of strVal: an existing
     * entry gets its value attribute replaced, added or removed, and a missing entry is created.
     * Returns true also when nothing needed changing; an exception other than
     * CommunicationException reaches the outer catch and gives false.
     */
    private boolean updateStringValue(String nodeName,
                                      String[] strVal)
        {
       BasicAttribute       attr      = null;
       BasicAttribute       attrCN    = null;
       BasicAttribute       attrValue = null;
       Attributes           attrList  = null;
       Attributes           myAttrs   = null;
       Attribute            at        = null;
       ModificationItem []  mods      = null;
       NamingEnumeration    results   = null;
       boolean              retVal    = false;


        tracer.enter("updateStringValue("+nodeName+")",sessionId);

        if(!checkNodename(nodeName)) {
            tracer.exit("updateStringValue: nodename not valid",sessionId);
            return false;
        }

        try
        {
            SearchControls sc = new SearchControls();
            String[] attrIDs = {atConfigInfoCISValue };
            // Only the value attribute is fetched, since the decision below depends on nothing
            // else.
            sc.setReturningAttributes(attrIDs);

            String filter = "(&(objectclass="+ocConfigInfoCIS+")";
            filter = filter + "("+atCn+"="+ nodeName+"))";

            results = doContextSearch(filter,sc);

            if ( results != null && results.hasMore() )
            {
                // The entry exists, so its value attribute is replaced,
                // added or removed.
                SearchResult entry = (SearchResult) results.next();
                String dn = atCn +"="+ nodeName ;
                boolean modify=true;

                mods=new ModificationItem[1];
                myAttrs      = entry.getAttributes();
                Attribute myAttr =
                    myAttrs.get( atConfigInfoCISValue );
                if ( strVal != null )
                {
                    attrValue = new BasicAttribute(atConfigInfoCISValue);
                    int size = strVal.length;
                    for( int i=0; i< size; i++)
                    {
                        String tmp = strVal[i];
                        if( tmp != null &&  tmp.length() > 0)
                            attrValue.add(tmp);
                    }
                    // An array of only null or empty strings, like a null strVal, counts as no new
                    // value.
                    if( attrValue.size() == 0)
                    {
                        attrValue = null;
                    }

                }
                // Decision table: old and new value gives replace; new value only gives add; old
                // value only gives remove; neither gives no change, reported as success.
                if ( myAttr != null && attrValue != null)
                {
                    mods[0]=new
                        ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                         attrValue);
                }
                else
                {
                if ( myAttr == null && attrValue != null )
                    mods[0]= new
                            ModificationItem(DirContext.ADD_ATTRIBUTE,
                                             attrValue);
                else
                    if ( myAttr != null && attrValue == null )
                    {
                        // An attribute with no values passed to REMOVE_ATTRIBUTE removes the whole
                        // attribute rather than selected values.
                        at= new
                            BasicAttribute(atConfigInfoCISValue);
                        mods[0]= new
                            ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                             at);
                    }
                    else
                        modify =false;
                }
                if( modify)
                {
                  int numTries = 0;

                  tracer.info("updateStringValue: making change",sessionId);
                  // Same counting as doContextSearch: numTries ends above MAX_TRIES only when all
                  // three calls threw CommunicationException.
                  while(numTries++ < MAX_TRIES)
                  {
                      try
                      {
                        ctx.modifyAttributes(dn,mods);
                        retVal = true;
                        break;
                    }
                    catch(CommunicationException ce)
                    {
                        continue;
                    }
                 }

                 if ( numTries > MAX_TRIES )
                 {
                  results.close();
                  tracer.
                    error("updateStringValue: Can't connect to directory",sessionId);
                 return retVal;
                 }
                }
                else
                {
                    retVal =true;
                }
            }
            else
            {
                // No matching entry: a new one gets object classes top and ocConfigInfoCIS, the
                // cn, and the value attribute only when some value survived filtering.
                attr = new BasicAttribute("objectclass");
                attr.add(ocTop);
                attr.add(ocConfigInfoCIS);
                attrCN = new BasicAttribute(atCn,nodeName);

                if(strVal != null)
                {
                    attrValue = new BasicAttribute(atConfigInfoCISValue);
                    int size = strVal.length;
                    for( int i=0; i< size; i++)
                    {
                        String tmp = strVal[i];
                        if( tmp != null && tmp.length() > 0)
                            attrValue.add(tmp);
                    }
                    if( attrValue.size() == 0)
                    {
                        attrValue = null;
                    }

                }
                attrList = new BasicAttributes();
                attrList.put(attr);
                attrList.put(attrCN);
                if(attrValue != null)
                    attrList.put(attrValue);

                // Relative name under the context, for example cn=MLADirBase.
                String dn = atCn +"="+ nodeName ;
                int numTries = 0;

                while(numTries++ < MAX_TRIES)
                {
                    try
                    {
                        ctx.createSubcontext(dn,attrList);
                        retVal = true;
                        break;
                    }
                    catch(CommunicationException ce)
                    {
                        continue;
                    }
                }

                if ( numTries > MAX_TRIES )
                {
                    if ( results != null ) {
                        results.close();
                    }
                    tracer.error(
                            "updateStringValue: Can't connect to directory",sessionId);
                    return retVal;
                }
            }
            if ( results != null)
                results.close();
        }
        catch ( Exception e)
        {
            tracer.error(
                    "updateStringValue - Exception - " + e,sessionId);
            if ( results != null ) try { results.close(); } catch (Exception x) { }
            retVal = false;
        }
        tracer.exit("updateStringValue",sessionId);

        return retVal;

    }


}
