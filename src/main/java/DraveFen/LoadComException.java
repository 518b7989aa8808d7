package DraveFen;

/**
 * Class loader that resolves classes through the system class loader.
 * Used to look up com.ms.com.ComFailException when it is available.
 */
public class LoadComException extends ClassLoader
{

    /*
     * resolves the named class via the system class loader
     */
  public Class loadClass (String comPkg, boolean resolve) 
  throws ClassNotFoundException
  {
      // The resolve flag is ignored, and lookup always goes to the system class loader.
      return findSystemClass (comPkg);

  } // loadClass

} // LoadComException class
