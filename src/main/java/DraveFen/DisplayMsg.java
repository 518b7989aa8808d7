package DraveFen;

/**
 * This is the class that holds all the display error msg which will be shown to the
 * Client
 *
 */
public class DisplayMsg {
	
	/**Represents DirServUnavail for Directory Exceptions*/
	public static int DirServUnavail = 101;
	/**Represents Communication failure for Directory Exceptions*/
	public static int DirCommuFail = 102;
	/**Represents Naming exception for Directory Exceptions*/
	public static int DirNamingExcpt = 103;
	/**Represents General exception for Directory Exceptions*/
	public static int DirGeneralExcpt = 104;
	/**Represents Attribute problem in Directory Exception*/
	public static int DirInvalidAttr = 105;
	/**Represents Mla Exception */
	public static int MlaExcpt = 106;
	/**Represents RuntimeException */
	public static int RRExcpt = 107;
	/**MLA base not found*/
	public static int MlaBaseNotFound = 108;
	/**When the LoadRelation is being performed, unable to find the object*/
	public static int  nameNotFound = 109;
	/**If the given object already exists, gets a Name Already Bound Exception*/
	public static int  NameAlreadyBoundException = 110;
	/**Invalid attributes*/
	public static int  InvalidAttributesException = 111;
	/**Error occured while performing Naming*/
	public static int  NamingException = 112;
	/**User group already exists*/
	public static int  GroupAlreadyExists = 113;
	/**User group doesn't exists*/
	public static int  GroupDoesntExist = 114;
	/**Problem creating MLA node**/
	public static int  CouldNotCreateMLANode = 115;
	/**Directory configuration key not found in registry*/
	public static int  RRNoDirConfigKey = 116;
	/**Directory configuration key found in registry, but unable to get details*/
	public static int  RRDirConfigReadError = 117;
	/**DBL key not found in registry*/
	public static int  RRNoDBLKey = 118;
	/**DBL key found in registry, but unable to get details*/
	public static int  RRDBLReadError = 119;
	/**MLA key not found in registry*/
	public static int  RRNoMLAKey = 120;
	/**MLA key found in registry, but unable to get details*/
	public static int  RRMLAReadError = 121;
	/**CCMAdmin appuser key not found in registry*/
	public static int  RRNoCCMAppUserKey = 122;
	/**CCMAdmin appuser key found in registry, but unable to get details*/
	public static int  RRCCMAppUserReadError = 123;
	/**MlaBase not specified With in MLA key*/
	public static int  MlaBaseNotSpecified = 124;
	/**Registry exception*/
	public static int  RRException = 125;
	/**User not present in the directory*/
	public static int  AuthenticationException = 126;
	/**Invalid User*/
	public static int  UserDoesntExist = 127;
	/**Invalid Password*/
	public static int  InvalidPassword = 128;
	/**Only CCMAdmin is allowed*/
	public static int  OnlyCCMAdminAllowed = 129;
	/**Delete Failed*/
	public static int  NotDirectMemberDeleteFail = 132;
	/**Cyclic nesting*/
	public static int  CyclicNestingFound = 133;
	/**Invalid DN*/
	public static int  InvalidDN = 134;
	/**Both Inherited and direct member*/
	public static int MemberBothInheritedAndDirect = 135;
	/**Both Notdirect mem and both memdirect and inhmem*/
	public static int NotDirectMemberAndMemberBothInheritedAndDirect = 136;
	/**Configuration File Not Found*/
	public static int MailerConfigFileNotFound = 198;
	/**Syntax error in the Configuration File*/
	public static int MailerConfigFileSyntaxError = 199;
	/**Server value is not correct in the configuration file*/
	public static int MailerServerIncorrectValue= 200;
	/**Sender value is not correct in the configuration file*/
	public static int MailerSenderListIncorrect= 201;
	/**ToList value is not correct in the configuration file*/
	public static int MailerToListIncorrect= 202;
	/**Failed to send message using SMTP*/
	public static int MailerFailedToSendMessage= 203;
	
