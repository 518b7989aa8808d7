package DraveFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util {

/**
*If hashtable is not empty - return string.
*If empty - return null string.
*/
public static String toString(Hashtable hash, String seperator)
{
    String string = null;

    StringBuffer buf = new StringBuffer();

    for (Enumeration elements = hash.elements(); elements.hasMoreElements(); )
    {
        // Values must be Strings. Order follows the Hashtable's enumeration, not insertion.
        String element = (String) elements.nextElement();

        if (elements.hasMoreElements())
        {
            buf.append(element + seperator);
        }
        else
        {
            buf.append(element);
        }
    }

    // An empty table, or one whose values are all empty strings, gives null rather than "".
    if (buf.length() > 0)
        string = buf.toString();

    return string;
}

/**
*If vector is not empty - return string.
*If empty - return null string.
*/
public static String toString(Vector vector, String seperator)
{
    String string = null;

    StringBuffer buf = new StringBuffer();

	// Joined in index order. ["a","b"] with ", " gives "a, b", and an empty vector gives null.
	for (int x = 0; x < vector.size(); x++)
	{
		String element = (String)vector.elementAt(x);

        if (x != vector.size() - 1)
        {
            buf.append(element + seperator);
        }
        else
        {
            buf.append(element);
        }
    }

    if (buf.length() > 0)
        string = buf.toString();

    return string;
}

public static String removeWhiteSpaceInDn(String dn, String seperator)
{
	StringBuffer buffer = new StringBuffer();
	// Empty tokens are dropped, so "a,,b" becomes "a,b" and leading or trailing separators vanish.
	StringTokenizer dntoken = new StringTokenizer(dn, seperator);

	while (dntoken.hasMoreTokens())
	{
		buffer.append(dntoken.nextToken().trim());

		if (dntoken.hasMoreTokens())
			buffer.append(seperator);
	}

	return buffer.toString();
}

/**
* remove white space in DN around commas and equal signs
*/
public static String removeWhiteSpaceInDn(String dn)
{
	String str = removeWhiteSpaceInDn(dn, ",");

	return removeWhiteSpaceInDn(str, "=");
}

/**
* clean spaces in distinguishedName
*/
public static String killSpaceInDn(String dn)
{
	boolean valueStarted = false;
	boolean inValue = false;

	char curChar;

	final char cSpace = ' ';
	final char cComma = ',';
	final char cBackslash = '\\';
	final char cEqual = '=';

    // bad
    if (dn == null || dn.trim() == "")
        return null;

    // maximum trimmed length
    StringBuffer buf = new StringBuffer(dn.length());

    // pos is where the next kept character goes. It can fall behind the buffer end, leaving
    // skipped trailing spaces after it.
    int pos = 0;

    // copy characters
    for (int i = 0; i < dn.length(); i++)
    {
    	curChar = dn.charAt(i);

	    if (inValue)
	    {
	    	// skip spaces between '=' and the value
	    	if (!valueStarted)
	    	{
	    		if (curChar == cSpace)
	    			continue;

	    		valueStarted = true;
	    		buf.insert(pos, curChar);
	    	}
	    	else
	    	{
	            // finish value?
	            if (curChar == cComma && dn.charAt(i - 1) != cBackslash)
	            {
                	// ignore trailing spaces: the comma goes before them,
                	// they are pushed to the end and trimmed
	            	int cnt = 0;
	            	// A non-space value character precedes this comma, so the scan stops before
	            	// index 0.
	            	for (int j = i - 1; dn.charAt(j) == cSpace; cnt++, j--);

	            	if (cnt != 0)
	            		pos -= cnt;

	            	inValue = false;
	            	valueStarted = false;
	            }

	            // With trailing spaces in the value, the comma lands before them and they drift to
	            // the end. "a = b  , c=d" builds "a=b,c=d  " and then trims to "a=b,c=d".
	            buf.insert(pos, curChar);
	    	}
	    }
	    else
	    {
	    	// remove spaces in attribute names
	    	if (curChar == cSpace)
	    		continue;

	    	if (curChar == cEqual)
	    		inValue = true;

	    	buf.insert(pos, curChar);
	    }

	    pos++;
    }

    // The trim removes spaces pushed to the end and the last value's trailing spaces. Spaces
    // inside values such as "Ann Lee" are kept.
    return buf.toString().trim();
}

/**
 * Returns true for null or whitespace-only strings.
 */
public static boolean isNullString(String string)
{
	if (string == null)
	{
		return true;
	}
	else
	{
		return string.trim().equals("");
	}

}
}
