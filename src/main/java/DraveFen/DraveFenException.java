/*
 * Checked exception carrying a message plus an integer error code that defaults to zero.
 */
package DraveFen;

public class DraveFenException extends Exception 
{
    private int errorCode = 0;
   
    public DraveFenException(String message, int code)
    {
        super(message);
        errorCode = code;
    }
     
    public int getErrorCode()
    {
        return errorCode;
    }
}
