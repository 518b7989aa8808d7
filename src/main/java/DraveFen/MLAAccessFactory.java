package DraveFen;

/**
 * Static factory that hands out MLAAccessImpl instances already initialised.
 */
public class  MLAAccessFactory
{

 /*
  * provide factory for implementation of MLAAccess
  * <p>
  * Caller is responsible for MLAAccess ref clean up
  *
  * @param dirManager is the directory manager of interest.
  * @param passwd is the directory manager password.
  * @param url is the directory LDAP url.
  * @param base is the directory base context.
  * @param ctxName is internal ctx name for debugging.
  * @param registrySystemName is the registry system name.
  * @param companyName is the company name.
  *
  */
 public static MLAAccess getMLAAccess( String dirManager,
                                       String passwd,
                                       String url,
                                       String base,
                                       String ctxName,
                                       String registrySystemName,
                                       String companyName) throws Exception {

      // If init throws, the half-built object is dropped and nothing is returned. Otherwise the
      // caller owns the result.
      MLAAccessImpl mla = new MLAAccessImpl ();
      mla.init (dirManager, passwd, url, base, ctxName, registrySystemName, companyName);

      return mla;

  } // getMLAAccess

} // MLAAccessFactory class
