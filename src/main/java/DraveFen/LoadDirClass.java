package DraveFen;

/**
 * Class loader that resolves classes through the system class loader.
 */
public class LoadDirClass extends ClassLoader
{

  public Class loadClass(String pkg, boolean resolve) throws ClassNotFoundException
  {
    // The resolve flag is ignored, and lookup always goes to the system class loader.
    return findSystemClass (pkg);


  } // loadClass

} // LoadDirClass class
