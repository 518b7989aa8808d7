/*
 * Wraps a JNDI LDAP connection and the directory operations carried out through it: opening a
 * context with simple authentication, then searching, creating, modifying, checking and deleting
 * entries, plus string helpers that pull the cn value or the part relative to a base out of a DN.
 * Each operation takes its context from getContext, retries up to three times when a
 * CommunicationException occurs (swapping in the result of refreshContext), and turns caught
 * naming errors into exceptions built by LoadException from DisplayMsg codes, which are thrown
 * from the finally block. createContext must run first: it stores the sessionId that every trace
 * call uses, and it reads dirType from the registry, which makeUsableNameToQuery needs.
 * getContext, refreshContext and getContextBase return null in this class.
 */
package DraveFen;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class Directory
{
	/**
	 * Returned by getNamingAttribute; getCnValue matches this prefix in all-lower or all-upper
	 * case and skips its length plus one for the '='.
	 */
	static final String DEFAULT_NAMING_ATTRIBUTE = "cn";
	/**
	 * Each retrying operation makes at most this many attempts; when all of them end in
	 * CommunicationException, the finally block throws a DirGeneralExcpt exception.
	 */
	static final int CONNECTION_RETRY_CNT = 3;
	/* ------------------------------------------------------------------- */
	/* Member variables													   */
	/* ------------------------------------------------------------------- */
	String sessionId = null;
	/**
	 * Set in the constructor from Tracer.getInstance; every method traces enter, args and exit to
	 * it under the current sessionId.
	 */
	Tracer tracer = null;
	/**
	 * JNDI LDAP provider factory class, put under Context.INITIAL_CONTEXT_FACTORY when a context
	 * is opened.
	 */
	final static String INITIAL_CONTEXT =
	"com.sun.jndi.ldap.LdapCtxFactory";
	/**
	 * Null until initRegistryReader runs after the first successful createContext;
	 * makeUsableNameToQuery calls equalsIgnoreCase on it.
	 */
	private String  dirType = null;
	/**
	 * Created lazily and only once per instance, so later createContext calls keep the first
	 * dirType read.
	 */
	RegistryReader registryReader=null;

	/**
	 * Returns the value of the CN atribute in a DN
	 *
	 * @param dn the DN to extract CN value from
	 *
	 * @return the CN value or an empty string if the DN does not start with CN 
	 *
	 *
	 */
	public String name( String dn )
	{
		// Turns debug tracing off while getCnValue runs and restores it afterwards, so name()
		// writes no debug output of its own.
		tracer.noDebug();
		String cnValue = getCnValue( dn );
		tracer.restore();
		// getCnValue has already removed the "cn=" prefix, so with no further '=' indexOf gives -1
		// and substring(0) keeps the whole value: "cn=Ann,ou=x" gives "Ann". A DN without a cn
		// prefix gives "".
		return cnValue.substring(cnValue.indexOf("=") + 1,cnValue.length());
	}

	/**
	 * Opens a new LDAP context bound as dirManager, records sessionId for all later tracing, then
	 * reads registry settings; the context is returned to the caller, not stored here.
	 */
	public DirContext createContext(
		String dirManager,
		String password,
		String ldapUrl,
		String base,
		String sessionId) throws Exception
	{
		this.sessionId = sessionId;

		// Used only to build the exception for a DisplayMsg code; throwLoadedException returns it,
		// and the finally block throws it.
		LoadException lexcpt = new LoadException();	
		tracer.enter( "Directory:createContext", this.sessionId );
		tracer.args(
			"dirManager=" + dirManager , this.sessionId );
		tracer.args(
			"ldapUrl=" + ldapUrl , this.sessionId );
		tracer.args(
			"base=" + base , this.sessionId );

		String   ldapURL = ldapUrl + "/" + base;
		tracer.info(
			"ldapURL=" + ldapURL , this.sessionId );

		DirContext ctx = null;
		Exception exception = null;

		// JNDI environment for the new context; the password goes under SECURITY_CREDENTIALS and,
		// unlike dirManager, is not traced.
		Hashtable env = new Hashtable(5, 0.75f);
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT);
		env.put(Context.PROVIDER_URL, ldapURL);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dirManager);
		env.put(Context.SECURITY_CREDENTIALS, password);
		// "follow" makes the provider chase LDAP referrals itself instead of raising a
		// ReferralException.
		env.put(Context.REFERRAL, "follow");
		
		try
		{
			/*
			 * create the initial context
			 */

			tracer.info( "..initializing context", this.sessionId );
			ctx = new InitialDirContext(env);
			tracer.info( "..context initialization done", this.sessionId );
		}
		catch( ServiceUnavailableException  se)
		{
			// The first three catches handle subclasses of NamingException, so they must come
			// before its catch; each one maps to its own DisplayMsg code.
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirServUnavail);
			tracer.error( se.toString(), this.sessionId );
		}
		catch(CommunicationException  ce)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirCommuFail);
			tracer.error( ce.toString(), this.sessionId );
		}
		catch(AuthenticationException  ae)
		{
			exception = lexcpt.throwLoadedException("" + DisplayMsg.AuthenticationException);
			// An authentication failure is traced at info level, while the other failures use
			// error.
			tracer.info( ae.toString(), this.sessionId );
		}
		catch(NamingException ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirNamingExcpt);
			tracer.error( ne.toString(), this.sessionId );
		}
		catch (Exception e)
		{
			exception = lexcpt.throwLoadedException("" + DisplayMsg.DirGeneralExcpt);
			tracer.error( e.toString(), this.sessionId );
		} finally {
			// The mapped exception is thrown from finally, so registry reading happens only after
			// a successful connect; fillInStackTrace resets its trace to this point.
			if (exception != null) {
				tracer.info( "..failed to initialize the context", this.sessionId );
				exception.fillInStackTrace ();
				throw exception;
			}
		}
		/* ---------------------------- */
		/* Read Registry Information	*/
		/* ---------------------------- */
		this.initRegistryReader(this.sessionId);
		
		tracer.exit( "Directory:createContext", this.sessionId );
		return ctx;
	}

	/**
	 * Loads the registry settings the first time it is called and records the directory type they
	 * give.
	 */
	private void initRegistryReader(String sessionId)throws Exception
	{
        tracer.enter( "Directory:initRegistryReader", sessionId );
		tracer.args( "SessionId=", sessionId );

		// Guard that keeps the registry read and the dirType assignment to a single time per
		// instance.
		if( registryReader==null)
		{
			registryReader = new RegistryReader(sessionId);
			dirType = registryReader.dirType();
			tracer.info( "DirectoryType=" + dirType, sessionId );
			tracer.info( "Directory::Registry reading completed", sessionId);
		}
        tracer.exit( "Directory:initRegistryReader", sessionId );
	}

	/**
	 * The retry loops call this after a CommunicationException and retry with whatever context it
	 * returns; in this class it returns null.
	 */
	public DirContext refreshContext() throws Exception
	{
		return null;	
	}

	/**
	 * Lowercases both strings and returns the part of dn before base, without the joining comma:
	 * "CN=Ann,OU=Sales,O=Org" with base "o=org" finds i=16 and gives "cn=ann,ou=sales". The result
	 * is "" when dn starts with base, and null when base is absent (that path skips the exit
	 * trace).
	 */
	public String getRelativeContextBase( String dn, String base )
	{
		tracer.enter( "Directory:getRelativeContextBase", sessionId );
		tracer.args( "dn=" + dn , sessionId );

		String relativeSb = dn.toLowerCase();
		String b = base.toLowerCase();
		int i = relativeSb.indexOf( b );

		if ( i > 0)
		{
			// i - 1 drops the comma just before the base.
			relativeSb = relativeSb.substring( 0, i - 1 );
		}
		else if ( i == 0)
		{
			relativeSb = "";
		}
		else if( i == -1 )
		{
			return null;
		}
		tracer.debug( "relativeSb=" + relativeSb, sessionId );
		tracer.exit( "Directory:getRelativeContextBase", sessionId );
		return relativeSb;
	}

	/**
	 * Same slicing as the two-argument form, but the base comes from getContextBase, and the
	 * not-found case still traces before returning null.
	 */
	public String getRelativeContextBase( String dn )
	{
		tracer.enter( "Directory:getRelativeContextBase", sessionId );
		tracer.args( "dn=" + dn , sessionId );

		String relativeSb = dn.toLowerCase();
		//check if org is in dn.
		//relativeSb may have different orgbase
		String b = getContextBase().toLowerCase();
		tracer.debug( "base=" + b, sessionId );
        tracer.debug( "dn=" + relativeSb , sessionId );
		int i = relativeSb.indexOf( b );

		//The user is under the correct organization RelativeSb can be used
		if ( i > 0)
		{
			relativeSb = relativeSb.substring( 0, i - 1 );
		}
		else if ( i == 0 )
		{
			relativeSb = "";
		}
		else if( i == -1 )
		{
			relativeSb = null;
		}
		tracer.debug( "relativeSb=" + relativeSb, sessionId );
		tracer.exit( "Directory:getRelativeContextBase", sessionId );
		return relativeSb;
	}

	/**
	 * Closes the context from getContext; any exception is traced, not propagated, so close never
	 * throws.
	 */
	public void close()
	{

		DirContext ctx = this.getContext();
		tracer.info( "Closing " + this.whoAmI() + " context", sessionId );
		try
		{
			tracer.info( "Closing " + this.whoAmI() + " context", sessionId );
			ctx.close();
		}
		catch(Exception ne)
		{
			tracer.error( ne.getMessage(), sessionId );
		}
	}

	/**
	 * Subtree search from searchBase using filter, returning only the attributes named; a null
	 * array asks for all of them. The enumeration is returned open for the caller to iterate.
	 */
	public NamingEnumeration search(
		String searchBase,
		String   filter,
		String[] attributesToReturn) throws Exception
	{

		tracer.enter( "search:->", sessionId );
		tracer.args( "searchBase=" + searchBase, sessionId );
		tracer.args( "filter=" + filter, sessionId );
		if ( attributesToReturn != null && attributesToReturn.length > 0 )
		{
			for ( int i = 0; i < attributesToReturn.length; i++ )
			{
				tracer.args( 
					"attribute to return=" + attributesToReturn[i], sessionId );
			}
		}

		NamingEnumeration retVal = null;
		LoadException lexcpt = new LoadException();	
		Exception exception = null;

		boolean isInit = false;
		int tryCnt = 0;

		DirContext ctx = this.getContext();
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(attributesToReturn);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			// Only CommunicationException is retried, with the context from refreshContext; any
			// other NamingException leaves the loop and is mapped to DisplayMsg.NamingException by
			// the outer catch.
			while (!isInit && tryCnt < CONNECTION_RETRY_CNT )
			{
				try
				{
					retVal = ctx.search(searchBase, filter, ctls);
					isInit = true;
				}
				catch(CommunicationException ne)
				{
					tracer.info( "..need to refresh context", sessionId );
					ctx = this.refreshContext();
					tryCnt++;
				}
			} /* while */
		}
		catch (NamingException e)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.NamingException );
			tracer.error( e.toString(), sessionId );
		}
		catch (Exception e)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			tracer.error( e.toString(), sessionId );
		} finally {
			// After three communication failures nothing was caught, so this is where the failure
			// becomes a DirGeneralExcpt exception; it replaces any exception set by a catch.
			if ( !isInit && tryCnt == CONNECTION_RETRY_CNT )
			{
				tracer.error( "Three attempts to re-initialize context failed, bailing out", sessionId );
				exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			}
			if (exception != null) {
				exception.fillInStackTrace ();
				tracer.exit( "Directory:search", sessionId );
				throw exception;
			}
		}
		tracer.exit( "search", sessionId );
		return retVal;
	}

	/**
	 * Returns dn after its first unescaped comma: "cn=Ann,ou=Sales,o=Org" gives end index 7 and
	 * "ou=Sales,o=Org". With no such comma, dn comes back unchanged.
	 */
	public String stripOffCnValue( String dn )
	{
		tracer.enter( "Directory:stripOffCnValue", sessionId );
		tracer.args( "dn=" + dn, sessionId );

		String baseValue = "";	
		int index = getCnValueEndIndex( dn );
	
		if ( index == -1 )
		{
			// no unescaped comma in the passed in dn value
			baseValue = dn;
		}
		else
		{
			baseValue = dn.substring( index, dn.length() );
		}
		tracer.debug( "baseValue=" + baseValue, sessionId );
		tracer.exit( "stripOffCnValue", sessionId );
		return baseValue;
	}

	/**
	 * True only when dn contains the context base and the part before it, converted by
	 * makeUsableNameToQuery, is found by nodeExist; comparison is done in lower case.
	 */
	public boolean isValidDn(String dn) throws Exception
	{
		boolean retVal = false;
		tracer.debug( "IsValid" + this.whoAmI() + "Dn(" + dn + ")" , sessionId );
		// check if org is in dn.
		String b = getContextBase().toLowerCase();
		String a = dn.toLowerCase();
		tracer.info( "base=" + b, sessionId );
		tracer.info( "dn=" + a , sessionId );
		int i = a.indexOf( b );

		if ( i != -1)
		{
			String relativeSb = getRelativeContextBase( a, b );
			if( relativeSb==null )
				return false;
			// need to make it query usable
			relativeSb = makeUsableNameToQuery( relativeSb );
			// The relative name is resolved against the context, which createContext rooted at the
			// base.
			retVal = nodeExist( relativeSb );
			tracer.info( 
				"dn=" + a + (retVal ? " is " : "is not") + " valid" +
				this.whoAmI() + " dn", sessionId );
		}
		else
		{
			tracer.info( 
				"dn=" + a + " is not a valid " + this.whoAmI() + " dn", 
				sessionId );
		}
		return retVal;
		
	}           // end isValidDn

	/**
	 * Returns the first value of the named attribute, or null when attrs lacks it; the cast
	 * expects that value to be a String.
	 */
	public String getValue(Attributes attrs, String attributeName) throws NamingException
	{
		String attrValue = null;
	
		Attribute attribute = attrs.get(attributeName);
		if (attribute!=null)
		{
			attrValue = (String)attribute.get();
		}
		return attrValue;
	}

	/**
	 * Only the tracer is set here; sessionId, dirType and the registry reader are filled in later
	 * by createContext.
	 */
	public Directory()
	{
		tracer = Tracer.getInstance();
	}

	/**
	 * Creates an entry named relative to the context with the given attributes and returns the new
	 * entry's context, retrying on communication failures like search.
	 */
	public DirContext createNode(  String name,  Attributes attribs )
	throws Exception
	{

		DirContext retVal = this.getContext();
		tracer.enter( "Directory:createNode", sessionId );
		tracer.args( "relativeDn=" + name, sessionId );

		boolean isInit = false;
		int tryCnt = 0;
		LoadException lexcpt = new LoadException();	
		Exception exception = null;

		DirContext ctx = this.getContext();
		try
		{
			while (!isInit && tryCnt < CONNECTION_RETRY_CNT )
			{
				try
				{
					retVal = ctx.createSubcontext( name, attribs );
					isInit = true;
				}
				catch(CommunicationException ne)
				{
					tracer.info( "..need to refresh context", sessionId );
					ctx = this.refreshContext();
					tryCnt++;
				}
			} /* while */

		} 
		catch(NameAlreadyBoundException ne)
		{
			tracer.info( 
				"dn=" + name + " already exists. Couldn't create", sessionId );
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.NameAlreadyBoundException);
			tracer.error( ne.toString(), sessionId );
		}
		catch(InvalidAttributesException ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.InvalidAttributesException);
			tracer.error( ne.toString(), sessionId );
		}
		catch( ServiceUnavailableException  se)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirServUnavail );
			tracer.error( se.toString(), sessionId );
		}
		catch(CommunicationException ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirCommuFail );
			tracer.error( ne.toString(), sessionId );
		}
		catch(NamingException ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.NamingException );
			tracer.error( ne.toString(), sessionId );
		}
		catch(Exception ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			tracer.error( ne.toString(), sessionId );
		} finally {
			if ( !isInit && tryCnt == CONNECTION_RETRY_CNT )
			{
				tracer.error( "Three attempts to re-initialize context failed, bailing out", sessionId );
				exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			}
			if (exception != null) {
				exception.fillInStackTrace ();
				tracer.exit( "Directory:createNode", sessionId );
				throw exception;
			}
        }
		tracer.exit( "Directory:createNode", sessionId );
		return retVal;
	}

	/**
	 * Copies the array into BasicAttributes with case-insensitive IDs, where a later attribute
	 * with the same ID replaces an earlier one, and delegates to the Attributes overload. An empty
	 * array gives an entry with no attributes.
	 */
	public DirContext createNode( String name, Attribute  attribs[])
	throws Exception
	{                   
        tracer.enter( "Directory:createNode", sessionId );
 
        Attributes basicAttrs = new BasicAttributes(true);
        for(int i =0; i<attribs.length; i++ )
        {
            // get() traces only the first value of each attribute.
            tracer.args( 
                "attribs[" + i + "]=" + attribs[i].getID() + "=" + 
                attribs[i].get(), sessionId );
            basicAttrs.put( attribs[i] );
        }
		return this.createNode( name, basicAttrs );
	}

	/* Strips double quotes from a member value such as
	user@domain.com or domain.com/user
	*/
	public String makeUsableUserName( String userDn )
	{
		tracer.enter( "Directory::makeUsableMemberName", sessionId );
		tracer.args( "userDn=" + userDn , sessionId );

		String outUserDn = "";
		String strSlash = "/";
		String strDot = ".";
		int i = 0; int l = 0;
		// Quotes become blanks before trimming, so "\"domain.com/user\"" cleans to
		// "domain.com/user". The cleaned value is returned only when a '/' or '.' occurs after
		// position 0; otherwise userDn comes back as given, quotes included, e.g. "\"user\"".
		String cleanDn = userDn.replace ('"', ' '); // replace double quotes with blanks
		cleanDn = cleanDn.trim();
		// get the index of "/"
		i = cleanDn.indexOf(strSlash);
		// get the index of "."
		l = cleanDn.indexOf(strDot);
		if ( i > 0 || l > 0)
		{
			outUserDn = cleanDn;
		}
		else
			outUserDn = userDn;

		
		tracer.info( "outUserDn: " + outUserDn , sessionId );
		tracer.exit( "Directory::makeUsableMemberName", sessionId );
		return outUserDn;
	}
	
	
	/**
	 * Base DN used by the one-argument getRelativeContextBase and by isValidDn; returns null in
	 * this class.
	 */
	public String getContextBase()
	{
		return null;
	}

	/**
	 * True when the name resolves against the context. A NamingException other than a
	 * communication or service error, such as a missing name, is read as "does not exist" and
	 * gives false instead of throwing.
	 */
	public boolean nodeExist(  String dn ) throws Exception
	{
		tracer.enter( "Directory:nodeExist", sessionId );
		tracer.args( "dn=" + dn , sessionId );
		boolean isInit = false;

		boolean retVal = false;
		int tryCnt = 0;
		LoadException lexcpt = new LoadException();	
		Exception exception = null;

		DirContext ctx = this.getContext();
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes((String[]) null);
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			while (!isInit && tryCnt < CONNECTION_RETRY_CNT )
			{
				try
				{
					tracer.debug( "search(" + dn + ", null )", sessionId );
					// This overload searches one level under dn, matching on attributes; a null
					// set matches every object there, so the call mainly shows whether dn can be
					// resolved.
					NamingEnumeration result = ctx.search(dn, null);
					isInit = true;
					if (!(result instanceof DirContext)) 
					{
						retVal = false;
					}
					// Any non-null enumeration counts as existence, and it is closed at once
					// because only existence matters.
					if ( result != null )
					{
						retVal = true;
						result.close();
					}
				}
				catch(CommunicationException ne)
				{
					tracer.info( "..need to refresh context attempt=" + tryCnt, sessionId );
					ctx = this.refreshContext();
					tryCnt++;
				}
			} /* while */
		}
		catch( ServiceUnavailableException  se)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirServUnavail );
			tracer.error( se.toString(), sessionId );
		}
		catch(CommunicationException ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirCommuFail );
			tracer.error( ne.toString(), sessionId );
		}
		catch(NamingException ne)
		{
			// found this node does not exist
			retVal = false;
			tracer.info( ne.toString(), sessionId );
		}
		catch (Exception e)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			tracer.error( e.toString(), sessionId );

		} finally {
			if ( !isInit && tryCnt == CONNECTION_RETRY_CNT )
			{
				tracer.error( "Three attempts to re-initialize context failed, bailing out", sessionId );
				exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			}
			if (exception != null)
			{
				tracer.info( "..failed to initialize the context", sessionId );
				exception.fillInStackTrace ();
				tracer.exit( "Directory:nodeExist", sessionId );
				throw exception;
			}
		}
		tracer.info( 
			"node=" + dn + (retVal ? " exists" : " doesn't exist"), sessionId);
		tracer.exit( "Directory:nodeExist", sessionId );
		return retVal;
	}

	/**
	 * Returns the index just past the first comma not preceded by a backslash, or -1 if there is
	 * none: in "cn=a\,b,o=x" the comma at 5 is skipped and the one at 7 gives 8.
	 */
	public int getCnValueEndIndex(  String dn )
	{
		int returnIndex = 0;
		int length = dn.length();
		returnIndex = -1;
		char item = '\\';			// escape character preceding an escaped comma

		for( int i = 0; i < length; i++ )
		{
			if( dn.charAt(i) == ',' && dn.charAt(i-1) != item )
			{
				returnIndex = i+1;
				break;
			}
		}
		return returnIndex;
	}

	/**
	 * Label put into trace messages by close, isValidDn and other methods.
	 */
	public String whoAmI()
	{
		return "Directory";
	}

	/**
	 * Applies all modification items to dn in one call. Every failure ends in a thrown exception,
	 * so a normal return always carries true.
	 */
	public boolean modifyAttributes(String dn, 
		ModificationItem[] itemsToModify) throws Exception
	{
		tracer.enter( "Directory:modifyAttributes", sessionId );
		tracer.args( "dn=" + dn , sessionId );

		DirContext ctx = this.getContext();
		boolean isInit = false;

		boolean retVal = false;
		int tryCnt = 0;
		LoadException lexcpt = new LoadException();	
		Exception exception = null;

		try
		{
			while ( !isInit && tryCnt < CONNECTION_RETRY_CNT )
			{
				try
				{
					ctx.modifyAttributes( dn, itemsToModify );
					tracer.info( "modification successfull", sessionId );
					retVal = true;
					isInit = true;
				}
				catch ( CommunicationException ne )
				{
					tracer.info( "..need to refresh context", sessionId );
					ctx = this.refreshContext();
					tryCnt++;
				}
			} /* while */
		}
		catch( ServiceUnavailableException  se)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirServUnavail );
			tracer.error("modifyAttributes:" + se.toString(), sessionId );
		}
		catch( NamingException  ne)
		{
			exception = lexcpt.throwLoadedException("" + DisplayMsg.NamingException);
			tracer.error( ne.toString(), sessionId );
		}
		catch (Exception e)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt);
			tracer.error( e.toString(), sessionId );
		} finally {
			if ( !isInit && tryCnt == CONNECTION_RETRY_CNT )
			{
				tracer.error( "Three attempts to re-initialize context failed, bailing out", sessionId );
				exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			}
			if (exception != null) {
				exception.fillInStackTrace ();
				tracer.exit( "Directory:modifyAttributes", sessionId );
				throw exception;
			}
		}

		tracer.info( 
			(retVal ? "successfully modified" : "failed to modify") +
			" attributes", sessionId );
		tracer.exit( "Directory:modifyAttributes", sessionId );
		return retVal;
	}

	/**
	 * Prefix that getCnValue looks for at the start of a DN.
	 */
	public String getNamingAttribute()
	{
		return Directory.DEFAULT_NAMING_ATTRIBUTE;
	}

	/* Escapes the first '/' or '.' in a member value such as
	user@domain.com or domain.com/user; ADS values are returned unchanged */
	
	public String makeUsableNameToQuery(  String userDn )
	{
		// Leaves names unchanged when dirType is "ADS"; for any other type it backslash-escapes a
		// single separator so the name can be queried.
		tracer.enter( "Directory::makeUsableNameToQuery", sessionId );
		tracer.args( "userDn=" + userDn , sessionId );
		tracer.info( "DirType-->: " + this.dirType , sessionId );
		// dirType must already be set by createContext before this is called.
		if( this.dirType.equalsIgnoreCase( "ADS" ) )
		{
			tracer.info( "outUserDn: " + userDn , sessionId );
			tracer.exit( "Directory::makeUsableNameToQuery", sessionId );
			return userDn;
		}

		String outUserDn = "";
		String strSlash = "/";
		String strDot = ".";
		String strMinor1 = "";
		String strMinor2 = "";
		int i = 0; int l = 0;
		int substrLengthI = 0;
		String esc1 = "\\/";
		String esc2 = "\\.";
		String	escSequence = "";
		
		// Quotes become blanks and the value is trimmed before the separators are searched.
		String cleanDn = userDn.replace ('"', ' '); // replace double quotes with blanks
		cleanDn = cleanDn.trim();
		
		// get the index of "/"
		i = cleanDn.indexOf(strSlash);
		// get the index of "."
		l = cleanDn.indexOf(strDot);
		if ( i > 0 || l > 0 )
		{
			// escape the separator that was found, '/' taking precedence
			if( i > 0 )
			{
				escSequence = esc1;
				substrLengthI = i;
			}
			else
			if( l > 0 )
			{
				escSequence = esc2;
				substrLengthI = l;
			}
			
			// get the contents to the left of the separator
			strMinor1 = cleanDn.substring(0, substrLengthI);
			// get the contents to the right of the separator
			strMinor2 = cleanDn.substring(substrLengthI+1,cleanDn.length() );
			// Only the first occurrence of the chosen separator is escaped; the rest of the value
			// stays as it is.
			outUserDn = strMinor1 + escSequence + strMinor2;
		}
		else
			outUserDn = userDn;

		
		tracer.info( "outUserDn: " + outUserDn , sessionId );
		tracer.exit( "Directory::makeUsableNameToQuery", sessionId );
		return outUserDn;
	}
	
	
	/**
	 * Returns the naming-attribute value at the start of dn: "cn=Ann,ou=Sales" gives end index 7
	 * and substring(3, 6) = "Ann". Without that prefix in all-lower or all-upper case, such as
	 * "Cn=", it returns "".
	 */
	public String getCnValue( String dn )
	{
		tracer.enter( "Directory:getCnValue", sessionId );
		tracer.args( "dn=" + dn, sessionId );

		String cnValue = "";
		String tempDn = dn.trim();
		String namingAttr = this.getNamingAttribute();

		if ( tempDn.startsWith(namingAttr.toLowerCase()) || 
			 tempDn.startsWith(namingAttr.toUpperCase() ))
		{
			// extract cn value, assume dn should be cn=x,ou=y,o=z format
			int index = getCnValueEndIndex( tempDn );

			int cnLength = namingAttr.length() + 1;
			if ( index == -1)
			{
				// No unescaped comma, so the value runs to the end of dn.
				cnValue = tempDn.substring( cnLength, tempDn.length() );
			}
			else
			{
				// index - 1 stops just before the comma that ends the value.
				cnValue = tempDn.substring( cnLength, index - 1 );
			}
		}
		tracer.debug( "cnValue=" + cnValue, sessionId );
		tracer.exit( "Directory:getCnValue", sessionId );
		return cnValue;
	}

	/**
	 * Deletes the entry named dn, retrying on communication failures; like modifyAttributes, it
	 * returns true whenever it returns normally.
	 */
	public boolean destroyNode( String dn ) throws Exception
	{
		tracer.enter( "Directory:destroyNode", sessionId );
		tracer.args( "dn=" + dn , sessionId );

		boolean retVal = false;

		boolean isInit = false;
		int tryCnt = 0;
		LoadException lexcpt = new LoadException();	
		Exception exception = null;

		// Declared as Context because only destroySubcontext is called; the DirContext from
		// refreshContext can still be assigned to it.
		Context ctx = this.getContext();
		try
		{
			while (!isInit && tryCnt < CONNECTION_RETRY_CNT )
			{
				try
				{
					ctx.destroySubcontext( dn );
					retVal = true;
					isInit = true;
				}
				catch(CommunicationException ne)
				{
					tracer.info( "..need to refresh context", sessionId );
					ctx = this.refreshContext();
					tryCnt++;
				}
			} /* while */
		}
		catch( ServiceUnavailableException  se)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirServUnavail );
			tracer.error( "destroyNode:" + se.toString(), sessionId );
		}
		catch( NamingException  ne)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.NamingException );
			tracer.error( ne.toString(), sessionId );
		}
		catch (Exception e)
		{
			exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			tracer.error( e.toString(), sessionId );
		} finally {
			if ( !isInit && tryCnt == CONNECTION_RETRY_CNT )
			{
				tracer.error( "Three attempts to re-initialize context failed, bailing out", sessionId );
				exception = lexcpt.throwLoadedException( "" + DisplayMsg.DirGeneralExcpt );
			}
			if (exception != null) {
				exception.fillInStackTrace ();
				tracer.exit( "Directory:destroyNode", sessionId );
				throw exception;
			}
		}
		tracer.info( 
			"node=" + dn + (retVal ? " is" : " couldn't be") + " destroyed", 
			sessionId );
		tracer.exit( "Directory:destroyNode", sessionId );
		return retVal;
	}
	/**
	 * Does nothing in this class.
	 */
	public void resetContext()
	{
	}
	/**
	 * Source of the context that every operation starts from; returns null in this class.
	 */
	public DirContext getContext()
	{
		return null;
	}
}           // end class Directory
