// Stand-in for the server's relocated copy of commons-lang3's StringUtils: hands on to commons-lang3.
package org.bukkit.craftbukkit.libs.org.apache.commons.lang3;

public class StringUtils {

    public static String join(Object[] array, String separator) {
        return org.apache.commons.lang3.StringUtils.join(array, separator);
    }
}
