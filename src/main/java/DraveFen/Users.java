/*
 * Looks up user entries in an LDAP-style directory through one JNDI DirContext per instance, and
 * turns each match into a User built from its id, name and department attributes and its
 * distinguished name. The constructor opens the context from the stored manager name, password,
 * URL and base. Each search method then runs its search against ctx, retrying up to
 * CONNECTION_RETRY_CNT times and swapping in a new context through refreshContext whenever a
 * CommunicationException is thrown. The object class, search attribute, department attribute and
 * Active Directory flag all come from mla's system profile, so filters and returned attributes
 * follow it. Search and refresh failures are traced and rethrown as exceptions built by
 * LoadException with DisplayMsg codes.
 */
package DraveFen;

import java.util.ArrayList;
import java.util.List;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class Users extends Directory
{

    /**
     * Shared by every search method and replaced by refreshContext and resetContext, so a context
     * handed out by getContext may later be closed by this object.
     */
    private DirContext ctx = null;//Users decendent context
    /**
     * Stored with whitespace around commas and equals signs removed; it is appended to relative
     * result names in getUserDn and reused whenever the context is reopened.
     */
    private String base = null;
    /**
     * The manager name, URL and password are kept so refreshContext can open a context with the
     * same settings after a failure.
     */
    private String dirManager = null;
    private String url = null;
    private String sessionId = null;
    private String dirType = null;
    private String passwd = null;
    /**
     * Supplies the system profile that decides the object class, the search, department and naming
     * attributes, and whether the directory is Active Directory.
     */
    private DraveFen_2 mla = null;
	    
    /**
     * Method getContext() 
     * This method gets the current context of users
     *@param none
     *@return DirContext- 
     */
    public DirContext getContext()
    {
		return ctx;
    }

    /**
     * Method refreshContext()
     * Purpose: to reset the dirContext when it times out.  Use it only in search.
     *@param none
     *@return DirContext- a DirContext object
     *@exception-
    */
    public DirContext refreshContext()throws Exception
    {
	tracer.enter("Users:refreshContext",sessionId);

        DirContext tmpDirContext=null;
		LoadException loadException = new LoadException();
		Exception exception = null;
        try
        {
			tracer.info("..re-initializing context",sessionId);

			// The new context is opened before the old one is closed, so if opening fails ctx
			// still holds the previous context; ctx is only swapped once both steps succeed.
			tmpDirContext=
			        createContext(dirManager,
                          passwd,
                          url,
                          base,
                          sessionId);
			if (ctx != null) ctx.close();
			// ctx is set here and the same context is returned, so callers that also assign the
			// result to ctx end up holding the same object.
			ctx = tmpDirContext;
			tracer.info("..re-initialization done",sessionId);

		}
		catch (CommunicationException ce)
		{

			// Connection failures are reported with the DirCommuFail message; any other failure
			// falls to the next handler and gets DirGeneralExcpt.
			exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirCommuFail + "");
			tracer.error(ce.toString(),sessionId);

			throw exception;
		}
		catch (Exception e)
		{
			exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirGeneralExcpt + "");
			tracer.error(e.toString(),sessionId);

			throw exception;
		}

		tracer.exit("Users:refreshContext",sessionId);

		return tmpDirContext;
    }

    /**
     * Method getUserDn()
     * This method finds a single Dn for a single user
     * There could be 0 or 1 user.
     * If there is 0 then null is returned.
     * If there is 1 then the user is returned.
     *@param String userId- search filter term, e.g. userSearchAttribute=value
     *@return User
     *@exception Exception
    */
    public User getUserDn(String userId)throws Exception
    {
	// userId must already be a complete filter term such as uid=jdoe. It is inserted without
	// escaping, so special characters in the value must already be escaped, as getSearchName does
	// through escapeFilterValue.
	tracer.enter("Users:getUserDn:",sessionId);
        tracer.args("userSearchValue=" + userId,sessionId);

        //make filter expression: filter
        String filter= "(&(objectclass="+mla.getSystemProfile().userObjectClass+")";
	    // With object class person and userId uid=jdoe, the filter becomes
	    // (&(objectclass=person)(uid=jdoe)).
	    filter+="("+userId+")";
	    filter+=")";

	    tracer.info("filter=" + filter,sessionId);

        User user = null;

	    // An empty name makes the search start at the context's own entry.
	    String relativeBase="";
        String cn = "";
        String userDN="";
        String sn="";
        String givenName="";
        String middleName="";
        String department="";

		String searchName = mla.getSystemProfile().getUserSearchAttr();

	    NamingEnumeration results=null;
        LoadException loadException = new LoadException();
		Exception exception = null;

	    int success=0;
        int attemp=0;
		boolean AD = mla.getSystemProfile().isActiveDirectory();
		String[] list;

		// In Active Directory mode distinguishedName is also requested, because its value later
		// replaces the DN built from the result name.
		if (AD)
		{
			list = new String[]{searchName, "cn", "givenName", "middleName", "sn", "distinguishedName"};
		}
		else
		{
			list = new String[]{searchName, "cn", "givenName", "middleName", "sn"};
		}

		try
        {
		    SearchControls searchCtls = new SearchControls();

            searchCtls.setReturningAttributes(list);
            // Subtree scope covers the starting entry and every level below it.
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			tracer.debug("relativeBase =",sessionId);

			//attemp three times to refresh dircontext if it is time out
			while (success==0 && attemp<CONNECTION_RETRY_CNT)
			{
			    try
			    {
					results = ctx.search(relativeBase,filter,searchCtls);
					success=1;
			    }
			    catch (CommunicationException ce)
			    {
					tracer.info("..need to refresh context",sessionId);

					ctx=refreshContext();
					attemp++;
			    }

			}

			//get user info OR dn...
            while(results != null && results.hasMore())
            {
                SearchResult sr = (SearchResult)results.next();
				Attributes attr = sr.getAttributes();
				attr.getAll();

				String id = getValue(attr, searchName);
				tracer.info("UserId=" + (id == null ? "NONE- " : id),sessionId);

				cn= getValue(attr, "cn");
				tracer.info("Common Name=" + (cn == null ? "-NONE- " : cn),
				                             sessionId);

				givenName= getValue(attr, "givenName");
				tracer.info("First Name=" + (givenName == null ? "-NONE- " : givenName),
				                             sessionId);

				middleName= getValue(attr, "middleName");
				tracer.info("Middle Name=" + (middleName == null ? "-NONE- " : middleName),
				                             sessionId);

				sn= getValue(attr, "sn");
				tracer.info("Last Name=" + (sn == null ? "-NONE- " : sn),
				                             sessionId);

				department = getValue(attr, mla.getSystemProfile().getDepartmentAttr());
				tracer.info("Department =" + (department == null ? "-NONE- " : department),
				                             sessionId);

				// process name
				String tmpUserDN = sr.getName();

				tracer.info("Users::getUserDn()- "
				            +"before calling makeUsableUserName() tmpUserDN= "+tmpUserDN,sessionId);

				userDN = makeUsableUserName(tmpUserDN);

				tracer.info("Users::getUserDn()- from makeUsableUserName()"
				            +" userDN= "+userDN,sessionId);

				// relative names are completed with the context base
				if (sr.isRelative())
				{
					userDN+=","+base;
				}

				tracer.info("userDN =" + userDN,sessionId);

				// The distinguishedName value that getValue reads replaces the DN built above; the
				// null check here only affects the trace text.
				if (AD)
				{
					userDN = getValue(attr, "distinguishedName");
					tracer.info("USERDN =" + (userDN == null ? "-NONE- " : userDN),
														 sessionId);
				}

				user = new User(givenName, sn,id,cn,department, userDN);
            }//end while
			
			// The enumeration is closed here on success and again in finally, where close errors
			// are ignored.
			if (results!=null)
		        results.close();
        }
        catch (NamingException ne)
        {
            exception = 
			loadException.throwLoadedException( 
				   DisplayMsg.NamingException + "");
            tracer.error(ne.toString(),sessionId);

            // The context is closed and reopened so the next call starts on a fresh connection;
            // the recorded exception is thrown from the finally block.
            resetContext();		
        }
		catch (Exception e)
		{
            exception = 
			loadException.throwLoadedException( 
				   DisplayMsg.DirGeneralExcpt + "");
			tracer.error(e.toString(),sessionId);

            resetContext();
		}
        finally
        {		
            if (results != null) try { results.close(); } catch (NamingException ne) { }
            // This case arises when every search hit a CommunicationException but each refresh
            // succeeded. results is then null, so without this check the method would return null
            // as if no user matched.
            if (success==0 && attemp==CONNECTION_RETRY_CNT)
            {
                tracer.error("Three attempts to re-initialize context failed, bailing out",
				                sessionId);
    			
                exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirGeneralExcpt + "");
            }

            if (exception != null)
            {
                // Refilling the stack trace makes it show this throw point rather than the place
                // where LoadException built the exception.
                exception.fillInStackTrace();
				       
				tracer.exit("Users:getUserDn",sessionId);
                throw exception;
            }
        }

	tracer.exit("Users:getUserDn",sessionId);

        return user;
    }

    /**
     * Method getUserDn()
     * This method finds a single Dn for a single user
     * There could be 0 or 1 user.
     * If there is 0 then null is returned.
     * If there is 1 then the user is returned.
     *@param String firstName
     *@param String lastName
     *@param String userid 
     *@return User
     *@exception Exception
    */
    public User getUserDn(String firstName, String lastName, String userId)throws Exception
    {
		// Null or blank arguments are skipped. The others are trimmed and added as {n}
		// placeholders, and JNDI escapes their values when it substitutes filterArgs, so typed
		// names may contain filter characters.
		tracer.enter("Users:getUserDn",sessionId);
		tracer.args("firstName=" + firstName,sessionId);
		tracer.args("lastName=" + lastName,sessionId);
		tracer.args("userId=" + userId,sessionId);

        //make filter expression: filter
	    String filter= "(&(objectclass="+mla.getSystemProfile().userObjectClass+")";
		List filterArgs = new ArrayList();

		if (firstName != null && !firstName.trim().equals(""))
		{
			firstName = firstName.trim();
			// Using the current list size as the index keeps {0}, {1} and {2} in the order values
			// are added. For example, firstName Ann, no lastName and userId jdoe with search
			// attribute uid give (&(objectclass=person)(givenName={0})(uid={1})) with arguments
			// Ann and jdoe.
			filter+="("+"givenName"+"={"+filterArgs.size()+"})";
			filterArgs.add(firstName);
		}

		if (lastName != null && !lastName.trim().equals(""))
		{
			lastName = lastName.trim();
			filter+="("+"sn"+"={"+filterArgs.size()+"})";
			filterArgs.add(lastName);
		}
		
		if (userId != null && !userId.trim().equals("")) //sate there is a search attribute value
		{
			userId = userId.trim();
			filter+="("+mla.getSystemProfile().getUserSearchAttr()+"={"+filterArgs.size()+"})";
			filterArgs.add(userId);
		}

	    // If all three arguments are blank, only the object class term remains, so every user
	    // entry matches and the last one returned is kept.
	    filter+=")";
	    tracer.info("filter=" + filter,sessionId);

        User user = null;

	    String relativeBase="";
        String cn = "";
        String userDN="";
        String sn="";
        String givenName="";
        String middleName="";
		String searchName = mla.getSystemProfile().getUserSearchAttr();
	    NamingEnumeration results=null;
        LoadException loadException = new LoadException();
		Exception exception = null;

	    int success=0;
        int attemp=0;
		boolean AD = mla.getSystemProfile().isActiveDirectory();
		String[] list;

		if (AD)
		{
			list = new String[]{searchName, "cn", "givenName", "middleName", "sn", "distinguishedName"};
		}
		else
		{
			list = new String[]{searchName, "cn", "givenName", "middleName", "sn"};
		}

		try
        {
		    SearchControls searchCtls = new SearchControls();

            searchCtls.setReturningAttributes(list);
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			tracer.debug("relativeBase =",sessionId);

			//attemp three times to refresh dircontext if it is time out
			while (success==0 && attemp<CONNECTION_RETRY_CNT)
			{
			    try
			    {
					// This search overload substitutes filterArgs into the placeholders.
					results = ctx.search(relativeBase,filter,filterArgs.toArray(),searchCtls);
					success=1;
			    }
			    catch (CommunicationException ce)
			    {
			     	tracer.info("..need to refresh context",sessionId);

					ctx=refreshContext();
			     	attemp++;
			    }

			}
			
			//get user info OR dn...
            while(results != null && results.hasMore())
            {
                SearchResult sr = (SearchResult)results.next();
				Attributes attr = sr.getAttributes();
				attr.getAll();

				String id = getValue(attr, searchName);
				tracer.info("UserId=" + (id == null ? "NONE- " : id),sessionId);

				cn= getValue(attr, "cn");
				tracer.info("Common Name=" + (cn == null ? "-NONE- " : cn),
				                             sessionId);

				givenName= getValue(attr, "givenName");
				tracer.info("First Name=" + (givenName == null ? "-NONE- " : givenName),
				                             sessionId);

				middleName= getValue(attr, "middleName");
				tracer.info("Middle Name=" + (middleName == null ? "-NONE- " : middleName),
				                             sessionId);

				sn= getValue(attr, "sn");
				tracer.info("Last Name=" + (sn == null ? "-NONE- " : sn),
				                             sessionId);

				String department = getValue(attr, mla.getSystemProfile().getDepartmentAttr());
				tracer.info("Department =" + (department == null? "-NONE- " : department),
				                             sessionId);

				// process name
				String tmpUserDN = sr.getName();

				tracer.info("Users::getUserDn()- "
				            +"before calling makeUsableUserName() tmpUserDN= "+tmpUserDN,sessionId);

				userDN = makeUsableUserName(tmpUserDN);

				tracer.info("Users::getUserDn()- from makeUsableUserName()"
				            +" userDN= "+userDN,sessionId);

				// relative names are completed with the context base
				if (sr.isRelative())
				{
					userDN+=","+base;
				}

				tracer.info("userDN =" + userDN,sessionId);

				if (AD)
				{
					userDN = getValue(attr, "distinguishedName");
					tracer.info("USERDN =" + (userDN == null ? "-NONE- " : userDN),
														 sessionId);
				}

				user = new User(givenName, sn,id,cn,department, userDN);
            }//end while
			
			if (results!=null)
		        results.close();
        }
        catch (NamingException ne)
        {
            exception = 
				loadException.throwLoadedException( 
					DisplayMsg.NamingException + "");
			tracer.error(ne.toString(),sessionId);

            resetContext();
		
        }
		catch (Exception e)
		{
            exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirGeneralExcpt + "");
			tracer.error(e.toString(),sessionId);

            resetContext();
		}
        finally
        {		
            if (results != null) try { results.close(); } catch (NamingException ne) { }

            if (success==0 && attemp==CONNECTION_RETRY_CNT)
            {
                tracer.error("Three attempts to re-initialize context failed, bailing out",
				                sessionId);
    			
                exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirGeneralExcpt + "");
            }

            if (exception != null)
            {
                exception.fillInStackTrace();
				       
				tracer.exit("Users:getUserDn",sessionId);
                throw exception;
            }

        }

	tracer.exit("Users:getUserDn",sessionId);

        return user;
    }

    /**
     * Method Users()
     * Constructor
     *@param String dirManager
     *@param String url
     *@param String base
     *@param String sessionId
     *@exception Exception
    */
    public Users(String dirManager,String passwd, String url, String base,String sessionId, DraveFen_2 mla) 
		  throws Exception 
    {
		// Whitespace around separators is removed first; for example, ou = people , dc = x becomes
		// ou=people,dc=x.
		this.base = Util.removeWhiteSpaceInDn(base);
		this.dirManager=dirManager;
		this.url=url;
		this.passwd=passwd;
		this.sessionId = sessionId;
		this.mla = mla;
		// tracer is set before any trace call, which the enter call on the next line needs.
		tracer=Tracer.getInstance();
		tracer.enter("Users",this.sessionId);
		tracer.info("creating users context",this.sessionId);
		// If createContext throws, the constructor throws too and no instance is returned.
		ctx=createContext(this.dirManager,
				this.passwd,
				this.url,
				this.base, this.sessionId);
		tracer.info("creating users context done",this.sessionId);
		tracer.exit("Users",this.sessionId);
    }

    /**
     * Method getUserDistingushingName()
     * This method gets distinguished name of a user
     * @param String userName- user name
     * @return User- user with dn
     */
    public User getUserDistingushingName(String userName)throws Exception
    {
	// The raw name is escaped and prefixed with the search attribute, so jdoe becomes uid=jdoe
	// when the attribute is uid, and is then looked up with the single-term getUserDn.
	String userSearchValue = getSearchName(userName);
        User user = getUserDn(userSearchValue);

        return user;
    }

    /**
     * Method getContextBase()
     * This method gets context's base dn
     * @param none
     * @return String- 
     */
    public String getContextBase()
    {
        return base;
    }


    /**
     * Method getUserNameValue()
     * This method gets user's cn value from a DN
     * @param String dn
     * @return String- user's cn value
     */
    public String getUserNameValue(String dn)
    {
        String id = null;

        // The result is the first idx - 1 characters of dn, where idx is the index from
        // getCnValueEndIndex; an index of -1 gives null.
        int idx = getCnValueEndIndex(dn);

        if (idx != -1) 
	    	id = dn.substring(0,idx - 1);

        return id;
    }

    /**
     * Method whoAmI()
     * This method tells identity
     *@param none
     *@return String- context's identity
     */
    public String whoAmI()
    {
        // Fixed tag that names this context type.
        return "user";
    }

    /**
     * Method getUserInfo()
     * This method gets cn value or user first and last names from a user's
     * profile
     * @param String dn- user's DN
     * @return User object- user's info
     * @exception exception, other error
     */
    public User getUserInfo(String dn)throws Exception
    {
	tracer.enter("Users:getUserInfo",sessionId);
        tracer.args("userDn=" + dn,sessionId);

        // userId is the leading part of dn from getUserNameValue. The search starts at the
        // relative base that stripOffCnValue and getRelativeContextBase derive from the rest of
        // dn.
        String userId = getUserNameValue(dn);
		String contextBase = stripOffCnValue(dn);
        String relativeBase = getRelativeContextBase(contextBase);

        User user = null;

        NamingEnumeration enumeration=null;
        String cn = "";
        String sn="";
        String givenName="";
        String middleName="";
		String department = "";
        LoadException loadException = new LoadException();
		Exception exception = null;

	    int success=0;
        int attemp=0;

		String searchName = mla.getSystemProfile().getUserSearchAttr();
		String[] returnedAtts = {searchName, "cn", "givenName", "middleName", "sn"};

        try
        {
    		String filter = "(&(objectclass="+mla.getSystemProfile().userObjectClass+")";
			Object[] filterArgs = new Object[0];
			// The term is split at its first '=': the attribute name stays literal and the value
			// is passed as {0}, so JNDI escapes it. For example, uid=jdoe gives (uid={0}) with
			// argument jdoe. A term with no '=' or a leading '=' is inserted unchanged, and a null
			// userId gives eq -1 and takes that branch.
			int eq = (userId == null) ? -1 : userId.indexOf('=');
			if (eq > 0)
			{
				filter+="("+ userId.substring(0, eq) +"={0})";
				filterArgs = new Object[]{userId.substring(eq + 1)};
			}
			else
			{
				filter+="("+ userId +")";
			}
			filter+=")";

			tracer.info("filter:" + filter,sessionId);

			// retrieve all attributes
			returnedAtts = null;
		    SearchControls searchCtls = new SearchControls();

            searchCtls.setReturningAttributes(returnedAtts);

            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			tracer.debug("relativeBase =" + relativeBase,sessionId);
			
			//attemp three times to refresh dircontext if it is time out
			while (success==0 && attemp<CONNECTION_RETRY_CNT)
			{
			    try
			    {
					enumeration = ctx.search(relativeBase,filter,filterArgs,searchCtls);
					success=1;
			    }
			    catch (CommunicationException ce)
			    {
					tracer.info("..need to refresh context",sessionId);

					ctx=refreshContext();
					attemp++;
			    }
			}

            while(enumeration != null && enumeration.hasMore())
            {
                SearchResult sr = (SearchResult)enumeration.next();
				Attributes attr = sr.getAttributes();
				attr.getAll();
				tracer.info("User Details:",sessionId);

				String id = getValue(attr, searchName);
				tracer.info("UserId=" + (id == null ? "NONE- " : id),sessionId);

				cn= getValue(attr, "cn");
				tracer.info("Common Name=" + (cn == null ? "-NONE- " : cn),
				                             sessionId);

				givenName= getValue(attr, "givenName");
				tracer.info("First Name=" + (givenName == null ? "-NONE- " : givenName),
				                             sessionId);

				middleName= getValue(attr, "middleName");
				tracer.info("Middle Name=" + (middleName == null ? "-NONE- " : middleName),
				                             sessionId);

				sn= getValue(attr, "sn");
				tracer.info("Last Name=" + (sn == null ? "-NONE- " : sn),
				                             sessionId);
			
				department = getValue(attr, mla.getSystemProfile().getDepartmentAttr());
				tracer.info("Department =" + (department == null ? "-NONE- " : department),
				                             sessionId);

				// The User keeps the dn passed in, not the result's name, and each match
				// overwrites the one before.
				user = new User(givenName, sn,id, cn, department, dn);
            }//end while

		   	if (enumeration!=null)		
		   		enumeration.close();
        }
        catch (NamingException ne)
        {
            exception = 
			loadException.throwLoadedException( 
				   DisplayMsg.NamingException + "");
			tracer.error(ne.toString(),sessionId);
        }
		catch (Exception e)
		{
            exception = 
			loadException.throwLoadedException( 
				   DisplayMsg.DirGeneralExcpt + "");
    
			tracer.error(e.toString(),sessionId);
		}
		finally
        {		
            if (enumeration != null) try { enumeration.close(); } catch (NamingException ne) { }

            // As in getUserDn, exhausted retries leave enumeration null, so an error is raised
            // instead of returning null.
            if (success==0 && attemp==CONNECTION_RETRY_CNT)
            {
                tracer.error("Three attempts to re-initialize context failed, bailing out",
				                sessionId);
    			
                exception = 
				loadException.throwLoadedException( 
					DisplayMsg.DirGeneralExcpt + "");
            }

            if (exception != null)
            {
                exception.fillInStackTrace();
				       
				tracer.exit("Users:getUserInfo",sessionId);
                throw exception;
            }
        }

	tracer.exit("Users:getUserInfo",sessionId);

        return user;
    }

    /**
     * Method getSearchName()
     * This method constracts the user search attribute value
     * from the given dn
     * @param dn
     * @return String
     */
    private String getSearchName(String dn)
    {
        String uid = null;

        // The trimmed name is joined to the search attribute after escaping; for example,
        // attribute uid and j*doe give uid=j\2adoe.
        dn = dn.trim();

		if (dn != null && dn != "") //state there is a search attribute value
		{
			uid = mla.getSystemProfile().getUserSearchAttr()+"="+escapeFilterValue(dn);
		}
        return uid;
    }

    /**
     * Replaces backslash, asterisk, both parentheses and NUL with a backslash and their two-digit
     * hex code, so the value matches literally in a filter; for example, a(b) becomes a\28b\29.
     * Every other character is copied unchanged.
     */
    private static String escapeFilterValue(String value)
    {
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': buf.append("\\5c"); break;
                case '*': buf.append("\\2a"); break;
                case '(': buf.append("\\28"); break;
                case ')': buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Method getNamingAttribute()
     * This method gets the user naming attribute
     *@param none 
     *@return String- 
     */
    public String getNamingAttribute()
    {
		return mla.getSystemProfile().getUserNamingAttribute();
    }

    /**
     * Method resetContext()
     * Purpose: to reset the dirContext when an Exception occurs
     * Delete the exception dirContext and open a new one for the next search
     *@param none 
     *@return void
     */
    public void resetContext()
    {
    tracer.enter("Users:resetContext()",sessionId);
		String msg = "Cannot reset context. ";
		// Nothing happens when ctx is already null.
		if (ctx!=null)
		{
			try
			{
				tracer.info("Going to close context",sessionId);
				ctx.close();
				tracer.info("Context closing is done",sessionId);
			}
			catch(Exception e)
			{
				msg += e.toString();
				tracer.error(msg,sessionId);
			}
			// ctx is cleared so refreshContext does not close it a second time. Close and reopen
			// errors are only traced, so callers never see an exception, and ctx stays null if
			// reopening fails.
			ctx=null;
			try { refreshContext(); } catch (Exception e) { tracer.error(msg + e.toString(), sessionId); }
		}
    tracer.exit("Users:resetContext()",sessionId);
    }

    /**
     * Method getUserName()
     * Purpose: to get the userName (cn) from dn
     *@param String dn
     *@return String-  user's cn
     */
    public static String getUserName(String dn)
    {
		String userLoginNameValue = null;

		// The whole DN is lower-cased first, so the result is lower case too. The value runs from
		// after the first cn= to the next comma or the end of the DN. For example, CN=Ann
		// Lee,OU=Staff gives ann lee, and a DN without cn= gives null.
		dn = dn.toLowerCase();
		String searchName = "cn=";
		int index = dn.indexOf(searchName);
		int index2 = 0;

		if (index > -1)
		{
			index2 = dn.indexOf(",", index);
			if (index2 == -1)
				index2 = dn.length();
			userLoginNameValue = dn.substring(index + searchName.length(), index2);
		}
			return userLoginNameValue;

    }
}