	/**
	 * Fallback text for any code not given its own case in getMessage.
	 */
	public static String default_msg = "System encountered internal error";
	public static String error_while_reading_key = "Error occured while reading the registry key: ";
	public static String error_couldnt_find_key = "Couldn't read the registry key: ";
	
	/**
	 * The string is parsed as a decimal code; a non-numeric value throws NumberFormatException.
	 */
	public boolean isServerDown(String errNo){
		return isServerDown(new Integer(errNo).intValue());
	}
	
	/**
	 * Same parsing rule as isServerDown(String); the code is then looked up by its int value.
	 */
	public String getMessage(String errNo){
		return getMessage(new Integer(errNo).intValue());
	}
	
	/**
	 * Only some codes have their own text, such as 101-107, 110, 112-124, 133 and 134. The rest,
	 * including the mailer codes 198-203, fall back to default_msg. Cases use literal numbers
	 * rather than the static fields, so if a field value changes, the matching case must change
	 * too. Codes 101, 102 and 103 share one message, and so do 105 and 106.
	 */
	public String getMessage(int errNo){
		String msg = null;
		switch(errNo){
		case 101:
			msg = "Unable to Communicate with Directory Server";
			break;		
		case 102:
			msg = "Unable to Communicate with Directory Server";
			break;
		case 103:
			msg = "Unable to Communicate with Directory Server";
			break;
		case 104:
			msg = "General Exception";
			break;
		case 105:
			msg = "Attributes are in complete...";
			break;	
		case 106:
			msg = "Attributes are in complete...";
			break;
		case 107:
			msg = "Unable to create Multi Level Admin node. Please check Multi Level Admin Base";
			break;	
		case 110:
			msg = "Couldn't create the specified node as it already exists";
			break;
		case 112:
			msg = "Unable to connect to the LDAP server";
			break;	
		case 113:
			msg = "User group already exists in the Directory.";
			break;	
		case 114:
			msg = "User group no longer exists";
			break;	
		case 115:
			msg = "Unable create Multi Level Admin node. Please check \"MLA Directory Base\" in System->Enterprise Parameters ";
			break;	
		// Codes 116-123 pair up: the even code means the registry key is missing and the odd code
		// means it exists but could not be read. Each pair names the same key path.
		case 116:
			msg = error_couldnt_find_key + "Software\\Cisco Systems, Inc.\\Directory Configuration";
			break;		
		case 117:
			msg = error_while_reading_key + "Software\\Cisco Systems, Inc.\\Directory Configuration";
			break;
		case 118:
			msg = error_couldnt_find_key + "Software\\Cisco Systems, Inc.\\DBL";
			break;
		case 119:
			msg = error_while_reading_key + "Software\\Cisco Systems, Inc.\\DBL";
			break;	
		case 120:
			msg = error_couldnt_find_key + "Software\\Cisco Systems, Inc.\\Multilevel Admin";
			break;	
		case 121:
			msg = error_while_reading_key + "Software\\Cisco Systems, Inc.\\Multilevel Admin";
			break;
		case 122:
			msg = error_couldnt_find_key + "Software\\Cisco Systems, Inc.\\Directory Configuration\\AppUsers\\CCMAdministrator";
			break;		
		case 123:
			msg = error_while_reading_key + "Software\\Cisco Systems, Inc.\\Directory Configuration\\AppUsers\\CCMAdministrator";
			break;
		case 124:
			msg = "Specify a valid Multi Level Admin Group base name using \"MLA Directory Base\"" +
					" in System->Enterprise Parameters ";
			break;
		case 133:
			msg = "Cyclic nesting of user groups found.";
			break;		
		case 134:
			msg = "Invalid search base.";
			break;		
		default:
			msg = default_msg;
			break;
		}
		return msg;
	}
	
	/**
	 * Only codes 101 and 102 count as the server being down. Code 103 shows the same message but
	 * returns false here.
	 */
	public boolean isServerDown(int errNo){
		if(errNo == DirServUnavail || errNo == DirCommuFail)
			return true;
		return false;
	}
}
