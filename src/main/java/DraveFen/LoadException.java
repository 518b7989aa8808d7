/*
 * Builds an exception that carries the given message. It prefers com.ms.com.ComFailException,
 * loaded by reflection through LoadComException, and falls back to a plain Exception when that
 * class or its String constructor can't be loaded or invoked. Callers throw the result themselves.
 */
package DraveFen;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates a com.ms.com.ComFailException carrying the given message
 * when that class is available, otherwise a plain Exception.
 */
public class LoadException
{

  public Exception throwLoadedException (String msg) {

	ClassLoader loader = new LoadComException ();
        Class[] classArgs = new Class [1];
        Object[] obj = new Object [1];
        Exception ex = null;

        try {
            // The lookup goes through the system class loader, so an absent class raises
            // ClassNotFoundException.
            Class excptClass = loader.loadClass ("com.ms.com.ComFailException");
            classArgs[0] = Class.forName("java.lang.String");
            Constructor cons =
                                excptClass.getConstructor (classArgs);

            obj[0] = new String (msg);
            ex = (Exception)cons.newInstance (obj);
        }
        catch (ClassNotFoundException cnfe) {
            ex = new Exception (msg); 
        }
        catch (InvocationTargetException ce) {
            ex = new Exception (msg); 
        }
        catch (InstantiationException cce) {
            ex = new Exception (msg); 
        }
        catch (Exception e) {
            // Any other failure, such as a missing String constructor or a failed cast, also falls
            // back here, so the result is never null.
            ex = new Exception (msg); 
        }

        return ex;

  } // throwLoadedException

} // LoadException class
