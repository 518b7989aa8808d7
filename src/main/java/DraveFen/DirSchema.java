package DraveFen;

/**
 * This class has a collection of all the attributes and object class names that
 * are required in the Directory.
 */
public class DirSchema {
	/**
	 * Attribute that specifies the base of Users. Combine this alongwith the
	 * base entered in the client GUI to get full path for Users.
	 */
	public static final String atUserBase = "ciscoCCNatUserBase";

	/**
	 * Attribute that specifies the base of Profiles. Combine this alongwith the
	 * base entered in the client GUI to get full path for Profiles.
	 */
	public static final String atProfileBase = "ciscoCCNatProfileBase";

	/**
	 * Attribute that specifies the base of Devices. Combine this alongwith the
	 * base entered in the client GUI to get full path for Devices.
	 */
	public static final String atDeviceBase = "ciscoCCNatDeviceBase";

	/**
	 * Attribute that specifies the base of Extensions. Combine this alongwith
	 * the base entered in the client GUI to get full path for Extensions.
	 */
	public static final String atExtensionBase = "ciscoCCNatExtensionBase";

	/**
	 * Attribute that specifies the base of Device Extensions. Combine this
	 * alongwith the base entered in the client GUI to get full path for Device
	 * Extensions.
	 */
	public static final String atDeviceExtensionBase = "ciscoCCNatDeviceExtensionBase";
	
	/**
	 * Attribute that specifies the base of device model. Combine this
	 * alongwith the base entered in the client GUI to get full path for Device
	 * Models.
	 */
	public static final String atDeviceModel = "ciscoCCNatDeviceModelBase";

	/**
	 * Attribute name for Object Class
	 */
	public static final String atOc = "ObjectClass";

	/**
	 * Attribute name for ObjectClass of User
	 */
	public static final String atUserObjectClass = "ciscoCCNatUserObjectClass";

	/**
	 * Attribute name for ObjectClass hierarchy of User
	 */
	public static final String atUserObjectClassHierarchy = "ciscoCCNatUserObjectClassHierarchy";

	/**
	 * Attribute name for Naming attribute of User
	 */
	public static final String atNamingAttribute = "ciscoCCNatNamingAttribute";
	
	/**
	 * Attribute for specifying role mapping
	 */
	public static final String atMapping = "ciscoCCNatMapping";

	/**
	 * Attribute name for Member
	 */
	public static final String atMember = "member";

	/**
	 * Attribute name for distinguishedName
	 */
	public static final String atDistinguishedName = "distinguishedName";

	/**
	 * Attribute name for Organizational Unit
	 */
	public static final String atOu = "ou";

	/**
	 * Attribute name for Common Name
	 */
	public static final String atCn = "cn";

	/**
	 * Attribute name for Middle Name
	 */
	public static final String atMiddleName = "middleName";

	/**
	 * Attribute name for First Name
	 */
	public static final String atGivenName = "givenName";

	/**
	 * Attribute name for User Group/Department
	 */
	public static final String atDepartmentNumber = "departmentNumber";
	
	/**
	 * Attribute name for User Group/Department for AD
	 */
	public static final String atDepartmentNumberAD = "department";

	/**
	 * Attribute name for User Account Name; used only in AD
	 */
	public static final String atSamAccountName = "sAMAccountName";

	/**
	 * Attribute name for Last Name
	 */
	public static final String atSn = "sn";

	/**
	 * Attribute name for Mail
	 */
	public static final String atEmail = "mail";

	/**
	 * Attribute name for Password
	 */
	public static final String atUserPassword = "userPassword";

	/**
	 * Attribute name that points to the custom user profile attribute in
	 * Directory
	 */
	public static final String atUserProfile = "ciscoatUserProfile";

	/**
	 * Attribute name that identifies User Object class in Directory
	 */
	public static final String atDraveFen = "DraveFen";

	/**
	 * Member attribute for non-users
	 */
	public static final String atEmptyMember = "";

	/**
	 * Value for Groups that are under admin
	 */
	public static final String atAdmins = "Admins";

	/**
	 * Attribute name that points to the length of the PIN in the directory
	 */
	public static final String atPINLength = "ciscoCCNatPINLength";

	/**
	 * Attribute name for PIN in the Directory which maps to userPassword
	 */
	public static final String atPIN = "userPassword";

	/**
	 * Attribute name for userAccountControl. Applicable only for AD
	 */
	public static final String atUserAccountControl = "userAccountControl";

	/**
	 * Attribute name for Username in the Directory; this should always be in
	 * Short Name format.
	 */
	public static final String atUserSearchAttr = "ciscoCCNatUserSearchAttr";

	/**
	 * This attribute specifies the length to which the password needs to be
	 * limited.
	 */
	public static final String atPasswordLength = "ciscoCCNatPasswordLength";

	/**
	 * This attribute specifies the user locale.
	 */
	public static final String atUserLocale = "ciscoCCNatUserLocale";
	
	/**
	 * This attribute is in ciscoCCNEntParameters. It is server specific and is formatted as the user location base id follow by default call park retrival extension eg: 1234:1234.
	 */
	public static final String atCallPark = "ciscoCCNatCallParkRetrieval";
	
	/**
	 * This is the attribute to get all the user locations integer values under configuration information.
	 */
	public static final String atConfigInfoIntValue = "ciscoCCNatConfigInfoIntValueMulti";
	
	/**
	 * This is the attribute to get all the user locations and config information mapping entry under configuration information.
	 */
	public static final String atConfigInfoCISValue = "ciscoCCNatConfigInfoCISValueMulti";
	
	/**
	 * Top Object Class
	 */
	public static final String ocTop = "top";

	/**
	 * User Object Class
	 */
	public static final String ocUser = "ciscoocUser";

	/**
	 * Profile Object Class
	 */
	public static final String ocUserProfile = "ciscoocUserProfile";

	/**
	 * Organizational Unit
	 */
	public static final String ocOrganizationalUnit = "organizationalUnit";

	/**
	 * Person Object Class
	 */
	public static final String ocPerson = "person";

	/**
	 * Organizational Person Object Class
	 */
	public static final String ocOrganizationalPerson = "organizationalPerson";

	/**
	 * Oc that identifies the MLA user
	 */
	public static final String ocSystemProfile = "ciscoCCNocSystemProfile";

	/**
	 * OC that is used in Novell
	 */
	public static final String ocGroupOfNames = "groupOfNames";

	/**
	 * OC that is used in AD
	 */
	public static final String ocGroup = "group";

	/**
	 * This key is equivalent to PIN in the client
	 */
	public static final String pinKey = "PIN";
	
	/**
	 * This key is equivalent to UserLocale in the client
	 */
	public static final String userLocaleKey = "UserLocale";
	
}
